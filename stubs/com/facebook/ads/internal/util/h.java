// Stand-in for a piece of the Facebook Audience Network SDK: the user agent of the HTTP client,
// the platform's own.
package com.facebook.ads.internal.util;

import android.content.Context;

import com.facebook.ads.internal.e;

public class h {
    public static String a(Context context, e config) {
        return System.getProperty("http.agent", "Android");
    }
}

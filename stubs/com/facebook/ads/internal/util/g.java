// Stand-in for a piece of the Facebook Audience Network SDK: tells whether the platform's default
// charset is not UTF-8, in which case the HTTP client sets UTF-8 on its requests.
package com.facebook.ads.internal.util;

import java.nio.charset.Charset;

public class g {
    public static boolean a() {
        return !"UTF-8".equals(Charset.defaultCharset().name());
    }
}

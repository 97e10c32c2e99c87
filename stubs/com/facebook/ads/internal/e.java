// Stand-in for a piece of the Facebook Audience Network SDK: the SDK settings handed to the HTTP
// client; nothing of it is read.
package com.facebook.ads.internal;

public class e {
}

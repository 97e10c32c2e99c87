// Stand-in for a piece of the Facebook Audience Network SDK: the build figures that the HTTP client
// puts in its user agent (AB, AV and BV).
package com.facebook.ads.internal.dto;

public class e {
    public static String d = "0";
    public static String f_2 = "1.0";
    public static String g_2 = "1";
}

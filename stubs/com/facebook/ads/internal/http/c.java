// Stand-in for a piece of the Facebook Audience Network SDK: the callback of an HTTP request,
// told the status and body of a reply, or the failure.
package com.facebook.ads.internal.http;

public interface c {
    void a(int statusCode, String body);

    void a(Throwable error);
}

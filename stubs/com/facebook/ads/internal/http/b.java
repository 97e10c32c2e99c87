// Stand-in for a piece of the Facebook Audience Network SDK: one request of the HTTP client, run on
// its pool in its own context; the reply or the failure goes to the callback, unless the request
// was cancelled.
package com.facebook.ads.internal.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

class b implements Runnable {
    private final DefaultHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final c callback;

    b(DefaultHttpClient client, HttpContext context, HttpUriRequest request, c callback) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpResponse response = client.execute(request, context);
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (!Thread.currentThread().isInterrupted() && callback != null) {
                callback.a(response.getStatusLine().getStatusCode(), body);
            }
        } catch (Exception e) {
            if (!Thread.currentThread().isInterrupted() && callback != null) {
                callback.a(e);
            }
        }
    }
}

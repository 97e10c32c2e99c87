/*
 * Builds one shared Apache HttpClient for the ad SDK's network calls and runs POST requests on a
 * static cached thread pool. The constructor sets timeouts, pool sizes, a composed User-Agent and
 * the http and https schemes. It then adds two interceptors: one asks for gzip and adds every
 * clientHeaders entry to each request, and the other wraps gzip response bodies so callers read
 * plain bytes. Each submitted request's Future is kept by weak reference under this instance's
 * Context, so a(boolean) can cancel the requests it started.
 */
package com.facebook.ads.internal.http;

import android.content.Context;

import com.facebook.ads.internal.util.g;
import com.facebook.ads.internal.util.h;
import com.facebook.ads.internal.util.p;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class a {

    /**
     * Shared by all requests; its ThreadSafeClientConnManager lets pool threads run requests on it
     * at the same time.
     */
    private final DefaultHttpClient httpClient;
    private Context context;
    private final Map<String, String> clientHeaders;

    /**
     * Weak keys let a Context be dropped once nothing else holds it, and WeakReference values let
     * finished futures be collected, so a(boolean) skips cleared references. This instance always
     * uses its own context field as the key, so in practice one list holds every request it
     * started.
     */
    private final Map<Context, List<WeakReference<Future<?>>>> requestMap;
    private static final p threadFactory = new p();
    /**
     * Static, so one pool of threads made by p serves every instance of this class; a cached pool
     * creates threads on demand and reuses idle ones.
     */
    private static final ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(threadFactory);

    public a(Context context, com.facebook.ads.internal.e config) {
        this.context = context;
        BasicHttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        // Waits up to 10000 ms for a pooled connection, and 10000 ms for connect and for each
        // socket read; allows up to 100 connections per route and 100 in total.
        ConnManagerParams.setTimeout(httpParams, 10000L);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(100));
        ConnManagerParams.setMaxTotalConnections(httpParams, 100);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        // The prefix comes from h.a(context, config), followed by the SDK tag and the values from
        // dto.e; the default locale, such as en_US, comes last inside the parentheses.
        String userAgent = new StringBuilder().append(h.a(context, config)).append(" FacebookADsSDK/").append("4.2.0").append(" (AB/").append(com.facebook.ads.internal.dto.e.d).append(";AV/").append(com.facebook.ads.internal.dto.e.f_2).append(";BV/").append(com.facebook.ads.internal.dto.e.g_2).append(";LC/").append(Locale.getDefault().toString()).append(")").toString();
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // When g.a() is true, registerHttpsUtf8 registers https and also sets UTF-8 as the content
        // charset; otherwise only the default SSL factory on port 443 is registered.
        if (g.a()) registerHttpsUtf8(httpParams, schemeRegistry);
        else schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        this.httpClient = new DefaultHttpClient(cm, httpParams);
        this.httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(HttpRequest request, HttpContext context) {
                // Asks for gzip only when the caller has not set its own Accept-Encoding; the
                // response interceptor below decodes it.
                if (!request.containsHeader("Accept-Encoding")) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
                // clientHeaders is read each time a request is sent, not when the interceptor is
                // built, so entries added later apply to later requests.
                Iterator<String> iterator = clientHeaders.keySet().iterator();
                while (iterator.hasNext()) {
                    String headerName = iterator.next();
                    request.addHeader(headerName, clientHeaders.get(headerName));
                }
            }
        });
        this.httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(HttpResponse response, HttpContext context) {
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return;
                }
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding == null) {
                    return;
                }
                // Content-Encoding may list several comma-separated codings; the first that
                // matches gzip in any letter case, such as GZIP, wraps the entity once and ends
                // the loop.
                for (HeaderElement codec : contentEncoding.getElements()) {
                    if (codec.getName().equalsIgnoreCase("gzip")) {
                        response.setEntity(new GzipEntity(response.getEntity()));
                        return;
                    }
                }
            }
        });
        this.requestMap = new WeakHashMap<>();
        this.clientHeaders = new HashMap<>();
    }

    /**
     * A null d gives a null entity, which addEntity then leaves off the request.
     */
    private HttpEntity requestEntity(d requestData) {
        return requestData != null ? requestData.a() : null;
    }

    private HttpEntityEnclosingRequestBase addEntity(HttpEntityEnclosingRequestBase requestBase, HttpEntity entity) {
        if (entity != null) {
            requestBase.setEntity(entity);
        }
        return requestBase;
    }

    /**
     * If getting the factory or registering the scheme throws, the exception is swallowed and the
     * registry keeps only the http scheme.
     */
    private void registerHttpsUtf8(BasicHttpParams params, SchemeRegistry schemeRegistry) {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            schemeRegistry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
        }
    }

    public void a(String url, d requestData, c callback) {
        a(url, requestEntity(requestData), null, callback);
    }

    /**
     * The third argument is sent as the Content-Type header; null adds no header.
     */
    public void a(String url, HttpEntity entity, String encoding, c callback) {
        a(this.httpClient, addEntity(new HttpPost(url), entity), encoding, callback);
    }

    protected void a(DefaultHttpClient client, HttpUriRequest uriRequest, String contentType, c callback) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        // A fresh synchronized context for each request keeps the cookies and attributes of
        // parallel requests apart.
        HttpContext httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        // Submits the task built from client, context, request and callback to the shared pool and
        // returns at once; results reach the caller only through what b does with callback.
        Future<?> request = threadPool.submit(new b(client, httpContext, uriRequest, callback));
        List<WeakReference<Future<?>>> clientRequests = this.requestMap.get(this.context);
        if (clientRequests == null) {
            clientRequests = new LinkedList<>();
            this.requestMap.put(this.context, clientRequests);
        }
        clientRequests.add(new WeakReference<Future<?>>(request));
    }

    /**
     * Cancels every still-reachable future stored under this instance's context, then drops the
     * list, so a second call finds nothing; passing true also interrupts requests already running.
     */
    public void a(boolean mayInterruptIfRunning) {
        List<WeakReference<Future<?>>> requestList = this.requestMap.get(this.context);
        if (requestList != null) {
            Iterator<WeakReference<Future<?>>> iterator = requestList.iterator();
            while (iterator.hasNext()) {
                Future<?> request = iterator.next().get();
                if (request != null) {
                    request.cancel(mayInterruptIfRunning);
                }
            }
        }
        this.requestMap.remove(this.context);
    }

    /**
     * Wraps a gzip-encoded entity so that each getContent call returns a stream that inflates the
     * wrapped stream.
     */
    private static class GzipEntity extends HttpEntityWrapper {
        public GzipEntity(HttpEntity entity) {
            super(entity);
        }

        public InputStream getContent() throws IOException {
            return new GZIPInputStream(this.wrappedEntity.getContent());
        }

        /**
         * The inflated size is not known in advance, so -1 reports an unknown length.
         */
        public long getContentLength() {
            return -1;
        }
    }
}

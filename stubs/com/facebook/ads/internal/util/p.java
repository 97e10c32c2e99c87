// Stand-in for a piece of the Facebook Audience Network SDK: the thread factory of the HTTP
// client's pool, making daemon threads with numbered names.
package com.facebook.ads.internal.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class p implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ads-http-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}

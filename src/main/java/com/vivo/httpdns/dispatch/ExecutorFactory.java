/*
 * Creates the dispatcher's thread pool: no core threads, no thread cap and a hand-off queue, so
 * each task reuses an idle thread or starts a new one.
 */
package com.vivo.httpdns.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExecutorFactory {
    public synchronized static ExecutorService createExecutor() {
        // Idle threads end after 60 seconds; all are non-daemon and share the name "HttpDns
        // Dispatcher".
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                createThreadFactory("HttpDns Dispatcher", false));
    }

    static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}

/*
 * Owns one ExecutorService made at construction through the createExecutor hook (five fixed
 * threads unless overridden) and hands it out until shutdown.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    protected ExecutorService executor = null;

    protected ThreadPoolManager() {
        executor = createExecutor();
    }

    public void shutdown() {
        // The isShutdown check makes repeat calls no-ops; shutdown, not shutdownNow, lets queued
        // tasks finish.
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    protected ExecutorService createExecutor() {
        return Executors.newFixedThreadPool(5);
    }
}

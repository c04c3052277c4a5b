/*
 * Supplies one lazily created, shared ThreadPoolManager whose executor runs tasks one at a time,
 * in the order they are submitted.
 */
package media.observer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.executor.ThreadPoolManager;

public class SingleThreadWorker extends ThreadPoolManager {
    private static SingleThreadWorker instance;

    public synchronized static SingleThreadWorker getInstance() {
        if (null == instance) {
            instance = new SingleThreadWorker();
        }
        return instance;
    }


    @Override
    protected ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Clearing the instance after shutdown makes the next getInstance call build a fresh
        // worker.
        instance = null;
    }
}

/*
 * Singleton manager whose executor runs tasks one at a time on one thread; shutdown stops it and
 * drops the instance, so getInstance then builds a fresh one.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadManager extends ThreadPoolManager {

    private static SingleThreadManager instance = null;

    public static synchronized SingleThreadManager getInstance() {
        if (instance == null) {
            instance = new SingleThreadManager();
        }
        return instance;
    }

    @Override
    public void shutdown() {
        synchronized (SingleThreadManager.class) {
            super.shutdown();
            instance = null;
        }
    }

    /**
     * The base constructor calls this, so it must not rely on fields of this subclass, which are
     * not yet set.
     */
    @Override
    protected ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}

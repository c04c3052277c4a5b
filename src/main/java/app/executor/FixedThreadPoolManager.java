/*
 * Lazily built singleton over the base class's five-thread pool; shutdown also forgets the
 * instance, so the next getInstance builds a new pool.
 */
package app.executor;

public class FixedThreadPoolManager extends ThreadPoolManager {

    private static FixedThreadPoolManager instance = null;

    public static synchronized FixedThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new FixedThreadPoolManager();
        }
        return instance;
    }

    @Override
    public void shutdown() {
        synchronized (FixedThreadPoolManager.class) {
            super.shutdown();
            // Clears the singleton only when this object is the current one.
            if (instance == this) {
                instance = null;
            }
        }
    }
}

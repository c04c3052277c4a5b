package common;

import app.log.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work of the link layer: one shared pool of worker threads. */
public final class TaskExecutor {

    private static final String TAG = "TaskExecutor";
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void post(Runnable task, String name) {
        execute(task, name);
    }

    /** Runs the named task on a worker; a throw is logged with the name. */
    public static void execute(final Runnable task, final String name) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    AppLog.error(TAG, "Task " + name + " failed.", e);
                }
            }
        });
    }
}

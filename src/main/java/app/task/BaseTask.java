package app.task;

import android.os.AsyncTask;

/**
 * A background load with no arguments: execute(true) runs it on the shared thread pool, beside
 * other tasks; execute(false) queues it behind them.
 */
public abstract class BaseTask<T> extends AsyncTask<Void, Void, T> {

    public void execute(boolean parallel) {
        executeOnExecutor(parallel ? THREAD_POOL_EXECUTOR : SERIAL_EXECUTOR);
    }
}

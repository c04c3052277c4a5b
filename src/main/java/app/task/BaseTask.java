package app.task;

import android.os.AsyncTask;

/**
 * A background job with no parameters and no progress: doInBackground runs on a worker, then
 * onPostExecute on the main thread with its result. cancel(true) interrupts the worker; a
 * cancelled task never reaches onPostExecute.
 */
public abstract class BaseTask<Result> extends AsyncTask<Void, Void, Result> {

    /**
     * Starts the task; serial tasks run one after another on one worker, the others in parallel
     * on the shared pool.
     */
    public final void execute(boolean serial) {
        executeOnExecutor(serial ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private volatile boolean stopped;
    private volatile boolean finished;

    /**
     * Starts a query task; the plain form runs it in parallel on the shared pool.
     */
    public void startQuery(boolean flag) {
        execute(false);
    }

    /**
     * True once the task was told to stop or was cancelled; long loops check it.
     */
    public boolean isStopped() {
        return stopped || isCancelled();
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Tells a running task to stop at its next check.
     */
    public void release() {
        setStopped(true);
    }
}

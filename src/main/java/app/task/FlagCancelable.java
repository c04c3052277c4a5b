/*
 * Cancelable whose cancel() sets a private flag and reports true on every call.
 */
package app.task;

public class FlagCancelable implements Cancelable {

    private boolean cancelled;

    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean cancel() {
        cancelled = true;
        return true;
    }
}

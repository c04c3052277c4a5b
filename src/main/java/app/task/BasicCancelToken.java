/*
 * CancelToken whose cancel() sets a private flag and returns true on every call.
 */
package app.task;

public class BasicCancelToken implements CancelToken {

    private boolean cancelled = false;

    @Override
    public boolean cancel() {
        cancelled = true;
        return true;
    }
}

/*
 * Cancel token that forwards cancel() to the Cancelable given to setDelegate and returns that
 * result unchanged; with no delegate it falls back to the base flag.
 */
package app.task;

public class DelegatingCancelToken extends BasicCancelToken {

    private Cancelable delegate;

    public void setDelegate(Cancelable delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean cancel() {
        if (delegate != null) {
            return delegate.cancel();
        } else {
            return super.cancel();
        }
    }
}

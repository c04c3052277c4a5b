/*
 * Contract for a handle whose cancel() requests cancellation and returns a boolean result.
 */
package app.task;

public interface CancelToken {
    boolean cancel();
}

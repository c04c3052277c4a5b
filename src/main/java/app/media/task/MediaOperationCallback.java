/*
 * Receives the outcome of a media operation: success, or an error code.
 */
package app.media.task;

public interface MediaOperationCallback {
    void onSuccess();

    void onError(int code);
}

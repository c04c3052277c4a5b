/*
 * Callbacks reporting a transfer's start, progress, completion and failure.
 */
package app.channel;

public interface TransferListener {
    void onProgress(int nProgress);

    void onStart();

    void onComplete();

    void onFail();
}

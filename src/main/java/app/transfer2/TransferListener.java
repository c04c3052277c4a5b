/*
 * Receives transfer events: start, byte progress, each completed item, abort.
 */
package app.transfer2;

public interface TransferListener {
    void onStart();

    void onProgress(long value);

    void onFileComplete(Object arg);

    void onAbort();
}

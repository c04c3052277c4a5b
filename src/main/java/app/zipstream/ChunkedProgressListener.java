/*
 * Callbacks through which the chunked zip inputs report start, cumulative bytes read and close.
 */
package app.zipstream;

public interface ChunkedProgressListener {
    void onStart();

    void onProgress(Object progress);

    void onClose();
}

/*
 * Groups the callback contracts that chunked streams use to report a transfer's lifecycle (start,
 * byte or count progress, each finished entry and the end), plus a hook for skipping entries and
 * one for errors.
 */
package com.vivo.share.transfer.chunkedstream;

public interface ChunkHandler {
    interface Progress {
        void onStart();
        void onProgress(long increment);
        void onEntryFinish(Object entry);
        void onEnd();
    }

    interface FilterHandler {
        boolean shouldSkip(Object entry);
    }

    interface NoteBillProgress {
        void onStart();
        void onProgress(long allCount);
        void onEntryFinish(Object entry, int finishCount, int opCode);
        void onEnd(boolean isSuccess);
    }

    interface BackupProgress extends Progress{
        void onError();
    }
}

/*
 * Callbacks for a stream task: a cancel handle being attached, failure with its exception, and
 * completion.
 */
package app.task;

import download.StreamEntry;

public interface TaskEventListener {
    void onCancelableAttached(Cancelable cancelable);

    void onTaskFailed(StreamEntry task, Exception exception);

    void onTaskDone(StreamEntry task);
}

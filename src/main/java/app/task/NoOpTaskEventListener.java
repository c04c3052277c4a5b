/*
 * TaskEventListener with empty bodies for all three callbacks, for use where a listener is
 * required but events are ignored.
 */
package app.task;

import download.StreamEntry;

public class NoOpTaskEventListener implements TaskEventListener {


    @Override
    public void onCancelableAttached(Cancelable cancelable) {
    }

    @Override
    public void onTaskFailed(StreamEntry task, Exception exception) {
    }

    @Override
    public void onTaskDone(StreamEntry task) {
    }
}

/*
 * TaskListener whose eight callbacks all do nothing. It serves callers that need a listener
 * instance but ignore the events, and subclasses can override only the callbacks they use.
 */
package app.task;

import java.util.Map;

import notify.DefaultNotifyDealer;

public class EmptyTaskListener implements TaskListener {
    @Override
    public void onStart(DefaultNotifyDealer task) {

    }

    @Override
    public void onFinished(DefaultNotifyDealer task, boolean success) {

    }

    @Override
    public void onCancelable(CancelToken token) {

    }

    @Override
    public void onTaskChanged(DefaultNotifyDealer task) {

    }

    @Override
    public void onResultReady(Map<String, Object> results) {

    }

    @Override
    public void onComplete(DefaultNotifyDealer task) {

    }

    @Override
    public void onResume(DefaultNotifyDealer task) {

    }

    @Override
    public void onError(DefaultNotifyDealer task, Exception error) {

    }
}

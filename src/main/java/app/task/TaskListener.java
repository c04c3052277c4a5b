/*
 * Lifecycle callbacks for a DefaultNotifyDealer task: start, finish with a success flag, resume,
 * change, completion and error, plus delivery of a cancel token and a string-keyed result map.
 * onTaskChanged may receive null.
 */
package app.task;

import androidx.annotation.Nullable;

import java.util.Map;

import notify.DefaultNotifyDealer;

public interface TaskListener {
    void onStart(DefaultNotifyDealer task);

    void onFinished(DefaultNotifyDealer task, boolean isSuccess);

    void onCancelable(CancelToken cancelable);

    void onTaskChanged(@Nullable DefaultNotifyDealer task);

    void onResultReady(Map<String, Object> resultMap);

    void onComplete(DefaultNotifyDealer task);

    void onResume(DefaultNotifyDealer task);

    void onError(DefaultNotifyDealer task, Exception exception);
}

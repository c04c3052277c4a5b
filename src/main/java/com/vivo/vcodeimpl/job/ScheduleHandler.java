/*
 * Moves job-finished handling off the caller's stack. sendJobFinished packs a job id and
 * reschedule flag into message 106 for the handler registered with MessageDispatcher under the
 * name ScheduleHandler. The callback registered in the constructor then looks up the JobStatus and
 * completes it. The class also binds and unbinds the notifier and platform parameters that a
 * running JobStatus needs to report back.
 */
package com.vivo.vcodeimpl.job;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vcodeimpl.core.MessageDispatcher;

import v7.JobFinishNotifier;

/**
 * 提供 notifyJobFinished() 异步执行任务，与VCodeJobService交互
 */
@RequiresApi(api = 21)
public class ScheduleHandler {

    public ScheduleHandler() {
        MessageDispatcher.getInstance()
                         .registerHandler("ScheduleHandler",
                                          2, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Only message 106 is acted on, yet every message is reported as consumed
                        // by returning true.
                        switch (msg.what) {
                            // job finished
                            case 106: {
                                Bundle bundle = msg.getData();
                                // A missing id reads as -1, which matches no status, and a missing
                                // flag reads as false.
                                int jobId = bundle.getInt("job_id", -1);
                                boolean reschedule = bundle.getBoolean("rescheduler", false);
                                handleJobFinishedMessage(jobId, reschedule);
                            }
                        }
                        return true;
                    }
                });
    }

    private void handleJobFinishedMessage(int jobId, boolean reschedule) {
        JobStatus jobStatus = SmartScheduler.getInstance()
                                            .getJobStatus(jobId);
        if (jobStatus != null) {
            // Order matters here. finish reports to the bound notifier first, then
            // handleJobFinished marks the status and notifies listeners, and only then is the
            // binding cleared, because finish needs the service and parameters still in place. An
            // unknown id is ignored.
            jobStatus.finish(reschedule);

            SmartScheduler.getInstance()
                          .handleJobFinished(jobStatus);
            clearJobBinding(jobStatus);
        }
    }

    /**
     * 清空JobService与JobParameters与JobStatus的关系
     *
     * @param jobStatus：重新设置JobService与JobParameters
     */
    void clearJobBinding(@NonNull JobStatus jobStatus) {
        jobStatus.setJobService(null);
        jobStatus.setJobParameters(null);
    }

    /**
     * 绑定JobStatus、JobService与JobParameters
     *
     * @param jobStatus       需要绑定的JobStatus
     * @param jobService      需要绑定的JobService
     * @param jobParameters 需要绑定的JobParameters
     */
    void bindJobService(@NonNull JobStatus jobStatus, @NonNull JobFinishNotifier jobService, Object jobParameters) {
        jobStatus.setJobService(jobService);
        jobStatus.setJobParameters(jobParameters);
    }

    void sendJobFinished(int jobId, boolean reschedule) {
        Message message = MessageDispatcher.getInstance()
                                           .obtainMessage("ScheduleHandler", 106);
        // If the dispatcher supplies no message, the finish is silently dropped.
        if (message == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("job_id", jobId);
        bundle.putBoolean("rescheduler", reschedule);
        message.setData(bundle);
        message.sendToTarget();
    }
}

/*
 * Platform JobService entry point that forwards onStartJob and onStopJob to SmartScheduler by job
 * id. As the JobFinishNotifier bound to a running JobStatus, it calls jobFinished with the stored
 * JobParameters once SmartScheduler completes the job.
 */
package com.vivo.vcodeimpl.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import v7.JobFinishNotifier;

@Keep
@RequiresApi(api = 21)
public class VCodeJobService extends JobService implements JobFinishNotifier {

    private static final String TAG = "VCodeJobService";

    @Override
    public boolean notifyJobFinished(@NonNull JobStatus jobStatus, boolean reschedule) {
        LogUtil.i(TAG, "notifyJobFinished:"+jobStatus.getJobId());
        Job job = jobStatus.getJob();
        // Parameters are bound by handleJobStart. Anything other than a JobParameters, including
        // null after the binding is cleared, yields false without notifying the platform.
        if (!(jobStatus.getJobParameters() instanceof JobParameters)) {
            return false;
        }
        JobParameters jobParameters = (JobParameters) jobStatus.getJobParameters();
        if (jobParameters != null) {
            jobFinished(jobParameters, reschedule);
            return true;
        } else {
            LogUtil.w(TAG, this.hashCode() + ", jobParameters is not found when notifyJobFinished:" + job.getJobId());
        }
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Without a configured context the start is declined with false.
        if (TrackerConfigImpl.getInstance() == null || TrackerConfigImpl.getInstance().getContext() == null) {
            return false;
        }
        final int jobId = params.getJobId();
        // Under the JobService contract, true keeps the job running until jobFinished is called.
        return SmartScheduler.getInstance()
                             .handleJobStart(jobId, this, params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        final int jobId = params.getJobId();
        // Under the JobService contract, returning true asks the platform to reschedule the job.
        return SmartScheduler.getInstance()
                             .handleJobStop(jobId);
    }
}

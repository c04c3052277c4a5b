/*
 * Abstract base for the components that hand jobs to a system scheduler, one per job type in
 * SmartScheduler. Subclasses supply scheduling, cancelling, starting and stopping. The shared
 * callOnJobScheduledByPolicy turns a started JobStatus into a call of its JobScheduledCallback, on
 * the thread the job's CallbackPolicy selects, and reports completion or failure back to
 * SmartScheduler.
 */
package com.vivo.vcodeimpl.job;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.BackgroundExecutor;

import java.util.Locale;

/**
 * 对JobSchedulerManager进行抽象
 */
@RequiresApi(api = 21)
public abstract class JobManager {
    private final Context context;

    /**
     * setUp and then initialize run inside this constructor, so subclass overrides execute before
     * that subclass's own field initializers and constructor body have run.
     */
    JobManager(Context context) {
        this.context = context;
        setUp();
        initialize();
    }

    abstract void setUp();

    abstract void initialize();

    abstract boolean startJob(@NonNull JobStatus jobStatus);

    abstract boolean stopJob(@NonNull JobStatus status);

    abstract boolean scheduleJob(@NonNull JobStatus job);

    abstract boolean cancelJob(int jobId);

    abstract void cancelAll();

    /**
     * Records the running thread and process on the status, then runs the callback. A failure
     * marks the job as errored and informs listeners through SmartScheduler.notifyJobFailed, then
     * is rethrown wrapped in a RuntimeException; on success the result is false.
     */
    private boolean invokeOnJobScheduled(@NonNull JobStatus jobStatus, @NonNull Job job,
                                         @NonNull SmartScheduler.JobScheduledCallback callback) {
        boolean canContinueRunning = false;
        try {
            jobStatus.recordProcessInfo();
            callback.onJobScheduled(getContext(), job);
            LogUtil.d("JobManager", String.format("Call onJobScheduled: %s", job.getJobName()));
        } catch (Throwable e) {
            LogUtil.e("JobManager", String.format(Locale.CHINA, "Error occurs when start job#%d", job.getJobId()),
                      e);
            SmartScheduler.getInstance()
                          .notifyJobFailed(jobStatus, e);
            throw new RuntimeException(
                    String.format("Error occurs when calling onJobScheduled(): #%d, %s",
                                  job.getJobId(),
                                  job.getJobName()), e);
        }
        return canContinueRunning;
    }

    public final Context getContext() {
        return context;
    }

    //根据Job的属性设置不同的策略
    protected boolean callOnJobScheduledByPolicy(@NonNull final JobStatus jobStatus) {
        // Returns true when the job is still running after this call and false when it is already
        // done. A missing job or callback returns false without calling anything.
        final Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }

        final SmartScheduler.JobScheduledCallback callback = job.getJobScheduledCallback();
        if (callback == null) {
            return false;
        }

        Job.CallbackPolicy policy = job.getCallbackPolicy();
        switch (policy) {
            case BuiltInAsyncThread: {
                //在内置后台线程中回调callback.onJobScheduled，完成后通知SmartScheduler结束任务
                LogUtil.d("JobManager",
                          String.format(Locale.CHINA, "callOnJobScheduledByPolicy:job#%d, %s, BuiltInAsyncThread",
                                        job.getJobId(),
                                        job.getJobName()));
                // The callback runs on BackgroundExecutor, and finishJob is queued only after it
                // returns. If it throws, invokeOnJobScheduled has already reported the failure and
                // no finish is sent from here.
                BackgroundExecutor.getInstance()
                                  .execute(new Runnable() {
                                      @Override
                                      public void run() {
                                          LogUtil.d("JobManager", String.format(Locale.CHINA,
                                                                                            "callOnJobScheduledByPolicy:job#%d, %s, runInBackground",
                                                                                            job.getJobId(),
                                                                                            job.getJobName()));
                                          JobManager.this.invokeOnJobScheduled(jobStatus, job, callback);
                                          SmartScheduler.getInstance()
                                                        .finishJob(jobStatus.getJobId());
                                      }
                                  });
                return true;
            }
            // Custom policies call the callback on the caller's thread and report the job as still
            // running; no finish message is sent from here.
            case CustomAsyncThread:
            case CustomAsyncProcess:{
                invokeOnJobScheduled(jobStatus, job, callback);
                return true;
            }
            // No callback runs in this process; the finish is queued immediately and the job
            // counts as done.
            case BuiltInAsyncProcess: {
                //不回调，直接结束任务
                SmartScheduler.getInstance()
                              .finishJob(jobStatus.getJobId());
                return false;
            }
            // The callback runs on the caller's thread, and the job counts as done once it
            // returns.
            case Sync: {
                invokeOnJobScheduled(jobStatus, job, callback);
                return false;
            }
            default:
                return false;
        }
    }

}

/*
 * Schedules, restores, starts, stops and cancels jobs through Android's JobScheduler, and every
 * JobInfo built here points at the VCodeJobService component. setUp must run first because it
 * fills serviceName and jobScheduler. Until then, initialize returns early and scheduleJob and
 * cancelJob return false. initialize hands this package's persisted jobs back to SmartScheduler,
 * and scheduleJob turns a Job's constraints, timing and extras into a JobInfo. startJob runs the
 * job and, after the first delayed run of a periodic job, schedules it again as a repeating job.
 * Callbacks come from the job itself or are built by reflection from the class name the job
 * carries.
 */
package com.vivo.vcodeimpl.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.List;
import java.util.Locale;

import v7.ProcessJobIds;

/**
 * The whole class needs API 21, the level where JobScheduler and JobInfo first exist.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerManager extends JobManager {

    private static final String TAG = "VCodeJobManager";

    /**
     * Set only by setUp, so it is null before that call.
     */
    private ComponentName serviceName;
    /**
     * Null until setUp, and still null if the system service lookup gives nothing; each method
     * that uses it checks for null first.
     */
    private JobScheduler jobScheduler;

    JobSchedulerManager(Context context) {
        super(context);
    }

    @Override
    void setUp() {
        serviceName = new ComponentName(getContext(), VCodeJobService.class);
        jobScheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        LogUtil.d(TAG, String.format(Locale.CHINA, "onInit, %s, %s",
                serviceName, jobScheduler));
    }

    /**
     * Rebuilds tracking for pending jobs that outlived the process. A job is kept only if its
     * service belongs to this package (compared ignoring case), its id belongs to this process
     * according to ProcessJobIds, and it is persisted.
     */
    @Override
    void initialize() {
        if (jobScheduler == null) {
            LogUtil.d(TAG, "onRestore fail ,job scheduler error");
            return;
        }
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        // A null list and an empty one end the same way: nothing is restored.
        if (pendingJobs == null || pendingJobs.size() == 0) {
            LogUtil.d(TAG, "onRestore fail ,job scheduler error");
            return;
        }
        for (int i = 0; i < pendingJobs.size(); i++) {
            JobInfo info = pendingJobs.get(i);
            // Skips jobs with no service component and jobs scheduled by another package.
            if (info.getService() == null || !getContext().getPackageName().equalsIgnoreCase(info.getService().getPackageName())) {
                continue;
            }
            boolean isAdded = ProcessJobIds.isForThisProcess(info.getId());
            LogUtil.d(TAG, String.format(Locale.CHINA,
                    "restorePersistedJobs:jobInfo = %d, forThisProcess = %b",
                    info.getId(), isAdded));
            if (!isAdded || !info.isPersisted()) {
                continue;
            }

            // The resolved callback is attached to the rebuilt Job, so later getCallbackFromJob
            // calls on it find the callback directly instead of reflecting again.
            Job job = new Job(info);
            job.setJobScheduledCallback(getCallbackFromJob(job));
            SmartScheduler.getInstance().trackJob(job);
            LogUtil.d(TAG, String.format(Locale.CHINA,
                    "restorePersistedJobs:job = %d", job.getJobId()));
        }
        LogUtil.d(TAG, String.format("onRestore, %s, %s",
                serviceName, jobScheduler));
    }

    @Override
    void cancelAll() {
    }

    /**
     * Returns false without running anything when the job is missing or no callback can be
     * resolved; otherwise it returns what runJob returns.
     */
    @Override
    boolean startJob(@NonNull JobStatus jobStatus) {
        Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }

        LogUtil.d(TAG, String.format("onStartJob: %s", job));

        boolean isScheduled = false;

        SmartScheduler.JobScheduledCallback callback = getCallbackFromJob(job);
        if (callback != null) {
            isScheduled = runJob(jobStatus);

            // intervalEnabled marks the first, delayed run of a periodic job. Clearing it before
            // rescheduling sends scheduleJob down the setPeriodic branch, so the next JobInfo
            // repeats at the interval instead of waiting out the initial delay again.
            if (jobStatus.intervalEnabled) {
                jobStatus.intervalEnabled = false;
                scheduleNextPeriodicJob(jobStatus);
            }
        }
        return isScheduled;
    }

    /**
     * Returns the callback's shouldStop decision, and false when there is no job or no callback. A
     * Throwable from the callback is logged, reported to SmartScheduler as a failure, and also
     * gives false.
     */
    @Override
    boolean stopJob(@NonNull JobStatus jobStatus) {
        final Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }

        SmartScheduler.JobScheduledCallback callback = getCallbackFromJob(job);
        if (callback != null) {
            try {
                return callback.shouldStop(job);
            } catch (Throwable throwable) {
                LogUtil.e(TAG,
                        String.format(Locale.CHINA,
                                "Error occurs when stop job#%d", job.getJobId()),
                        throwable
                );
                SmartScheduler.getInstance().notifyJobFailed(jobStatus, throwable);
                return false;
            }
        }

        return false;
    }

    /**
     * Returns true only when JobScheduler answers RESULT_SUCCESS. result starts at 0, which equals
     * JobScheduler.RESULT_FAILURE, so a missing scheduler or service name, or a rejected JobInfo,
     * all give false.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    boolean scheduleJob(@NonNull JobStatus jobStatus) {
        Job job = jobStatus.getJob();
        if (job == null) {
            return false;
        }
        int result = 0;

        if (jobScheduler != null && serviceName != null) {
            JobInfo.Builder builder =
                    new JobInfo.Builder(job.getJobId(), serviceName)
                            .setRequiresDeviceIdle(job.isRequireDeviceIdle())
                            .setRequiredNetworkType(job.getNetworkType())
                            .setRequiresCharging(job.isRequireCharging())
                            .setPersisted(job.isPersisted());

            // The battery-not-low and storage-not-low constraints exist on JobInfo.Builder only
            // from API 26, so older devices schedule without them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setRequiresBatteryNotLow(job.isRequireBatteryNotLow())
                        .setRequiresStorageNotLow(job.isRequireStorageNotLow());
            }

            if (job.isPeriodic()) {
                // Below API 24 a periodic job gets a period without a flex window.
                if (!jobStatus.intervalEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //Set Periodic
                        builder.setPeriodic(job.getIntervalMillis(), job.getFlexMillis());
                    } else {
                        builder.setPeriodic(job.getIntervalMillis());
                    }
                } else {
                    // first run of a periodic job waits for the initial delay
                    builder.setMinimumLatency(job.getInitialDelayMillis());
                }
            } else {
                // A one-off job uses its interval as a minimum delay. With getIntervalMillis() at
                // 60000 it runs no sooner than 60 seconds after scheduling, once its other
                // constraints hold.
                builder.setMinimumLatency(job.getIntervalMillis());
            }

            // These smc_ keys travel inside the JobInfo, so they are still there on the pending
            // JobInfo that initialize reads back.
            PersistableBundle bundle = job.getExtras() != null ? job.getExtras() : new PersistableBundle();
            // Set to 1 for any periodic job, whether or not this is its first run, and 0
            // otherwise.
            bundle.putInt(
                    "smc_first_periodic_job", job.isPeriodic() ? 1 : 0);
            bundle.putString("smc_cb_class_name",
                    job.getCallbackClassName());
            // Stored as the enum ordinal, so reordering that enum's constants changes what
            // already-stored values mean.
            bundle.putInt("smc_callback_policy",
                    job.getCallbackPolicy().ordinal());
            bundle.putLong(
                    "smc_initial_delay", job.getInitialDelayMillis());
            // Written only when the name is non-empty, so a reader may find this key absent.
            if (!TextUtils.isEmpty(job.getJobName())) {
                bundle.putString("smc_job_name", job.getJobName());
            }
            JobInfo jobInfo = builder.setExtras(bundle).build();
            // Removes any pending JobInfo with the same id before the new one is handed in.
            jobScheduler.cancel(job.getJobId());
            try {
                result = jobScheduler.schedule(jobInfo);
            } catch (IllegalArgumentException e) {
                // The exception is logged and result stays 0, so the method returns false.
                LogUtil.e(TAG, " schedule error", e);
            }
        }
        LogUtil.d(TAG, String.format(Locale.CHINA,
                "result: %d, addJob: %s", result, job));
        return result == JobScheduler.RESULT_SUCCESS;
    }

    /**
     * Returns true whenever a scheduler exists, whether or not a job with this id was pending. It
     * returns false only when jobScheduler is null.
     */
    @Override
    boolean cancelJob(int jobId) {
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
            LogUtil.i(TAG,
                    String.format(Locale.CHINA, "Job#%d is removed.", jobId));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the callback already on the job. Otherwise it loads the class named by
     * getCallbackClassName and builds it through its no-argument constructor. A class that is not
     * a JobScheduledCallback, or a load or construction error, yields null. An instance built here
     * is not stored on the job; callers that want to reuse it attach it themselves, as initialize
     * does.
     */
    private SmartScheduler.JobScheduledCallback getCallbackFromJob(@NonNull Job job) {
        SmartScheduler.JobScheduledCallback callback = job.getJobScheduledCallback();
        if (callback == null && !TextUtils.isEmpty(job.getCallbackClassName())) {
            LogUtil.d(TAG,
                    String.format("getCallbackFromJob: reflecting from  %s", job.getCallbackClassName()));
            try {
                Class<?> callbackClass = Class.forName(job.getCallbackClassName());
                if (SmartScheduler.JobScheduledCallback.class.isAssignableFrom(callbackClass)) {
                    callback = (SmartScheduler.JobScheduledCallback) callbackClass.newInstance();
                }
            } catch (ClassNotFoundException e) {
                LogUtil.e(TAG, "Reflecting class failed: ", e);
            } catch (IllegalAccessException | InstantiationException e) {
                LogUtil.e(TAG, "Reflecting class failed:", e);
            }
        }
        return callback;
    }

    private void scheduleNextPeriodicJob(@NonNull JobStatus jobStatus) {
        // Only periodic jobs are rescheduled; for any other job this does nothing.
        if (jobStatus.getJob() != null && jobStatus.getJob().isPeriodic()) {
            LogUtil.i(TAG, String.format(Locale.CHINA,
                    "Schedule for the next non-first periodic job#%d", jobStatus.getJobId()));
            scheduleJob(jobStatus);
        }
    }
}

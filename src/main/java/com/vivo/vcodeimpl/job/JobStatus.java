/*
 * Tracks one scheduled Job through its lifecycle: Pending on creation, then Started, Stopped,
 * Finished or Error. Each mark also stamps the SystemClock.elapsedRealtime time that
 * getRunDuration uses. While a run is active the status also holds the platform job parameters and
 * a weak reference to the JobFinishNotifier, which ScheduleHandler binds and clears. finish() uses
 * that notifier to report completion back to the platform.
 */
package com.vivo.vcodeimpl.job;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vcodecommon.ProcessUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import v7.JobFinishNotifier;

/**
 * 维护Job状态
 */
@RequiresApi(api = 21)
public class JobStatus {
    /**
     * 表示是否为设置了初始延时的周期任务
     */
    public boolean intervalEnabled = false;
    private final Job job;
    // It could be Android JobParameters
    private Object jobParameters;
    private JobStatusInfo jobStatus;
    private String processName;
    private String threadName;

    private long startTime;
    private long stopTime;
    private long finishTime;

    /**
     * Held weakly so this status does not keep the notifier alive; once the notifier is collected,
     * getJobService returns null and finish only logs.
     */
    private WeakReference<JobFinishNotifier> serviceRef;

    public JobStatus(@NonNull Job job) {
        this.job = job;
        this.jobStatus = JobStatusInfo.Pending;
        // Set once here: only periodic jobs with a positive initial delay are flagged.
        if (job.isPeriodic() && job.getInitialDelayMillis() > 0) {
            intervalEnabled = true;
        }
    }

    /**
     * @return 返回job
     */
    public Job getJob() {
        return this.job;
    }

    /**
     * 设置JobParameters
     *
     * @param parameters 放入parameters
     */
    void setJobParameters(Object parameters) {
        this.jobParameters = parameters;
    }

    /**
     * 设置jobService
     *
     * @param jobService：setScheduleService
     */
    public void setJobService(JobFinishNotifier jobService) {
        LogUtil.d("JobStatus", String.format(Locale.CHINA, "job#%d-%d, setScheduleService: %s", this.getJobId(),
                                                          this.hashCode(), jobService));
        // A null argument clears the existing reference instead of replacing it, so getJobService
        // then returns null.
        if (jobService != null) {
            this.serviceRef = new WeakReference<>(jobService);
        } else {
            if (this.serviceRef != null) {
                this.serviceRef.clear();
            }
        }
    }

    /**
     * 任务结束
     *
     * @param reschedule 是否需要重新调度job任务
     */
    public void finish(boolean reschedule) {
        JobFinishNotifier jobService = this.getJobService();
        LogUtil.d("JobStatus", String.format(Locale.CHINA,
                                                          "notifyJobFinished: job#%d - %d, jobService=%s, needsToReschedule=%b",
                                                          this.job.getJobId(),
                                                          this.job.hashCode(), jobService, reschedule));
        // Without a live notifier the finish is only logged and nothing reaches the platform.
        if (jobService != null) {
            jobService.notifyJobFinished(this, reschedule);
        }
    }

    /**
     * 获取运行的时间差
     *
     * @return 运行的时间差
     */
    public long getRunDuration() {
        // Only Finished and Stopped have a duration; Pending, Started and Error all yield 0, even
        // though markError stamps stopTime. For example, a start at 1000 ms and a finish at 4000
        // ms gives 3000.
        switch (jobStatus) {
            case Finished:
                return finishTime - startTime;
            case Stopped:
                return stopTime - startTime;
            default:
                return 0L;
        }
    }

    public int getJobId() {
        return this.job.getJobId();
    }

    /**
     * 获取JobService
     *
     * @return 返回JobService
     */
    public JobFinishNotifier getJobService() {
        if (serviceRef != null) {
            return serviceRef.get();
        }
        return null;
    }

    /**
     * 返回JobParameters
     *
     * @return 返回JobParameters
     */
    Object getJobParameters() {
        return this.jobParameters;
    }

    /**
     * 标记Job状态为Error
     */
    public void markError() {
        this.jobStatus = JobStatusInfo.Error;
        this.stopTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns the duration just computed. If markStarted was never called, startTime is still 0
     * and the result equals the raw elapsed-realtime clock.
     */
    public long markFinished() {
        this.finishTime = SystemClock.elapsedRealtime();
        this.jobStatus = JobStatusInfo.Finished;
        return getRunDuration();
    }

    /**
     * Called on the thread that runs the callback, so the recorded names show where onJobScheduled
     * actually ran.
     */
    void recordProcessInfo() {
        this.threadName = Thread.currentThread().getName();
        this.processName = ProcessUtil.myProcessName();
    }

    public void markStarted() {
        this.startTime = SystemClock.elapsedRealtime();
        this.jobStatus = JobStatusInfo.Started;
    }

    public void markStopped() {
        this.stopTime = SystemClock.elapsedRealtime();
        this.jobStatus = JobStatusInfo.Stopped;
    }

    public enum JobStatusInfo {
        Pending,
        Started,
        Stopped,
        Finished,
        Error
    }
}

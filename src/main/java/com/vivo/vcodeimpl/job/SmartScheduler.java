/*
 * Central job registry for this process, created eagerly as a singleton. It keeps one JobStatus
 * per job id and one JobManager per job type. init registers the JobSchedulerManager for type 1,
 * and scheduleJob hands a new status to the manager for the job's type before recording it.
 * Platform start and stop calls arrive through handleJobStart and handleJobStop, while finishes
 * travel asynchronously through ScheduleHandler into handleJobFinished. Each transition is
 * announced to the OnJobExecuteListener set, and the status map is only touched under the instance
 * lock.
 */
package com.vivo.vcodeimpl.job;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.HashSet;

import v7.JobFinishNotifier;
import v7.JobIdHelper;
import v7.OnJobExecuteListener;

/**
 * 任务调度器
 */
@RequiresApi(api = 21)
public class SmartScheduler {

    private static final SmartScheduler INSTANCE = new SmartScheduler();
    /**
     * HashSet iteration order is unspecified, so listeners are called in no particular order.
     */
    private final HashSet<OnJobExecuteListener> listeners = new HashSet<>(5);
    private Context context;
    //JobID 与 JobStatus
    private SparseArray<JobStatus> jobStatuses;
    /**
     * Keyed by job type (1 ordinary, 2 sensitive); scheduleJob refuses any type without an entry.
     */
    private SparseArray<JobManager> jobManagers;
    private ScheduleHandler scheduleHandler;
    private boolean initialized;

    private SmartScheduler() {
        // If the tracker configuration or its context is not available when the class initialises,
        // the context, maps and handler are left null.
        if (TrackerConfigImpl.getInstance() == null || TrackerConfigImpl.getInstance().getContext() == null) {
            return;
        }
        this.context = TrackerConfigImpl.getInstance().getContext();
        jobStatuses = new SparseArray<>();
        jobManagers = new SparseArray<>();
        scheduleHandler = new ScheduleHandler();
    }

    public static SmartScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * The start is marked before listeners run. A listener that throws skips the remaining
     * listeners for this event, and the exception is only logged.
     */
    private void notifyJobStarted(@NonNull JobStatus jobStatus) {
        jobStatus.markStarted();

        try {
            for (OnJobExecuteListener executionListener : listeners) {
                executionListener.onJobStart(jobStatus);
            }
        } catch (Exception e) {
            LogUtil.e("SmartScheduler", "onJobStart Callback of OnJobExecuteListener is failed.", e);
        }
    }

    /**
     * 根据JobId查找Job
     *
     * @param jobId 需要找的JobId
     * @return 返回找到的Job，null表示内存中没有
     */
    private Job findJob(int jobId) {
        JobStatus jobStatus = jobStatuses.get(jobId);
        return jobStatus != null ? jobStatus.getJob() : null;
    }

    private void notifyJobStopped(@NonNull JobStatus jobStatus) {
        jobStatus.markStopped();

        if (listeners != null) {
            try {
                for (OnJobExecuteListener executionListener : listeners) {
                    executionListener.onJobStopped(jobStatus);
                }
            } catch (Exception e) {
                LogUtil.e("SmartScheduler", "onJobFinished Callback of OnJobExecuteListener is failed.", e);
            }
        }
    }

    /**
     * 停止SmartScheduler，清空mJobStatuses，停止所有mJobManagers对应的任务
     */
    public synchronized void shutdown() {
        // Clears every tracked status and cancels all work in each manager, but keeps the managers
        // registered; a later init puts a new type-1 manager in place of the old one.
        if (!initialized) {
            LogUtil.w("SmartScheduler", "Not inited yet!!");
            return;
        }
        initialized = false;

        jobStatuses.clear();
        JobManager jobManager;
        for (int i = 0; i < jobManagers.size(); i++) {
            jobManager = jobManagers.valueAt(i);
            if (jobManager != null) {
                jobManager.cancelAll();
            }
        }
    }

    public void notifyJobFinished(int jobId, boolean reschedule) {
        LogUtil.d("SmartScheduler", "notifyJobFinished: " + jobId);
        // Only enqueues the finish; the actual work runs later in ScheduleHandler's callback.
        scheduleHandler.sendJobFinished(jobId, reschedule);
    }

    /**
     * 任务执行完成后被调用
     *
     * @param jobStatus: 任务执行完成，通知SmartScheduler。
     */
    void handleJobFinished(@NonNull JobStatus jobStatus) {
        // The finish is stamped before listeners run, so they see the Finished state and its
        // duration.
        jobStatus.markFinished();

        Job job = jobStatus.getJob();
        if (job != null) {
            // non-periodical job should be removed from the pending list
            // before the listeners are notified.
            if (!job.isPeriodic()) {
                // One-off jobs leave the map here. The system-side cancel is requested only for
                // sensitive type-2 jobs; ordinary ones are just dropped from memory.
                cancelJob(jobStatus.getJobId(), job.getJobType() == 2);
            }
        }

        try {
            for (OnJobExecuteListener executionListener : listeners) {
                executionListener.onJobFinished(jobStatus);
            }
        } catch (Exception e) {
            LogUtil.e("SmartScheduler", "onJobFinished Callback of OnJobExecuteListener is failed.", e);
        }
    }

    /*
     * Job 执行发生异常的回调
     */
    void notifyJobFailed(@NonNull JobStatus jobStatus, Throwable throwable) {
        jobStatus.markError();

        try {
            for (OnJobExecuteListener executionListener : listeners) {
                executionListener.onJobFailed(jobStatus, throwable);
            }
        } catch (Exception e) {
            LogUtil.e("SmartScheduler", "onJobFinished Callback of OnJobExecuteListener is failed.", e);
        }
    }

    /**
     * 查看SmartScheduler中是否存在对应JobId的Job
     *
     * @param jobId 需要查找的JobId
     * @return：true：存在 false：不存在
     */
    public boolean hasJob(int jobId) {
        synchronized (this) {
            return jobStatuses.indexOfKey(jobId) >= 0;
        }
    }

    /**
     * 开始某个JobId对应的Job。
     * 1.找到对应的JobStatus；2.JobService与JobStatus绑定；3.开始该任务
     *
     * @param jobId：需要开始任务的JobId
     * @param service：绑定的JobService
     * @param jobParameters：JobStatus的参数
     * @return：true：任务开始成功 false：如果没找到，或者找到了，但不在SmartScheduler，则任务开始失败
     */
    boolean handleJobStart(int jobId, @NonNull JobFinishNotifier service, Object jobParameters) {
        // Ids that JobIdHelper does not assign to this process are declined with false.
        if (!JobIdHelper.isForThisProcess(jobId)) {
            LogUtil.w("SmartScheduler", "Skip to handleJobStart:" + jobId + ", it is not for this process.");
            return false;
        }

        boolean findThisJob = false;
        boolean started = false;

        JobStatus jobStatus = getJobStatus(jobId);
        if (jobStatus != null) {
            final Job job = jobStatus.getJob();
            if (job != null) {
                findThisJob = true;
                // Listeners see the start even if no manager exists or startJob fails.
                notifyJobStarted(jobStatus);
                JobManager jobManager = getJobManager(job);
                if (jobManager != null) {
                    // Bind the service before starting the job.
                    scheduleHandler.bindJobService(jobStatus, service, jobParameters);

                    started = jobManager.startJob(jobStatus);
                }
                // A job that could not start is closed at once as finished, which removes a
                // one-off job, and its binding is cleared; the method then returns false.
                if (!started) {
                    handleJobFinished(jobStatus);
                    scheduleHandler.clearJobBinding(jobStatus);
                }
            }
        }

        if (!findThisJob) {
            LogUtil.e("SmartScheduler", "Failed to handleJobStart:" + jobId + ", jobStatus is not found in the pending list.");
        }

        return started;
    }

    /**
     * 创建一个JobStatus并纳入SmartScheduler的管理中，如果出现异常，则返回false。
     * 1. 如果JobId已存在，则会移除之前老的任务
     *
     * @param job :要安排的Job
     * @return：true：新建的JobStatus安排任务成功 false ：不成功
     */
    public boolean scheduleJob(@NonNull Job job) {
        // A null job, a non-positive id or a job without any callback is rejected before anything
        // is changed.
        if (job == null || job.getJobId() <= 0 || !job.hasCallback()) {
            return false;
        }

        JobManager scheduler = jobManagers.get(job.getJobType());
        if (scheduler == null) {
            LogUtil.e("SmartScheduler", "No JobManager to process job adding.");
            return false;
        }

        //如果SmartScheduler里面已经有相同JobId的任务，则会移除之前老的任务
        cancel(job.getJobId());

        JobStatus jobStatus = new JobStatus(job);
        // The previous job under this id has already been cancelled, including at the system
        // level. A failed schedule therefore leaves nothing registered under the id.
        boolean scheduled = scheduler.scheduleJob(jobStatus);
        if (scheduled) {
            synchronized (this) {
                // Listeners are told before the status is stored, all under the instance lock.
                for (OnJobExecuteListener executionListener : listeners) {
                    executionListener.onJobScheduled(jobStatus);
                }
                jobStatuses.put(job.getJobId(), jobStatus);
            }
        }
        return scheduled;
    }

    /**
     * 根据JobId去寻找SmartScheduler中是否有对应的Job，如果有，就返回这个Job。
     *
     * @param jobId 需要找的JobId
     * @return 返回找到的Job，null表示内存中没有
     */
    public Job getJob(int jobId) {
        // hasJob and findJob each take this instance's lock; Java locks are reentrant, so
        // cancelJob can call this from inside its own synchronized block.
        if (!hasJob(jobId)) {
            return null;
        }

        synchronized (this) {
            return this.findJob(jobId);
        }
    }

    /**
     * 获取job的属性获取JobManager
     */
    JobManager getJobManager(Job job) {
        return job == null || jobManagers == null ? null : jobManagers.get(job.getJobType());
    }

    /**
     * 根据JobId取消Job任务
     *
     * @param jobId 需要取消的JobId
     * @return true: 取消成功 false: 已经找不到该构造的Job了
     * @see SmartScheduler#scheduleJob(Job)
     */
    public boolean cancelJob(int jobId, boolean systemJobRequired) {
        // Returns false for an unknown id. With systemJobRequired the type's manager is also asked
        // to cancel, and a missing manager returns false even though the status was already
        // removed.
        synchronized (this) {
            Job job = getJob(jobId);
            if (job == null) {
                return false;
            }

            if (jobStatuses == null) {
                return false;
            }

            jobStatuses.remove(jobId);

            if (systemJobRequired) {
                JobManager scheduler = jobManagers.get(job.getJobType());
                if (scheduler == null) {
                    LogUtil.e("SmartScheduler", "No JobManager to process job removing.");
                    return false;
                }

                scheduler.cancelJob(jobId);
            }
            return true;
        }
    }

    /**
     * 初始化JobManager,只初始化一个JobSchedulerManager
     */
    public synchronized void init() {
        if (initialized) {
            LogUtil.w("SmartScheduler", "Inited, ignore!!");
            return;
        }

        // Only the ordinary type gets a manager here.
        jobManagers.put(1, new JobSchedulerManager(context));
        initialized = true;
    }

    void trackJob(@NonNull Job job) {
        synchronized (this) {
            if (jobStatuses != null) {
                // Records a fresh Pending status without involving any manager, replacing an
                // existing status under the same id.
                jobStatuses.put(job.getJobId(), new JobStatus(job));
            }
        }
    }

    /**
     * 根据JobId去寻找对应的JobStatus,如果找不到，则返回null
     *
     * @param jobId：需要找的JobId
     * @return：找到的JobStatus
     */
    JobStatus getJobStatus(int jobId) {
        // Reads under the lock.
        synchronized (this) {
            return jobStatuses.get(jobId);
        }
    }

    boolean handleJobStop(final int jobId) {
        LogUtil.d("SmartScheduler", this.hashCode() + "-onStopJob:" + jobId);

        if (!JobIdHelper.isForThisProcess(jobId)) {
            LogUtil.w("SmartScheduler", "Skip to handleJobStop:" + jobId + ", it is not for this process.");
            return false;
        }

        final JobStatus jobStatus = getJobStatus(jobId);
        boolean stopped = false;
        if (jobStatus != null) {
            Job job = jobStatus.getJob();
            if (job != null) {
                JobManager jobManager = getJobManager(job);
                if (jobManager != null) {
                    // Listeners are notified and the binding is cleared whether or not a manager
                    // exists; the return value is only what stopJob reported.
                    stopped = jobManager.stopJob(jobStatus);
                }
                notifyJobStopped(jobStatus);
                scheduleHandler.clearJobBinding(jobStatus);
            }
        }
        return stopped;
    }

    /**
     * Completes the job without asking the platform to reschedule it.
     */
    public void finishJob(int jobId) {
        notifyJobFinished(jobId, false);
    }

    /**
     * 根据JobId取消Job任务
     *
     * @param jobId 需要取消的JobId
     * @return true: 取消成功 false: 已经找不到该构造的Job了
     * @see SmartScheduler#scheduleJob(Job)
     */
    public boolean cancel(int jobId) {
        return cancelJob(jobId, true);
    }

    public interface JobScheduledCallback {

        void onJobScheduled(Context context, Job job);

        boolean shouldStop(Job job);
    }
}

/*
 * Describes one schedulable job and the rules for creating it. A JobBuilder collects timing,
 * constraint and callback settings, validates them in build() and hands them to the private
 * constructor. The package-private constructor instead rebuilds a Job from an Android JobInfo,
 * reading the scheduler-specific settings back out of the JobInfo extras. After construction, only
 * the in-memory scheduled callback can be replaced, through setJobScheduledCallback.
 * CallbackPolicy decides how that callback is run, and fromValue turns its stored integer form
 * back into a constant.
 */
package com.vivo.vcodeimpl.job;

import android.app.job.JobInfo;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.job.SmartScheduler.JobScheduledCallback;

import java.util.Calendar;
import java.util.Random;

import v7.DateTimeUtil;
import v7.JobIdHelper;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Job {

    /**
     * Fully qualified name of a callback class, which build() checks with Class.forName; an empty
     * value means the job relies on the in-memory callback alone.
     */
    private String callbackClassName = "";

    private final int jobId;
    // 1: 普通任务, 2: 敏感任务
    private final int jobType;
    private String jobName;
    private final boolean persisted;
    private final boolean requireCharging;
    private final boolean requireBatteryNotLow;
    private final boolean requireStorageNotLow;
    private final boolean requireDeviceIdle;
    private final int networkType;
    private final boolean periodic;
    /**
     * For periodic jobs this is the repeat period; for one-off jobs built with setOneOff it holds
     * the start delay instead.
     */
    private final long intervalMillis;
    /**
     * Delay before the first run of a periodic job; JobStatus flags a periodic job with a positive
     * value here as interval-enabled.
     */
    private final long initialDelayMillis;
    /**
     * Flex window for periodic runs, defaulting to five minutes (300000 ms) wherever no platform
     * value is available.
     */
    private final long flexMillis;
    /**
     * @see Job.CallbackPolicy
     */
    private final CallbackPolicy callbackPolicy;
    private PersistableBundle extras;
    private JobScheduledCallback jobScheduledCallback;

    /**
     * The in-memory callback starts as null here, so only a later setJobScheduledCallback or a
     * stored callback class name makes hasCallback true.
     */
    Job(@NonNull JobInfo jobInfo) {
        this.jobId = jobInfo.getId();
        // Jobs restored from a JobInfo are always typed as ordinary (1), whatever type they were
        // built with.
        this.jobType = 1;
        this.requireCharging = jobInfo.isRequireCharging();
        // JobInfo exposes the battery and storage constraints only from API 26, so older devices
        // report false for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.requireBatteryNotLow = jobInfo.isRequireBatteryNotLow();
            this.requireStorageNotLow = jobInfo.isRequireStorageNotLow();
        } else {
            this.requireBatteryNotLow = false;
            this.requireStorageNotLow = false;
        }
        this.requireDeviceIdle = jobInfo.isRequireDeviceIdle();
        this.networkType = jobInfo.getNetworkType();
        this.periodic = jobInfo.isPeriodic();
        this.intervalMillis = jobInfo.getIntervalMillis();
        // getFlexMillis exists from API 24; before that the same five-minute default the builder
        // uses is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.flexMillis = jobInfo.getFlexMillis();
        } else {
            this.flexMillis = 5 * 60 * 1000;
        }
        this.persisted = jobInfo.isPersisted();
        // Callback class, name, policy and initial delay are not JobInfo properties, so they are
        // read back from the extras under the smc_ keys. A missing policy int reads as 0, which
        // fromValue maps to Sync.
        if (jobInfo.getExtras() != null) {
            this.callbackClassName = jobInfo.getExtras().getString("smc_cb_class_name");
            this.jobName = jobInfo.getExtras().getString("smc_job_name");
            this.callbackPolicy = Job.CallbackPolicy.fromValue(jobInfo.getExtras().getInt("smc_callback_policy", 0));
            this.initialDelayMillis = jobInfo.getExtras().getLong("smc_initial_delay", 0);
            this.extras = jobInfo.getExtras();
        } else {
            // Without extras the job name stays null and the callback class name stays empty, so
            // hasCallback is false until a callback is set.
            this.callbackPolicy = Job.CallbackPolicy.Sync;
            this.initialDelayMillis = 0L;
        }
        this.jobScheduledCallback = null;
    }

    private Job(JobBuilder builder) {
        jobId = builder.jobId;
        jobType = builder.jobType;
        jobScheduledCallback = builder.jobScheduledCallback;
        requireCharging = builder.requireCharging;
        requireBatteryNotLow = builder.requireBatteryNotLow;
        requireStorageNotLow = builder.requireStorageNotLow;
        requireDeviceIdle = builder.requireDeviceIdle;
        networkType = builder.networkType;
        periodic = builder.periodic;
        intervalMillis = builder.intervalMillis;
        initialDelayMillis = builder.initialDelayMillis;
        flexMillis = builder.flexMillis;
        jobName = builder.jobName;
        persisted = builder.persisted;
        callbackClassName = builder.callbackClassName;
        extras = builder.extras;
        callbackPolicy = builder.callbackPolicy;
    }

    public CallbackPolicy getCallbackPolicy() {
        return this.callbackPolicy;
    }

    void setJobScheduledCallback(JobScheduledCallback callback) {
        this.jobScheduledCallback = callback;
    }

    public PersistableBundle getExtras() {
        return this.extras;
    }

    public long getInitialDelayMillis() {
        return this.initialDelayMillis;
    }

    public long getIntervalMillis() {
        return this.intervalMillis;
    }

    public String getCallbackClassName() {
        return this.callbackClassName;
    }

    public int getJobId() {
        return this.jobId;
    }

    public String getJobName() {
        return this.jobName;
    }

    public JobScheduledCallback getJobScheduledCallback() {
        return this.jobScheduledCallback;
    }

    /**
     * @return 1: 普通任务, 2: 敏感任务
     */
    public int getJobType() {
        return this.jobType;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public long getFlexMillis() {
        return this.flexMillis;
    }

    public boolean isRequireCharging() {
        return this.requireCharging;
    }

    /**
     * TextUtils.isEmpty treats a null class name as empty as well. SmartScheduler.scheduleJob
     * rejects any job for which this returns false.
     */
    public boolean hasCallback() {
        return this.jobScheduledCallback != null || !TextUtils.isEmpty(this.callbackClassName);
    }

    public boolean isPeriodic() {
        return this.periodic;
    }

    public boolean isPersisted() {
        return this.persisted;
    }

    public boolean isRequireBatteryNotLow() {
        return this.requireBatteryNotLow;
    }

    public boolean isRequireStorageNotLow() {
        return this.requireStorageNotLow;
    }

    public boolean isRequireDeviceIdle() {
        return this.requireDeviceIdle;
    }

    @Override
    public String toString() {
        return "Job{mJobId=" + this.jobId + ", mJobName=" + this.jobName + ", mJobType=" + this.jobType + ", mIsPersisted=" + this.persisted + ", mJobCallbackClassName=" + this.callbackClassName + ", mJobScheduledCallback=" + (this.jobScheduledCallback != null ? this.jobScheduledCallback.hashCode() : " null") + ", mRequireCharging=" + this.requireCharging + ", mNetworkType=" + this.networkType + ", mPeriodic=" + this.periodic + ", mIntervalMillis=" + this.intervalMillis + ", mInitialDelayInMillis=" + this.initialDelayMillis + ", mPeriodicFlexMillis=" + this.flexMillis + '}';
    }

    /**
     * Defaults are an unset id (-1, generated in build), sensitive type 2, Sync policy and no
     * constraints. The job starts non-periodic, with a three-minute (180000 ms) interval and
     * initial delay and a five-minute flex.
     */
    public static final class JobBuilder {
        private int jobId = -1;
        private String jobName = "";
        /**
         * 默认为敏感 (1: 普通任务, 2: 敏感任务)
         */
        private int jobType = 2;
        private boolean persisted;
        private String callbackClassName = "";
        private CallbackPolicy callbackPolicy = CallbackPolicy.Sync;

        private boolean requireCharging = false;
        private boolean requireDeviceIdle = false;
        private boolean requireBatteryNotLow = false;
        private boolean requireStorageNotLow = false;
        private int networkType = 0;
        private long intervalMillis = 3 * 60 * 1000;
        private boolean periodic = false;
        //计划任务的初始延时时长
        private long initialDelayMillis = 3 * 60 * 1000;
        private long flexMillis = 5 * 60 * 1000;
        private PersistableBundle extras;
        private JobScheduledCallback jobScheduledCallback;

        public JobBuilder(@NonNull JobScheduledCallback callback) {
            this.jobScheduledCallback = callback;
        }

        /**
         * Returns a uniformly distributed value in [min, max), using a fresh Random for each call.
         */
        private double randomBetween(double min, double max) {
            return min + (max - min) * new Random().nextDouble();
        }

        public JobBuilder setNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * 设置任务执行时间
         *
         * @param startHour   代表哪一个时间点开始，范围为 [0-23]
         * @param endHour     代表哪一个时间点之间，范围为 [0-24],如果设置为24，则代表第二天的0点
         * @param repeat      是否每天都执行
         */
        public JobBuilder setDuration(int startHour, int endHour, boolean repeat) {
            // startHour must lie in 0..23 and endHour in 0..24. Equal hours are rejected rather
            // than read as a full-day window.
            if (startHour < 0 || startHour >= 24 || endHour < 0 || endHour > 24 || startHour == endHour) {
                throw new IllegalArgumentException("error duration param!!");
            }

            final int delta;
            // Window length in hours, wrapping past midnight when endHour is not after startHour:
            // 22 to 2 gives 2 + (24 - 22) = 4, and 9 to 17 gives 8.
            if (startHour < endHour) {
                delta = endHour - startHour;
            } else {
                delta = (endHour) + (24 - startHour);
            }
            // 开始时间为 startHour 加上 [0,时间段总长）内的随机时间
            long randomStartDelay = (long) randomBetween(0, (delta) * 60 * 60 * 1000);

            long now = System.currentTimeMillis();
            // The start is the time DateTimeUtil.getMillisAtHour returns for startHour plus a
            // random offset below delta hours. For the 22-to-2 window the offset stays under 4 ×
            // 3600000 ms, which spreads jobs across the window.
            long start = DateTimeUtil.getMillisAtHour(now, startHour) + randomStartDelay;
            // A start already in the past is moved one calendar day later through Calendar, so the
            // date arithmetic follows the local calendar rather than adding a fixed 86400000 ms.
            if (start < now) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(start);
                calendar.add(Calendar.DATE, 1);
                start = calendar.getTimeInMillis();
            }

            long delay = start - now;

            LogUtil.d("SmartJob",
                      String.format("%s, setDuration：%s",
                                    this.jobName,
                                    DateTimeUtil.getDateFormat()
                                                .format(start)));

            // A repeating window becomes a 24-hour periodic job whose first run waits the computed
            // delay; otherwise the delay alone defines a one-off job.
            if (repeat) {
                // 每天执行一次,首次延迟到随机开始时间
                setPeriodic(24 * 60 * 60 * 1000, delay);
            } else {
                setOneOff(delay);
            }
            return this;
        }

        /**
         * Marks the job one-off and stores the delay in intervalMillis, leaving initialDelayMillis
         * at whatever it held before.
         */
        public JobBuilder setOneOff(long delay) {
            this.periodic = false;
            this.intervalMillis = delay;
            return this;
        }

        public JobBuilder setPeriodic(long interval, long delay) {
            return setPeriodicWithFlex(interval, delay, 5 * 60 * 1000);
        }

        /**
         * Makes the job periodic; build() later rejects an interval below one minute.
         */
        public JobBuilder setPeriodicWithFlex(long interval, long delay, long flex) {
            this.periodic = true;
            this.intervalMillis = interval;
            this.initialDelayMillis = delay;
            this.flexMillis = flex;
            return this;
        }

        public JobBuilder setCallbackPolicy(CallbackPolicy callbackPolicy) {
            this.callbackPolicy = callbackPolicy;
            return this;
        }

        public JobBuilder setJobName(String jobName) {
            this.jobName = jobName;
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public JobBuilder setRequireBatteryNotLow(boolean isRequireBatteryNotLow) {
            this.requireBatteryNotLow = isRequireBatteryNotLow;
            return this;
        }

        /**
         * Checks run in this order and throw IllegalArgumentException on the first failure. A name
         * is required and a periodic interval must be at least 60000 ms. Sensitive jobs allow
         * neither persistence nor the battery, idle or storage constraints. A persisted job needs
         * a callback class name, and any class name given must load.
         */
        public Job build() {
            if (TextUtils.isEmpty(this.jobName)) {
                throw new IllegalArgumentException("Job's name must be specified!");
            }
            if (this.intervalMillis < 1 * 60 * 1000 && this.periodic) {
                throw new IllegalArgumentException("Periodic job, but interval too small");
            }
            if (jobType == 2) {
                if (persisted) {
                    throw new IllegalArgumentException("Sensitive job's persist is not supported!");
                }
                if (this.requireBatteryNotLow) {
                    throw new IllegalArgumentException("RequiresBatteryNotLow is not supported for sensitive!");
                }
                if (this.requireDeviceIdle) {
                    throw new IllegalArgumentException("RequiresDeviceIdle is not supported for sensitive!");
                }
                if (this.requireStorageNotLow) {
                    throw new IllegalArgumentException("RequiresStorageNotLow is not supported for sensitive!");
                }
            }

            if (persisted) {
                if (TextUtils.isEmpty(callbackClassName)) {
                    throw new IllegalArgumentException("JobCallbackClassName must be provided for persisted job!");
                }
            }

            if (!TextUtils.isEmpty(callbackClassName)) {
                try {
                    Class.forName(callbackClassName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException(
                            "The class of " + callbackClassName + " is not found!");
                }
            }

            // An unset id is generated here and written back into the builder, so a second build()
            // on the same builder reuses it. If generation still yields -1, a RuntimeException
            // aborts the build.
            if (jobId == -1) {
                jobId = JobIdHelper.generate();
            }
            if (jobId == -1) {
                throw new RuntimeException("Invalid jobId or fail to generate.");
            }
            return new Job(this);
        }

        public JobBuilder setSensitive(boolean sensitive) {
            jobType = sensitive ? 2 : 1;
            return this;
        }
    }

    public enum ErrorStage {
        START_ERROR,
        STOP_ERROR
    }

    /**
     * 任务回调的执行策略
     */
    public enum CallbackPolicy {
        Sync, //同步回调
        BuiltInAsyncThread, //使用内置线程异步回调
        CustomAsyncThread, //自定义线程异步回调
        BuiltInAsyncProcess,
        CustomAsyncProcess;//自定义进程异步回调

        /**
         * Maps the integer read from smc_callback_policy: 1 to 4 give the constants after Sync in
         * declaration order, and 0 or any other value falls back to Sync.
         */
        public static CallbackPolicy fromValue(int value) {
            switch (value) {
                case 1:
                    return BuiltInAsyncThread;
                case 2:
                    return CustomAsyncThread;
                case 3:
                    return BuiltInAsyncProcess;
                case 4:
                    return CustomAsyncProcess;
                default:
                    return Sync;
            }
        }
    }

    public enum SkipReason {
        REASON_INVALID_JOB,
        REASON_NOT_CHARGING,
        REASON_NOT_CONNECTED,
        REASON_METERED_WIFI
    }
}

/*
 * Static entry point for reporting usage events. Each method checks its arguments on the caller's
 * thread. It then queues a Runnable on the shared TaskExecutor, which looks up the ITracker from
 * TrackerRegistry when it runs and forwards the call. If the registry has no tracker yet, for
 * example because the background part of TrackerConfig.init has not finished or ended early, the
 * queued call is dropped without a log. The event methods fill in a missing module id from
 * TrackerConfig, so they change the caller's event object in place.
 */
package com.vivo.vcode;

import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import tracker.registry.TrackerRegistry;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import usertag.UserTagManager;

import webview.V5WebViewTracker;
import webview.WebViewTracker;

import executor.TaskExecutor;

/**
 * vcode sdk
 */
@Keep
public final class Tracker {
    public static final String OPERATION_TYPE = "vcode_operation_type";
    public static final String TYPE_CACHE = "1";
    public static final String TYPE_BATCH = "2";
    public static final String TIME_EXC = "_time_exc";
    //TIME_EXC 值
    public static final String TIME_EXC_VALUE = "1";
    private static final String TAG = RuleUtil.genTag(Tracker.class);
    
    private Tracker() {
    }
    
    public static boolean isEventEnabled(String moduleId, String eventId, boolean isDefaultEnabled) {
        return isDefaultEnabled;
    }
    
    /**
     * Nothing is sent if no tracker is registered when the task runs.
     */
    public static void manualReport() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    tracker.manualReport();
                }
            }
        });
    }
    
    /**
     * 登录统计
     *
     * @param id   登录id
     * @param type 登录类型
     */
    public static void onAccountSignIn(final String id, final int type) {
        // A null id is rejected. The length limit is exclusive, so a 63-character id passes and a
        // 64-character id is rejected with an error log.
        if (id == null || id.length() >= 64) {
            LogUtil.e(TAG, "onAc invalid id: " + id);
            return;
        }
        // Accepted types are 0 through 9998 inclusive; -1 and 9999 are both rejected.
        if (type < 0 || type >= 9999) {
            LogUtil.e(TAG, "onAc invalid type: " + type);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    // The three clocks are read when the task runs, not when onAccountSignIn was
                    // called, so a delay in the queue moves the recorded times. They are
                    // wall-clock time, uptime that stops during deep sleep, and elapsed realtime
                    // that includes sleep.
                    long now = System.currentTimeMillis();
                    long uptime = SystemClock.uptimeMillis();
                    long realtime = SystemClock.elapsedRealtime();
                    tracker.onAccountSignIn(id, type, now, uptime, realtime);
                }
            }
        });
    }
    
    /**
     * 登出统计
     */
    public static void onAccountSignOut() {
        // Sign-out takes no arguments to check, so it is always queued.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    long now = System.currentTimeMillis();
                    long uptime = SystemClock.uptimeMillis();
                    long realtime = SystemClock.elapsedRealtime();
                    tracker.onAccountSignOut(now, uptime, realtime);
                }
            }
        });
    }
    
    /**
     * 上报二进制数据
     *
     * @param event 数据事件
     */
    public static void onDataEvent(final DataEvent event) {
        // This method checks TrackerConfig.isTrackerEnabled on the caller's thread. Of the methods
        // in this class, it is the only one that does.
        if (!TrackerConfig.isTrackerEnabled()) {
            LogUtil.e(TAG, "tracker not enable!");
            return;
        }
        // The payload and file name must be non-null, and the payload length must pass the
        // RuleUtil size rule; otherwise the event is logged and dropped.
        if (event == null || event.getData() == null || event.getFileName() == null
                || !RuleUtil.isLegalFileSize(event.getData().length)) {
            LogUtil.e(TAG, "onDataEvent data is invalid!");
            return;
        }
        String moduleId = event.getModuleId();
        // An empty or null module id is replaced with the app's own id from TrackerConfig. That id
        // is null until TrackerConfig.init has resolved it, so events without their own id depend
        // on init having run first.
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        // Validation happens after the default is filled in, so an event rejected here may already
        // have had its module id changed.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onDataEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onDataEvent invalid eventId:" + eventId);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    // The whole event is written to the log only in sensitive-test mode.
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "dataEvent:" + event);
                    }
                    tracker.onDataEvent(event);
                }
            }
        });
    }
    
    /**
     * 关闭服务
     */
    public static void onExit() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    tracker.onExit();
                }
            }
        });
    }
    
    /**
     * 应用被杀死
     */
    public static void onKillProcess() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The registry result is used here through the IKillProcess type rather than
                // ITracker.
                IKillProcess tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    tracker.onKillProcess();
                }
            }
        });
    }
    
    /**
     * 离开页面统计
     *
     * @param componentName 页面组件
     */
    public static void onPause(ComponentName componentName) {
        // Both timestamps are taken on the caller's thread at call time, unlike the account
        // methods, which read their clocks inside the queued task.
        onPause(componentName, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }
    
    public static void onPause(final ComponentName componentName, final long unixMillis,
                               final long uptimeMillis) {
        // A null component, or a timestamp of zero or less, is dropped without any log.
        if (componentName == null || unixMillis <= 0 || uptimeMillis <= 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike most tasks in this class, pause and resume catch every Throwable from the
                // tracker and only log its message.
                try {
                    ITracker tracker = TrackerRegistry.getTracker();
                    if (tracker != null) {
                        tracker.onPause(componentName, unixMillis, uptimeMillis);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onPause error " + e.getMessage());
                }
            }
        });
    }
    
    /**
     * 统计事件
     *
     * @param event 公共事件
     */
    public static void onPublicEvent(final PublicEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onPublicEvent");
            return;
        }
        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onPublicEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onPublicEvent invalid eventId:" + eventId);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "publicEvent:" + event);
                    }
                    SingleEvent singleEvent;
                    // The public event is turned into a SingleEvent with the same module and event
                    // ids, zeros for the two numeric fields, and its params. Params come through
                    // as null when both params and control are null. It is then reported through
                    // the single-event path.
                    if (event.getParams() == null && event.getControl() == null) {
                        singleEvent = new SingleEvent(event.getModuleId(), event.getEventId(), 0, 0,
                                null);
                    } else {
                        singleEvent = new SingleEvent(event.getModuleId(), event.getEventId(), 0, 0,
                                event.getParams());
                    }
                    tracker.onSingleEvent(singleEvent);
                }
            }
        });
    }
    
    /**
     * 进入页面统计
     *
     * @param componentName 页面组件
     */
    public static void onResume(ComponentName componentName) {
        // This overload takes the current wall-clock time and uptime at call time; see the
        // three-argument form for the checks.
        onResume(componentName, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }
    
    public static void onResume(final ComponentName componentName,
                                final long currentTimeMillis, final long uptimeMillis) {
        // The same rule applies as for onPause: the call is dropped silently if the component is
        // null or a time is not positive.
        if (componentName == null || currentTimeMillis <= 0 || uptimeMillis <= 0) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ITracker tracker = TrackerRegistry.getTracker();
                    if (tracker != null) {
                        tracker.onResume(componentName, currentTimeMillis, uptimeMillis);
                    }
                } catch (Throwable e) {
                    LogUtil.e(TAG, "onResume error " + e.getMessage());
                }
            }
        });
    }
    
    /**
     * 单事件统计
     *
     * @param event 单事件
     */
    public static void onSingleEvent(final SingleEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onSingleEvent");
            return;
        }
        String moduleId = event.getModuleId();
        // The caller's event gets the app's module id when it has none; see onDataEvent for what
        // happens before init.
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onSingleEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onSingleEvent invalid eventId:" + eventId);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "singleEvent:" + event);
                    }
                    tracker.onSingleEvent(event);
                }
            }
        });
    }
    
    /**
     * 跟踪事件统计
     *
     * @param event 跟踪事件
     */
    public static void onTraceEvent(final TraceEvent event) {
        if (event == null) {
            LogUtil.e(TAG, "event is null onTraceEvent");
            return;
        }
        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onTraceEvent invalid moduleId:" + moduleId);
            return;
        }
        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onTraceEvent invalid eventId:" + eventId);
            return;
        }
        // Trace events are forwarded without the sensitive-mode logging that the other event
        // methods do.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerRegistry.getTracker();
                if (tracker != null) {
                    tracker.onTraceEvent(event);
                }
            }
        });
    }
    
    public static void registerWebview(WebView webView) {
        // Each call creates a new tracker instance for the given WebView; the instance is not kept
        // here.
        WebViewTracker tracker = new WebViewTracker();
        tracker.register(webView);
    }
    
    public static void registerWebview(com.vivo.v5.webkit.WebView webView) {
        // This is the same as the platform WebView overload, but it uses the V5 WebView type and
        // its own tracker class.
        V5WebViewTracker tracker = new V5WebViewTracker();
        tracker.register(webView);
    }
    
    /**
     * 设置用户标签
     *
     * @param tag 用户自定义标签内容
     */
    public static void setUserTag(String tag) {
        // This runs directly on the caller's thread, not through TaskExecutor.
        UserTagManager.setUserTag(tag);
    }
}

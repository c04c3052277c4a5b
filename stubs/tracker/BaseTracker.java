package tracker;

import android.app.Application;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracker base class (the SDK is not rebuilt here): start() sets
 * up the vcode TrackerConfig with the options given, and each event goes to the vcode Tracker
 * under the options' id as module id. Events written before start() are dropped.
 */
public abstract class BaseTracker {
    private WeakReference<Application> application;
    private TrackerOptions options;
    private boolean autoReport;

    public void setLogEnabled(boolean enabled) {
        LogUtil.setLogLimit(!enabled);
    }

    public void setAutoReport(boolean autoReport) {
        this.autoReport = autoReport;
    }

    public void initTracker(WeakReference<Application> application, TrackerOptions options) {
        this.application = application;
        this.options = options;
    }

    public void start() {
        Application app = application == null ? null : application.get();
        if (app == null || options == null) {
            return;
        }
        if (options.debug) {
            TrackerConfig.setDebug();
        }
        TrackerConfig.setTrackerEnable(options.reportEnabled);
        TrackerConfig.init(app, options.debug, options.identifier);
    }

    public int getDefaultPriority() {
        return 0;
    }

    /**
     * value is the event's duration in milliseconds when it is a number.
     */
    public void reportSingleEvent(String eventId, String label, String value,
            Map<String, String> params, boolean delay, int priority) {
        if (options == null) {
            return;
        }
        long duration = 0;
        try {
            duration = value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            LogUtil.d("BaseTracker", "value not a duration: " + value);
        }
        Tracker.onSingleEvent(new SingleEvent(options.id, eventId, System.currentTimeMillis(),
                duration, params));
    }

    public void reportTraceEvent(String eventId, Map<String, String> params,
            Map<String, String> extra, int priority) {
        if (options == null) {
            return;
        }
        Tracker.onTraceEvent(new TraceEvent(options.id, eventId, params));
    }

    public void manualReport() {
        Tracker.manualReport();
    }
}

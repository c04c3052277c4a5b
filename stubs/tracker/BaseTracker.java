package tracker;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): a tracker records the events it is given, in order, once started; nothing is sent anywhere.
 * getReportedEvents() lists them as "single|id|label|params" and "trace|id|params|params".
 */
public class BaseTracker {
    private final List<String> reported = Collections.synchronizedList(new ArrayList<String>());
    private TrackerOptions options;
    private boolean started;
    private boolean autoReport;
    private boolean logEnabled;
    private int manualReports;

    public void initTracker(WeakReference<Application> application, TrackerOptions options) {
        this.options = options;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setAutoReport(boolean autoReport) {
        this.autoReport = autoReport;
    }

    public void start() {
        started = true;
    }

    public int getDefaultPriority() {
        return 0;
    }

    public void reportSingleEvent(String eventId, String label, String value, Map<String, String> params,
                                  boolean immediately, int priority) {
        if (started) {
            reported.add("single|" + eventId + "|" + value + "|" + params);
        }
    }

    public void reportTraceEvent(String eventId, Map<String, String> params1, Map<String, String> params2,
                                 int priority) {
        if (started) {
            reported.add("trace|" + eventId + "|" + params1 + "|" + params2);
        }
    }

    public void manualReport() {
        manualReports++;
    }

    public List<String> getReportedEvents() {
        return new ArrayList<>(reported);
    }
}

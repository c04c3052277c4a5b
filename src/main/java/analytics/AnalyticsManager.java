/*
 * Keeps one shared tracker that reports a VAID-based identifier and sends app events and traces to
 * the BaseTracker reporting methods. init sets up the identifier and options, then turns on
 * auto-reporting, initialises the SDK and starts it. The write methods narrow down to
 * writeSingleEvent or writeTraceEvent, and these pass a copy of any param map. Those two methods
 * and manualReport do nothing while the enabled flag is false. Any Throwable in them is logged
 * under "DataAnalytics" and not rethrown.
 */
package analytics;

import android.app.Application;

import com.vivo.connect.logger.EasyLog;
import com.vivo.identifier.IdentifierManager;
import com.vivo.vcode.TrackerConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tracker.BaseTracker;
import tracker.TrackerOptions;

public class AnalyticsManager extends BaseTracker {
  /**
   * Created eagerly when the class loads. getInstance always returns this object, and init
   * configures it through getInstance() rather than this, so the shared instance is the one set up
   * even if init is called on another instance.
   */
  private static AnalyticsManager instance = new AnalyticsManager();
  /**
   * Local gate, true until setTrackerEnabled changes it; writeSingleEvent, writeTraceEvent and
   * manualReport all return early while it is false.
   */
  private boolean enabled = true;

  public static AnalyticsManager getInstance() {
    return instance;
  }

  public void init(Application application) {
    getInstance().setLogEnabled(true);
    // The VAID is wrapped in a VaidIdentifier that returns null for every other identifier kind,
    // so it is the only id the tracker receives.
    VaidIdentifier vaidIdentifier = new VaidIdentifier(IdentifierManager.getVAID(application));
    TrackerOptions trackerOptions =
        (new TrackerOptions.Builder())
            .setId("test_id")
            .setDebug(false)
            .setReportEnabled(true)
            .setIdentifier(vaidIdentifier)
            .build();
    // Auto-report is set before initSdk and start, so the tracker begins with it already on.
    getInstance().setAutoReport(true);
    getInstance().initSdk(application, trackerOptions);
    getInstance().start();
  }

  public void setTrackerEnabled(boolean enable) {
    try {
      // The flag is assigned before the TrackerConfig call, so local gating follows enable even
      // when that call throws and is only logged.
      enabled = enable;
      TrackerConfig.setTrackerEnable(enabled);
    } catch (Throwable e) {
      EasyLog.e("DataAnalytics", "setUserImprovePlanOn error", e);
    }
  }

  public void writeEvent(String eventId) {
    // An event with no value is sent with an empty string, not null.
    writeEventWithValue(eventId, "");
  }

  public void writeEventWithValue(String eventId, String value) {
    writeSingleEvent(eventId, value, null, getDefaultPriority());
  }

  public void writeEventWithParams(String eventId, String value, Map<String, String> params) {
    writeSingleEvent(eventId, value, params, getDefaultPriority());
  }

  public void writeSingleEvent(
          String eventId, String value, Map<String, String> params, int priority) {
    try {
      if (!enabled) {
        return;
      }
      // A copy of the map is passed so later caller changes can't reach the queued report; a null
      // map stays null. The second argument is always the empty string.
      if (params != null) {
        reportSingleEvent(eventId, "", value, new HashMap<String, String>(params), true, priority);
      } else {
        reportSingleEvent(eventId, "", value, null, true, priority);
      }
    } catch (Throwable e) {
      EasyLog.e("DataAnalytics", "writeSingleEvent error", e);
    }
  }

  public void writeSingleEventWithParams(String eventId, Map<String, String> params) {
    writeSingleEventWithParamsAt(eventId, params, getDefaultPriority());
  }

  /**
   * The link layer's name for a single event with parameters.
   */
  public void reportEvent(String eventId, Map<String, String> params) {
    writeSingleEventWithParams(eventId, params);
  }

  public void writeSingleEventWithParamsAt(
          String eventId, Map<String, String> params, int priority) {
    // writeSingleEvent copies the map again, so reportSingleEvent gets a map the caller can't
    // alter.
    if (params != null)
      writeSingleEvent(eventId, "", new HashMap<String, String>(params), priority);
    else
      writeSingleEvent(eventId, "", null, priority);
  }

  public void writeTrace(String eventId) {
    writeTraceWithParams(eventId, null);
  }

  public void writeTraceWithParams(String eventId, Map<String, String> params) {
    writeTraceWithParamsAt(eventId, params, getDefaultPriority());
  }

  public void writeTraceWithParamsAt(String eventId, Map<String, String> params, int priority) {
    if (params != null) {
      writeTraceEvent(eventId, new HashMap<String, String>(params), null, priority);
    } else {
      writeTraceEvent(eventId, null, null, priority);
    }
  }

  public void writeTraceEvent(String eventId, Map<String, String> params, Map<String, String> extra, int priority) {
    try {
      if (!enabled) {
        return;
      }
      // The extra map is null on every path through the write methods shown here.
      reportTraceEvent(eventId, params, extra, priority);
    } catch (Throwable e) {
      EasyLog.e("DataAnalytics", "writeTraceEvent error", e);
    }
  }

  @Override
  public void manualReport() {
    try {
      if (!enabled) {
        return;
      }
      super.manualReport();
    } catch (Throwable e) {
      EasyLog.e("DataAnalytics", "manualReport error", e);
    }
  }

  public void initSdk(Application application, TrackerOptions options) {
    try {
      // The tracker gets only a weak reference to the Application. A failure is logged, not
      // thrown, so init still goes on to start().
      super.initTracker(new WeakReference<>(application), options);
    } catch (Throwable e) {
      EasyLog.e("DataAnalytics", "super init error", e);
    }
  }

}

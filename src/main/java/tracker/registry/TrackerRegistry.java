/*
 * Holds process-wide tracker objects in static fields, all created together by init from a
 * Context. The getters return null until init has run, and each later init call replaces every
 * instance.
 */
package tracker.registry;

import android.content.Context;

import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.interf.config.IModuleConfig;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ModuleConfigManager;

import reporter.EventReporter;

public class TrackerRegistry {
    private static final String TAG = RuleUtil.genTag(TrackerRegistry.class);
    private static ITracker tracker;
    private static ITrackerConfig trackerConfig;
    private static IModuleConfig moduleConfig;
    private static INetworkTraffic networkTraffic;

    public static INetworkTraffic getNetworkTraffic() {
        return networkTraffic;
    }

    public static void init(Context context) {
        tracker = new TrackerImpl();
        // The Context is passed only to TrackerConfigImpl; the other objects are built without it.
        trackerConfig = new TrackerConfigImpl(context);
        networkTraffic = EventReporter.getNetworkTraffic();
        moduleConfig = new ModuleConfigManager();
    }

    public static ITrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    public static ITracker getTracker() {
        return tracker;
    }
}

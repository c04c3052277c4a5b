package analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import analytics.AnalyticsManager;

import com.vivo.easyshare.web.activity.WebConnectActivity;
import com.vivo.easyshare.web.activity.capture.CaptureActivity;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodeimpl.TrackerImpl;


import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracker.registry.TrackerRegistry;

/**
 * Leaving a web-share screen (the connected screen, the scan screen) reports how long it was shown, under
 * its page name and the app that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTimerTest {

    @Test
    public void leavingAWebShareScreenReportsItsExposure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager.getInstance().init(app);
        // As with the user improvement plan on (an earlier test may have left it off).
        AnalyticsManager.getInstance().setTrackerEnabled(true);
        Intent connected = new Intent("com.vivo.easyshare.web.CONNECTED_ACTIVITY_INTENT")
                .setPackage(app.getPackageName()).putExtra("FROM_APP_PACKAGE", "com.android.filemanager");
        assertExposure(WebConnectActivity.class, connected, "网页传连接成功页", "com.android.filemanager");
        // The share sheet's "connect PC" opens the scan screen with intent_from 9.
        Intent capture = new Intent("com.vivo.easyshare.web.MAIN_CAPTURE_ACTIVITY_INTENT")
                .setPackage(app.getPackageName()).putExtra("intent_from", 9);
        assertExposure(CaptureActivity.class, capture, "网页传扫码页", "com.android.internal");
    }

    private static void assertExposure(Class<? extends Activity> screen, Intent intent, String page, String from)
            throws Exception {
        AnalysisUtilsTest.drain();
        List<Object> received = ((TrackerImpl) TrackerRegistry.getTracker()).getReceived();
        int before = received.size();

        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        AnalysisUtilsTest.drain();
        TraceEvent exposure = (TraceEvent) received.subList(before, received.size()).stream()
                .filter(e -> e instanceof TraceEvent && "81|14|1|7".equals(((TraceEvent) e).getEventId()))
                .findFirst().orElseThrow(AssertionError::new);
        Map<String, String> params = exposure.getParams();
        assertEquals(screen.getName(), params.get("class_name"));
        assertEquals(page, params.get("page"));
        assertEquals(from, params.get("from"));
        assertTrue(Long.parseLong(params.get("duration")) >= 0);
    }
}

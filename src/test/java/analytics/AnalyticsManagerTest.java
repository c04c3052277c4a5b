package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodeimpl.TrackerImpl;

import executor.TaskExecutor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tracker.registry.TrackerRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsManagerTest {

    /** The SDK works on one background thread: wait until what was queued before has run. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The first event of that type and id the tracker got from index from on, else null. */
    private static <T> T find(List<Object> received, int from, Class<T> type, String eventId) {
        for (Object event : received.subList(from, received.size())) {
            if (type.isInstance(event) && eventId.equals(eventId(event))) {
                return type.cast(event);
            }
        }
        return null;
    }

    private static String eventId(Object event) {
        return event instanceof SingleEvent ? ((SingleEvent) event).getEventId()
                : ((TraceEvent) event).getEventId();
    }

    @Test
    public void eventsReachTheTrackerAfterInitAndStopWhenTrackingIsTurnedOff() throws Exception {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.init(RuntimeEnvironment.getApplication());
        analytics.setTrackerEnabled(true);
        drain();
        TrackerImpl tracker = (TrackerImpl) TrackerRegistry.getTracker();
        assertNotNull(tracker);
        List<Object> received = tracker.getReceived();
        int before = received.size();

        analytics.writeEvent("81|10001");
        analytics.writeTraceWithParams("008|000|30|081", Collections.singletonMap("k", "v"));
        drain();
        SingleEvent single = find(received, before, SingleEvent.class, "81|10001");
        assertNotNull(single);
        TraceEvent trace = find(received, before, TraceEvent.class, "008|000|30|081");
        assertEquals("v", trace.getParams().get("k"));

        analytics.setTrackerEnabled(false);
        int whileOff = received.size();
        analytics.writeEvent("81|10001");
        analytics.writeTrace("004|001|01|081");
        drain();
        assertNull(find(received, whileOff, SingleEvent.class, "81|10001"));
        assertNull(find(received, whileOff, TraceEvent.class, "004|001|01|081"));
        analytics.setTrackerEnabled(true);
    }
}

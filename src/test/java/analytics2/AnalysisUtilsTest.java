package analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsManager;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodeimpl.TrackerImpl;

import executor.TaskExecutor;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tracker.registry.TrackerRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalysisUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The SDK works on one background thread: waits until what was queued before has run. */
    static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void finishedUploadsAreReportedOnceWithPlannedAndActualCounts() throws Exception {
        AnalyticsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // As with the user improvement plan on (an earlier test may have left it off).
        AnalyticsManager.getInstance().setTrackerEnabled(true);
        drain();
        List<Object> received = ((TrackerImpl) TrackerRegistry.getTracker()).getReceived();
        AnalysisHelper helper = AnalysisHelper.getInstance();
        helper.setChannelType(9);
        File folder = temp.newFolder("photos");
        helper.saveUploadData(folder.getPath(), true);
        helper.saveUploadData(folder.getPath(), true);
        helper.saveUploadData(folder.getPath(), false);
        int before = received.size();

        AnalysisUtils.reportUploadFinish(helper.getUploadStats(), 1500, 1);
        AnalysisUtils.reportUploadFinish(helper.getUploadStats(), 1500, 1);
        drain();
        SingleEvent event = (SingleEvent) received.stream().skip(before)
                .filter(e -> e instanceof SingleEvent
                        && "00005|081".equals(((SingleEvent) e).getEventId()))
                .reduce((first, second) -> {
                    throw new AssertionError("reported twice");
                }).orElseThrow(AssertionError::new);
        Map<String, String> params = event.getParams();
        assertEquals("2", params.get("folder_count_plan"));
        assertEquals("1", params.get("folder_count_actual"));
        assertEquals("1", params.get("channel_type"));
        assertEquals("1500", params.get("duration"));
    }
}

package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTaskTest {

    /** Waits in the background until released or interrupted, then reports how it ended. */
    static class WaitingTask extends BaseTask<String> {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        volatile boolean interrupted;
        volatile String delivered;

        @Override
        protected String doInBackground(Void... voids) {
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                interrupted = true;
            } finally {
                ended.countDown();
            }
            return "done";
        }

        @Override
        protected void onPostExecute(String result) {
            delivered = result;
        }
    }

    @Test
    public void aFinishedTaskDeliversItsResultOnTheMainThread() throws Exception {
        WaitingTask task = new WaitingTask();
        task.execute(false);
        task.release.countDown();
        assertTrue(task.ended.await(5, TimeUnit.SECONDS));
        task.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", task.delivered);
    }

    @Test
    public void cancelInterruptsTheWorkAndDropsTheResult() throws Exception {
        WaitingTask task = new WaitingTask();
        task.execute(false);
        assertTrue(task.started.await(5, TimeUnit.SECONDS));
        task.cancel(true);
        assertTrue(task.ended.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.interrupted);
        assertTrue(task.isCancelled());
        assertEquals(null, task.delivered);
    }
}

package com.vivo.share.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.vivo.share.App;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The work queue behind incoming transfers, fed the way the accept path feeds it. */
@RunWith(RobolectricTestRunner.class)
public class AsyncServiceTest {

    @After
    public void tearDown() {
        TaskManager.getInstance().setTaskInfo(null);
    }

    @Test
    public void acceptedTransferShowsTheOngoingReceiveNotification() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        TaskInfo task = TaskInfo.createTask();
        task.senderName = "Anna";
        task.mimeType = "image/jpeg";
        task.fileCount = 3;
        TaskManager.getInstance().setTaskInfo(task);
        RoleManager.setSelectedVersion(0); // no peer version chosen (other tests leave theirs)

        AsyncService.startDownloadService(app);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(AsyncService.KEY_WORK_TYPE_SHOW_DIALOG, work.getIntExtra(AsyncService.KEY_WORK_TYPE, 0));
        AsyncService service = Robolectric.buildService(AsyncService.class, work).create().get();
        service.onHandleIntent(work);
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(457);
        assertNotNull(shown);
        assertEquals("Receiving 3 images from Anna", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // A tap brings the progress dialog back through the same service.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AsyncService.class.getName(), tap.getComponent().getClassName());
        assertEquals(AsyncService.KEY_WORK_TYPE_UPDATE_PROGRESS, tap.getIntExtra(AsyncService.KEY_WORK_TYPE, 0));

        // The download itself runs on the app's executor; with no peer version chosen it ends the session.
        long end = System.currentTimeMillis() + 5_000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(AsyncService.KEY_WORK_TYPE_DOWNLOAD, next.getIntExtra(AsyncService.KEY_WORK_TYPE, 0));
    }
}

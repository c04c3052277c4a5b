package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import app.recycle.RecycleClient;
import recycle.aidl.RecycleService;
import recycle.aidl.RecycleServiceCallback;
import status.RecycleStatus;

/**
 * POST /operation against the running server: the listed files and their MediaStore rows go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeleteRouterTest {
    private final WebShareServer server = new WebShareServer();
    private MediaStoreRows media;

    @Before
    public void setUp() throws Exception {
        media = MediaStoreRows.install();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RecycleStatus.Feature.supported = false;
        RecycleClient.getInstance().release();
    }

    @Test
    public void operationDeletesTheListedFiles() throws Exception {
        File a = media.add("Documents/a.txt", "text/plain", 100, 10);
        File b = media.add("Documents/b.txt", "text/plain", 100, 10);
        File keep = media.add("Documents/keep.txt", "text/plain", 100, 10);
        WebShareServer.Reply reply = server.post("/operation", new JSONObject().put("type", "deleteDoc")
                .put("data", new JSONArray().put(a.getPath()).put(b.getPath())).toString());
        assertEquals(0, new JSONObject(reply.text()).getInt("status"));
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(keep.exists());
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void recycleBinThatHasNotAnsweredIsNoSuccess() throws Exception {
        File a = media.add("Documents/a.txt", "text/plain", 100, 10);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.filemanager.intent.action.recycle").setPackage("com.android.filemanager"),
                new ComponentName("com.android.filemanager", "RecycleService"), new BusyRecycleBin());
        RecycleStatus.Feature.supported = true;
        RecycleClient.getInstance().connect();
        shadowOf(Looper.getMainLooper()).idle();
        WebShareServer.Reply reply = server.post("/operation", new JSONObject().put("type", "deleteDoc")
                .put("data", new JSONArray().put(a.getPath())).toString());
        assertEquals(400, new JSONObject(reply.text()).getInt("status"));
    }

    /** A file manager's recycle bin that takes the files and is still moving them. */
    private static final class BusyRecycleBin extends RecycleService.RecycleServiceStub {
        BusyRecycleBin() {
            attachInterface(this, "com.vivo.recycle.IRecycleService");
        }

        @Override
        public void registerCallback(RecycleServiceCallback cb) {
        }

        @Override
        public void unregisterCallback(RecycleServiceCallback cb) {
        }

        @Override
        public boolean startRecycle(List<String> paths, String deviceId) {
            return true;
        }

        @Override
        public boolean isRecycling() {
            return true;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}

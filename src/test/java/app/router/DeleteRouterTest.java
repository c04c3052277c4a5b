package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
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
}

package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * POST /search against the running server: a file search over the storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchControllerTest {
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
    public void searchFindsANamedFile() throws Exception {
        File plan = media.add("Documents/holiday-plan.txt", "text/plain", 100, 10);
        media.add("Documents/other.txt", "text/plain", 100, 10);
        WebShareServer.Reply reply = server.post("/search", new JSONObject().put("mSearchKey", "holiday").put("mSearchType", 1).toString());
        JSONArray found = new JSONArray(reply.text());
        assertEquals(reply.text(), 2, found.length());
        assertTrue(found.getJSONObject(0).getBoolean("group"));
        assertEquals(plan.getPath(), found.getJSONObject(1).getString("path"));
    }
}

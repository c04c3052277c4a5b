package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import media.observer.SingleThreadWorker;

/**
 * POST /channel against the running server, the device's data being MediaStore rows with real files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaListRouterTest {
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

    /** The list answer to the body the page posts. */
    private String list(String type, String data, int sort) throws Exception {
        WebShareServer.Reply reply = server.post("/channel", new JSONObject().put("type", type).put("data", data)
                .put("sortCondition", sort).put("condition", "").toString());
        assertEquals(reply.text(), 200, reply.code);
        return reply.text();
    }

    private JSONObject channel(String type, String data, int sort) throws Exception {
        return new JSONObject(list(type, data, sort));
    }

    /** The values of one field of the entries of a list, joined by commas. */
    private static String names(JSONArray list, String field) throws Exception {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).has(field)) {
                names.append(names.length() > 0 ? "," : "").append(list.getJSONObject(i).getString(field));
            }
        }
        return names.toString();
    }

    @Test
    public void imageListHoldsTheCameraPhotos() throws Exception {
        media.add("DCIM/Camera/a.jpg", "image/jpeg", 100, 10);
        media.add("DCIM/Camera/b.jpg", "image/jpeg", 100, 20);
        media.add("DCIM/Camera/c.jpg", "image/jpeg", 100, 30);
        media.add("Pictures/saved.jpg", "image/jpeg", 100, 30);
        JSONObject info = channel("REQUEST_POSTS_IMAGELIST", "", 0);
        assertEquals(3, info.getInt("count"));
        assertEquals("a.jpg,b.jpg,c.jpg", names(info.getJSONArray("list"), "savePath").replaceAll("[^,]*/", ""));
    }

    @Test
    public void albumsGroupTheCameraPhotosAndAFolderOfPictures() throws Exception {
        media.add("DCIM/Camera/a.jpg", "image/jpeg", 100, 10);
        media.add("DCIM/Camera/b.jpg", "image/jpeg", 100, 20);
        media.add("Pictures/saved.jpg", "image/jpeg", 100, 30);
        JSONObject folders = channel("REQUEST_POSTS_CALLERY", "", 0).getJSONObject("folders");
        assertEquals(folders.toString(), 2, folders.length());
        assertEquals(2, folders.getJSONObject("Album").getInt("folderCnt"));
        JSONArray pictures = folders.getJSONObject("Pictures").getJSONObject("photoInfo").getJSONArray("photoList");
        assertEquals("saved.jpg", names(pictures, "fileName"));
        assertTrue(new File(pictures.getJSONObject(0).getString("savePath")).isFile());
    }

    @Test
    public void videoListIsSortedBySizeLargestFirst() throws Exception {
        media.add("Movies/small.mp4", "video/mp4", 100, 10);
        media.add("Movies/big.mp4", "video/mp4", 300, 20);
        media.add("Movies/middle.mp4", "video/mp4", 200, 30);
        JSONObject info = channel("REQUEST_POSTS_VIDEOLIST", "", 5);
        assertEquals("big.mp4,middle.mp4,small.mp4", names(info.getJSONArray("list"), "name"));
    }

    @Test
    public void audioListIsSortedByNameDescending() throws Exception {
        media.add("Music/b.mp3", "audio/mpeg", 100, 10);
        media.add("Music/a.mp3", "audio/mpeg", 300, 20);
        media.add("Music/c.mp3", "audio/mpeg", 200, 30);
        JSONObject info = channel("REQUEST_POSTS_AUDIOLIST", "", 1);
        assertEquals("c.mp3,b.mp3,a.mp3", names(info.getJSONArray("list"), "name"));
        assertEquals("01:05", info.getJSONArray("list").getJSONObject(0).getString("duration"));
    }

    @Test
    public void docsListHoldsTheDocumentsNewestFirst() throws Exception {
        media.add("Documents/old.pdf", "application/pdf", 100, 300);
        media.add("Documents/new.txt", "text/plain", 100, 10);
        media.add("Documents/mid.doc", "application/msword", 100, 100);
        media.add("Pictures/x.jpg", "image/jpeg", 100, 100);
        JSONObject info = channel("REQUEST_POSTS_DOCSLIST", "", 3);
        assertEquals("new.txt,mid.doc,old.pdf", names(info.getJSONArray("list"), "name"));
    }

    @Test
    public void appListHoldsTheInstalledApps() throws Exception {
        File apk = media.add("apps/notes.apk", "application/vnd.android.package-archive", 1000, 10);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionName = "1.2";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.sourceDir = apk.getPath();
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        JSONObject info = channel("REQUEST_POSTS_APPLIST", "", 0);
        assertTrue(info.toString(), names(info.getJSONArray("list"), "packageName").contains("com.example.notes"));
        assertTrue(names(info.getJSONArray("list"), "name").contains("Notes.apk"));
    }

    @Test
    public void fileListShowsAFolderAndRefusesOneOutsideSharedStorage() throws Exception {
        media.add("Download/z.txt", "text/plain", 100, 300);
        media.add("Download/sub/y.txt", "text/plain", 100, 300);
        media.add("Download/a.txt", "text/plain", 100, 300);
        String folder = new File(Environment.getExternalStorageDirectory(), "Download").getPath();
        JSONObject info = channel("REQUEST_POSTS_FILELIST", folder, 0);
        assertEquals("sub,a.txt,z.txt", names(info.getJSONArray("list"), "name"));

        String privateFolder = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        JSONObject refused = channel("REQUEST_POSTS_FILELIST", privateFolder, 0);
        assertEquals(-1, refused.getInt("status"));
        assertEquals("Permission Denied", refused.getString("msg"));
    }

    @Test
    public void recentFilesShowWhatWasAddedSinceTheServerStarted() throws Exception {
        // the first scan of every type, at start
        settleRecentFiles();
        media.add("DCIM/Camera/new.jpg", "image/jpeg", 20000, 0);
        media.add("Documents/report.pdf", "application/pdf", 20000, 0);
        settleRecentFiles();
        JSONArray list = new JSONArray(list("REQUEST_POSTS_RECENTFILE", "", 0));
        String names = names(list, "path").replaceAll("[^,]*/", "");
        assertTrue(names, names.contains("new.jpg"));
        assertTrue(names, names.contains("report.pdf"));
    }

    /** Lets the media observer's delayed scans run, and waits for them. */
    private static void settleRecentFiles() throws Exception {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        WebShareServer.pump(SingleThreadWorker.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeDataCountsTheDevicesFilesAndStorage() throws Exception {
        media.add("Documents/old.pdf", "application/pdf", 100, 300);
        media.add("Music/b.mp3", "audio/mpeg", 100, 10);
        media.add("DCIM/Camera/a.jpg", "image/jpeg", 100, 10);
        media.add("Pictures/b.jpg", "image/jpeg", 100, 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        JSONObject info = channel("REQUEST_POSTS_HOMEDATA", "", 0);
        assertEquals(2, info.getInt("imageCount"));
        assertEquals(1, info.getInt("audioCount"));
        assertEquals(1, info.getInt("docCount"));
        assertEquals(0, info.getInt("videoCount"));
        JSONObject storage = info.getJSONArray("phoneStorages").getJSONObject(0);
        assertEquals(info.toString(), "InternalStorage", storage.getString("type"));
    }
}

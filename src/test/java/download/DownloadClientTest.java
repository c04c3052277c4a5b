package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.vivo.downloader.base.AbsPath;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.file.ShareFileManager;
import app.server.HttpServer;
import app.server.LoopbackServer;
import app.server.UrlUtils;
import app.task.EmptyTaskListener;
import app.task.TaskFailure;
import notify.DefaultNotifyDealer;

/**
 * The receiving side: the download client fetches the peer's zip from the transfer server and
 * unpacks it into the receive folder, as AsyncService's download work does.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File sent;
    private File receiveFolder;

    @Before
    public void startPeer() throws Exception {
        sent = new File(folder.newFolder("sender"), "note.txt");
        Files.write(sent.toPath(), "hello from the peer".getBytes(StandardCharsets.UTF_8));
        receiveFolder = folder.newFolder("received");
        ShareFileManager.sharedPaths.clear();
        ShareFileManager.sharedPaths.add(sent.getPath());
        TaskInfo task = TaskInfo.createTask();
        task.fileCount = 1;
        task.totalSize = sent.length();
        TaskManager.getInstance().setTaskInfo(task);
        RoleManager.setSelectedVersion(-17);
        LoopbackServer.start();
    }

    @After
    public void stopPeer() {
        HttpServer.getInstance().stop();
    }

    @Test
    public void peerFilesLandInTheReceiveFolder() throws Exception {
        TaskManager.getInstance().setAllowedAddress("127.0.0.1");

        Result result = download();

        assertTrue(result.success);
        assertEquals(new File(receiveFolder, "note.txt").getPath(), result.lastFile);
        assertArrayEquals(Files.readAllBytes(sent.toPath()),
                Files.readAllBytes(new File(receiveFolder, "note.txt").toPath()));
    }

    @Test
    public void refusedDownloadReportsAFailure() throws Exception {
        TaskManager.getInstance().setAllowedAddress("10.9.8.7");

        Result result = download();

        assertFalse(result.success);
        assertTrue(result.error instanceof TaskFailure);
        assertEquals(0, receiveFolder.list().length);
    }

    private static class Result {
        volatile Boolean success;
        volatile String lastFile;
        volatile DefaultNotifyDealer error;
    }

    private Result download() throws Exception {
        Uri uri = UrlUtils.buildUrl(false, "127.0.0.1", HttpServer.getInstance().getBoundPort(), "/file_download");
        AbsPath path = new AbsPath() {
            @Override
            public String getFileName() {
                return receiveFolder.getPath() + File.separator + PathUtils.getFileName(getPath());
            }
        };
        Result result = new Result();
        new DownloadClient.Builder().build().download(uri, null, path, new EmptyTaskListener() {
            @Override
            public void onResume(DefaultNotifyDealer task) {
                result.lastFile = task.getPath();
            }

            @Override
            public void onError(DefaultNotifyDealer task, Exception exception) {
                result.error = task;
            }

            @Override
            public void onFinished(DefaultNotifyDealer task, boolean isSuccess) {
                result.success = isSuccess;
            }
        }, 2);
        long deadline = System.currentTimeMillis() + 20000;
        while (result.success == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }
}

package app.http.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.StatusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.file.ShareFileManager;
import app.server.HttpServer;
import app.server.LoopbackServer;
import app.sharelink2.TransmitController;
import app.transfer.MultithreadedManager;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File first;
    private File second;

    @Before
    public void queueFiles() throws Exception {
        first = folder.newFile("a.txt");
        Files.write(first.toPath(), "first file".getBytes(StandardCharsets.UTF_8));
        second = folder.newFile("b.bin");
        byte[] data = new byte[300000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        Files.write(second.toPath(), data);
        ShareFileManager.sharedPaths.clear();
        ShareFileManager.sharedPaths.add(first.getPath());
        ShareFileManager.sharedPaths.add(second.getPath());
        TaskInfo task = TaskInfo.createTask();
        task.fileCount = 2;
        task.totalSize = first.length() + second.length();
        TaskManager.getInstance().setTaskInfo(task);
        // A PC receiver (-17) unzips with a standard reader, so its entries carry their CRC.
        RoleManager.setSelectedVersion(-17);
        LoopbackServer.start();
    }

    @After
    public void stopServer() {
        HttpServer.getInstance().stop();
    }

    @Test
    public void boundPeerGetsTheQueuedFilesAsOneZip() throws Exception {
        TaskManager.getInstance().setAllowedAddress("127.0.0.1");

        LoopbackServer.Reply reply = LoopbackServer.request("GET", "/file_download", null);

        assertEquals(200, reply.code);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(reply.body))) {
            for (File expected : new File[]{first, second}) {
                ZipEntry entry = zip.getNextEntry();
                assertEquals(expected.getPath().substring(1), entry.getName());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = zip.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                assertArrayEquals(Files.readAllBytes(expected.toPath()), bytes.toByteArray());
            }
            assertNull(zip.getNextEntry());
        }
    }

    @Test
    public void anotherAddressIsRefused() throws Exception {
        TaskManager.getInstance().setAllowedAddress("10.9.8.7");

        LoopbackServer.Reply reply = LoopbackServer.request("GET", "/file_download", null);

        assertEquals(403, reply.code);
        assertEquals(2, ShareFileManager.sharedPaths.size());
    }

    /**
     * The bound phone is downloading when a request with a stale task id is refused and closed: the
     * running download is not taken for broken off.
     */
    @Test
    public void refusedRequestLeavesTheRunningDownloadGoing() throws Exception {
        File big = folder.newFile("c.bin");
        Files.write(big.toPath(), new byte[64 * 1024 * 1024]);
        ShareFileManager.sharedPaths.add(big.getPath());
        TaskManager.getInstance().getTaskInfo().totalSize += big.length();
        TaskManager.getInstance().setAllowedAddress("127.0.0.1");
        RoleManager.setSelectedVersion(1);
        RoleManager.setRole(1);
        TransmitController.getInstance().setCurrentTaskId("phone");
        StatusManager.getInstance().setCurrentStatus(4);
        MultithreadedManager.sendThreadCount.set(0);

        try (Socket download = new Socket("127.0.0.1", HttpServer.getInstance().getBoundPort())) {
            // The phone reads the first bytes only, so the rest of the zip waits in the server.
            download.getOutputStream().write(("GET /file_download?taskId=" + TaskManager.getInstance()
                    .getTaskInfo().taskId + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            assertEquals('H', download.getInputStream().read());

            assertEquals(400, LoopbackServer.request("GET", "/file_download?taskId=old", null).code);
            Thread.sleep(1500);

            assertEquals(4, StatusManager.getInstance().getCurrentStatus());
            // Unbound before the download's connection closes, so no fallback runs after the test.
            TaskManager.getInstance().setAllowedAddress(null);
            RoleManager.setRole(0);
        }
    }
}

package app.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.vivo.easyshare.web.service.WebObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Downloads from the phone as the page asks for them, against the server WebObserver starts on
 * 127.0.0.1:55888.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRouterTest {
    private static final String SERVER = "http://127.0.0.1:55888";
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    private ServiceController<WebObserver> service;
    private File folder;

    @Before
    public void startServerAndConnect() throws Exception {
        System.setProperty("webshare.host", "127.0.0.1");
        service = Robolectric.buildService(WebObserver.class).create();
        for (int i = 0; i < 100 && !isOpen(); i++) {
            Thread.sleep(50);
        }
        get("/connect?webconnecttype=WEBCONNECTTYPE_FIRST").close();
        folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        folder.mkdirs();
    }

    @After
    public void stopServer() {
        service.destroy();
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }

    @Test
    public void oneFileComesWithItsExactBytesAndName() throws Exception {
        File file = write("photo one.jpg", 70000);
        try (Response response = get("/download/photo?fileuri=" + file.getPath())) {
            assertEquals(200, response.code());
            assertTrue(response.header("Content-Disposition"), response.header("Content-Disposition").contains("photo%20one.jpg")
                    || response.header("Content-Disposition").contains("photo one.jpg"));
            assertArrayEquals(bytes(file), response.body().bytes());
        }
    }

    @Test
    public void registeredBatchDownloadsAsOneZip() throws Exception {
        File first = write("a.txt", 3000);
        File second = write("b.bin", 90000);
        String batch = "{\"id\":\"batch1\",\"type\":\"CATEGORY_FILE\",\"data\":[\"" + first.getPath() + "\",\"" + second.getPath() + "\"]}";
        try (Response response = client.newCall(new Request.Builder().url(SERVER + "/download")
                .post(RequestBody.create(MediaType.parse("application/json"), batch)).build()).execute()) {
            assertTrue(response.body().string().contains("\"status\":0"));
        }
        try (Response response = get("/download/files?id=batch1")) {
            assertTrue(response.header("Content-Disposition"), response.header("Content-Disposition").contains(".zip"));
            Map<String, byte[]> entries = unzip(response.body().byteStream());
            assertEquals(2, entries.size());
            assertArrayEquals(bytes(first), entries.get("a.txt"));
            assertArrayEquals(bytes(second), entries.get("b.bin"));
        }
    }

    @Test
    public void folderDownloadsAsZip() throws Exception {
        File file = write("c.txt", 5000);
        File sub = new File(folder, "sub");
        sub.mkdirs();
        byte[] inner = "inner file".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(new File(sub, "d.txt"))) {
            out.write(inner);
        }
        try (Response response = get("/download/Pictures?fileuri=" + URLEncoder.encode(folder.getPath(), "UTF-8"))) {
            assertTrue(response.header("Content-Disposition"), response.header("Content-Disposition").contains("Pictures.zip"));
            Map<String, byte[]> entries = unzip(response.body().byteStream());
            assertArrayEquals(bytes(file), find(entries, "c.txt"));
            assertArrayEquals(inner, find(entries, "sub/d.txt"));
        }
    }

    private static byte[] find(Map<String, byte[]> entries, String suffix) {
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                return entry.getValue();
            }
        }
        throw new AssertionError(suffix + " not in " + entries.keySet());
    }

    private File write(String name, int size) throws IOException {
        File file = new File(folder, name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + name.hashCode());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] bytes(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static Map<String, byte[]> unzip(InputStream in) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    entries.put(entry.getName(), out.toByteArray());
                }
            }
        }
        return entries;
    }

    private Response get(String path) throws IOException {
        return client.newCall(new Request.Builder().url(SERVER + path).build()).execute();
    }

    private static boolean isOpen() {
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress("127.0.0.1", 55888), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

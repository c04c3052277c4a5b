package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.vivo.easyshare.web.service.WebObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.util.FileManagerUtils;
import app.webshare.event.WebUploadFinishEvent;
import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads from the page to the phone, against the server WebObserver starts on 127.0.0.1:55888.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileHandlerTest {
    private static final String SERVER = "http://127.0.0.1:55888";
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
    private final BlockingQueue<WebUploadFinishEvent> finished = new LinkedBlockingQueue<>();
    private ServiceController<WebObserver> service;

    @Before
    public void startServerAndConnect() throws Exception {
        System.setProperty("webshare.host", "127.0.0.1");
        service = Robolectric.buildService(WebObserver.class).create();
        for (int i = 0; i < 100 && !isOpen(); i++) {
            Thread.sleep(50);
        }
        get("/connect?webconnecttype=WEBCONNECTTYPE_FIRST").close();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        service.destroy();
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }

    public void onEvent(WebUploadFinishEvent event) {
        finished.add(event);
    }

    @Test
    public void uploadedFileLandsInTheReceiveFolder() throws Exception {
        byte[] data = new byte[200000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 251);
        }
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "report.pdf", RequestBody.create(MediaType.parse("application/pdf"), data)).build();
        try (Response response = client.newCall(new Request.Builder()
                .url(SERVER + "/upload?size=" + data.length + "&name=report.pdf&uploadGroupid=g1").post(form).build()).execute()) {
            assertEquals(200, response.code());
        }
        WebUploadFinishEvent event = finished.poll(5, TimeUnit.SECONDS);
        assertEquals("UploadSuccess", event.getStatus());
        assertEquals("g1", event.getUploadGroupid());
        File saved = new File(FileManagerUtils.getFullFolderPath(), "report.pdf");
        assertEquals(saved.getPath(), event.getSavePath());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void finishedUploadIsNotReportedFailedAfterwards() throws Exception {
        final RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "note.txt", RequestBody.create(MediaType.parse("text/plain"), "hello phone")).build();
        // No length given, so the body goes chunked and ends with an empty last chunk.
        RequestBody chunked = new RequestBody() {
            @Override
            public MediaType contentType() {
                return form.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                form.writeTo(sink);
            }
        };
        try (Response response = client.newCall(new Request.Builder()
                .url(SERVER + "/upload?size=11&name=note.txt&uploadGroupid=g3").post(chunked).build()).execute()) {
            assertEquals(200, response.code());
        }
        assertEquals("UploadSuccess", finished.poll(5, TimeUnit.SECONDS).getStatus());
        assertNull(finished.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void preuploadRefusesWhenSpaceIsShort() throws Exception {
        try (Response response = get("/preupload?size=1000&name=big.iso&type=application/octet-stream&preview=p&uploadGroupid=g2")) {
            String answer = response.body().string();
            assertTrue(answer, answer.contains("\"status\":-2"));
        }
        assertEquals("NotEnoughSpace", finished.poll(5, TimeUnit.SECONDS).getStatus());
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

package com.vivo.easyshare.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.vivo.easyshare.web.share.WebAsyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.channel.TransferListener;
import app.channel.WebController;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The page server as WebObserver starts it on 127.0.0.1:55888, driven by real HTTP and web socket
 * clients.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebObserverTest {
    private static final String PC = "127.0.0.1";
    private static final String OTHER_PC = "127.0.0.2";
    private ServiceController<WebObserver> service;

    @Before
    public void startServer() throws Exception {
        System.setProperty("webshare.host", PC);
        service = Robolectric.buildService(WebObserver.class).create();
        waitForPort(true);
    }

    @After
    public void stopServer() throws Exception {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void rootServesThePage() throws Exception {
        String page = get("/", PC);
        assertTrue(page, page.startsWith("HTTP/1.1 200"));
        assertTrue(page, page.contains("<title>Web share</title>"));
        assertTrue(get("/app.js", PC).contains("WEBCONNECTTYPE_FIRST"));
    }

    @Test
    public void firstConnectBindsTheBrowserAndDidConnectEndsIt() throws Exception {
        String first = get("/connect?webconnecttype=WEBCONNECTTYPE_FIRST", PC);
        assertTrue(first, first.contains("\"status\":0"));
        assertTrue(WebController.getInstance().isClientAddress(PC));

        assertTrue(get("/connect?webconnecttype=WEBCONNECTTYPE_TICK", OTHER_PC).contains("\"status\":-1"));
        assertTrue(get("/", OTHER_PC).contains("Request rejected"));

        assertTrue(get("/connect?webconnecttype=WEBCONNECTTYPE_DIDCONNECT", PC).contains("\"status\":0"));
        assertFalse(WebController.getInstance().isConnected());
    }

    @Test
    public void webSocketAnswersTheLanguageRequest() throws Exception {
        get("/", PC);
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("http://" + PC + ":55888/ws")
                .header("Sec-WebSocket-Protocol", "v1.webshare.example").build();
        WebSocket socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                frames.add("open:" + response.header("Sec-WebSocket-Protocol"));
                webSocket.send("language");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                frames.add("failure:" + t);
            }
        });
        assertEquals("open:v1.webshare.example", frames.poll(5, TimeUnit.SECONDS));
        assertEquals("language:en_US", frames.poll(5, TimeUnit.SECONDS));
        socket.close(1000, null);
        client.dispatcher().executorService().shutdown();
    }

    @Test
    public void sharedFileIsOfferedToTheConnectedPc() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello pc".getBytes(StandardCharsets.UTF_8));
        }
        final BlockingQueue<String> transfer = new LinkedBlockingQueue<>();
        WebController.getInstance().setTransferListener(new TransferListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStart() {
                transfer.add("start");
            }

            @Override
            public void onComplete() {
                transfer.add("complete");
            }

            @Override
            public void onFail() {
                transfer.add("fail");
            }
        });
        get("/connect?webconnecttype=WEBCONNECTTYPE_FIRST", PC);
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Robolectric.buildService(WebAsyncService.class,
                WebAsyncService.createServiceIntent(app, share.getAction(), share)).create().startCommand(0, 1);

        String offer = get("/getVivoshareDownloadId", PC);
        assertTrue(offer, offer.contains("\"firstSize\":8"));
        String id = offer.replaceAll("(?s).*\"error\":\"([^\"]+)\".*", "$1");
        String body = get("/download/files?id=" + id, PC);
        assertTrue(body, body.contains("hello pc"));
        assertEquals("start", transfer.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void sharedFileReachesThePcWhileNoTransferListenerIsRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello pc".getBytes(StandardCharsets.UTF_8));
        }
        // As after the share service unregistered its download listener.
        WebController.getInstance().clearTransferListener();
        get("/connect?webconnecttype=WEBCONNECTTYPE_FIRST", PC);
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Robolectric.buildService(WebAsyncService.class,
                WebAsyncService.createServiceIntent(app, share.getAction(), share)).create().startCommand(0, 1);

        String offer = get("/getVivoshareDownloadId", PC);
        String id = offer.replaceAll("(?s).*\"error\":\"([^\"]+)\".*", "$1");
        String body = get("/download/files?id=" + id, PC);
        assertTrue(body, body.contains("hello pc"));
    }

    @Test
    public void stoppingTheServiceFreesThePort() throws Exception {
        service.destroy();
        service = null;
        waitForPort(false);
        try (ServerSocket again = new ServerSocket()) {
            again.setReuseAddress(true);
            again.bind(new InetSocketAddress(PC, 55888));
        }
    }

    /**
     * One request from the given local address; the answer as text, headers included.
     */
    private static String get(String path, String from) throws IOException {
        try (Socket socket = new Socket(InetAddress.getByName(PC), 55888, InetAddress.getByName(from), 0)) {
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + path + " HTTP/1.1\r\nHost: " + PC + "\r\nUser-Agent: Mozilla/5.0 Chrome/120.0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int expected = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
                String text = answer.toString("UTF-8");
                int end = text.indexOf("\r\n\r\n");
                if (end >= 0 && expected < 0) {
                    int at = text.toLowerCase().indexOf("content-length:");
                    expected = at < 0 || at > end ? Integer.MAX_VALUE
                            : end + 4 + Integer.parseInt(text.substring(at + 15, text.indexOf("\r\n", at)).trim());
                }
                if (expected >= 0 && answer.size() >= expected) {
                    break;
                }
            }
            return answer.toString("UTF-8");
        }
    }

    private static void waitForPort(boolean open) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress(PC, 55888), 200);
                if (open) {
                    return;
                }
            } catch (IOException e) {
                if (!open) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("port 55888 " + (open ? "never opened" : "never closed"));
    }
}

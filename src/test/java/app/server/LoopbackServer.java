package app.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The transfer server for tests: started on 127.0.0.1 the way ShareLinkManager starts it, and plain
 * http requests to it that keep the main looper running while they wait.
 */
public final class LoopbackServer {

    public static final class Reply {
        public int code;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private LoopbackServer() {
    }

    /** Starts the server on a free loopback port and returns the port. */
    public static int start() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        HttpServer.setBindAddress("127.0.0.1");
        CountDownLatch started = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean();
        HttpServer.getInstance().startAsyncWithRetry(5, port, success -> {
            ok.set(success);
            started.countDown();
        });
        assertTrue(started.await(10, TimeUnit.SECONDS));
        assertTrue(ok.get());
        return HttpServer.getInstance().getBoundPort();
    }

    public static Reply request(String method, String pathAndQuery, String body) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<Reply> future = executor.submit(() -> call(method, pathAndQuery, body));
            long deadline = System.currentTimeMillis() + 20000;
            while (!future.isDone() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return future.get(1, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    private static Reply call(String method, String pathAndQuery, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + HttpServer.getInstance().getBoundPort() + pathAndQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply();
        reply.code = connection.getResponseCode();
        try (InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            reply.body = bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
        return reply;
    }
}

package app.router;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.easyshare.web.service.WebObserver;

import app.webshare.ShareApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The web-share server as WebObserver starts it on 127.0.0.1:55888, with the test's browser
 * connected. Requests run on a client thread while the test thread runs the main looper, where the
 * routes' tasks deliver their results.
 */
public final class WebShareServer {
    public static final String PC = "127.0.0.1";
    private ServiceController<WebObserver> service;
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
    private final ExecutorService requests = Executors.newSingleThreadExecutor();

    /** One answer: status code, content type and the (unzipped) body. */
    public static final class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public String text() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public void start() throws Exception {
        System.setProperty("webshare.host", PC);
        ShareApi.setContext(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(WebObserver.class).create();
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress(PC, 55888), 200);
                break;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        get("/connect?webconnecttype=WEBCONNECTTYPE_FIRST");
    }

    public void stop() {
        requests.shutdownNow();
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
        if (service != null) {
            service.destroy();
        }
    }

    public Reply get(String path) throws Exception {
        return send(new Request.Builder().url("http://" + PC + ":55888" + path));
    }

    public Reply post(String path, String json) throws Exception {
        return send(new Request.Builder().url("http://" + PC + ":55888" + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)));
    }

    private Reply send(Request.Builder request) throws Exception {
        final Request call = request.header("User-Agent", "Mozilla/5.0 Chrome/120.0").build();
        Future<Reply> reply = requests.submit(new Callable<Reply>() {
            @Override
            public Reply call() throws Exception {
                try (Response response = client.newCall(call).execute()) {
                    return new Reply(response.code(), response.header("Content-Type"), response.body().bytes());
                }
            }
        });
        return pump(reply);
    }

    /** Runs the main looper until the future is done (10 s at most). */
    public static <T> T pump(Future<T> future) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return future.get(1, TimeUnit.SECONDS);
    }
}

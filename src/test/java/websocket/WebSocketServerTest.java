package websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.share.App;
import com.vivo.share.transfer.bean.Status;
import com.vivo.share.transfer.bean.VersionNegotiation;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;

import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.server.HttpServer;
import app.server.LoopbackServer;

/**
 * The websocket of the transfer server, with the program's own client on the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketServerTest {

    private WebSocketClient client;

    @Before
    public void connect() throws Exception {
        TaskManager.getInstance().setAllowedAddress(null);
        RoleManager.setSelectedVersion(0);
        int port = LoopbackServer.start();
        // App builds its https/http client off the main thread at start.
        await(() -> App.getInstance().getHttpClient() != null);
        client = new WebSocketClient();
        AtomicReference<Boolean> opened = new AtomicReference<>();
        client.connect("ws://127.0.0.1:" + port + "/websocket", (result, extra) -> opened.set(result));
        await(() -> opened.get() != null);
        assertTrue(opened.get());
    }

    @After
    public void close() {
        client.reset();
        HttpServer.getInstance().stop();
    }

    @Test
    public void versionNegotiationAgreesOnVersionOneAndBindsThePeer() throws Exception {
        await(() -> "127.0.0.1".equals(TaskManager.getInstance().getAllowedAddress()));
        assertEquals(1, RoleManager.getSelectedVersion());
    }

    @Test
    public void actionGetsItsAck() throws Exception {
        Status status = new Status();
        status.type = Status.Type.FAILURE;
        AtomicReference<Boolean> acked = new AtomicReference<>();
        client.sendRequest("status", status, (result, extra) -> acked.set(result));
        await(() -> acked.get() != null);
        assertTrue(acked.get());
    }

    @Test
    public void actionWithoutAckTimesOutAfterFiveSeconds() throws Exception {
        AtomicReference<Boolean> acked = new AtomicReference<>();
        client.sendRequest("unknownAction", null, (result, extra) -> acked.set(result));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, acked.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(acked.get());
    }

    @Test
    public void peerConfirmingAnUnsupportedVersionGetsVersionZero() throws Exception {
        await(() -> "127.0.0.1".equals(TaskManager.getInstance().getAllowedAddress()));
        VersionNegotiation confirmation = new VersionNegotiation();
        confirmation.selectedVersion = 2;
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        WebSocketHolder.webSocket.sendRequest("versionNegotiation", confirmation,
                (result, extra) -> answer.set(extra));
        await(() -> answer.get() != null);
        assertEquals(0, answer.get().getInt("version"));
        assertEquals(0, RoleManager.getSelectedVersion());
    }

    @Test
    public void afterThePeerClosesARequestFailsAtOnce() throws Exception {
        await(() -> "127.0.0.1".equals(TaskManager.getInstance().getAllowedAddress()));
        WebSocketHolder.channels.writeAndFlush(new CloseWebSocketFrame(1000, "done"));
        // The peer's channel ends once this side answers its close.
        await(WebSocketHolder.channels::isEmpty);
        AtomicReference<Boolean> acked = new AtomicReference<>();
        client.sendRequest("status", new Status(), (result, extra) -> acked.set(result));
        assertFalse(acked.get());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

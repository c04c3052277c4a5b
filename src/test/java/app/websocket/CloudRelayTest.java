package app.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import com.vivo.easyshare.web.service.WebObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import app.channel.WebController;
import app.webshare.event.WebScanQRCodeEvent;
import de.greenrobot.event.EventBus;
import relayserver.RelayServer;

/**
 * The phone's web socket to a relay that never answers, with the page server running as
 * WebObserver starts it; helpers run the relay replacement on loopback with a key the phone trusts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudRelayTest {
    public static final String LOOPBACK = "127.0.0.1";
    private static final String PASSWORD = "relaypass";
    private static SSLContext previousDefault;
    private ServiceController<WebObserver> service;

    @Before
    public void setUp() throws Exception {
        System.setProperty("webshare.host", LOOPBACK);
        service = Robolectric.buildService(WebObserver.class).create();
    }

    @After
    public void tearDown() throws Exception {
        WebController.getInstance().closeWebSocket();
        service.destroy();
        forgetRelayKey();
    }

    @Test
    public void connectWithNoAnswerTimesOutWithTheConnectError() throws Exception {
        final SSLServerSocket silent = (SSLServerSocket) trustRelayKey().getServerSocketFactory()
                .createServerSocket(0, 5, InetAddress.getByName(LOOPBACK));
        silent.setEnabledProtocols(new String[]{"TLSv1.2"});
        silent.setSoTimeout(30000);
        Thread peer = new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the connection and the upgrade request, and never answers.
                try (SSLSocket socket = (SSLSocket) silent.accept()) {
                    socket.startHandshake();
                    while (socket.getInputStream().read() != -1) {
                        continue;
                    }
                } catch (Exception ignored) {
                    // Closed by the test.
                }
            }
        });
        peer.setDaemon(true);
        peer.start();
        System.setProperty("webshare.relay.port", String.valueOf(silent.getLocalPort()));
        ErrorListener errors = new ErrorListener();
        EventBus.getDefault().register(errors);
        try {
            long start = System.currentTimeMillis();
            WebController.getInstance().startPsConnect(
                    "http://webshare.example/?webconnectid=1&psh=127.0.0.1&psp=1&psid=s1");
            WebScanQRCodeEvent error = errors.events.poll(20, TimeUnit.SECONDS);
            assertEquals("OHTER_ERROR", error.getType());
            assertTrue(System.currentTimeMillis() - start >= 14000);
        } finally {
            EventBus.getDefault().unregister(errors);
            silent.close();
        }
    }

    /**
     * The relay replacement on 127.0.0.1 (free ports), with the phone's web socket pointed at it.
     */
    public static RelayServer startRelay() throws Exception {
        RelayServer relay = new RelayServer(trustRelayKey(), 1L << 30);
        relay.start(LOOPBACK, 0, 0, 0);
        System.setProperty("webshare.relay.port", String.valueOf(relay.getWssPort()));
        return relay;
    }

    /**
     * The phone trusts the relay's certificate (its sockets use the default context, its netty
     * client the default trust store); returns the relay's own context.
     */
    private static SSLContext trustRelayKey() throws Exception {
        File keyFile = new File(CloudRelayTest.class.getResource("/relayserver/relay.p12").toURI());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext serverSsl = SSLContext.getInstance("TLS");
        serverSsl.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        previousDefault = SSLContext.getDefault();
        SSLContext.setDefault(client);
        System.setProperty("javax.net.ssl.trustStore", keyFile.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        return serverSsl;
    }

    /** Undoes trustRelayKey and the relay port. */
    public static void forgetRelayKey() {
        if (previousDefault != null) {
            SSLContext.setDefault(previousDefault);
            previousDefault = null;
        }
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("webshare.relay.port");
    }

    public static class ErrorListener {
        final BlockingQueue<WebScanQRCodeEvent> events = new LinkedBlockingQueue<>();

        public void onEvent(WebScanQRCodeEvent event) {
            events.add(event);
        }
    }
}

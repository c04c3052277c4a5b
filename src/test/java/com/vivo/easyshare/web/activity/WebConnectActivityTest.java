package com.vivo.easyshare.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.service.WebObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.channel.WebController;
import app.util.ClickGuard;
import app.util.NetworkUtils2;

/**
 * The connected screen while a PC is connected: it names the WLAN in use, and Disconnect, once
 * confirmed, ends the session and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebConnectActivityTest {
    private ServiceController<WebObserver> service;

    @Before
    public void connectPc() throws Exception {
        // The user's last tap (in an earlier test) is long past, so Disconnect is not a double tap.
        java.lang.reflect.Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        System.setProperty("webshare.host", "127.0.0.1");
        // A PC on the same WLAN, not through the cloud relay an earlier test may have used.
        WebController.getInstance().setProxyMode(false);
        service = Robolectric.buildService(WebObserver.class).create();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 55888), 200);
                socket.setSoTimeout(5000);
                socket.getOutputStream().write(("GET /connect?webconnecttype=WEBCONNECTTYPE_FIRST HTTP/1.1\r\n"
                        + "Host: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                InputStream in = socket.getInputStream();
                while (in.read() != -1) {
                    // the answer is read to its end
                }
                break;
            } catch (IOException notYetListening) {
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopServer() {
        service.destroy();
    }

    @Test
    public void showsTheWlanAndDisconnectEndsTheSession() {
        assertTrue(WebController.getInstance().isConnected());
        WebConnectActivity activity = Robolectric.buildActivity(WebConnectActivity.class).setup().get();
        TextView wlan = activity.findViewById(R.id.tv_wifiname);
        assertEquals(activity.getString(R.string.web_main_current_wlan, NetworkUtils2.getWifiSsid()), wlan.getText().toString());

        activity.findViewById(R.id.bt_disconnect).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertFalse(WebController.getInstance().isConnected());
        assertTrue(activity.isFinishing());
    }
}

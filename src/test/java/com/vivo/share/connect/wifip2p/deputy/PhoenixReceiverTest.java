package com.vivo.share.connect.wifip2p.deputy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import state.ConnectionStateHelper;
import util.P2pStateHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoenixReceiverTest {

    @Test
    public void processKilledBroadcastResetsConnectionStates() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionStateHelper.onConnectStarted(app);
        ConnectionStateHelper.setNfcConnecting(true, app);
        P2pStateHelper.onP2pConnected(app);

        app.sendBroadcast(new Intent("com.vivo.jaldavan.intent.action.PROCESS_KILLED"));
        shadowOf(Looper.getMainLooper()).idle();

        for (String key : new String[]{ConnectionStateHelper.KEY_CONNECTING,
                ConnectionStateHelper.KEY_NFC_CONNECTING, P2pStateHelper.KEY_P2P_CONNECTED}) {
            assertEquals(key, 0, Settings.Global.getInt(app.getContentResolver(), key, -1));
        }
    }
}

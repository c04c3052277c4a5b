package com.vivo.share.connect.connectbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionClient;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.transfer.Payload;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectBaseServiceTest {

    private static final String SERVICE_ID = "com.vivo.share.NFC";

    /** A phone touches this pad: it connects over ConnectBase and sends its port; the pad reports both. */
    @Test
    public void nfcConnectFromPeerDeliversSenderPort() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionClient phone = new ConnectionClient(app, "0A0B0C0D0E0F");
        ConnectBaseService service = Robolectric.buildService(ConnectBaseService.class).create().get();
        IConnectBase pad = IConnectBase.ConnectBaseStub.asInterface(service.onBind(new Intent()));
        List<String> events = new ArrayList<>();
        List<Object[]> arguments = new ArrayList<>();
        pad.registerCallback((ConnectBaseObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConnectBaseObserver.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    arguments.add(args);
                    return null;
                }));
        List<NfcTouchedInfo> touched = new Gson().fromJson("[{\"deviceId\":\"0A0B0C0D0E0F\"}]",
                new com.google.gson.reflect.TypeToken<List<NfcTouchedInfo>>() {}.getType());

        pad.nfcConnectByConnectBase(touched, "Phone", "0A0B0C0D0E0F", SERVICE_ID, false, false);
        List<Integer> phoneResults = new ArrayList<>();
        phone.connect("Pad", ConnectBase.getConnectionClient(app).getDeviceId(), new ConnectOptions.Builder().setServiceId(SERVICE_ID).build(),
                new ConnectionCallback() {
                    @Override
                    public void onConnectionInitiated(String deviceId, ConnectionInfo info) {
                    }

                    @Override
                    public void onConnectionResult(String deviceId, ConnectionResult result) {
                        phoneResults.add(result.getStatus());
                    }

                    @Override
                    public void onDisconnected(String deviceId, int reason) {
                    }

                    @Override
                    public void onTransferLayerSwitched(String deviceId, SwitchLayerResult result) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        phone.sendPayload(ConnectBase.getConnectionClient(app).getDeviceId(), SERVICE_ID,
                Payload.fromBytes("10190".getBytes(StandardCharsets.UTF_8)), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(0), phoneResults);
        assertEquals(Arrays.asList("onNfcConnected"), events);
        assertEquals(Arrays.asList(touched, "127.0.0.1", 10190, false), Arrays.asList(arguments.get(0)));
    }
}

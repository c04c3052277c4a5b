package com.vivo.share.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.connect.ConnectionClient;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.share.ShareServiceStack;
import com.vivo.share.connect.ble.BluetoothLeService;
import com.vivo.share.connect.connectbase.ConnectBaseService;
import com.vivo.share.connect.wifip2p.WifiP2pService;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareLinkServiceTest {

    private Application app;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private IShareLinkManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        bindForTest(BluetoothLeService.class);
        bindForTest(WifiP2pService.class);
        bindForTest(ConnectBaseService.class);
        ShareLinkService service = Robolectric.buildService(ShareLinkService.class).create().get();
        manager = IShareLinkManager.Stub.asInterface(service.onBind(new Intent()));
        shadowOf(Looper.getMainLooper()).idle();
        manager.registerLinkObserver(0, recordingObserver());
    }

    @Test
    public void openReachesBleP2pAndConnectBase() throws Exception {
        ConnectionClient pc = new ConnectionClient(app, "0A0B0C0D0E0F");
        List<String> found = new ArrayList<>();
        pc.startScan("com.vivo.share.ACCOUNT_SERVICE", null, new com.vivo.connect.discovery.ScanCallback() {
            @Override
            public void onFound(String deviceId, ScanInfo scanInfo) {
                found.add(deviceId);
            }

            @Override
            public void onLost(String deviceId) {
            }
        });

        manager.open("A1B2C3D4E5F6", "Phone", new ArrayList<>(Collections.singletonList(0)));
        waitFor(() -> events.contains("onOpenResult[true]"));
        manager.startScan(0);
        waitFor(() -> !found.isEmpty());

        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getByName("192.168.49.1");
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info));
        waitFor(() -> Settings.Global.getInt(app.getContentResolver(), "vivo_share_p2p_connected", 0) == 1);
    }

    @Test
    public void scannedPeerReachesShareObservers() throws Exception {
        manager.open("A1B2C3D4E5F6", "Phone", new ArrayList<>(Collections.singletonList(0)));
        waitFor(() -> events.contains("onOpenResult[true]"));
        manager.startScan(0);
        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getAdapter().getBluetoothLeScanner());
        waitFor(() -> !scanner.getScanCallbacks().isEmpty());

        BluetoothDevice peer = bluetooth.getAdapter().getRemoteDevice("11:22:33:44:55:66");
        ShareServiceStack.peerFound(scanner, peer, "PEER01", "Tablet");
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("onDeviceDiscover[true, PEER01, Tablet, -50, 1")));
    }

    @Test
    public void openWhileBluetoothNeverComesOnReportsFailureAfterTenSeconds() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_TURNING_ON);
        manager.open("A1B2C3D4E5F6", "Phone", new ArrayList<>(Collections.singletonList(0)));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return events.contains("onOpenResult[false]");
        });
    }

    private ShareLinkObserver recordingObserver() {
        return (ShareLinkObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ShareLinkObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return null;
                    }
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
                    }
                    events.add(method.getName() + java.util.Arrays.toString(args));
                    return null;
                });
    }

    private void bindForTest(Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        IBinder binder = service.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), binder);
    }

    /** Lets the main looper and the workers run until the condition holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, condition.getAsBoolean());
    }
}

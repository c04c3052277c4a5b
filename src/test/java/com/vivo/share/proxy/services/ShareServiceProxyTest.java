package com.vivo.share.proxy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.connect.ConnectionClient;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.share.App;
import com.vivo.share.connect.ShareLinkService;
import com.vivo.share.connect.ble.BluetoothLeService;
import com.vivo.share.connect.connectbase.ConnectBaseService;
import com.vivo.share.connect.wifip2p.WifiP2pService;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.services.VivoShareServicePool;
import com.vivo.share.utils.SharedPrefUtils;

import ipc.IDeviceCallback2;
import ipc.VivoShareServiceExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The public share service as other apps and the app itself bind it, over the real link layer. */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceProxyTest {

    private static final String SERVICE_ACTION = "com.vivo.share.action.VIVO_SHARE_SERVICE";

    private App app;
    private IVivoShareServiceBinder serviceBinder;
    /** The running services, held as the system holds them (the pool's binder holds it weakly). */
    private final List<Service> services = new ArrayList<>();

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        bindForTest(new Intent(app, BluetoothLeService.class), BluetoothLeService.class);
        bindForTest(new Intent(app, WifiP2pService.class), WifiP2pService.class);
        bindForTest(new Intent(app, ConnectBaseService.class), ConnectBaseService.class);
        bindForTest(new Intent("com.vivo.share.connect.action.SHARE_LINK").setPackage(app.getPackageName()),
                ShareLinkService.class);
        bindForTest(new Intent("com.vivo.share.action.VIVO_SHARE_INNER_SERVICE").setPackage(app.getPackageName()),
                VivoShareServicePool.class);

        Intent intent = new Intent(SERVICE_ACTION).setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertEquals(ShareServiceProxy.class.getName(), resolved.serviceInfo.name);
        ShareServiceProxy proxy = Robolectric.buildService(ShareServiceProxy.class, intent).create().get();
        services.add(proxy);
        shadowOf(Looper.getMainLooper()).idle();
        serviceBinder = IVivoShareServiceBinder.Stub.asInterface(proxy.onBind(intent));
    }

    @Test
    public void queryBinderHandsOutTheBasicWholeAndExtendedServices() throws Exception {
        assertNotNull(serviceBinder.queryBinder(1));
        assertNotNull(serviceBinder.queryBinder(2));
        assertNotNull(serviceBinder.queryBinder(3));
    }

    @Test
    public void openBroadcastsOpenAndCloseBroadcastsClosed() throws Exception {
        SharedPrefUtils.setAuthorized(app, true);
        grantSharePermissions();
        List<Integer> states = Collections.synchronizedList(new ArrayList<>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("vivoshare_state", -1));
            }
        }, new IntentFilter("com.vivo.share.STATE_CHANGE"), Context.RECEIVER_EXPORTED);
        VivoShareServiceExt share = VivoShareServiceExt.Stub.asInterface(serviceBinder.queryBinder(3));
        share.isVivoShareAvailable();
        shadowOf(Looper.getMainLooper()).idle();

        share.openVivoShare(107);
        waitFor(() -> states.contains(200));
        assertEquals(200, share.getVivoShareState());

        share.closeVivoShare();
        waitFor(() -> states.get(states.size() - 1) == 201);
        assertEquals(201, share.getVivoShareState());
    }

    @Test
    public void registeredDeviceCallbackReceivesADeviceTheLinkLayerFinds() throws Exception {
        SharedPrefUtils.setAuthorized(app, true);
        grantSharePermissions();
        PackageInfo pcSuite = new PackageInfo();
        pcSuite.packageName = "com.vivo.pcsuite";
        pcSuite.applicationInfo = new ApplicationInfo();
        pcSuite.applicationInfo.packageName = pcSuite.packageName;
        pcSuite.applicationInfo.metaData = new Bundle();
        pcSuite.applicationInfo.metaData.putInt("com.vivo.pcsuite.onlineId", 1);
        shadowOf(app.getPackageManager()).installPackage(pcSuite);
        List<String> found = Collections.synchronizedList(new ArrayList<>());
        IDeviceCallback2 callback = new IDeviceCallback2.DeviceCallbackStub() {
            @Override
            public void onDeviceConnected(String deviceId, int status) {
            }

            @Override
            public void onDeviceDisConnected(String deviceId, int status) {
            }

            @Override
            public void onDeviceDisappear(String deviceId) {
            }

            @Override
            public void onDeviceDiscovery(String deviceId, String info) {
                found.add(deviceId + " " + info);
            }

            @Override
            public void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) {
                found.add(deviceId + " " + info);
            }
        };
        VivoShareServiceExt share = VivoShareServiceExt.Stub.asInterface(serviceBinder.queryBinder(3));
        share.isVivoShareAvailable();
        shadowOf(Looper.getMainLooper()).idle();
        share.registerDeviceCallback(callback, callback.hashCode());
        share.openVivoShare(107);
        waitFor(() -> share.getVivoShareState() == 200);

        share.startScan();
        new ConnectionClient(app, "0A0B0C0D0E0F").startAdvertising("Office PC", "com.vivo.share.CONNECT_PC",
                new AdvertiseOptions.Builder().build(), null);
        waitFor(() -> !found.isEmpty());
        assertEquals("0A:0B:0C:0D:0E:0F Office PC", found.get(0));
        share.closeVivoShare();
        waitFor(() -> share.getVivoShareState() == 201);
    }

    private void grantSharePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    /** Services the code binds get their real binder, created as the system would. */
    private void bindForTest(Intent intent, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type, intent).create().get();
        services.add(service);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** Lets the main looper and the workers run until the condition holds, for at most 10 s. */
    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }
}

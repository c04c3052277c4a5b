package com.vivo.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.share.connect.ShareLinkService;
import com.vivo.share.connect.ble.BluetoothLeService;
import com.vivo.share.connect.connectbase.ConnectBaseService;
import com.vivo.share.connect.wifip2p.WifiP2pService;
import com.vivo.share.proxy.services.ShareServiceProxy;
import com.vivo.share.services.AsyncService;
import com.vivo.share.services.VivoShareServicePool;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * For tests: the share services as the system runs them for the app. Each is created and bound before the
 * one whose onCreate binds it (the link layer first, the public service last), and all are held, since
 * their binders reach them only through weak references.
 */
public final class ShareServiceStack {
    private final Application app;
    private final List<Service> services = new ArrayList<>();
    private ServiceController<AsyncService> work;

    public ShareServiceStack(Application app) {
        this.app = app;
    }

    /** Binds the whole stack and returns the binder of the public service (VIVO_SHARE_SERVICE). */
    public IBinder bindAll() {
        bind(new Intent(app, BluetoothLeService.class), BluetoothLeService.class);
        bind(new Intent(app, WifiP2pService.class), WifiP2pService.class);
        bind(new Intent(app, ConnectBaseService.class), ConnectBaseService.class);
        bind(new Intent("com.vivo.share.connect.action.SHARE_LINK").setPackage(app.getPackageName()),
                ShareLinkService.class);
        bind(new Intent("com.vivo.share.action.VIVO_SHARE_INNER_SERVICE").setPackage(app.getPackageName()),
                VivoShareServicePool.class);
        return bind(new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE").setPackage(app.getPackageName()),
                ShareServiceProxy.class);
    }

    /** The bound service of the given type. */
    public <T extends Service> T service(Class<T> type) {
        for (Service service : services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    /**
     * Runs the work that the app started on AsyncService since the last call, in order on the service's
     * worker as the system does; other started services are left out.
     */
    public void runStartedWork() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (new ComponentName(app, AsyncService.class).equals(intent.getComponent())) {
                if (work == null) {
                    work = Robolectric.buildService(AsyncService.class, intent).create();
                }
                work.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private IBinder bind(Intent intent, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type, intent).create().get();
        services.add(service);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        return binder;
    }

    /**
     * What opening sharing checks: the Bluetooth, location and nearby-device permissions, all-files access
     * on the primary volume, Bluetooth and Wi-Fi on.
     */
    public static void grantSharePermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        ShadowEnvironment.addExternalDir("primary");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    /**
     * A peer comes into Bluetooth range: every scan callback gets its advertisement (the share service UUID,
     * its id and its name) at RSSI -50.
     */
    public static void peerFound(ShadowBluetoothLeScanner scanner, BluetoothDevice peer, String id, String name) {
        ScanRecord record = ScanRecord.parseFromBytes(peerAdvertisement(id, name));
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(peer, record, -50, SystemClock.elapsedRealtimeNanos()));
        }
    }

    private static byte[] peerAdvertisement(String id, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(3);
        out.write(0x03);
        out.write(0xF0);
        out.write(0xFD);
        out.write(3 + id.length());
        out.write(0x16);
        out.write(0xF1);
        out.write(0xFD);
        out.writeBytes(id.getBytes());
        out.write(3 + name.length());
        out.write(0x16);
        out.write(0xF4);
        out.write(0xFD);
        out.writeBytes(name.getBytes());
        return out.toByteArray();
    }

    /** Lets the main looper and the workers run until the condition holds, for at most 10 s. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}

package com.vivo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.vivo.easyshare.web.activity.capture.CaptureActivity;
import com.vivo.easyshare.web.service.WebObserver;
import com.vivo.share.connect.ShareLinkService;
import com.vivo.share.connect.ble.BluetoothLeService;
import com.vivo.share.connect.connectbase.ConnectBaseService;
import com.vivo.share.connect.wifip2p.WifiP2pService;
import com.vivo.share.proxy.services.ShareServiceProxy;
import com.vivo.share.services.VivoShareServicePool;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.view.activity.SettingsActivity;
import com.vivo.share.view.activity.WelcomeActivity;
import com.vivo.share.view.custom_view.SwitchEntryPreference;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.channel.WebController;
import settings.SettingsFragment;

/**
 * The app as a user starts it: App from the manifest, the launcher's settings screen, sharing switched
 * on through first-run consent and the share service, then "connect PC" opens the scan screen, which
 * starts the web-share page server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    /** The bound services: their binders reach them only through weak references. */
    private final List<Service> services = new ArrayList<>();

    @Test
    public void launcherSwitchesSharingOnThroughConsentAndStartsWebShare() throws Exception {
        grantSharePermissions();
        // Bound in the order the services bind each other: the link layer first, the public service last.
        bindForTest(new Intent(app, BluetoothLeService.class), BluetoothLeService.class);
        bindForTest(new Intent(app, WifiP2pService.class), WifiP2pService.class);
        bindForTest(new Intent(app, ConnectBaseService.class), ConnectBaseService.class);
        bindForTest(new Intent("com.vivo.share.connect.action.SHARE_LINK").setPackage(app.getPackageName()),
                ShareLinkService.class);
        bindForTest(new Intent("com.vivo.share.action.VIVO_SHARE_INNER_SERVICE").setPackage(app.getPackageName()),
                VivoShareServicePool.class);
        bindForTest(new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE").setPackage(app.getPackageName()),
                ShareServiceProxy.class);
        List<Integer> states = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("vivoshare_state", -1));
            }
        }, new IntentFilter("com.vivo.share.STATE_CHANGE"), Context.RECEIVER_EXPORTED);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, launcher)
                .setup();
        shadowOf(Looper.getMainLooper()).idle();
        View sharingSwitch = settings.get().findViewById(R.id.switch_item_btn);
        assertNotNull(sharingSwitch);

        sharingSwitch.performClick();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals("com.vivo.share.action.WELCOME", welcome.getAction());
        ActivityController<WelcomeActivity> consentScreen = Robolectric.buildActivity(WelcomeActivity.class, welcome)
                .setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> states.contains(200));
        assertTrue(SharedPrefUtils.isAuthorized(app));
        SettingsFragment rows = (SettingsFragment) settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.setting_container);
        waitFor(() -> ((SwitchEntryPreference) rows.findPreference("button_switch_low")).isSwitchChecked());

        shadowOf(app).clearStartedServices();
        settings.get().onPreferenceClick(rows.findPreference("connect_pc"));
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(),
                app.getPackageManager().resolveActivity(capture, 0).activityInfo.name);
        ActivityController<CaptureActivity> scanScreen = Robolectric.buildActivity(CaptureActivity.class, capture)
                .setup();
        Intent observer = shadowOf(app).getNextStartedService();
        assertEquals(WebObserver.class.getName(), observer.getComponent().getClassName());
        ServiceController<WebObserver> server = Robolectric.buildService(WebObserver.class, observer).create();
        try {
            waitFor(() -> listening(55888));
        } finally {
            WebController.getInstance().stopConnectTimer();
            server.destroy();
            scanScreen.pause().stop().destroy();
            consentScreen.pause().stop().destroy();
            settings.pause().stop().destroy();
        }
        waitFor(() -> !listening(55888));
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

    /** A service the code binds gets its real binder, created as the system would create it. */
    private void bindForTest(Intent intent, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type, intent).create().get();
        services.add(service);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception notYet) {
            return false;
        }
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

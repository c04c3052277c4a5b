package com.vivo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.vivo.easyshare.web.activity.capture.CaptureActivity;
import com.vivo.easyshare.web.service.WebObserver;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.view.activity.SettingsActivity;
import com.vivo.share.view.activity.WelcomeActivity;
import com.vivo.share.view.custom_view.SwitchEntryPreference;

import java.net.InetSocketAddress;
import java.net.Socket;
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
    private final ShareServiceStack services = new ShareServiceStack(app);

    @Test
    public void launcherSwitchesSharingOnThroughConsentAndStartsWebShare() throws Exception {
        ShareServiceStack.grantSharePermissions(app);
        services.bindAll();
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
        ShareServiceStack.waitFor(() -> states.contains(200));
        assertTrue(SharedPrefUtils.isAuthorized(app));
        SettingsFragment rows = (SettingsFragment) settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.setting_container);
        ShareServiceStack.waitFor(() -> ((SwitchEntryPreference) rows.findPreference("button_switch_low")).isSwitchChecked());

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
            ShareServiceStack.waitFor(() -> listening(55888));
        } finally {
            WebController.getInstance().stopConnectTimer();
            server.destroy();
            scanScreen.pause().stop().destroy();
            consentScreen.pause().stop().destroy();
            settings.pause().stop().destroy();
        }
        ShareServiceStack.waitFor(() -> !listening(55888));
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception notYet) {
            return false;
        }
    }
}

package com.vivo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bbk.account.base.BBKAccountManager;
import com.vivo.easyshare.web.activity.WebConnectActivity;
import com.vivo.easyshare.web.activity.capture.CaptureActivity;
import com.vivo.easyshare.web.activity.capture.CaptureActivityTest;
import com.vivo.easyshare.web.service.WebObserver;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.StorageManagerUtil2;
import com.vivo.share.view.activity.SettingsActivity;
import com.vivo.share.view.activity.WelcomeActivity;
import com.vivo.share.view.custom_view.SwitchEntryPreference;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.channel.WebController;
import app.report.ReportManager;
import app.server.LoopbackServer;
import app.websocket.CloudRelayTest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import relayserver.RelayServer;
import settings.SettingsFragment;

/**
 * The app as a user starts it: App from the manifest, the launcher's settings screen, sharing switched
 * on through first-run consent and the share service, then "connect PC" opens the scan screen, which
 * starts the web-share page server; scanning the code that the relay shows a PC's browser connects that
 * browser, directly on the phone's network and through the relay from elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {
    private static final String PC = CloudRelayTest.LOOPBACK;
    /** A PC on another network: the relay sees its browser come from another address. */
    private static final String OTHER_PC = "127.0.0.2";
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final ShareServiceStack services = new ShareServiceStack(app);
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<WebObserver> server;
    private RelayServer relay;

    /** A new app process knows no browser yet: browsers that other tests connected are forgotten. */
    @Before
    public void forgetBrowsers() throws Exception {
        java.lang.reflect.Field reported = ReportManager.class.getDeclaredField("reported");
        reported.setAccessible(true);
        ((Set<?>) reported.get(ReportManager.getInstance())).clear();
    }

    @After
    public void closeAll() throws Exception {
        // A PC that connected in a test is disconnected, so the next test's connect is its first.
        WebController.getInstance().logout();
        WebController.getInstance().closeWebSocket();
        if (relay != null) {
            relay.stop();
        }
        CloudRelayTest.forgetRelayKey();
        if (server != null) {
            server.destroy();
        }
        Collections.reverse(screens);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        ShareServiceStack.waitFor(() -> !listening(55888));
    }

    @Test
    public void launcherSwitchesSharingOnThroughConsentAndStartsWebShare() throws Exception {
        connectPc(sharingOn());
    }

    /**
     * Files an older version received wait in JaldaVan/share and move into the app's folder when sharing
     * opens; when one can't move (a file holds the folder's place) the move is not recorded as done, so
     * the next open tries again.
     */
    @Test
    public void receivedFileThatCouldNotMoveIsLeftForTheNextOpen() throws Exception {
        File received = new File(StorageManagerUtil2.jaldaVanDirPath, "photo.jpg");
        File appDir = new File(StorageManagerUtil2.getAppDirPath());
        try {
            assertTrue(received.getParentFile().mkdirs() || received.getParentFile().isDirectory());
            Files.write(received.toPath(), "jpg".getBytes());
            appDir.getParentFile().mkdirs();
            Files.write(appDir.toPath(), new byte[0]);

            sharingOn();
            NotificationManager notes = app.getSystemService(NotificationManager.class);
            ShareServiceStack.waitFor(() -> shadowOf(notes).getNotification(458) != null);
            assertTrue(received.exists());
            assertFalse(SharedPrefUtils.isMigrateDone(app));
        } finally {
            // Later tests in this process find no old files to move.
            received.delete();
            appDir.delete();
        }
    }

    @Test
    public void relayCodeScannedOnThePcsNetworkSendsItsBrowserToThePhone() throws Exception {
        relay = CloudRelayTest.startRelay();
        CaptureActivityTest.onWifiWithCamera(app, "Office", PC);
        ActivityController<SettingsActivity> settings = sharingOn();
        ActivityController<CaptureActivity> scanScreen = connectPc(settings);
        OkHttpClient browser = new OkHttpClient();
        String relayPage = "http://" + PC + ":" + relay.getBrowserPort() + "/";

        CaptureActivityTest.scan(scanScreen.get(), get(browser, relayPage).body().string());
        assertTrue(relay.awaitEvent("ws:type_auth", 10000));
        try (Response page = get(browser, relayPage)) {
            assertEquals("http://" + PC + ":55888/", page.request().url().toString());
            assertTrue(page.body().string().contains("<title>Web share</title>"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanScreen.get().isFinishing());
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        browser.newWebSocket(new Request.Builder().url("http://" + PC + ":55888/ws")
                .header("Sec-WebSocket-Protocol", "v1.webshare.example").build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        frames.add("open");
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        assertEquals("open", frames.poll(5, TimeUnit.SECONDS));

        shadowOf(app).clearNextStartedActivities();
        settings.get().onPreferenceClick(rows(settings).findPreference("connect_pc"));
        ActivityController<WebConnectActivity> connected = Robolectric.buildActivity(WebConnectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        screens.add(connected);
        assertEquals(app.getString(com.vivo.easyshare.web.R.string.web_main_current_wlan, "Office"),
                ((TextView) connected.get().findViewById(com.vivo.easyshare.web.R.id.tv_wifiname)).getText().toString());
        connected.get().findViewById(com.vivo.easyshare.web.R.id.bt_disconnect).performClick();
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("close", frames.poll(5, TimeUnit.SECONDS));
        browser.dispatcher().executorService().shutdown();
    }

    @Test
    public void relayCodeScannedOffThePcsNetworkSignsInAndConnectsThroughTheCloud() throws Exception {
        relay = CloudRelayTest.startRelay();
        CaptureActivityTest.onWifiWithCamera(app, "Office", PC);
        ActivityController<CaptureActivity> scanScreen = connectPc(sharingOn());
        String relayPage = "http://" + PC + ":" + relay.getBrowserPort() + "/";

        CaptureActivityTest.scan(scanScreen.get(), LoopbackServer.request(OTHER_PC, "GET", relayPage, null).text());
        ShareServiceStack.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.vivo.easyshare.web.R.string.web_capture_login),
                login.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm(login);
        assertEquals(BBKAccountManager.getInstance().getOpenid(), WebController.getInstance().getProxyAgent().getOpenid());
        // The first transfer over Wi-Fi is confirmed.
        ShareServiceStack.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != login);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(relay.awaitEvent("ws:type_cloud_connect", 10000));

        LoopbackServer.Reply answer = LoopbackServer.request(OTHER_PC, "GET",
                relayPage + "connect?webconnecttype=WEBCONNECTTYPE_FIRST", null);
        assertEquals(answer.text(), 200, answer.code);
        assertTrue(answer.text(), answer.text().contains("\"status\":0"));
        assertTrue(relay.awaitEvent("data:auth", 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanScreen.get().isFinishing());
    }

    /** The launcher's switch turns sharing on through first-run consent; returns the settings screen. */
    private ActivityController<SettingsActivity> sharingOn() throws Exception {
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
        screens.add(settings);
        shadowOf(Looper.getMainLooper()).idle();
        View sharingSwitch = settings.get().findViewById(R.id.switch_item_btn);
        assertNotNull(sharingSwitch);

        sharingSwitch.performClick();
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals("com.vivo.share.action.WELCOME", welcome.getAction());
        screens.add(Robolectric.buildActivity(WelcomeActivity.class, welcome).setup());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShareServiceStack.waitFor(() -> states.contains(200));
        assertTrue(SharedPrefUtils.isAuthorized(app));
        ShareServiceStack.waitFor(() -> ((SwitchEntryPreference) rows(settings).findPreference("button_switch_low"))
                .isSwitchChecked());
        ShadowAlertDialog.reset();
        return settings;
    }

    /** "Connect PC" opens the scan screen, which starts the page server. */
    private ActivityController<CaptureActivity> connectPc(ActivityController<SettingsActivity> settings)
            throws Exception {
        shadowOf(app).clearStartedServices();
        settings.get().onPreferenceClick(rows(settings).findPreference("connect_pc"));
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(),
                app.getPackageManager().resolveActivity(capture, 0).activityInfo.name);
        ActivityController<CaptureActivity> scanScreen = Robolectric.buildActivity(CaptureActivity.class, capture)
                .setup();
        screens.add(scanScreen);
        Intent observer = shadowOf(app).getNextStartedService();
        assertEquals(WebObserver.class.getName(), observer.getComponent().getClassName());
        server = Robolectric.buildService(WebObserver.class, observer).create();
        ShareServiceStack.waitFor(() -> listening(55888));
        return scanScreen;
    }

    private static SettingsFragment rows(ActivityController<SettingsActivity> settings) {
        return (SettingsFragment) settings.get().getSupportFragmentManager().findFragmentById(R.id.setting_container);
    }

    /** The dialog's positive button is pressed; the dialog hands the click on through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Response get(OkHttpClient browser, String url) throws Exception {
        return browser.newCall(new Request.Builder().url(url).build()).execute();
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.setSoTimeout(200);
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception notYet) {
            return false;
        }
    }
}

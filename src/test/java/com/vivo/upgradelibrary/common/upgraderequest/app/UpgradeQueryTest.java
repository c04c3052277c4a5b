package com.vivo.upgradelibrary.common.upgraderequest.app;

import static com.vivo.upgradelibrary.common.upgrademode.UpgradeFlowTest.dialogOf;
import static com.vivo.upgradelibrary.common.upgrademode.UpgradeFlowTest.startedDialog;
import static com.vivo.upgradelibrary.common.upgrademode.UpgradeFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vivo.share.App;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceHolder;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.normal.upgraderequest.NormalRequestApp;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.upgrade.VersionUpgradeManager;
import share.settings.SettingsPresenterImpl;
import share.settings.SettingsView;
import upgradeserver.UpgradeServer;

/**
 * The upgrade query as the app starts it (App -> VersionUpgradeManager -> UpgrageModleHelper),
 * against the stand-in upgrade server on loopback; the app is version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeQueryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private App app;
    private File versions;
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The library is set up once a process; each test starts it again on its own App.
        Field initialized = VersionUpgradeManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        DownloadStateStore.initState.set(-1);
        AppUpgradeHolder.INSTANCE.updateInfo = null;
        DownloadStateHolder.downloadState.stateMap.clear();
        // The library's preferences stay those of the process's first App: forget ignored versions.
        ModuleBridgeHolder.manager.application = app;
        SharedPreferenceHolder.manager.preferences.edit().clear().commit();
        new UpgradeModleBuilder.Builder().setCustomDialogStyleXml(null);
        Files.write(folder.newFile("share-2.apk").toPath(), new byte[2048]);
        versions = folder.newFile("versions.json");
        offer(2);
        server = new UpgradeServer(versions, 0);
        ShadowSystemProperties.override(NormalRequestApp.SERVER_PROPERTY, server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
        if (VivoUpgradeActivityDialog.getActivity() != null) {
            VivoUpgradeActivityDialog.getActivity().innerFinishActivity();
        }
    }

    private void offer(int vercode) throws Exception {
        Files.write(versions.toPath(), ("[{\"pkgName\":\"com.vivo.share\",\"vercode\":" + vercode
                + ",\"vername\":\"2.0\",\"level\":1,\"description\":\"fixes\",\"apk\":\"share-2.apk\"}]")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The app starts after the user's consent, and its automatic query has ended. */
    private void startApp() throws InterruptedException {
        SharedPrefUtils.setAuthorized(app, true);
        app.onCreate();
        waitFor("automatic query still running", () -> !AppUpgradeHolder.INSTANCE.request.isRunning());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppUpdateInfo query() throws InterruptedException {
        final AppUpdateInfo[] result = new AppUpdateInfo[1];
        UpgrageModleHelper.getInstance().doQueryProgress(null, info -> result[0] = info, null);
        waitFor("no answer", () -> result[0] != null);
        return result[0];
    }

    /**
     * The start's query is the light one that a push message starts: it asks the server only when
     * the message's file names this app and version, and then offers the upgrade.
     */
    @Test
    public void appStartWithAPushMessageQueriesAndOffersTheUpgrade() throws Exception {
        File push = new File(app.getFilesDir(), "Download/upgrade/LightUpgradePush");
        assertTrue(push.mkdirs());
        assertTrue(new File(push, "appup_urgent|com.vivo.share|1|upgrade|0").createNewFile());
        startApp();
        assertEquals(210, AppUpgradeHolder.INSTANCE.updateInfo.stat);
        // The dialog opens as the start left the library configured, with no settings screen opened.
        BaseUpgradeDialog dialog = dialogOf(startedDialog(app));
        assertEquals("New version available", text(dialog.titleView));
        assertTrue(text(dialog.versionView), text(dialog.versionView).startsWith("Version: V2.0"));
        assertTrue(text(dialog.versionView), text(dialog.versionView).contains("Size: 2 KB"));
        assertEquals("Update now(2 KB)", dialog.positiveButton.getTextView().getText().toString());
        assertEquals("Later", dialog.negativeButton.getTextView().getText().toString());
    }

    @Test
    public void settingsCheckShowsTheRedDotOnlyForANewerVersion() throws Exception {
        startApp();
        offer(1);
        final Boolean[] badge = new Boolean[1];
        SettingsView view = new SettingsView() {
            public void setShareState(boolean isWorking, boolean justClosed) { }
            public void setLoading(boolean loading) { }
            public void setEnabled(boolean enabled) { }
            public void showExitConfirm() { }
            public void finishApp() { }
            public void setUpgradeBadgeVisible(boolean visible) { badge[0] = visible; }
            public void setWebShareConnected(boolean connected) { }
        };
        new SettingsPresenterImpl().attach(view, app, new Intent());
        waitFor("up to date: no answer", () -> badge[0] != null);
        assertEquals(200, AppUpgradeHolder.INSTANCE.updateInfo.stat);
        assertEquals(Boolean.FALSE, badge[0]);

        offer(2);
        badge[0] = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        new SettingsPresenterImpl().attach(view, app, new Intent());
        waitFor("newer: no answer", () -> badge[0] != null);
        assertEquals(210, AppUpgradeHolder.INSTANCE.updateInfo.stat);
        assertEquals(Boolean.TRUE, badge[0]);
    }

    @Test
    public void offlineAnswers302WithoutAsking() throws Exception {
        startApp();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        assertEquals(302, query().stat);
    }

    @Test
    public void secondQueryWithinAMinuteIsAnsweredFromTheCache() throws Exception {
        startApp();
        assertEquals(210, query().stat);
        versions.delete();
        assertEquals(210, query().stat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(300, query().stat);
    }

    @Test
    public void serverFailureReachesTheListenerAs300() throws Exception {
        startApp();
        versions.delete();
        assertEquals(300, query().stat);
    }
}

package com.vivo.upgradelibrary.common.upgrademode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.SecurityManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadService;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpgradeHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.ui.AutoAppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.ui.ManualAppChainManager;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.Sha256Utils;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.moduleui.dialog.common.UpgradeDialogManager;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.moduleui.res.ResourceProvider;
import com.vivo.upgradelibrary.moduleui.toast.ToastManager;
import com.vivo.upgradelibrary.normal.NormalUpdateProvider;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.LightDownloadAndSilentUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.utils.InstallerHolder;
import com.vivo.upgradelibrary.normal.upgraderequest.NormalRequestApp;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.TransparentActivity;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import share.settings.SettingsPresenterImpl;
import upgradeserver.UpgradeServer;

/**
 * From the server's answer to the installer: the dialog, the download with its checks, and the
 * install, against the stand-in upgrade server on loopback (the app is version 1). The library is
 * set up as UpgrageModleHelper.initialize does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File apk;
    private File versions;
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        manager.application = app;
        manager.upgradeProvider = null;
        PathManagerHolder.pathManager.context = app;
        PathManagerHolder.pathManager.upgradePath = "";
        AppPackageHolder.appPackageInfo.refresh();
        manager.updateInfoClass = AppUpdateInfo.class;
        manager.networkInfoProvider = new NormalUpdateProvider();
        manager.securityHandler = new SecurityManager();
        manager.contextListener = new ToastManager();
        manager.installer = InstallerHolder.INSTANCE;
        manager.activityCallback = null;
        UpgradeConfigHolder.upgradeConfig.dialogBridge = new UpgradeDialogManager();
        UpgradeConfigHolder.upgradeConfig.resourceProvider = new ResourceProvider();
        UpgradeConfigHolder.upgradeConfig.notification = new UpgradeNotification(app);
        HashMap<Integer, Class> levels = new HashMap<>();
        levels.put(1, NormalUpgrade.class);
        levels.put(3, ForceUpgrade.class);
        levels.put(2, SlientDownloadAndNotifyUpgrade.class);
        levels.put(7, SlientDownloadAndExitUpgrade.class);
        levels.put(8, SlientDownloadAndSlientUpgrade.class);
        levels.put(10, LightDownloadAndSilentUpgrade.class);
        manager.upgradeClasses = levels;
        UpgradeFactory.instance = null;
        DownloadStateStore.initState.set(0);
        DownloadStateStore.queryStopped.set(false);
        DownloadStateHolder.downloadState.stateMap.clear();
        AppUpgradeHolder.INSTANCE.updateInfo = null;
        VivoUpgradeActivityDialog.setsActivityIsOk(false);
        // As VersionUpgradeManager.initialize configures it.
        SettingsPresenterImpl.configureUpgrade();

        apk = folder.newFile("share-2.apk");
        byte[] bytes = new byte[64 * 1024];
        new Random(7).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);
        versions = folder.newFile("versions.json");
        server = new UpgradeServer(versions, 0);
        ShadowSystemProperties.override(NormalRequestApp.SERVER_PROPERTY, server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
        if (VivoUpgradeActivityDialog.getActivity() != null) {
            VivoUpgradeActivityDialog.getActivity().innerFinishActivity();
        }
        for (String pkg : DownloadManagerHolder.instance.tasks.keySet().toArray(new String[0])) {
            DownloadManagerHolder.instance.cancelTask(pkg);
        }
    }

    private void offer(int level) throws Exception {
        Files.write(versions.toPath(), ("[{\"pkgName\":\"com.vivo.share\",\"vercode\":2,\"vername\":\"2.0\",\"level\":"
                + level + ",\"description\":\"<b>Faster</b> sharing\",\"apk\":\"share-2.apk\"}]")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * The user's query (VersionUpgradeManager.userCheckUpgrade): the manual chain, whose answer
     * the settings hand to UpgradeManager.doUpdate; change may alter the answer first.
     */
    private void userQuery(Consumer<AppUpdateInfo> change) throws InterruptedException {
        BridgeConstants.flags = 67108864 | 33554946;
        final boolean[] answered = new boolean[1];
        ManualAppChainManager chain = new ManualAppChainManager("com.vivo.share", AppUpgradeHolder.INSTANCE, false, true, "1");
        chain.registerCallBack(new UpgradeQueryHolder(info -> {
            change.accept(info);
            UpgradeManager.doUpdate(info, null, null, false);
            answered[0] = true;
        }));
        chain.request();
        waitFor("no answer", () -> answered[0]);
    }

    /**
     * The settings screen's automatic query (checkUpgradeForRedDot).
     */
    private void automaticQuery() throws InterruptedException {
        BridgeConstants.flags = 33554946;
        final boolean[] answered = new boolean[1];
        AutoAppChainManager chain = new AutoAppChainManager("com.vivo.share", AppUpgradeHolder.INSTANCE, false, true, "", "0");
        chain.registerCallBack(new UpgradeQueryHolder(info -> {
            UpgradeManager.doUpdate(info, null, null, false);
            answered[0] = true;
        }));
        chain.request();
        waitFor("no answer", () -> answered[0]);
    }

    /**
     * The dialog activity the library asked for, started as the system would.
     */
    public static VivoUpgradeActivityDialog startedDialog(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no dialog started", intent);
        assertEquals(VivoUpgradeActivityDialog.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VivoUpgradeActivityDialog.class, intent).setup().get();
    }

    public static BaseUpgradeDialog dialogOf(VivoUpgradeActivityDialog activity) {
        return (BaseUpgradeDialog) activity.getiDialogUI();
    }

    public static String text(android.widget.TextView view) {
        return view.getVisibility() == android.view.View.VISIBLE ? view.getText().toString() : null;
    }

    private Intent nextInstallerIntent() throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor("installer not started", () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && TransparentActivity.class.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void levelOneDialogDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        offer(1);
        userQuery(info -> { });
        shadowOf(Looper.getMainLooper()).idle();
        VivoUpgradeActivityDialog activity = startedDialog(app);
        BaseUpgradeDialog dialog = dialogOf(activity);
        assertEquals("New version available", text(dialog.titleView));
        assertTrue(text(dialog.versionView), text(dialog.versionView).startsWith("Version: V2.0"));
        assertTrue(text(dialog.versionView), text(dialog.versionView).contains("Size: 64 KB"));
        assertEquals("Faster sharing", text(dialog.descView));
        assertEquals("Update now(64 KB)", dialog.positiveButton.getTextView().getText().toString());

        dialog.positiveButton.getView().performClick();
        // The download runs as a foreground service whose notification shows the progress.
        final Intent[] service = new Intent[1];
        waitFor("download service not started", () -> {
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                if (started.getAction() == null) {
                    service[0] = started;
                }
            }
            return service[0] != null;
        });
        DownloadService downloadService = Robolectric.buildService(DownloadService.class, service[0]).create().startCommand(0, 1).get();
        Notification notification = shadowOf(downloadService).getLastForegroundNotification();
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        Intent installer = nextInstallerIntent();
        String path = installer.getStringExtra("upgrade_apk_path");
        assertEquals(Sha256Utils.getSha256(apk), Sha256Utils.getSha256(new File(path)));
        assertEquals(100, dialog.progressBar.getProgressBar().getProgress());

        Robolectric.buildActivity(TransparentActivity.class, installer).setup();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void corruptedDownloadIsRefused() throws Exception {
        offer(1);
        // The package changes after the server announced its hash (same size, other bytes).
        userQuery(info -> {
            try {
                byte[] other = Files.readAllBytes(apk.toPath());
                other[100] ^= 1;
                Files.write(apk.toPath(), other);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        BaseUpgradeDialog dialog = dialogOf(startedDialog(app));
        dialog.positiveButton.getView().performClick();
        waitFor("no check failure shown", () -> "The downloaded package is damaged. Download it again.".equals(text(dialog.errorMessageView)));
        assertFalse(new File(PathManagerHolder.pathManager.getApkPath("com.vivo.share")).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Try again", dialog.positiveButton.getTextView().getText().toString());
    }

    @Test
    public void downloadRedirectedOnAndOnFailsAndCanBeTriedAgain() throws Exception {
        offer(1);
        // The download address only ever redirects to itself.
        HttpServer looping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        looping.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", "/apk");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        looping.start();
        try {
            userQuery(info -> info.durl = "http://" + looping.getAddress().getHostString() + ":"
                    + looping.getAddress().getPort() + "/apk");
            shadowOf(Looper.getMainLooper()).idle();
            BaseUpgradeDialog dialog = dialogOf(startedDialog(app));
            dialog.positiveButton.getView().performClick();
            waitFor("no download failure shown", () -> "Download failed. Check the network and try again.".equals(text(dialog.errorMessageView)));
            assertEquals("Try again", dialog.positiveButton.getTextView().getText().toString());
        } finally {
            looping.stop(0);
        }
    }

    @Test
    public void interruptedDownloadResumesWithRange() throws Exception {
        offer(1);
        // A download cut off halfway left the package's first half on disk.
        byte[] served = Files.readAllBytes(apk.toPath());
        String announced = Sha256Utils.getSha256(apk);
        File temp = new File(app.getFilesDir(), "downloadopt/uppre-com.vivo.share-2.apk");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), Arrays.copyOf(served, served.length / 2));
        // The server's first half changes after its answer: a download started again from byte 0
        // fails the announced SHA-256, only the resumed one passes it.
        userQuery(info -> {
            byte[] changed = served.clone();
            Arrays.fill(changed, 0, served.length / 2, (byte) 0x5A);
            try {
                Files.write(apk.toPath(), changed);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        dialogOf(startedDialog(app)).positiveButton.getView().performClick();
        Intent installer = nextInstallerIntent();
        assertEquals(announced, Sha256Utils.getSha256(new File(installer.getStringExtra("upgrade_apk_path"))));
    }

    @Test
    public void aSystemAppDownloadsIntoTheFolderTheSettingsGive() throws Exception {
        // A system-uid app without INSTALL_PACKAGES keeps its download on external storage.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.uid = 1000;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        offer(1);
        userQuery(info -> { });
        shadowOf(Looper.getMainLooper()).idle();
        dialogOf(startedDialog(app)).positiveButton.getView().performClick();
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/download/upgrade/com.vivo.share.apk",
                nextInstallerIntent().getStringExtra("upgrade_apk_path"));
    }

    @Test
    public void forcedUpgradeDialogCannotBeCancelled() throws Exception {
        offer(3);
        userQuery(info -> { });
        shadowOf(Looper.getMainLooper()).idle();
        VivoUpgradeActivityDialog activity = startedDialog(app);
        BaseUpgradeDialog dialog = dialogOf(activity);
        assertEquals("Exit", dialog.negativeButton.getTextView().getText().toString());
        assertEquals("no ignore checkbox", android.view.View.GONE, dialog.checkBoxLayout.getVisibility());
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onAVivoRomTheLibrarysOwnDialogOffersAndDownloads() throws Exception {
        // The ROM flag that DeviceInfoUtils reads once is read before the ROM version is set.
        assertFalse(DeviceInfoUtils.isRom);
        ShadowSystemProperties.override("ro.vivo.os.version", "3.0");
        VersionUtil.romVersion = -1;
        try {
            offer(1);
            userQuery(info -> { });
            shadowOf(Looper.getMainLooper()).idle();
            BaseUpgradeDialog dialog = dialogOf(startedDialog(app));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("New version available", text(dialog.titleView));
            dialog.positiveButton.getView().performClick();
            assertNotNull(nextInstallerIntent());
        } finally {
            VersionUtil.romVersion = -1;
        }
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() throws Exception {
        offer(1);
        userQuery(info -> { });
        shadowOf(Looper.getMainLooper()).idle();
        VivoUpgradeActivityDialog activity = startedDialog(app);
        BaseUpgradeDialog dialog = dialogOf(activity);
        assertEquals("Don't remind me for 7 days", text(dialog.checkBox));
        dialog.checkBox.setChecked(true);
        dialog.negativeButton.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        automaticQuery();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("dialog shown again", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void silentLevelDownloadsUnseenThenOffersTheInstall() throws Exception {
        offer(2);
        automaticQuery();
        final Intent[] started = new Intent[1];
        waitFor("no install dialog", () -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue("no download service for a silent level", shadowOf(app).getAllStartedServices().isEmpty());
        BaseUpgradeDialog dialog = dialogOf(Robolectric.buildActivity(VivoUpgradeActivityDialog.class, started[0]).setup().get());
        assertEquals("Download complete. Install the new version now.", text(dialog.installMessageView));
        assertEquals("Install", dialog.positiveButton.getTextView().getText().toString());
        dialog.positiveButton.getView().performClick();
        assertNotNull(nextInstallerIntent());
    }

    @Test
    public void silentInstallLevelInstallsInTheBackgroundWithoutAsking() throws Exception {
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        offer(8);
        automaticQuery();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        waitFor("no install session", () -> !installer.getAllSessions().isEmpty());
        assertNull("no dialog for a silent install", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void patchNoEngineCanApplyIsReportedAndTheRetryTakesTheWholePackage() throws Exception {
        offer(1);
        userQuery(info -> {
            info.patch = "patch-2";
            info.patchProperties = "hdiff-1";
            info.patchSize = apk.length();
        });
        shadowOf(Looper.getMainLooper()).idle();
        BaseUpgradeDialog dialog = dialogOf(startedDialog(app));
        dialog.positiveButton.getView().performClick();
        waitFor("patch failure not shown", () -> "The downloaded package is damaged. Download it again.".equals(text(dialog.errorMessageView)));
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.positiveButton.getView().performClick();
        Intent installer = nextInstallerIntent();
        assertEquals(Sha256Utils.getSha256(apk), Sha256Utils.getSha256(new File(installer.getStringExtra("upgrade_apk_path"))));
    }
}

/*
 * Drives the share settings screen. attach records launch data, starts a worker thread, wires the
 * view, runs an upgrade check, registers a state-change receiver and binds the share service, in
 * that order. When the binding completes, the whole-service interface is fetched and callback
 * registration, death linking and the first view update run on the worker handler. Two global
 * integer settings act as flags: when set to 1, the next "opened" broadcast (state 200) or service
 * binding goes on into web-share and clears them. destroy undoes the receiver, upgrade query,
 * binding and worker thread.
 */
package share.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.share.App;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.service.IVivoShareWholeService;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;
import app.util.FileManagerUtils;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.StatusManager;
import com.vivo.share.utils.StorageManagerUtil2;
import com.vivo.share.view.activity.PermissionActivity;
import com.vivo.share.view.activity.PrivacyActivity;
import com.vivo.share.view.activity.VivoShareGuideActivity;
import com.vivo.share.view.activity.WelcomeActivity;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsManager;
import lanlera.VivoShareManager;
import app.channel.WebController;
import app.log.AppLog;
import app.sharelink2.WebTransmitController;
import app.upgrade.VersionUpgradeManager;

public class SettingsPresenterImpl implements SettingsPresenter {

    private static final String TAG = "SettingsPresenterImpl";

    /**
     * Created with the instance and started by startWorker in attach; a thread can be started only
     * once, so a second attach on the same instance throws.
     */
    private Handler workerHandler;
    private HandlerThread workerThread = new HandlerThread("SettingsWorker");

    private DeviceCallback deviceCallback = new DeviceCallback();
    /**
     * Set by bindShareService and nulled by unbindShareService.
     */
    private ShareServiceConnection connection;
    private ShareDeathRecipient deathRecipient = new ShareDeathRecipient();

    private ShareStateReceiver stateReceiver = new ShareStateReceiver();

    private SettingsView view;
    private Context context;
    /**
     * Null until onServiceConnected and again after unbind; every call through it sits in a try
     * block, so a null becomes a logged failure.
     */
    private IVivoShareWholeService shareService;

    /**
     * Global settings keys: 1 means "continue into web-share once sharing is on", 0 is written
     * after use, and -1 is the default read when unset.
     */
    public static String OPEN_FOR_WEB_SHARE_KEY = "key_is_open_for_web_share";

    public static String OPEN_WEB_FROM_WELCOME_KEY = "key_open_web_from_welcome";

    /**
     * Listens for share state-change broadcasts; state 200 counts as opened, and a missing extra
     * reads as -1, which counts as not opened.
     */
    class ShareStateReceiver extends BroadcastReceiver {

        public IntentFilter createIntentFilter() {
            return new IntentFilter("com.vivo.share.STATE_CHANGE");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("vivoshare_state", -1);
            boolean isAutoClose = intent.getBooleanExtra("is_vivoshare_auto_close", false);
            AppLog.info("SettingsPresenterImpl", "receive broadcast state: " + state + ", isVivoShareAutoClose = " + isAutoClose);
            view.setShareState(state == 200, isAutoClose);
            if (state == 200) {
                // If open for go to web share
                if (getGlobalInt(SettingsPresenterImpl.this.context, OPEN_FOR_WEB_SHARE_KEY, -1) == 1
                        || getGlobalInt(SettingsPresenterImpl.this.context, OPEN_WEB_FROM_WELCOME_KEY, -1) == 1) {
                    connectWebShare();
                    putGlobalInt(SettingsPresenterImpl.this.context, OPEN_FOR_WEB_SHARE_KEY, 0);
                    putGlobalInt(SettingsPresenterImpl.this.context, OPEN_WEB_FROM_WELCOME_KEY, 0);
                }
            }
        }
    }

    /**
     * Uses the "intent_from" extra, falling back to 2 only when it is 0 and the intent has no
     * action; for example, no extra and no action gives 2, while no extra with an action gives 0.
     * If reading the extra throws, from stays 0 and the same rule applies.
     */
    private int getIntentFrom(Intent intent) {
        int from = 0;
        try {
            from = intent.getIntExtra("intent_from", 0);
        } catch (Exception e) {
            AppLog.error(TAG, "getIntExtra error", e);
        }

        if (from == 0 && TextUtils.isEmpty(intent.getAction())) {
            from = 2;
        }

        return from;
    }

    /**
     * Last accepted toggle time for the 2000 ms debounce in onToggleClicked.
     */
    private long lastActionTime = 0;
    /**
     * channelType and connectStartTime are set in attach and read by reportDuration.
     */
    private int channelType;
    private long connectStartTime;

    private void startWebShareCapture() {
        try {
            // Web transfer listeners are registered before the capture screen starts.
            WebTransmitController.getInstance().registerConnectionListener();
            WebTransmitController.getInstance().registerDownloadListener();

            Intent captureIntent = new Intent();
            captureIntent.setPackage(this.context.getPackageName());
            captureIntent.setAction("com.vivo.easyshare.web.MAIN_CAPTURE_ACTIVITY_INTENT");
            // Source 8 is passed on; cancelSplitBreak adjusts the intent, and on devices that are
            // not phones the screen opens in a fresh task that clears the existing one.
            captureIntent.putExtra("intent_from", 8);
            cancelSplitBreak(captureIntent);
            if (!DeviceUtils.isPhone()) {
                captureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            this.context.startActivity(captureIntent);
        } catch (Exception e) {
            AppLog.error(TAG, "Start webShare capture failed.", e);
        }
    }

    private void openWebShareConnected() {
        try {
            Intent captureIntent = new Intent();
            captureIntent.setPackage(this.context.getPackageName());
            captureIntent.setAction("com.vivo.easyshare.web.CONNECTED_ACTIVITY_INTENT");
            this.context.startActivity(captureIntent);
        } catch (Exception e) {
            AppLog.error(TAG, "Go to webShare connected page failed.", e);
        }
    }

    public static void configureUpgrade() {
        UpgrageModleHelper instance = UpgrageModleHelper.getInstance();
        UpgradeModleBuilder.Builder options = instance.getBuilder();
        options.setCustomDialogStyleXml("vivo_upgrade_dialog_sytle");
        options.setNotifyProgressGap(5);
        options.setIsUseThemeMapping(false);
        String downloadFilePath = Environment.getExternalStorageDirectory().
                getPath()
                + "/download/upgrade/";
        options.setDownloadFilePath(downloadFilePath);
    }

    private void startWorker() {
        // Must run before anything is posted to workerHandler; getLooper blocks until the started
        // thread has created its looper.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    private boolean isPrivacyAccepted() {
        return SharedPrefUtils.isAuthorized(App.getInstance());
    }

    private boolean isDeviceConnected() {
        // Counts as connected when the status is 2, 3, 4, 14 or 17, or when the web controller
        // reports a connection; each comparison reads the status again.
        return (StatusManager.getInstance().getCurrentStatus() == 2) || (StatusManager.getInstance().getCurrentStatus() == 14) || (StatusManager.getInstance().getCurrentStatus() == 4)
                || (StatusManager.getInstance().getCurrentStatus() == 3) || (StatusManager.getInstance().getCurrentStatus() == 17) || WebController.getInstance().isConnected();
    }

    /**
     * Does nothing until privacy is accepted. With no device connected it runs an upgrade check,
     * type 3 for the attach-time query and 2 for a toggle tap, and finishes the app if the upgrade
     * flow asks to exit. With a device connected only a toggle tap acts, by showing the exit
     * confirmation.
     */
    private void exitIfNeeded(boolean isPQueryUpgrade) {
        if (isPrivacyAccepted()) {
            if (!isDeviceConnected()) {
                int upgradeTypeState = 3;
                if (!isPQueryUpgrade) {
                    upgradeTypeState = 2;
                }
                VersionUpgradeManager.checkUpgrade(view, upgradeTypeState, new OnExitApplicationCallback() {
                    @Override
                    public void onExitApplication() {
                        AppLog.info(TAG, "onExitApplication");
                        view.finishApp();
                    }
                });
            } else if (!isPQueryUpgrade) {
                view.showExitConfirm();
            }
        }
    }

    /**
     * Finds a platform class by reflection and passes the intent to its cancelBreak method with
     * this context; any failure, such as the class being absent, is logged and the intent is left
     * as it was.
     */
    public void cancelSplitBreak(Intent intent) {
        try {
            Class<?> vivoActivitySplitterImpl = Class.forName("android.app.VivoActivitySplitterImpl");
            Method getInstanceMethod = vivoActivitySplitterImpl.getMethod("getOrCreateInstance", Activity.class, boolean.class);
            Object activitySplitterImpl = getInstanceMethod.invoke(null, this.context, true);

            Method cancelBreakMethod = vivoActivitySplitterImpl.getMethod("cancelBreak", Intent.class);
            cancelBreakMethod.invoke(activitySplitterImpl, intent);
            AppLog.debug(TAG, "cancelBreak ok");
        } catch (Exception e) {
            AppLog.error(TAG, "cancelBreak error");
        }
    }

    /**
     * Returns whether the write reported success, or false if it throws.
     */
    private static boolean putGlobalInt(Context context, String key, int value) {
        try {
            boolean isSuccess = Settings.Global.putInt(context.getContentResolver(), key, value);
            AppLog.debug("SettingsPresenterImpl", "Setting Global Int: " + key + ":" + value + " " + isSuccess);
            return isSuccess;
        } catch (Exception e) {
            AppLog.error("SettingsPresenterImpl", "Write Global Int failed.", e);
        }
        return false;
    }

    /**
     * @desc 获取整形数据
     */
    private static int getGlobalInt(Context context, String key, int defaultValue) {
        // Falls back to defaultValue both when the key is missing and when the read throws.
        try {
            int result = Settings.Global.getInt(context.getContentResolver(), key, defaultValue);
            AppLog.debug("SettingsPresenterImpl", "Getting Global Int: " + key + ":" + result);
            return result;
        } catch (Exception e) {
            AppLog.error("SettingsPresenterImpl", "Getting Global Int failed.", e);
            return defaultValue;
        }
    }

    private void bindShareService() {
        connection = new ShareServiceConnection();
        Intent intent = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
        intent.setPackage(this.context.getPackageName());
        // BIND_AUTO_CREATE creates the service if needed; the result arrives in
        // ShareServiceConnection.
        this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    protected void openWelcome() {
        Intent intentWelcome = new Intent("com.vivo.share.action.WELCOME");
        intentWelcome.putExtra(WelcomeActivity.settingsUpgradeValue, 10000);
        BroadcastUtils.startActivitySafely(context, intentWelcome);
    }

    /**
     * Each step has its own try so one failure does not skip the rest; with shareService null the
     * first two steps just log. Afterwards connection and shareService are both null.
     */
    private void unbindShareService() {
        try {
            this.shareService.asBinder().unlinkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            AppLog.warn(TAG, "Unlink to death failed.", e);
        }

        try {
            this.shareService.unregisterDeviceCallback(this.deviceCallback);
        } catch (Exception e) {
            AppLog.warn(TAG, "Unregister device callback failed.", e);
        }

        try {
            this.context.unbindService(this.connection);
        } catch (Exception e) {
        }
        this.connection = null;
        this.shareService = null;
        AppLog.info(TAG, "disconnectService done.");
    }

    @Override
    public void destroy() {
        // Errors from unregistering, such as a receiver that was never registered, are ignored.
        try {
            context.unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }
        UpgrageModleHelper.getInstance().onMainActivityDestroy();
        UpgrageModleHelper.getInstance().doStopQuery();

        unbindShareService();
        // quitSafely lets tasks that are already due finish before the worker stops.
        workerThread.quitSafely();
    }

    @Override
    public void openGuide() {
        // Without authorization the welcome screen comes first instead of the guide.
        if (!SharedPrefUtils.isAuthorized(App.getInstance())) {
            openWelcome();
        } else {
            Intent guideIntent = new Intent(context, VivoShareGuideActivity.class);
            context.startActivity(guideIntent);
        }
    }

    @Override
    public void openFileManager() {
        // If no file-manager intent can be built, this returns before the trace, so the trace is
        // written only when the screen opened and privacy is accepted.
        final Intent fileManager = FileManagerUtils.buildOpenFileIntent(context, StorageManagerUtil2.getRelativeAppDir(), "");
        if (fileManager != null) {
            context.startActivity(fileManager);
        } else {
            AppLog.error(TAG, "Get file manager intent failed.");
            return;
        }

        //上报
        boolean isPrivacyAccepted = isPrivacyAccepted();
        if (isPrivacyAccepted) {
            AnalyticsManager.getInstance().writeTrace("008|001|01|081");
        }
    }

    @Override
    public boolean closeVivoShare() {
        AppLog.info(TAG, "Close vivoShare");
        try {
            // Runs synchronously on the caller's thread; returns false when the service is not
            // bound or the call throws.
            this.shareService.closeVivoShare();
            return true;
        } catch (Exception e) {
            AppLog.error(TAG, "Close vivoShare failed.", e);
            return false;
        }
    }

    @Override
    public void onToggleClicked() {
        long curTime = System.currentTimeMillis();
        // Taps within 2000 ms of the last accepted tap are dropped; with a tap accepted at 10000,
        // one at 11500 is dropped and one at 12000 is accepted, since 2000 is not below 2000.
        if (curTime - lastActionTime < 2000) {
            return;
        } else {
            lastActionTime = curTime;
        }
        exitIfNeeded(false);
    }

    @Override
    public void openUserAgreement() {
        PrivacyActivity.startUserAgreement(context);
    }

    @Override
    public boolean openVivoShare() {
        AppLog.info(TAG, "Open vivoShare");
        // Not being authorized counts as a first open, which goes through the welcome screen with
        // source 102 instead of calling the service.
        boolean isFirstOpen = !SharedPrefUtils.isAuthorized(App.getInstance());
        AppLog.info(TAG, "isFirstOpen=" + isFirstOpen);
        if (isFirstOpen) {
            Intent intentWelcome = new Intent("com.vivo.share.action.WELCOME");
            intentWelcome.putExtra("intent_from", 102);
            BroadcastUtils.startActivitySafely(context, intentWelcome);
        } else {
            // The service call runs on the app executor, so its outcome is not awaited.
            App.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        shareService.openVivoShare(102);
                    } catch (Exception e) {
                        AppLog.error(TAG, "Open vivoShare failed.", e);
                    }
                }
            });
        }

        // true only when authorized and all permissions are granted; it does not mean the service
        // call succeeded.
        return !(isFirstOpen || !PermissionActivity.isAllPermissionsGranted());
    }

    @Override
    public void connectWebShare() {
        try {
            // Already connected with a PC opens the connected page; sharing already open (state
            // 200) starts capture; otherwise the flag is set and sharing is opened, so the later
            // state-200 broadcast continues in ShareStateReceiver.
            boolean isOpened = shareService.getVivoShareState() == 200;
            if (shareService.isConnectedWithPC()) {
                openWebShareConnected();
            } else if (isOpened) {
                startWebShareCapture();
            } else {
                AppLog.info(TAG, "Marked open for connect WebShare.");
                putGlobalInt(this.context, OPEN_FOR_WEB_SHARE_KEY, 1);
                openVivoShare();
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Try to connect webShare failed.", e);
        }
    }

    @Override
    public void openHelp() {
        VivoShareManager.getInstance().clearState();
    }

    @Override
    public void reportDuration() {
        if (isPrivacyAccepted()) {
            Map<String, String> params = new HashMap<>();
            // Milliseconds since attach; attach at 1000 and a report at 61000 gives "60000".
            params.put("duration", String.valueOf(System.currentTimeMillis() - this.connectStartTime));
            params.put("channel_type", String.valueOf(this.channelType));
            AnalyticsManager.getInstance().writeTraceWithParams("008|000|30|081", params);
        }
    }

    @Override
    public void openPrivacyPolicy() {
        PrivacyActivity.startPrivacyPolicy(context);
    }

    @Override
    public void attach(SettingsView view, Context context, Intent intent) {
        // Start time and source are captured first for reportDuration.
        this.connectStartTime = System.currentTimeMillis();
        channelType = getIntentFrom(intent);
        startWorker();
        this.view = view;
        this.context = context;

        // The enabled state is pushed only when the manager is ready; otherwise the view keeps its
        // default.
        if (VivoShareManager.getInstance().isReady()) {
            this.view.setEnabled(VivoShareManager.getInstance().isWorking());
        }

        configureUpgrade();
        boolean isAuthorized = SharedPrefUtils.isAuthorized(App.getInstance());
        if (isAuthorized) {
            // An attach-time upgrade query passes true, so a connected device never prompts for
            // exit here.
            exitIfNeeded(true);
        }
        BroadcastUtils.registerReceiver(this.context, stateReceiver, stateReceiver.createIntentFilter());
        // Binding comes last, after the worker exists, because onServiceConnected posts to
        // workerHandler.
        bindShareService();
    }

    class ShareServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.info(TAG, "onServiceConnected");
            try {
                // The bound binder is asked for one sub-binder by queryBinder(2), which is then
                // wrapped as the whole-service interface.
                IBinder shareApiBinder = IVivoShareServiceBinder.Stub.asInterface(service).queryBinder(2);
                shareService = IVivoShareWholeService.Stub.asInterface(shareApiBinder);
                // The rest runs on the worker thread, including the view updates made here.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            shareService.registerDeviceCallback(deviceCallback);
                            // Linking to death means binderDied rebinds if the service process
                            // goes away.
                            shareService.asBinder().linkToDeath(deathRecipient, 0);
                            boolean vivoShareEnabled = shareService.getVivoShareState() == 200;
                            boolean webShareConnected = shareService.isConnectedWithPC();
                            AppLog.info(TAG, "Gonna update view, share enabled? : " + vivoShareEnabled + ", web-share connected? : " + webShareConnected);
                            view.setShareState(vivoShareEnabled, false);
                            view.setWebShareConnected(webShareConnected);

                            if (webShareConnected) {
                                WebTransmitController.getInstance().registerConnectionListener();
                                WebTransmitController.getInstance().registerDownloadListener();
                            }
                            // 如果goWeb
                            if (getGlobalInt(SettingsPresenterImpl.this.context, OPEN_WEB_FROM_WELCOME_KEY, -1) == 1) {
                                AppLog.info(TAG, "goWebShare after welcome");
                                putGlobalInt(SettingsPresenterImpl.this.context, OPEN_WEB_FROM_WELCOME_KEY, 0);
                                connectWebShare();
                            }
                            ShareUtils.reportShareState(vivoShareEnabled ? "1" : "0");
                        } catch (Exception e) {
                            AppLog.error(TAG, "ShareApi init failed."
                                    , e);
                        }
                    }
                });
            } catch (Exception e) {
                // On failure shareService keeps its previous value and nothing is posted.
                AppLog.error(TAG, "Get share service failed.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.warn(TAG, "onServiceDisconnected");
            // Unbinding here ends the binding, so the system will not reconnect it when the
            // service restarts.
            unbindShareService();
        }
    }

    /**
     * Rebinds with a fresh connection after the service binder dies.
     */
    class ShareDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            AppLog.warn(TAG, "Binder died, rebinding.");
            unbindShareService();
            bindShareService();
        }
    }

    /**
     * Only connection events with type 2 matter, and they switch the view's web-share indicator;
     * discovery events are ignored.
     */
    class DeviceCallback extends IDeviceCallback.Stub {

        @Override
        public void onDeviceDiscovery(String deviceId, String info) {
        }

        @Override
        public void onDeviceDisappear(String id) {
        }

        @Override
        public void onDeviceConnected(String id, int type) {
            if (type == 2) {
                view.setWebShareConnected(true);
            }
        }

        @Override
        public void onDeviceDisConnected(String id, int type) {
            if (type == 2) {
                view.setWebShareConnected(false);
            }
        }

        @Override
        public void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) {

        }
    }

}

/*
 * Holds the library's process-wide static state and entry points. init stores the config and sets
 * logging from it, then under a lock checks its arguments and records the application context,
 * package name and starting uiMode. Still under the lock, it creates the ABE controller, registers
 * an app-state listener that drives its detection, configures the SDK with a device profile and
 * resolves the host. onConfigurationChanged compares later uiMode values with the recorded one and
 * tells the upload manager on a change. Getters return null until init has stored their values.
 */
package app.webshare;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.abe.ABEController;
import app.channel.WebController;
import app.device.DeviceProfile;
import app.upload.WebUploadManager;
import app.util.DeviceInfo;
import app.util.DeviceTypeUtils;
import app.util.LogUtils;

import app.sdk.SdkConfigurator;

import app.host.HostResolver;

/**
 * WebShare库的接口
 */

public class ShareApi {

    /**
     * Set by markInitialized and again later in init; stopService does nothing while it is false.
     */
    private static boolean initialized = false;
    private static Context context;
    private static String packageName;

    public static Context getContext() {
        return context;
    }

    private static String getConfigName() {
        return config != null ? config.getHost().toString().toLowerCase() : null;
    }

    public static NotificationCompat.Builder getNotificationBuilder() {
        ShareConfig config = ShareApi.config;
        return config != null ? (NotificationCompat.Builder) config.getBuilder() : null;
    }

    public static Context getAppContext(){
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
    
    /**
     * Serializes the body of init; the getters and onConfigurationChanged do not take it.
     */
    private static Object lock = new Object();
    

    /**
     * 初始化WebShare库
     */
    public static void init(Application app, String mPackageName, ShareConfig config){
        // The config and log settings are applied before the argument check, so they stay in place
        // even when init returns early.
        ShareApi.config = config;
        // isEnabled() must return a Boolean or this cast throws; true selects level 0 and anything
        // else level 4.
        LogUtils.setLogLevel(((Boolean) config.isEnabled()) ? 0 : 4);
        LogUtils.setLogTag("webShare-");
        synchronized (lock) {
            if (app == null || TextUtils.isEmpty(mPackageName)) {
                LogUtils.logErrorWithTag("WebToolApi", "context or mPackageName is null, fail to init");
                return;
            }
            // Baseline for onConfigurationChanged; it is recorded before any listener or service
            // is set up.
            uiMode = app.getResources().getConfiguration().uiMode;
            markInitialized(mPackageName, app);
            LogUtils.logDebugWithTag("WebToolApi", "init mPackageName:" + mPackageName);
            // Stores the application context rather than the Application itself, and
            // ABEController.create below depends on it being set first.
            context = app.getApplicationContext();
            packageName = mPackageName;
            initialized = true;

            ABEController.InstanceHolder.create(context);

            // set the app state listener
            WebController.getInstance().setAppStateListener(new AppStateListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        ABEController.getInstance().resumeDetection();
                    }
                }

                @Override
                public void onExit() {
                    ABEController.getInstance().suspendDetection();
                }
            });

            SdkConfigurator.Flags.enabled = true;
            // The model is "Pad" or "Phone" from isTablet, while setTablet takes its value from
            // DeviceInfo.hasInternalStorageSettings().
            String model = DeviceTypeUtils.isTablet() ? "Pad" : "Phone";
            DeviceProfile profile = new DeviceProfile()
                    .setTablet(DeviceInfo.hasInternalStorageSettings())
                    .setModel(model)
                    .setOsVersion("sampleShare");
            SdkConfigurator.configure(profile, app);
            HostResolver.resolve(app);
        }
    }


    // ========================= 以下为功能接口实现 =============================


    /**
     * 记录当前的uiMode，用于判断配置变化
     */
    private static int uiMode;

    /**
     * Tablets are ignored. For example, if 17 was recorded and newConfig reports 33, stopService
     * runs and 33 becomes the baseline, so a second call with 33 does nothing.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if (DeviceTypeUtils.isTablet()) {
            return;
        }
        int nowMode = newConfig.uiMode;
        if (nowMode != uiMode) {
            stopService();
            uiMode = nowMode;
        }
    }

    /**
     * Returns early without a context or before init; any Throwable from the upload manager is
     * caught and printed so it does not escape the configuration callback.
     */
    private static void stopService() {
        if (context == null) {
            return;
        }
        if (!initialized) {
            return;
        }
        try {
            WebUploadManager.getInstance().onUiModeChange();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the initialized flag if it is still false.
     */
    private static void markInitialized(String mPackageName, Application context) {
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * getHost's toString feeds isIqoo, getBuilder must be a NotificationCompat.Builder and
     * isEnabled a Boolean, because callers cast them.
     */
    public interface ShareConfig {
         Object getHost();

        Object getBuilder();

        Object isEnabled();

        String getAppName();
    }

    /**
     * True only when a config is set and its lowercased host string contains "iqoo".
     */
    public static boolean isIqoo(){
        return getConfigName()!= null && getConfigName().contains("iqoo");
    }


    public static ShareConfig config;

    public static String getPackageName() {
        return packageName;
    }


    /**
     * 应用状态回调
     */
    public interface AppStateListener {
        void onExit();

        void onVisibilityChanged(boolean visible);
    }

    /**
     * Listener whose two callbacks do nothing.
     */
    public static final AppStateListener NO_OP_LISTENER = new AppStateListener() {
        @Override
        public void onExit() {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
        }
    };
}

/*
 * Drives an app upgrade library from the settings screen: checkUpgrade first initializes the
 * library once, then maps an integer kind to saving or restoring upgrade state, a user-triggered
 * check, a silent check that only updates the badge, or stopping a query. Both checks query the
 * library and, in the result callback, continue any download and show the settings badge only when
 * the result's stat equals 210. Two static flags carry state between calls: one makes
 * initialization run once, the other lets recovery run only after a successful save.
 */
package app.upgrade;

import com.google.gson.Gson;
import com.vivo.identifier.IdentifierManager;
import com.vivo.share.App;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import app.log.AppLog;
import share.settings.SettingsPresenterImpl;
import share.settings.SettingsView;

public class VersionUpgradeManager {
    private static final String TAG = "VersionUpgradeManager";
    //是否已经初始化过
    private static boolean initialized = false;
    //是否已经保存升级状态
    private static boolean upgradeStateSaved = false;

    /**
     * Synchronized on the class, so dispatches from several threads run one at a time; kinds
     * outside 0 to 4 still initialize the library but do nothing else, and the exit callback is
     * forwarded only to the two query paths.
     */
    public static synchronized void checkUpgrade(SettingsView settingsView, int kind, OnExitApplicationCallback exitCallback) {
        initialize();
        switch (kind) {
            case 0:
                saveUpgradeState();
                break;
            case 1:
                recoverUpgrade();
                break;
            case 2:
                userCheckUpgrade(settingsView, UpgrageModleHelper.FLAG_CHECK_BY_USER, exitCallback);
                break;
            case 3:
                checkUpgradeForRedDot(settingsView, 0, exitCallback);
                break;
            case 4:
                stopQuery();
                break;
            default:
                break;
        }
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        // The dialog style and download options are set before the library's first query.
        SettingsPresenterImpl.configureUpgrade();
        // The identifier reports the device VAID and, on tablets only, the device serial number;
        // the other identifier getters return constants.
        UpgrageModleHelper.getInstance().initialize(App.getInstance(), new Identifier() {
            @Override
            public String getGaid() {
                return "";
            }

            @Override
            public boolean getGaidLimited() {
                return false;
            }

            @Override
            public String getGuid() {
                return "";
            }

            @Override
            public String getVaid() {
                return IdentifierManager.getVAID(App.getInstance());
            }

            @Override
            public String getImei() {
                return "";
            }

            @Override
            public String getSn() {
                if (DeviceUtils.isTablet()) {
                    return DeviceUtils.getDeviceSn();
                }
                return "";
            }
        });
        // Set only after configuration and library initialization return, so if either throws, the
        // next call tries again.
        initialized = true;
    }

    /**
     * 设置界面展示检查升级结果
     *
     * @param settingsView : 设置界面展示页
     * @param kind         : 升级类型
     * @param callback     : 退出应用回调
     */
    private static void checkUpgradeForRedDot(final SettingsView settingsView, int kind, OnExitApplicationCallback callback) {
        // A null configuration is passed here, while the user check builds one from its flags.
        UpgrageModleHelper.getInstance().doQueryProgress(null, new OnUpgradeQueryListener() {
            @Override
            public void onUpgradeQueryResult(AppUpdateInfo updateInfo) {
                AppLog.debug(TAG, "lauchUpgradeCheck:" + updateInfo.toString());
                //获取当前状态继续下载升级
                UpgrageModleHelper.getInstance().doDownloadProgress(updateInfo);
                // The badge is visible only for the exact stat 210; any other status hides it.
                boolean isShowRedDot = updateInfo.stat == 210;
                AppLog.info(TAG, "lauchUpgradeCheck isShowRedDot = " + isShowRedDot);
                settingsView.setUpgradeBadgeVisible(isShowRedDot);
            }
        }, callback);
    }

    /**
     * 用户触发检查升级结果
     *
     * @param settingsView : 设置界面展示页
     * @param flags        : query flags (UpgrageModleHelper.FLAG_*)
     * @param callback     : 退出应用回调
     */
    private static void userCheckUpgrade(final SettingsView settingsView, int flags, OnExitApplicationCallback callback) {
        // The loading indicator is turned on before querying and turned off only inside the result
        // callback, after the badge is set.
        settingsView.setLoading(true);
        // UpgradeConfigure.getConfigure turns the FLAG_CHECK_BY_USER flags passed by checkUpgrade
        // into the query configuration.
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(flags), new OnUpgradeQueryListener() {
            @Override
            public void onUpgradeQueryResult(AppUpdateInfo updateInfo) {
                // Serializes the whole result with Gson for the debug log, while the badge path
                // logs its toString.
                AppLog.debug(TAG, "userUpgradeCheck:" + new Gson().toJson(updateInfo));
                //获取当前状态继续下载升级
                UpgrageModleHelper.getInstance().doDownloadProgress(updateInfo, null, null);
                boolean isShowRedDot = updateInfo.stat == 210;
                AppLog.info(TAG, "userUpgradeCheck isShowRedDot = " + isShowRedDot);
                settingsView.setUpgradeBadgeVisible(isShowRedDot);
                settingsView.setLoading(false);
            }
        }, callback);
    }

    private static void stopQuery() {
        //停止查询更新
        UpgrageModleHelper.getInstance().doStopQuery();
    }

    public static void recoverUpgrade() {
        // Recovery runs only after saveUpgradeState reported success, and the flag is cleared
        // afterwards, so a second recover without a new save does nothing.
        if (upgradeStateSaved) {
            //恢复升级
            UpgrageModleHelper.getInstance().tryToRecoveryUpgrade();
            upgradeStateSaved = false;
        }
    }

    public static void saveUpgradeState() {
        //保存升级状态
        upgradeStateSaved = UpgrageModleHelper.getInstance().tryToSaveUpgradeState();
    }

    /**
     * 退出应用回调
     */
    private static final OnExitApplicationCallback exitCallback = new OnExitApplicationCallback() {
        @Override
        public void onExitApplication() {
            try {
                System.exit(0);
            } catch (Exception e) {
            }
        }
    };
}

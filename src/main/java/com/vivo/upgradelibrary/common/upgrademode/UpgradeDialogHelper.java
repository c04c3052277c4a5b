package com.vivo.upgradelibrary.common.upgrademode;

import android.content.SharedPreferences;

import com.vivo.upgradelibrary.appstore.AppStoreDialogCommand;
import com.vivo.upgradelibrary.appstore.AppStoreGuideCommand;
import com.vivo.upgradelibrary.appstore.NormalAppStoreGuide;
import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceHolder;
import com.vivo.upgradelibrary.constant.ButtonClickCode;

import java.util.HashMap;

/**
 * Builds the upgrade dialogs of one mode (DialogConfig: view key -> text id, see
 * BaseUpgradeDialog) and turns their buttons into the mode's steps. Keys: 1 title, 2 version,
 * 4 notes title, 5 notes, 6 progress, 7 checkbox, 9 install message, 10 error, 11 positive,
 * 13 negative, 21 size. Text ids are ResourceProvider's.
 */
public class UpgradeDialogHelper {
    public static final int MODE_APPSTORE_GUIDE = 0;
    public static final int MODE_UPGRADE = 1;
    public static final int MODE_DOWNLOADING = 2;
    public static final int MODE_INSTALL = 3;
    public static final int MODE_FAILED = 4;

    public final BaseUpgrade upgradeModel;
    public int dialogMode = -1;
    /**
     * The checkbox of the dialog on screen (ignore this version, or the store's "no remind").
     */
    public boolean dontRemind;

    public UpgradeDialogHelper(BaseUpgrade upgradeModel) {
        this.upgradeModel = upgradeModel;
    }

    /**
     * Shows the config published in UpgradeConfig.dialogConfig (starts the dialog activity, or
     * refreshes the one on screen).
     */
    public static void showDialog() {
        UpgradeConfigHolder.upgradeConfig.getDialogBridge().startDialog();
    }

    private DialogConfig newConfig(int mode) {
        dialogMode = mode;
        dontRemind = false;
        DialogConfig config = new DialogConfig();
        // A forced upgrade can't be cancelled by back.
        config.showDialog = !upgradeModel.isForced();
        config.putValue(1, 1);
        config.putValue(2, 0);
        config.putValue(21, 0);
        return config;
    }

    private void addButton(DialogConfig config, int key, int textId, int clickCode, boolean positive) {
        config.putValue(key, textId);
        Runnable action = positive ? new DialogPositiveAction(this) : new DialogNegativeAction(this);
        config.buttons.put(key, new DialogButton(action, upgradeModel, clickCode, config.buttons));
    }

    private static void publish(DialogConfig config) {
        UpgradeConfigHolder.upgradeConfig.dialogConfig = config;
        showDialog();
    }

    /**
     * Title, version, size and notes; "update now (size)" and "later" or, when forced, "exit".
     */
    public void showUpgradeDialog() {
        DialogConfig config = newConfig(MODE_UPGRADE);
        config.putValue(4, 3);
        config.putValue(5, 5);
        addButton(config, 11, 23, ButtonClickCode.DOWNLOAD, true);
        if (upgradeModel.isForced()) {
            addButton(config, 13, 13, ButtonClickCode.EXIT_SETUP, false);
        } else {
            addButton(config, 13, 12, ButtonClickCode.NEGATIVE_BUTTON, false);
            config.putValue(7, 9);
            if (config.handlers == null) {
                config.handlers = new HashMap<>();
            }
            config.handlers.put(7, new DialogDismissAction(this));
        }
        publish(config);
    }

    public void showDownloadingDialog(int progress) {
        DialogConfig config = newConfig(MODE_DOWNLOADING);
        config.putValue(6, progress);
        if (upgradeModel.isForced()) {
            addButton(config, 13, 13, ButtonClickCode.EXIT_SETUP, false);
        } else {
            addButton(config, 11, 18, ButtonClickCode.DOWNLOADBACK, true);
            addButton(config, 13, 19, ButtonClickCode.CANCLE_DOWNLOAD, false);
        }
        publish(config);
    }

    public void showInstallDialog() {
        DialogConfig config = newConfig(MODE_INSTALL);
        config.putValue(9, 62);
        addButton(config, 11, 14, ButtonClickCode.INSTALLAPK, true);
        addButton(config, 13, upgradeModel.isForced() ? 13 : 12, ButtonClickCode.CANCLE_BUTTON, false);
        publish(config);
    }

    /**
     * The error text (16 network, 17 damaged package, 20 storage) with "try again".
     */
    public void showFailedDialog(int errorTextId) {
        DialogConfig config = newConfig(MODE_FAILED);
        config.putValue(10, errorTextId);
        addButton(config, 11, 15, ButtonClickCode.DOWNLOAD, true);
        addButton(config, 13, upgradeModel.isForced() ? 13 : 12, ButtonClickCode.CANCLE_BUTTON, false);
        publish(config);
    }

    /**
     * Closes the dialog activity.
     */
    public void dismiss() {
        dialogMode = -1;
        UpgradeConfigHolder.upgradeConfig.getDialogBridge().destroyDialog();
    }

    public void onPositive() {
        UpgradeLog.logDebug("UpgradeDialogHelper", "positive in mode " + dialogMode);
        switch (dialogMode) {
            case MODE_APPSTORE_GUIDE:
                dismiss();
                new AppStoreGuideCommand(new NormalAppStoreGuide(upgradeModel.context, upgradeModel, this)).execute();
                break;
            case MODE_UPGRADE:
            case MODE_FAILED:
                upgradeModel.startDownload();
                break;
            case MODE_DOWNLOADING:
                // Download in background: the notification keeps showing the progress.
                if (BaseUpgrade.getNotification() != null) {
                    BaseUpgrade.getNotification().suppressRecovery = true;
                }
                dismiss();
                break;
            case MODE_INSTALL:
                upgradeModel.install(upgradeModel.apkPath);
                break;
            default:
                break;
        }
    }

    public void onNegative() {
        UpgradeLog.logDebug("UpgradeDialogHelper", "negative in mode " + dialogMode);
        int mode = dialogMode;
        boolean checked = dontRemind;
        if (mode == MODE_APPSTORE_GUIDE) {
            SharedPreferences preferences = SharedPreferenceHolder.manager.preferences;
            if (checked && preferences != null) {
                preferences.edit().putBoolean("vivo_upgrade_pref_normal_mode_no_remind", true).apply();
            }
            dismiss();
            return;
        }
        if (mode == MODE_DOWNLOADING) {
            upgradeModel.cancelDownload();
        }
        if (upgradeModel.isForced()) {
            dismiss();
            upgradeModel.exitApp(false);
            return;
        }
        if (mode == MODE_UPGRADE && checked) {
            upgradeModel.ignoreVersion();
        }
        dismiss();
        if (mode == MODE_UPGRADE && upgradeModel.updateInfo.showAppstoreGuide != 0) {
            new AppStoreDialogCommand(new NormalAppStoreGuide(upgradeModel.context, upgradeModel, this)).execute();
        }
    }
}

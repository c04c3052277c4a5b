/*
 * Wraps the store-guide show check as a command and shows the guide dialog when that check passes.
 * doCommand returns the result of the guide's shouldShowNormalDialog. onCommandResult takes that
 * Boolean and, when it is true, fills a DialogConfig with value entries, a positive guide button,
 * a negative cancel button and a dismiss handler. It then publishes the config to the shared
 * upgrade config and calls the static showDialog.
 */
package com.vivo.upgradelibrary.appstore;

import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.upgrademode.DialogButton;
import com.vivo.upgradelibrary.common.upgrademode.DialogDismissAction;
import com.vivo.upgradelibrary.common.upgrademode.DialogNegativeAction;
import com.vivo.upgradelibrary.common.upgrademode.DialogPositiveAction;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.constant.ButtonClickCode;
import com.vivo.upgradelibrary.utils.ContentProviderAppStoreCommand;

import java.util.HashMap;

public final class AppStoreDialogCommand extends ContentProviderAppStoreCommand {
    public final NormalAppStoreGuide guide;

    public AppStoreDialogCommand(NormalAppStoreGuide guide){
        this.guide = guide;
    }

    @Override
    public final Boolean doCommand(){
        return NormalAppStoreGuide.shouldShowNormalDialog(this.guide);
    }

    @Override
    public final void onCommandResult(Object object){
        // object must be a non-null Boolean, because a null value throws NullPointerException when
        // unboxed.
        Boolean needShowNormalAppStoreDialog = (Boolean) object;
        if (needShowNormalAppStoreDialog.booleanValue()) {
            UpgradeDialogHelper dialogHelper = this.guide.mDialogHelper;
            // Without a dialog helper, no dialog is shown and no event is reported.
            if (dialogHelper != null) {
                UpgradeLog.logDebug("UpgradeDialogHelper", "showNormalAppStoreDialog");
                dialogHelper.dialogMode = 0;
                DialogConfig config = new DialogConfig();
                config.showDialog = true;
                config.putValue(5, 52);
                config.putValue(11, 54);
                // Each button is stored under the same key as the putValue call just before it: 11
                // for the positive button, 13 for the negative one.
                DialogButton positiveButton = new DialogButton(new DialogPositiveAction(dialogHelper), dialogHelper.upgradeModel, ButtonClickCode.APPSTORE_GUIDE, config.buttons);
                config.buttons.put(11, positiveButton);
                config.putValue(13, 55);
                DialogButton negativeButton = new DialogButton(new DialogNegativeAction(dialogHelper), dialogHelper.upgradeModel, ButtonClickCode.CANCLE_BUTTON, config.buttons);
                config.buttons.put(13, negativeButton);
                config.putValue(7, 53);
                DialogDismissAction dismissAction = new DialogDismissAction(dialogHelper);
                // handlers starts as null in DialogConfig, so the map must be created before the
                // dismiss action is added under key 7.
                if (config.handlers == null) {
                    config.handlers = new HashMap<>();
                }
                config.handlers.put(7, dismissAction);
                // The config goes into the shared holder before showDialog, which takes no
                // arguments, so this assignment must come first.
                UpgradeConfigHolder.upgradeConfig.dialogConfig = config;
                CommonUtils.reportEvent("00023|165", dialogHelper.upgradeModel, null);
                UpgradeDialogHelper.showDialog();
            }
        }
    }
}

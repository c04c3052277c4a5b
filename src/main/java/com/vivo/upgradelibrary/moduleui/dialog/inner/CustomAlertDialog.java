/*
 * Base dialog that shows the upgrade message layout inside a CompatDialog owned by the upgrade
 * activity. show applies the theme, records whether the system night look applies, builds and
 * shows the dialog, binds views and then adjusts backgrounds for night mode and transparency. hide
 * saves the dialog info, dismisses the dialog and, while the activity lives, builds it again and
 * refreshes its content. The theme ids come from abstract getters that subclasses supply.
 */
package com.vivo.upgradelibrary.moduleui.dialog.inner;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.common.BackKeyListener;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.moduleui.dialog.common.DialogDismissListener;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public abstract class CustomAlertDialog extends BaseUpgradeDialog {
    /**
     * Also stores the inflated view in rootView; show assigns the result again.
     */
    public View inflateMessageView(VivoUpgradeActivityDialog vivoUpgradeActivityDialog) {
        this.rootView = View.inflate(vivoUpgradeActivityDialog, R.layout.vivo_upgrade_new_dialog_message, null);
        return this.rootView;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog
    public void show() {
        initStyle();
        // True only in system auto-reverse mode while the system itself is in night mode. It is
        // stored in a static field that applyNightModeBackground and clearDialogBackground read
        // later.
        boolean isSupportSystemNight = UpgradeModleBuilder.getNightMode() == NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE
                && SystemUtils.isNightMode(ModuleBridgeHolder.manager.getContext());
        UpgradeLog.logInfo("DialogUtils", "isSupportSystemNight " + isSupportSystemNight);
        BaseUpgradeDialog.supportSystemNight = isSupportSystemNight;
        UpgradeLog.logInfo("SdkDialog", "initDialog");
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        // Without an activity no dialog is built, and the return also skips all background steps
        // below.
        if (activity == null) {
            UpgradeLog.logError("SdkDialog", "activityDialog is null!");
            return;
        } else {
            this.rootView = inflateMessageView(activity);
            this.dialog = new CompatDialog(activity);
            this.dialog.setView(this.rootView);
            this.dialog.buildDialog();
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setOnKeyListener(new BackKeyListener(this));
            this.dialog.setOnDismissListener(new DialogDismissListener(this));
            this.dialog.show();
            bindViews();
        }
        // Order matters: the night background is set first, the transparent option then clears the
        // root background, and the dialog background is cleared last.
        applyNightModeBackground(this.rootView);
        if (DeviceInfoUtils.useTransparentBackground()) {
            this.rootView.setBackground(null);
        }
        DialogUtils.clearDialogBackground(BaseUpgradeDialog.supportSystemNight, this.dialog);
    }

    /**
     * Acts only on API 28 (P) or later. The decor view gets setNightMode(…, 0) unless the mode is
     * system auto-reverse. The progress bar gets it too unless skipProgressDarkMode is set. The
     * root view turns transparent only for the system night case.
     */
    public void applyNightModeBackground(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (UpgradeModleBuilder.getNightMode() != NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE) {
                setNightMode(this.dialog.getDialog().getWindow().getDecorView(), 0);
            }
            if (!CommonUtils.skipProgressDarkMode && this.progressBar != null) {
                setNightMode(this.progressBar.getProgressBar(), 0);
            }
            if (supportSystemNight && view != null && UpgradeModleBuilder.getNightMode() == NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE) {
                view.setBackgroundColor(0);
            }
        }
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog
    public void hide() {
        super.hide();
        UpgradeLog.logDebug("CustomAlertDialog", "showConfigurationChangedView");
        saveDialogInfo();
        UpgradeLog.logInfo("SdkDialog", "dismissDialog");
        CompatDialog compatDialog = this.dialog;
        if (compatDialog != null) {
            this.enabledFlag = false;
            compatDialog.dismiss();
        }
        if (VivoUpgradeActivityDialog.getActivity() != null) {
            show();
            updateDialog();
        }
    }

    /**
     * The body theme is always set first, and a second one is chosen by night mode. Auto-reverse
     * sets two further themes, and CUSTOM_NIGHT_MODE falls to default, so it keeps only the body
     * theme. refresh runs afterwards.
     */
    public void initStyle() {
        Activity activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            return;
        }
        UpgradeLog.logInfo("CustomAlertDialog", "initStyle");
        activity.setTheme(getBodyLayoutId());
        switch (UpgradeModleBuilder.getNightMode()) {
            case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
                activity.setTheme(getButtonLayoutId());
                activity.setTheme(getLayoutId());
                break;
            case NOT_SUPPORT_NIGHT_MODE:
            case DAY_MODE:
                activity.setTheme(getButtonLayoutId());
                break;
            case NIGHT_MODE:
                activity.setTheme(getDialogStyle());
                break;
            default:
                break;
        }
        refresh();
    }
}

/*
 * Implements DialogWrapper on the platform AlertDialog. On first use, the constructor chooses one
 * theme for the whole process while holding ThemeHolder.LOCK. The choice depends on
 * BaseUpgradeDialog.osType and the ROM version. It stores the theme in ThemeHolder.theme and
 * builds the AlertDialog.Builder with that theme's resource id. Title, message, view and button
 * setters fill the builder and must come before create(). The key, dismiss and cancel setters act
 * on the created dialog and do nothing until create() has run.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;
import com.vivo.upgradelibrary.vivostyledialog.common.theme.CustomTheme;
import com.vivo.upgradelibrary.vivostyledialog.common.theme.Rom251Theme;
import com.vivo.upgradelibrary.vivostyledialog.common.theme.Rom25Theme;
import com.vivo.upgradelibrary.vivostyledialog.common.theme.Rom30AboveTheme;
import com.vivo.upgradelibrary.vivostyledialog.common.theme.ThemeHolder;

import vivo.util.VLog;

/**
 * @Description AlertDialog 适配控件
 */

public final class AlertDialogWrapper implements DialogWrapper {
    /**
     * Null until create() runs; each call to create() replaces it.
     */
    public AlertDialog dialog;
    /**
     * Collects content and buttons; only settings made before create() reach the dialog.
     */
    public final AlertDialog.Builder builder;

    public AlertDialogWrapper(Context context) {
        int themeId;
        // Choosing and assigning the theme inside the lock means constructors racing on first use
        // cannot both build and assign a theme.
        synchronized (ThemeHolder.LOCK) {
            // The theme is static. Later constructors reuse it whatever context they pass, and
            // later changes to osType do not alter it.
            if (ThemeHolder.theme == null) {
                float romVersion = VersionUtil.getRomVersion();
                UpgradeLog.logInfo("VivoThemeUtil", "system version = " + romVersion);
                // A non-empty osType forces CustomTheme before the ROM version is considered; the
                // version is still read and logged.
                if (!TextUtils.isEmpty(BaseUpgradeDialog.osType)) {
                    VLog.w("icupgrade_v: VivoThemeUtil", "use FreeStyleDialog!!!!!");
                    ThemeHolder.theme = new CustomTheme(context);
                } else if (romVersion < 0) {
                    VLog.w("icupgrade_v: VivoThemeUtil", "no vivo phone!!!!!");
                    // A negative version means the property was missing or could not be parsed, so
                    // the configured custom style is used.
                    ThemeHolder.theme = new CustomTheme(context);
                } else {
                    // 3.0
                    if (VersionUtil.getRomVersion() >= 3.0F) {
                        UpgradeLog.logInfo("VivoThemeUtil", "new ThemeUtilForRom30Above()");
                        // Example: a version property of "3.0" parses to 3.0, which is at least
                        // 3.0, so the Minelin style applies.
                        ThemeHolder.theme = new Rom30AboveTheme(context);
                    } else if (VersionUtil.getRomVersion() == 2.51F) {
                        // 2.5.1
                        UpgradeLog.logInfo("VivoThemeUtil", "ROM2.5.1, new ThemeUtilForRom251()");
                        // Reached when the version property is "2.5" and the build id ends with
                        // "2.5.1".
                        ThemeHolder.theme = new Rom251Theme(context);
                    } else {
                        // 2.5
                        themeId = context.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
                        // Any other version below 3.0 is checked against the vivo styles that
                        // actually exist.
                        int theme2 = context.getResources().getIdentifier("vivo:style/Theme.Minelin.Light.Dialog.Alert", null, null);
                        // If the bbk style is missing but Minelin is present, the ROM is treated
                        // as 2.5.1. Writing 2.51 into the cache makes later getRomVersion calls
                        // return 2.51.
                        if (themeId <= 0 && theme2 > 0) {
                            VersionUtil.romVersion = 2.51F;
                            ThemeHolder.theme = new Rom251Theme(context);
                            UpgradeLog.logInfo("VivoThemeUtil", "2.5 resource not found, new ThemeUtilForRom251()");
                        } else {
                            // 2.5
                            ThemeHolder.theme = new Rom25Theme(context);
                            // Chosen even if the bbk style id is 0.
                            UpgradeLog.logInfo("VivoThemeUtil", "new ThemeUtilForRom25()");
                        }
                    }
                }
            }
            // The id may be 0; AlertDialog.Builder then uses the context's default alert dialog
            // theme.
            themeId = ThemeHolder.theme.getThemeResId();
        }

        builder = new AlertDialog.Builder(context, themeId);
    }

    @Override
    public Dialog getDialog() {
        return this.dialog;
    }

    @Override
    public Button getButton(int whichButton) {
        // Null before create().
        return dialog != null ? dialog.getButton(whichButton) : null;
    }

    @Override
    public DialogWrapper setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public DialogWrapper setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(id, listener);
        return this;
    }

    @Override
    public DialogWrapper setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public DialogWrapper setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(id, listener);
        return this;
    }

    @Override
    public DialogWrapper setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public DialogWrapper setNeutralButton(int id, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(id, listener);
        return this;
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        // A listener passed before create() is dropped without notice; the same holds for the next
        // three setters.
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    @Override
    public DialogWrapper setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    @Override
    public DialogWrapper setTitle(int id) {
        builder.setTitle(id);
        return this;
    }

    @Override
    public DialogWrapper setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    @Override
    public DialogWrapper setView(View view) {
        builder.setView(view);
        return this;
    }

    @Override
    public void show() {
        try {
            // Exceptions are swallowed, including the NullPointerException thrown when create()
            // has not run, so nothing is shown in that case.
            this.dialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public DialogWrapper create() {
        // Builds a new dialog from the builder. An earlier dialog, even one still showing, is then
        // no longer reached by dismiss() or isShowing().
        this.dialog = this.builder.create();
        return this;
    }

    @Override
    public void dismiss() {
        if (this.dialog != null) {
            // Dismisses only a showing dialog; a failure is logged, not thrown.
            if (this.dialog.isShowing()) {
                try {
                    this.dialog.dismiss();
                } catch (Exception e) {
                    UpgradeLog.logInfo("CompatDialog", "Exception:" + e);
                }
            }
        }
    }

    @Override
    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }
}

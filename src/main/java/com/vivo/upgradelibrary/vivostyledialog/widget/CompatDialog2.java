/*
 * Presents a themed dialog builder through the DialogWrapper interface. The constructor picks one
 * of two styles based on the device. Title, message, view and button setters go straight to the
 * builder and return this for chaining. create() turns the builder into the Dialog held in dialog.
 * show(), the listener and cancel setters, isShowing() and dismiss() all act on that Dialog, and
 * show() also turns on background blur when the device and night-mode state allow it.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.View;
import android.widget.Button;

import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;

/**
 * Adapts MinelinDialogBuilder to DialogWrapper. Builder setters work at once, but the Dialog exists
 * only after create(), so dialog-level setters and show() depend on that order.
 */
public final class CompatDialog2 implements DialogWrapper {
    
    /**
     * Holds all content and button settings until create() is called; its theme is fixed once the
     * constructor has run.
     */
    public final MinelinDialogBuilder builder;
    
    /**
     * Null until create() runs; each later create() replaces it with a new Dialog built from the
     * same builder.
     */
    public Dialog dialog;
    
    public CompatDialog2(Context context) {
        // The style is chosen once here and cannot be changed later, because builder is final.
        if (DeviceInfoUtils.useVos50Style()) {
            builder = new MinelinDialogBuilder(context, R.style.vivo_upgrade_dialog_custom_vos50);
        } else {
            builder = new MinelinDialogBuilder(context, R.style.vivo_upgrade_VDialog_Theme);
        }
    }
    
    @Override
    public DialogWrapper setTitle(String title) {
        builder.setTitle(title);
        return this;
    }
    
    @Override
    public DialogWrapper setTitle(int title) {
        builder.setTitle(title);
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
    public DialogWrapper setNegativeButton(int text, OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }
    
    @Override
    public DialogWrapper setNegativeButton(String text, OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }
    
    @Override
    public DialogWrapper setNeutralButton(int text, OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }
    
    @Override
    public DialogWrapper setNeutralButton(String text, OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }
    
    @Override
    public DialogWrapper setPositiveButton(int text, OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }
    
    @Override
    public DialogWrapper setPositiveButton(String text, OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }
    
    @Override
    public DialogWrapper create() {
        // Every dialog-level call below depends on this assignment; none of them builds the dialog
        // on demand.
        dialog = builder.create();
        return this;
    }
    
    @Override
    public void show() {
        // If create() was never called, dialog is null and the NullPointerException thrown here is
        // caught and logged below, so nothing is shown.
        try {
            dialog.show();

            // Blur is applied only after show(), and only to a VDialog on a device that reports
            // blur support; other dialogs are shown unchanged.
            if (dialog instanceof VDialog) {
                if (DeviceInfoUtils.isBlurSupported()) {
                    NightMode nightMode = UpgradeModleBuilder.getNightMode();
                    boolean isDark = false;
                    // NIGHT_MODE gives a dark blur, and NOT_SUPPORT_NIGHT_MODE or DAY_MODE give a
                    // light one; any other value, null included, leaves blur off by returning
                    // early.
                    if (nightMode == NightMode.NIGHT_MODE) {
                        isDark = true;
                    } else if (nightMode == NightMode.NOT_SUPPORT_NIGHT_MODE || nightMode == NightMode.DAY_MODE) {
                        isDark = false;
                    } else {
                        return;
                    }
                    // Blur can be set only when the background view is a VCustomRoundRectLayout;
                    // any other view type is skipped.
                    View backgroundView = ((VDialog) dialog).getBackgroundView();
                    if (backgroundView instanceof VCustomRoundRectLayout) {
                        // 开启背景模糊，夜间模式使用深色
                        ((VCustomRoundRectLayout) backgroundView).setBlurEnable(true, isDark);
                    }
                }
            }
        } catch (Exception e) {
            // Failures from show() or the blur step are only logged at debug level; the caller
            // gets no signal.
            UpgradeLog.logDebug("dialog show error ", "Exception:"+e);
        }
    }
    
    @Override
    public void setOnDismissListener(OnDismissListener dismissListener) {
        // Before create() this call is dropped, not deferred, so listeners set too early are lost;
        // the same holds for the key listener, cancelable and touch-outside setters.
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }
    
    @Override
    public void setOnKeyListener(OnKeyListener keyListener) {
        if (dialog != null) {
            dialog.setOnKeyListener(keyListener);
        }
    }
    
    @Override
    public void setCancelable(boolean isCancelable) {
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
    }
    
    @Override
    public Button getButton(int whichButton) {
        return null;
    }
    
    @Override
    public boolean isShowing() {
        // Reports false before create(), with no exception.
        return dialog != null && dialog.isShowing();
    }
    
    @Override
    public void dismiss() {
        // A dialog that is not showing is left untouched; an exception from dismiss() is logged
        // and swallowed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                UpgradeLog.logInfo("CompatDialog", "Exception:"+e);
            }
        }
    }
    
    @Override
    public void setCanceledOnTouchOutside(boolean touch) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(touch);
        }
    }
    
    @Override
    public Dialog getDialog() {
        // Returns null until create() has run.
        return dialog;
    }
}

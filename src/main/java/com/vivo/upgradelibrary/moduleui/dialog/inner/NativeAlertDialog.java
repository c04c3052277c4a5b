/*
 * Phone dialog that uses the three built-in buttons of CompatDialog instead of the button bar in
 * the message layout. show builds and shows the dialog, fetches the positive, negative and neutral
 * buttons, styles them and hides the layout's own bar. setButtonText and setButtonOnClickListener
 * map ids 11, 12 and 13 to the positive, neutral and negative buttons. The button fields are
 * assigned only in show, so these setters act on the buttons only after show has run.
 * applyButtonStyle chooses button and container colours by night mode and sets a 54 dp height.
 */
package com.vivo.upgradelibrary.moduleui.dialog.inner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.common.BackKeyListener;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public final class NativeAlertDialog extends PhoneDialog {
    /**
     * The three button fields are null until show fetches them from the built dialog.
     */
    public Button dialogPositiveButton;
    public Button dialogNegativeButton;
    public Button neutralButton;

    /**
     * A null button is ignored. The height is rounded to pixels: at density 2.75, 54 × 2.75 + 0.5
     * = 149.0, so 149 px. With no context or resources it falls to 0.
     */
    public static void applyButtonStyle(Button button) {
        int buttonHeight;
        if (button != null) {
            Context context = ModuleBridgeHolder.manager.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    // 54dp in pixels
                    buttonHeight = (int) (resources.getDisplayMetrics().density * 54.0f + 0.5f);
                } else {
                    buttonHeight = 0;
                }
            } else {
                buttonHeight = 0;
            }
            ViewParent parent = button.getParent();
            switch (UpgradeModleBuilder.getNightMode()) {
                case NOT_SUPPORT_NIGHT_MODE:
                case DAY_MODE:
                case SYSTEM_AUTO_REVERSE_NIGHT_MODE:
                    // The colour is set on the view two levels above the button, when that is a
                    // ViewGroup, and on the button itself, so the whole bar matches.
                    if (parent != null && parent.getParent() != null && (parent.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) parent.getParent()).setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day);
                    }
                    button.setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day);
                    break;
                case NIGHT_MODE:
                    if (parent != null && parent.getParent() != null && (parent.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) parent.getParent()).setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_night);
                    }
                    button.setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_night);
                    break;
                // Custom night mode uses its own day-night colour for the same two views.
                case CUSTOM_NIGHT_MODE:
                    if (parent != null && parent.getParent() != null && (parent.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) parent.getParent()).setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day_night);
                    }
                    button.setBackgroundResource(R.color.vivo_upgrade_dialog_bg_color_day_night);
                    break;
                default:
                    break;
            }
            // Text colour, bold face and height are applied only while the activity exists.
            if (VivoUpgradeActivityDialog.getActivity() != null) {
                button.setTextColor(getThemeColor());
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setHeight(buttonHeight);
            }
        }
    }

    @Override
    public final void initStyle() {
        super.initStyle();
    }

    @Override
    public final void hideAllViews() {
        // The base views are hidden first by the superclass.
        super.hideAllViews();
        // Hidden as GONE, so the dialog buttons take no space until setButtonText shows them.
        setViewVisibility(this.dialogPositiveButton, View.GONE);
        setViewVisibility(this.dialogNegativeButton, View.GONE);
        setViewVisibility(this.neutralButton, View.GONE);
    }

    @Override
    public final void setButtonOnClickListener(Integer num, View.OnClickListener onClickListener) {
        // The superclass handles the id first; ids other than 11, 12 and 13 get no button listener
        // here.
        super.setButtonOnClickListener(num, onClickListener);
        switch (num.intValue()) {
            case 11:
                setViewOnClickListener(this.dialogPositiveButton, onClickListener);
                return;
            case 12:
                setViewOnClickListener(this.neutralButton, onClickListener);
                return;
            case 13:
                setViewOnClickListener(this.dialogNegativeButton, onClickListener);
                return;
            default:
                return;
        }
    }

    @Override
    public final void setButtonText(Integer num, String str) {
        Button button;
        switch (num.intValue()) {
            case 11:
                setTextViewText(this.dialogPositiveButton, str);
                button = this.dialogPositiveButton;
                break;
            case 12:
                setTextViewText(this.neutralButton, str);
                button = this.neutralButton;
                break;
            case 13:
                setTextViewText(this.dialogNegativeButton, str);
                button = this.dialogNegativeButton;
                break;
            default:
                return;
        }
        // Only known ids make their button visible. Other ids leave visibility unchanged.
        setViewVisibility(button, View.VISIBLE);
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        UpgradeLog.logInfo("NativeAlertDialog", "onDestroy");
        clickPositiveOnDestroy(this.dialogPositiveButton, cancelable);
    }

    @Override
    public final void show() {
        // The theme comes from PhoneDialog's initStyle, which this class's own override also
        // calls.
        super.initStyle();
        boolean isSupportSystemNight = UpgradeModleBuilder.getNightMode() == NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE
                && SystemUtils.isNightMode(ModuleBridgeHolder.manager.getContext());
        UpgradeLog.logInfo("DialogUtils", "isSupportSystemNight " + isSupportSystemNight);
        BaseUpgradeDialog.supportSystemNight = isSupportSystemNight;
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        if (activity == null) {
            UpgradeLog.logError("NativeAlertDialog", "activityDialog is null!");
            return;
        }
        this.rootView = View.inflate(activity, R.layout.vivo_upgrade_new_dialog_message, null);
        this.dialog = new CompatDialog(VivoUpgradeActivityDialog.getActivity());
        this.dialog.setView(this.rootView);
        this.dialog.setPositiveButton("1").setNegativeButton("2").setMiddleButton("3");
        this.dialog.buildDialog();
        this.dialog.show();
        // The dialog background is cleared right after show, before the buttons are styled.
        DialogUtils.clearDialogBackground(BaseUpgradeDialog.supportSystemNight, this.dialog);
        this.dialog.setCanceledOnTouchOutside(false);
        // Only a back-key listener is attached; no dismiss listener is set here.
        this.dialog.setOnKeyListener(new BackKeyListener(this));
        CompatDialog compatDialog = this.dialog;
        // The buttons are fetched only after the dialog is built and shown.
        this.dialogPositiveButton = compatDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        this.dialogNegativeButton = compatDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        this.neutralButton = compatDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Each button gets the same colours, text style and height.
        applyButtonStyle(this.dialogPositiveButton);
        applyButtonStyle(this.neutralButton);
        applyButtonStyle(this.dialogNegativeButton);
        // The layout's own button bar is hidden; the dialog's buttons are used instead
        this.rootView.findViewById(R.id.ly_btn).setVisibility(View.GONE);
        // Views are bound after the root view exists and the layout's bar is hidden.
        bindViews();
        // The night-mode background is applied last, once the buttons and views are in place.
        applyNightModeBackground(this.rootView);
    }
}

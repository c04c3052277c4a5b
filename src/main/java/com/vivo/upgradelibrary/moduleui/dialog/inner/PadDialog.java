/*
 * Styles the upgrade dialog for pads: it inflates its own message layout, recolors and re-weights
 * the views from the activity theme, and resets the window's vertical offset. show() and hide()
 * both run applyPadWindowLayout on the wrapped CompatDialog, and hide() then calls setDialogTheme
 * with the stored buttonCount. setDialogTheme reads colors and drawables from the upgrade_color
 * styleable, using resource colors where the theme has none. It styles the buttons according to
 * the count and the OS 2 check, then passes a capped width to adjustDialogHeight. The style
 * getters pick OS 11 styles first and OS 20 styles for every other device.
 */
package com.vivo.upgradelibrary.moduleui.dialog.inner;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public final class PadDialog extends CustomAlertDialog {
    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final View inflateMessageView(VivoUpgradeActivityDialog mActivity) {
        // The view is kept in rootView because setDialogTheme later sets its background. If
        // setDialogTheme runs before this, that background step is skipped.
        this.rootView = View.inflate(mActivity, R.layout.vivo_upgrade_new_dialog_message, null);
        return this.rootView;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void show() {
        super.show();
        // Runs after the base show(), so the pad margins and window attributes are laid over what
        // the base class set up.
        applyPadWindowLayout(this.dialog);
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void applyNightModeBackground(View root) {
        super.applyNightModeBackground(root);
        if (DeviceInfoUtils.isOs2()) {
            // On OS 2 the checkbox also gets setNightMode with 0, after the base handling of the
            // root view.
            BaseUpgradeDialog.setNightMode(this.checkBox, 0);
        }
    }

    public final void applyPadWindowLayout(CompatDialog adDeatilDialog) {
        VivoUpgradeActivityDialog mActivity = VivoUpgradeActivityDialog.getActivity();
        // Returns without any change when the activity, the wrapper or its inner dialog is
        // missing.
        if (mActivity == null || adDeatilDialog == null || adDeatilDialog.getDialog() == null) {
            return;
        }
        UpgradeLog.logDebug("NormalPadDialog", "showConfigurationChangedView\uff1avivo pad");
        Window win = adDeatilDialog.getDialog().getWindow();
        // Nothing below changes this value, so the window's y offset is always reset to 0.
        int distanceMaginTop = 0;
        if (DeviceInfoUtils.isOs2()) {
            // The order of these six attributes fixes the indexes 0 to 5 read below, so reordering
            // one list without the other pairs a margin with the wrong view. Each read uses a pad
            // dimension when the theme lacks the attribute.
            TypedArray ta = mActivity.getTheme().obtainStyledAttributes(new int[]{R.attr.vivo_upgrade_btn_layout_margin_top, R.attr.vivo_upgrade_desc_title_margin_top, R.attr.vivo_upgrade_install_message_margin_top, R.attr.vivo_upgrade_checkbox_margin_top, R.attr.vivo_upgrade_download_progress_layout_margin_top, R.attr.vivo_upgrade_error_message_margin_top});
            int mBtnRootViewMarginTop = ta.getDimensionPixelSize(0, mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_btn_margintop));
            int mDescTitleMarginTop = ta.getDimensionPixelSize(1, mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_destitle_margintop));
            int mInstallMarginTop = ta.getDimensionPixelSize(2, mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_install_msg_margintop));
            int mCheckBoxMarginTop = ta.getDimensionPixelSize(3, mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_checkbox_margintop));
            int mProgressMarginTop = ta.getDimensionPixelSize(4, mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_progressbar_margintop));
            int mErrorMsgMarginTop = ta.getDimensionPixelSize(5, mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_os_20_error_msg_margintop));
            // setTopMargin skips null views, so a view that was never bound causes no error here.
            setTopMargin(this.descTitleView, mDescTitleMarginTop);
            setTopMargin(this.installMessageView, mInstallMarginTop);
            setTopMargin(this.checkBox, mCheckBoxMarginTop);
            setTopMargin(this.downloadProgressLayout, mProgressMarginTop);
            setTopMargin(this.errorMessageView, mErrorMsgMarginTop);
            setTopMargin(this.buttonPanel, mBtnRootViewMarginTop);
            // Recycled only after all six values are read, since a TypedArray must not be read
            // after recycle().
            ta.recycle();
        }
        if (win != null) {
            WindowManager.LayoutParams attributes = win.getAttributes();
            attributes.y = distanceMaginTop;
            attributes.gravity = 17;
            // The changed attributes are passed to the window's callback through
            // onWindowAttributesChanged, not through Window.setAttributes.
            win.getCallback().onWindowAttributesChanged(attributes);
        }
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void hide() {
        // Reapplies the pad window layout and recolors the views for buttonCount.
        UpgradeLog.logDebug("NormalPadDialog", "showConfigurationChangedView");
        applyPadWindowLayout(this.dialog);
        setDialogTheme(this.buttonCount);
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void setDialogTheme(int buttonCount) {
        VivoUpgradeActivityDialog mActivity = VivoUpgradeActivityDialog.getActivity();
        if (mActivity == null) {
            UpgradeLog.logInfo("NormalPadDialog", "vivoUpgradeActivityDialog is null");
            return;
        }
        UpgradeLog.logDebug("NormalPadDialog", "adjustDarkMode");
        // This is the same activity as mActivity, already checked for null above, and every value
        // below comes from its current theme.
        VivoUpgradeActivityDialog mActivityNotNull = VivoUpgradeActivityDialog.getActivity();
        // Each getColor uses the given resource color when the theme leaves the attribute unset.
        // The drawables have no default and may be null.
        TypedArray colorArray = mActivityNotNull.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
        Drawable mDarkDialogBgDrawable = colorArray.getDrawable(R.styleable.upgrade_color_vivo_upgrade_dialog_bg);
        int mDarkTitleTextColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_title_text_color, mActivityNotNull.getColor(R.color.vivo_upgrade_title_text_color_day_night));
        int mDarkSubTileTextColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_subtitle_text_color, mActivityNotNull.getColor(R.color.vivo_upgrade_subtitle_text_color_day_night));
        int mDarkCheckBoxTextColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_checkbox_text_color, mActivityNotNull.getColor(R.color.vivo_upgrade_checkbox_text_color_day_night));
        int mDarkDescTextColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_desc_text_color, mActivityNotNull.getColor(R.color.vivo_upgrade_desc_text_color_day_night));
        int mDarkInstallMessageTextColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_install_message_text_color, mActivityNotNull.getColor(R.color.vivo_upgrade_install_message_text_color_day_night));
        int mDarkErrorMessageTextColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_error_message_text_color, mActivityNotNull.getColor(R.color.vivo_upgrade_error_message_text_color_day_night));
        int mDarkSingleButtonColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_single_btn_bg_color, mActivityNotNull.getResources().getColor(17170445));
        int mDarkButtonTextColor = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_negative_btn_text_color, mActivityNotNull.getResources().getColor(R.color.vivo_upgrade_os20_negative_btn_text_color_night));
        int mBtnTextColorPos = colorArray.getColor(R.styleable.upgrade_color_vivo_upgrade_positive_btn_text_color, mActivityNotNull.getResources().getColor(R.color.vivo_upgrade_os11_positive_btn_text_color_night));
        Drawable mPositiveButtonDrawable = colorArray.getDrawable(R.styleable.upgrade_color_vivo_upgrade_positive_btn_bg);
        Drawable mNegativeButtonDrawable = colorArray.getDrawable(R.styleable.upgrade_color_vivo_upgrade_negative_btn_bg);
        // This alpha is used only in the two-button path on devices that are not OS 2, on the
        // negative drawable.
        int mDarkSingleButtonAlpha = colorArray.getInteger(R.styleable.upgrade_color_vivo_upgrade_os11_negative_btn_bg_alpha, mActivityNotNull.getResources().getInteger(R.integer.vivo_upgrade_default_alpha));
        colorArray.recycle();
        View view = this.rootView;
        if (view != null) {
            // A theme without a dialog background yields null here, and passing null clears the
            // root view's background.
            view.setBackgroundDrawable(mDarkDialogBgDrawable);
        }
        // Each text view is colored only if it is bound. Version, size and patch size share the
        // subtitle color, and the description title shares the description color.
        if (this.titleView != null) {
            this.titleView.setTextColor(mDarkTitleTextColor);
        }
        if (this.versionView != null) {
            this.versionView.setTextColor(mDarkSubTileTextColor);
        }
        if (this.sizeView != null) {
            this.sizeView.setTextColor(mDarkSubTileTextColor);
        }
        if (this.patchSizeView != null) {
            this.patchSizeView.setTextColor(mDarkSubTileTextColor);
        }
        if (this.descTitleView != null) {
            this.descTitleView.setTextColor(mDarkDescTextColor);
        }
        if (this.descView != null) {
            this.descView.setTextColor(mDarkDescTextColor);
        }
        if (this.checkBox != null) {
            this.checkBox.setTextColor(mDarkCheckBoxTextColor);
        }
        if (this.installMessageView != null) {
            this.installMessageView.setTextColor(mDarkInstallMessageTextColor);
        }
        if (this.errorMessageView != null) {
            this.errorMessageView.setTextColor(mDarkErrorMessageTextColor);
        }
        // One button styles only the single and negative buttons. Two also style the positive
        // button. Any other count leaves all buttons as they are.
        if (buttonCount == 1) {
            if (DeviceInfoUtils.isOs2()) {
                // On OS 2, buttons are styled by draw type instead of a background color.
                this.negativeButton.setDrawType(1);
                singleButton.setDrawType(1);
            } else {
                singleButton.getView().setBackgroundColor(mDarkSingleButtonColor);
                this.negativeButton.getView().setBackgroundColor(mDarkSingleButtonColor);
            }
            // On either OS, both labels take the theme color.
            singleButton.setTextColor(BaseUpgradeDialog.getThemeColor());
            this.negativeButton.setTextColor(BaseUpgradeDialog.getThemeColor());
        } else if (buttonCount == 2) {
            if (DeviceInfoUtils.isOs2()) {
                final int themeColor = BaseUpgradeDialog.getThemeColor();
                // The positive button gets draw type 2 and the other two get type 1.
                positiveButton.setDrawType(2);
                this.negativeButton.setDrawType(1);
                singleButton.setDrawType(1);
                positiveButton.setTextColor(themeColor);
                // apply the theme color again once the button has been laid out
                positiveButton.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PadDialog.this.positiveButton.setTextColor(themeColor);
                    }
                }, 100L);
            } else {
                if (mPositiveButtonDrawable != null) {
                    positiveButton.getView().setBackgroundDrawable(mPositiveButtonDrawable);
                }
                // Single and negative first get the plain color, which the negative drawable
                // replaces when the theme has one.
                singleButton.getView().setBackgroundColor(mDarkSingleButtonColor);
                this.negativeButton.getView().setBackgroundColor(mDarkSingleButtonColor);
                if (mNegativeButtonDrawable != null) {
                    singleButton.getView().setBackgroundDrawable(mNegativeButtonDrawable);
                    // One Drawable instance backs both buttons, so this alpha, set between the two
                    // calls, shows on both.
                    mNegativeButtonDrawable.setAlpha(mDarkSingleButtonAlpha);
                    this.negativeButton.getView().setBackgroundDrawable(mNegativeButtonDrawable);
                }
                positiveButton.setTextColor(mBtnTextColorPos);
            }
            // On either OS, the two-button case ends with single and negative labels in the
            // negative-button text color.
            singleButton.setTextColor(mDarkButtonTextColor);
            this.negativeButton.setTextColor(mDarkButtonTextColor);
        }
        if (DeviceInfoUtils.isOs2()) {
            // On OS 2, every text view and button label gets a typeface value; the title and the
            // positive label share the highest value passed.
            BaseUpgradeDialog.setTextViewTypeface(titleView, 75);
            BaseUpgradeDialog.setTextViewTypeface(this.versionView, 55);
            BaseUpgradeDialog.setTextViewTypeface(this.sizeView, 55);
            BaseUpgradeDialog.setTextViewTypeface(this.patchSizeView, 55);
            BaseUpgradeDialog.setTextViewTypeface(progressTextView, 65);
            BaseUpgradeDialog.setTextViewTypeface(this.descTitleView, 55);
            BaseUpgradeDialog.setTextViewTypeface(this.descView, 55);
            BaseUpgradeDialog.setTextViewTypeface(this.installMessageView, 55);
            BaseUpgradeDialog.setTextViewTypeface(this.errorMessageView, 55);
            BaseUpgradeDialog.setTextViewTypeface(singleButton.getTextView(), 70);
            BaseUpgradeDialog.setTextViewTypeface(positiveButton.getTextView(), 75);
            BaseUpgradeDialog.setTextViewTypeface(this.negativeButton.getTextView(), 65);
        }
        updateColors();
        Resources resources = mActivity.getResources();
        int minWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_pad_min_dialog_width);
        int widthPixelBySmallest = (int) TypedValue.applyDimension(1, resources.getConfiguration().screenWidthDp, resources.getDisplayMetrics());
        // Example: widthPixels 1600, a configuration width of 1600 px and a pad dimension of 900
        // px give 900, so the dimension named minWidth acts as the cap. Only adjustDialogHeight
        // receives this width; the window size is not set here.
        int width = Math.min(minWidth, Math.min(resources.getDisplayMetrics().widthPixels, widthPixelBySmallest));
        adjustDialogHeight(width, buttonCount);
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void refresh() {
        Activity mActivity = VivoUpgradeActivityDialog.getActivity();
        if (mActivity == null) {
            return;
        }
        // Unlike the phone and vos variants there is no Material You check: only a missing custom
        // theme color switches the activity to the default theme color style.
        if (BaseUpgradeDialog.isCustomThemeColorAbsent()) {
            mActivity.setTheme(R.style.vivo_upgrade_default_theme_color);
        }
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getLayoutId() {
        return R.style.vivo_upgrade_auto_reverse_theme;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getButtonLayoutId() {
        // OS 11 is checked first. The OS 2 branch and the final return give the same style, so
        // every device that is not OS 11 gets the OS 20 pad style. The body and dialog-style
        // getters below follow the same pattern.
        if (DeviceInfoUtils.isOs11()) {
            return R.style.vivo_upgrade_pad_os11_day;
        }
        if (DeviceInfoUtils.isOs2()) {
            return R.style.vivo_upgrade_pad_os20_day;
        }
        return R.style.vivo_upgrade_pad_os20_day;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getBodyLayoutId() {
        if (DeviceInfoUtils.isOs11()) {
            return R.style.vivo_upgrade_pad_os_11;
        }
        if (DeviceInfoUtils.isOs2()) {
            return R.style.vivo_upgrade_pad_os_20;
        }
        return R.style.vivo_upgrade_pad_os_20;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getDialogStyle() {
        if (DeviceInfoUtils.isOs11()) {
            return R.style.vivo_upgrade_pad_os11_night;
        }
        if (DeviceInfoUtils.isOs2()) {
            return R.style.vivo_upgrade_pad_os20_night;
        }
        return R.style.vivo_upgrade_pad_os20_night;
    }

    /**
     * Changes only the top margin and assigns the params back so the view picks up the change.
     * Null views, and views whose params are not MarginLayoutParams, are left alone.
     */
    public static void setTopMargin(View view, int topMargin) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = topMargin;
            view.setLayoutParams(params);
        }
    }
}

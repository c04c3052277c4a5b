/*
 * Sizes and colors the upgrade dialog in the vos style. setDialogTheme sets the window width to a
 * share of the screen width, capped by a dimension resource and the configuration width, and
 * passes that width to adjustDialogHeight. It also repaints the progress bar layers in the theme
 * color. refresh picks overlay themes on the shared activity when no custom theme color is set or
 * Material You cannot be used, with a day or night variant chosen from UpgradeModleBuilder's night
 * mode. initStyle sets the static osType to "vos" before the base setup runs.
 */
package com.vivo.upgradelibrary.moduleui.dialog.inner;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public final class OverseaDialog extends CustomAlertDialog {
    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void setDialogTheme(int buttonCount) {
        // Every step below works on the single activity from getActivity(). When there is none,
        // neither the window nor the progress bar is touched.
        VivoUpgradeActivityDialog mActivity = VivoUpgradeActivityDialog.getActivity();
        if (mActivity == null) {
            return;
        }
        if (this.dialog != null && this.dialog.getDialog() != null) {
            Window win = this.dialog.getDialog().getWindow();
            Resources resources = mActivity.getResources();
            // Despite its name, this dimension is an upper bound, because it only enters through
            // Math.min below.
            int minWidth = resources.getDimensionPixelSize(R.dimen.vivo_upgrade_vos_min_dialog_width);
            int widthPixelBySmallest = (int) TypedValue.applyDimension(1, resources.getConfiguration().screenWidthDp, resources.getDisplayMetrics());
            if (win != null && mActivity.getResources() != null) {
                UpgradeLog.logDebug("OverSeaPhoneDialog", "showVosView width");
                int width = mActivity.getResources().getDisplayMetrics().widthPixels;
                // portrait uses most of the screen width, landscape only half of it
                double ratio;
                if (mActivity.getResources() != null && mActivity.getResources().getConfiguration().orientation == 1) {
                    ratio = 0.89d;
                } else {
                    ratio = 0.5d;
                }
                // Example: in portrait with widthPixels 1080 the share is round(1080 × 0.89) =
                // 961. With a configuration width of 1080 px and a cap of 1000 px the window
                // becomes 961 px wide, while a cap of 900 px would win.
                int newWidth = Math.min(minWidth, Math.min(Math.round((float) (width * ratio)), widthPixelBySmallest));
                win.setLayout(newWidth, -2);
                // The height is worked out for the same width that was just applied to the window.
                adjustDialogHeight(newWidth, buttonCount);
            }
        }
        // LayerDrawable.findIndexByLayerId and setDrawable need API 23. Below that, the progress
        // drawable keeps its layout look.
        if (this.progressBar != null && this.progressBar.getProgressBar() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LayerDrawable layerDrawable = (LayerDrawable) mActivity.getDrawable(R.drawable.vivo_upgrade_progress_horizontal_os20);
            int color = BaseUpgradeDialog.getThemeColor();
            int backgroundIndex = layerDrawable.findIndexByLayerId(16908288);
            // The background layer becomes a flat shape in the theme color at alpha 77 of 255,
            // giving a pale track.
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(color);
            bgDrawable.setAlpha(77);
            layerDrawable.setDrawable(backgroundIndex, bgDrawable);
            this.progressBar.getProgressBar().setProgressDrawable(layerDrawable);
            // The progress layer becomes a ClipDrawable around a solid theme-colored drawable, and
            // a ClipDrawable draws only the share set by its level.
            layerDrawable.setDrawable(layerDrawable.findIndexByLayerId(16908301), new ClipDrawable(new ColorDrawable(color), 3, 1));
            this.progressBar.getProgressBar().setProgressDrawable(layerDrawable);
        }
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void refresh() {
        VivoUpgradeActivityDialog mActivity = VivoUpgradeActivityDialog.getActivity();
        if (mActivity == null) {
            return;
        }
        // The overlays apply when no custom theme color is set. They also apply when the builder
        // supports Material You but the device is not a Material You system, the overlay is off,
        // or ExtendUtils reports the SDK not loaded. Otherwise the activity theme is left as it
        // is.
        if (BaseUpgradeDialog.isCustomThemeColorAbsent() || (UpgradeModleBuilder.isSupportMaterialYou() && (!DeviceInfoUtils.isMaterialYouSystem() || !DialogUtils.isMaterialYouOverlayEnabled(mActivity) || !ExtendUtils.isSdkLoaded()))) {
            mActivity.setTheme(R.style.vivo_upgrade_oversea_theme_overLay);
            // The base overlay goes on first and the day or night overlay on top. No night mode
            // support counts as day, and any other mode keeps only the base overlay.
            switch (UpgradeModleBuilder.getNightMode()) {
                case NOT_SUPPORT_NIGHT_MODE:
                case DAY_MODE:
                    mActivity.setTheme(R.style.vivo_upgrade_oversea_theme_overLay_day);
                    return;
                case NIGHT_MODE:
                    mActivity.setTheme(R.style.vivo_upgrade_oversea_theme_overLay_night);
                    return;
                default:
                    return;
            }
        }
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getLayoutId() {
        return R.style.vivo_upgrade_auto_reverse_theme;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getButtonLayoutId() {
        return R.style.vivo_upgrade_vos20_day;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getBodyLayoutId() {
        return R.style.vivo_upgrade_vos20;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getDialogStyle() {
        return R.style.vivo_upgrade_vos20_night;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void initStyle() {
        UpgradeLog.logInfo("OverSeaPhoneDialog", "supportOS  vos");
        // osType is static, so this changes it for every dialog, and it is already set while
        // super.initStyle() runs.
        BaseUpgradeDialog.osType = "vos";
        super.initStyle();
    }
}

/*
 * Styles the upgrade dialog on phones with fixed normal styles. setDialogTheme only works out a
 * width, the smallest of a phone dimension, the display width and the configuration width, and
 * passes it to adjustDialogHeight without touching colors or the window. refresh applies a monster
 * UI or fos overlay theme when no custom theme color is set or Material You is enabled but
 * unusable. initStyle keeps the base behaviour.
 */
package com.vivo.upgradelibrary.moduleui.dialog.inner;

import android.content.res.Resources;
import android.util.TypedValue;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;
import com.vivo.upgradelibrary.moduleui.dialog.common.BaseUpgradeDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public class PhoneDialog extends CustomAlertDialog {
    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void setDialogTheme(int buttonCount) {
        VivoUpgradeActivityDialog mActivity = VivoUpgradeActivityDialog.getActivity();
        if (mActivity == null) {
            return;
        }
        Resources resources = mActivity.getResources();
        int minWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.vivo_upgrade_phone_min_dialog_width);
        int widthPixelBySmallest = (int) TypedValue.applyDimension(1, resources.getConfiguration().screenWidthDp, resources.getDisplayMetrics());
        // Example: a display width of 1080 px, a configuration width of 1080 px and a dimension of
        // 1000 px give 1000.
        int width = Math.min(minWidth, Math.min(resources.getDisplayMetrics().widthPixels, widthPixelBySmallest));
        adjustDialogHeight(width, buttonCount);
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public void initStyle() {
        super.initStyle();
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final void refresh() {
        VivoUpgradeActivityDialog mActivity = VivoUpgradeActivityDialog.getActivity();
        if (mActivity == null) {
            return;
        }
        // Unlike the vos variant this does not call isMaterialYouSystem. An unset custom color, a
        // disabled overlay or an unloaded SDK is enough to apply the overlay.
        if (BaseUpgradeDialog.isCustomThemeColorAbsent() || (UpgradeModleBuilder.isSupportMaterialYou() && (!DialogUtils.isMaterialYouOverlayEnabled(mActivity) || !ExtendUtils.isSdkLoaded()))) {
            mActivity.setTheme(DeviceInfoUtils.isMonsterUi() ? R.style.vivo_upgrade_monster_ui_theme_overLay : R.style.vivo_upgrade_fos_theme_overLay);
        }
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getLayoutId() {
        return R.style.vivo_upgrade_auto_reverse_theme;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getButtonLayoutId() {
        return R.style.vivo_upgrade_normal_day;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getBodyLayoutId() {
        return R.style.vivo_upgrade_normal;
    }

    @Override // com.vivo.upgradelibrary.moduleui.dialog.inner.CustomAlertDialog
    public final int getDialogStyle() {
        return R.style.vivo_upgrade_normal_night;
    }
}

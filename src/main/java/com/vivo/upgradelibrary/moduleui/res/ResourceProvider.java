package com.vivo.upgradelibrary.moduleui.res;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpdateListener;

/**
 * The dialog's texts by the numeric ids the library passes (ExtendUtils.getString,
 * BaseUpgradeDialog.getValueText, UpgradeDialogHelper; 86-89 are ExtendUtils.formatSize's
 * units); 0 for an id with no text.
 */
public final class ResourceProvider implements UpdateListener {

    @Override
    public int getResourceId(int id) {
        switch (id) {
            case 1:
                return R.string.vivo_upgrade_title;
            case 3:
                return R.string.vivo_upgrade_desc_title;
            case 5:
                return R.string.vivo_upgrade_version;
            case 6:
                return R.string.vivo_upgrade_size;
            case 9:
                return R.string.vivo_upgrade_ignore_days;
            case 11:
                return R.string.vivo_upgrade_update_now;
            case 12:
                return R.string.vivo_upgrade_later;
            case 13:
                return R.string.vivo_upgrade_exit;
            case 14:
                return R.string.vivo_upgrade_install_now;
            case 15:
                return R.string.vivo_upgrade_retry;
            case 16:
                return R.string.vivo_upgrade_download_failed;
            case 17:
                return R.string.vivo_upgrade_check_failed;
            case 18:
                return R.string.vivo_upgrade_download_background;
            case 19:
                return R.string.vivo_upgrade_cancel_download;
            case 20:
                return R.string.vivo_upgrade_no_space;
            case 52:
                return R.string.vivo_upgrade_appstore_guide;
            case 53:
                return R.string.vivo_upgrade_no_remind;
            case 54:
                return R.string.vivo_upgrade_appstore_open;
            case 55:
                return R.string.vivo_upgrade_appstore_not_now;
            case 62:
                return R.string.vivo_upgrade_install_message;
            case 73:
                return R.string.vivo_upgrade_download_waiting;
            case 75:
                return R.string.vivo_upgrade_downloaded;
            case 86:
                return R.string.vivo_upgrade_size_b;
            case 87:
                return R.string.vivo_upgrade_size_kb;
            case 88:
                return R.string.vivo_upgrade_size_mb;
            case 89:
                return R.string.vivo_upgrade_size_gb;
            case 90:
                return R.string.vivo_upgrade_dialog_title;
            default:
                return 0;
        }
    }
}

package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeParams;

/**
 * Level 2: downloads without dialog or notification; once the package passed its check the
 * dialog offers to install it.
 */
public class SlientDownloadAndNotifyUpgrade extends BaseUpgrade {

    public SlientDownloadAndNotifyUpgrade(UpgradeParams params) {
        super(params);
    }

    @Override
    protected boolean isSilent() {
        return true;
    }

    @Override
    public void startUpgrade() {
        if (isIgnored()) {
            UpgradeLog.logDebug(TAG, "version " + updateInfo.vercode + " ignored by the user");
            return;
        }
        if (!checkDownloadedPackage()) {
            startDownload();
        }
    }

    @Override
    protected void onPackageReady(String path) {
        dialogHelper.showInstallDialog();
    }
}

package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeParams;

/**
 * Level 1: the dialog offers the new version; "update now" downloads it with progress in the
 * dialog and the notification, then the installer opens. "Later" with the checkbox ticked
 * ignores the version for the automatic queries.
 */
public class NormalUpgrade extends BaseUpgrade {

    public NormalUpgrade(UpgradeParams params) {
        super(params);
    }

    @Override
    public void startUpgrade() {
        if (isIgnored()) {
            UpgradeLog.logDebug(TAG, "version " + updateInfo.vercode + " ignored by the user");
            return;
        }
        if (!checkDownloadedPackage()) {
            dialogHelper.showUpgradeDialog();
        }
    }

    /**
     * A package just downloaded is installed at once; one found on disk waits for "install".
     */
    @Override
    protected void onPackageReady(String path) {
        dialogHelper.showInstallDialog();
        if (downloadTask != null) {
            install(path);
        }
    }
}

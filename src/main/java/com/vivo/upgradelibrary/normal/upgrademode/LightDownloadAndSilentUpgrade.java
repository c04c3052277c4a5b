package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeParams;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * Level 10 (light silent upgrade): as level 8, but only while the server allows it and the app
 * is in the background (ExtendUtils.isSilentUpdateAllowed); it replaces a silent download
 * running for another level.
 */
public class LightDownloadAndSilentUpgrade extends SlientDownloadAndSlientUpgrade {

    public LightDownloadAndSilentUpgrade(UpgradeParams params) {
        super(params);
    }

    @Override
    public void startUpgrade() {
        if (!ExtendUtils.isSilentUpdateAllowed(updateInfo)) {
            UpgradeLog.logDebug(TAG, "light upgrade not allowed now");
            return;
        }
        super.startUpgrade();
    }
}

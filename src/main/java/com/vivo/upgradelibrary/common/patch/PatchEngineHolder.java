package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.bean.ConfigBean;
import com.vivo.upgradelibrary.common.log.UpgradeLog;

/**
 * The patch engines that turn a downloaded patch into the new package, by the answer's patch
 * version (AppUpdateInfo.getPatchVersion). No engine is built into this app: a patch answer is
 * reported as one that can't be applied (BaseDownload then fails with code 21, and the upgrade
 * falls back to the whole package).
 */
public final class PatchEngineHolder {
    public static final PatchEngineHolder instance = new PatchEngineHolder();
    /**
     * patch() result for a patch version no engine here can apply.
     */
    public static final int PATCH_UNSUPPORTED = -3;

    /**
     * A light upgrade (level 10) downloads the whole package, which every engine supports.
     */
    public boolean supportsLightUpgrade() {
        return true;
    }

    public PatchEngine getPatchEngine(String patchVersion) {
        return new PatchEngine(patchVersion);
    }

    /**
     * Applies one patch version: ConfigBean key = installed package, tag = new package to write,
     * value = patch file; 0 when written.
     */
    public static final class PatchEngine {
        public final String patchVersion;

        PatchEngine(String patchVersion) {
            this.patchVersion = patchVersion;
        }

        public int patch(ConfigBean config) {
            UpgradeLog.logError("PatchEngineHolder", "no engine for patch version '" + patchVersion + "', can't apply " + config.value);
            return PATCH_UNSUPPORTED;
        }
    }
}

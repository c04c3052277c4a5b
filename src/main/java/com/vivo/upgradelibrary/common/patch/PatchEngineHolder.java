package com.vivo.upgradelibrary.common.patch;

/**
 * The patch engine that turns a downloaded patch into the new package.
 */
public final class PatchEngineHolder {
    public static final PatchEngineHolder instance = new PatchEngineHolder();

    /**
     * A light upgrade (level 10) downloads the whole package, which every engine supports.
     */
    public boolean supportsLightUpgrade() {
        return true;
    }
}

package com.vivo.upgradelibrary;

/**
 * Flags of one upgrade query (UpgrageModleHelper.FLAG_*); the library's default flags are added
 * to them.
 */
public final class UpgradeConfigure {
    private final int flags;
    private final boolean useDefultFlags;

    private UpgradeConfigure(int flags, boolean useDefultFlags) {
        this.flags = flags;
        this.useDefultFlags = useDefultFlags;
    }

    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure(flags, true);
    }

    public int getFlags() {
        return flags;
    }

    public boolean isUseDefultFlags() {
        return useDefultFlags;
    }
}

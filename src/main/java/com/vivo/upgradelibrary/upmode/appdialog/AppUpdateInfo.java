package com.vivo.upgradelibrary.upmode.appdialog;

import com.vivo.upgradelibrary.common.bean.StringInfoBean;

/**
 * The upgrade server's answer to a query, filled from its JSON (field names are the JSON keys),
 * plus the state the library adds while handling it. stat: 200 up to date, 210 newer version,
 * 300/303 server failure; 302 (offline) and 400 (busy) are set locally.
 */
public class AppUpdateInfo {
    public int stat;
    public int level;
    public int originalLevel;
    public int vercode;
    public String vername;
    public String description;
    public String durl;
    public long size;
    public String filename;
    public String pkgName;
    public String sha256;
    public String patch;
    public long patchSize;
    public String patchProperties;
    public String padding;
    public long paddingSize;
    public int modeFlag;
    public int directDownload;
    public int allowSiUpdate;
    public int showAppstoreGuide;
    public SilentInstallConfig sic;
    public int silentDownUpgradeReason;

    public transient boolean needUpdate;
    public transient boolean willShowDialog;
    public transient StringInfoBean mPushUpdateInfo;
    public transient String redirectUrl;
    public transient long truncateTime;
    public transient long requestTime;

    /**
     * When a light silent upgrade may install (condition true: also in low-power mode).
     */
    public static class SilentInstallConfig {
        public boolean condition;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSha256() {
        return sha256;
    }

    public String getPatchVersion() {
        return patchProperties == null ? "" : patchProperties;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{stat=" + stat + ", level=" + level + ", vercode=" + vercode
                + ", vername=" + vername + ", pkgName=" + pkgName + ", durl=" + durl + "}";
    }
}

package com.vivo.upgradelibrary.upmode.notifymode;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * What every NotifyDealer shares: the app's name, the "downloaded / total" text and the
 * progress gap the app configured.
 */
public abstract class BaseNotifyDealer implements NotifyDealer {

    /**
     * The app's label, or its package name when it has none; "" without a context.
     */
    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }

    /**
     * "12.3MB/45MB" for 27% of 45 MB; "" when the size is unknown.
     */
    public String getCreateUpdateNotificationProgress(int progress, long fileSize) {
        if (fileSize <= 0) {
            return "";
        }
        return ExtendUtils.formatSize(fileSize * progress / 100) + "/" + ExtendUtils.formatSize(fileSize);
    }

    @Override
    public int getNotifyProgressGap() {
        return UpgradeModleBuilder.getsNotifyProgressGap();
    }
}

/*
 * Reports device storage and platform facts. The three size methods query StatFs on a given
 * directory and multiply block counts by block size, falling back to 0 on any error. formatSize
 * rounds a byte count, rounding up only on devices that report internal storage settings. The
 * remaining methods read the brand, the Android release and a ROM version parsed from device info.
 */
package app.transfer3;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.util.DeviceInfo;
import app.util.LogUtils;

import com.vivo.share.web.support.util.SizeUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageStats {
    public static long formatSize(long size) {
        boolean isRoundUp;
        if (DeviceInfo.hasInternalStorageSettings()) {
            isRoundUp = true;
        } else {
            isRoundUp = false;
        }
        return SizeUtils.roundSize(size, isRoundUp);
    }

    public static long getExternalAvailableSize() {
        File externalFile = Environment.getExternalStorageDirectory();
        return getAvailableSize(externalFile);
    }

    /**
     * For example, 1,000 available blocks of 4,096 bytes give 4,096,000 bytes.
     */
    public static long getAvailableSize(File file) {
        try {
            StatFs sf = new StatFs(file.getPath());
            long blockSize = sf.getBlockSizeLong();
            long totalBlocks = sf.getBlockCountLong();
            long availableBlocks = sf.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } catch (Throwable tr) {
            tr.printStackTrace();
            // Any failure, including an unreadable path, yields 0 rather than an exception.
            return 0;
        }
    }

    public static long getTotalSize(File file) {
        try {
            StatFs sf = new StatFs(file.getPath());
            long blockSize = sf.getBlockSizeLong();
            long totalBlocks = sf.getBlockCountLong();
            long availableBlocks = sf.getAvailableBlocksLong();
            return totalBlocks * blockSize;
        } catch (Throwable tr) {
            tr.printStackTrace();
            return 0;
        }
    }

    /**
     * Counts total minus available blocks, so blocks reserved from apps count as used.
     */
    public static long getUsedSize(File file) {
        try {
            StatFs sf = new StatFs(file.getPath());
            long blockSize = sf.getBlockSizeLong();
            long totalBlocks = sf.getBlockCountLong();
            long availableBlocks = sf.getAvailableBlocksLong();
            return (totalBlocks - availableBlocks) * blockSize;
        } catch (Throwable tr) {
            tr.printStackTrace();
            return 0;
        }
    }

    public static String getDeviceBrand() {
        return DeviceInfo.marketName;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The string is lower-cased and must match the whole pattern: leading characters from the set
     * r, o, m, _ then digits, a dot and exactly one digit. "ROM_12.5" gives 12.5, while
     * "rom_3.0.1" or "12.55" fails and returns 0.
     */
    public static float getRomVersion() {
        final String ROM_REGEX = "^[rom_]*(\\d{1,}\\.\\d{1})";
        final Pattern VERSION_ROM = Pattern.compile(ROM_REGEX);
        Matcher matcher = VERSION_ROM.matcher(DeviceInfo.romVersion.toLowerCase());
        if (matcher.matches()) {
            String strNum = matcher.group(1);
            LogUtils.logInfo("VERSION_ROM strNum " + strNum);
            if (!TextUtils.isEmpty(strNum)) {
                try {
                    return Float.parseFloat(strNum);
                } catch (Exception e) {
                    LogUtils.logErrorWithTagAndThrowable("SystemUtil", "parseDouble failed", e);
                }
            }
        }
        return 0f;
    }
}

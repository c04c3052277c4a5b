/*
 * Formats byte counts, millisecond durations and second timestamps into display strings. Each
 * public size formatter first sets the shared static unitBase, either to a given base or to 1000
 * or 1024 depending on DeviceInfo.hasInternalStorageSettings. It then calls formatSize, which
 * scales the value and picks a unit and decimal pattern, and joins number and unit through the
 * web_fileSizeSuffix resource. Because formatSize reads unitBase as last set, calling it directly
 * uses whatever base an earlier formatter left behind.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.vivo.easyshare.web.R;

import app.webshare.ShareApi;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileSizeUtils {
    /**
     * Written by every public size formatter just before formatSize reads it; starts at 1024.
     */
    private static long unitBase = 1024L;
    public static final long MEGABYTE = 1024L * 1024L;
    public static final long GIGABYTE = MEGABYTE * 1024L;
    public static final long TERABYTE = GIGABYTE * 1024L;
    public static final long PETABYTE = TERABYTE * 1024L;

    public static String formatFileSize(long sizeInBytes) {
        return formatFileSizeWithPattern(sizeInBytes, null);
    }

    public static String formatFileSizeWithBase(long sizeInBytes, long base) {
        return formatFileSizeWithBaseAndPattern(sizeInBytes, base, null);
    }

    public static String formatFileSizeWithBaseAndPattern(long sizeInBytes, long base, String pattern) {
        Context context = ShareApi.getAppContext();
        unitBase = base;
        FormattedSize formattedSize = formatSize(context.getResources(), sizeInBytes, 0, pattern);
        return context.getString(R.string.web_fileSizeSuffix, formattedSize.sizeText, formattedSize.unitText);
    }

    public static String formatFileSizeWithPattern(long sizeInBytes, String pattern) {
        Context context = ShareApi.getAppContext();
        unitBase = DeviceInfo.hasInternalStorageSettings() ? 1000L : 1024L;
        FormattedSize formattedSize = formatSize(context.getResources(), sizeInBytes, 0, pattern);
        return context.getString(R.string.web_fileSizeSuffix, formattedSize.sizeText, formattedSize.unitText);
    }

    public static String formatFileSizeFixed(long size) {
        return formatFileSizeWithPattern(size, "0.00");
    }

    public static String formatFileSizeWithBaseFixed(long size, long base) {
        return formatFileSizeWithBaseAndPattern(size, base, "0.00");
    }

    public static String formatDuration(long duration) {
        // Zero or negative durations yield an empty string.
        if (duration > 0) {
            int hours, minutes;
            int seconds;
            minutes = (int) (duration / 1000L / 60L);
            hours = (int) (duration / 1000L / 60L / 60L);
            // Example: 3,725,000 ms is 3725 s, so hours is 1 and minutes is recomputed from the
            // remaining 125 s as 2, with seconds 3725 % 60 = 5, giving "01:02:05"; 125,000 ms
            // gives "02:05".
            if (hours > 0) {
                minutes = (int) ((duration / 1000L - hours * 60 * 60) / 60L);
            }
            seconds = (int) ((duration / 1000L) % 60L);
            return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                    : String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return "";
    }

    public static String formatTimestamp(Long duration) {
        // The input is in seconds and is scaled to milliseconds; the date is rendered in the
        // default time zone.
        Date date = new Date(duration * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(date);
    }

    /**
     * Flag bit 1 selects one decimal for values between 1 and 10,
     * flag bit 2 fills in the rounded byte count of the result.
     */
    public static FormattedSize formatSize(Resources res, long sizeBytes, int flags, String pattern) {
        final int roundFactor;
        String roundFormat;

        final CharSequence unitString;

        float result = sizeBytes;
        int suffix = R.string.web_byteShort;
        long mult = 1;
        // Each step divides by unitBase once the value exceeds 900, so 950 bytes with base 1024
        // shows as 0.93 KB rather than 950 B.
        if (result > 900) {
            suffix = R.string.web_kilobyteShort;
            mult = unitBase;
            result = result / unitBase;
        }
        if (result > 900) {
            suffix = R.string.web_megabyteShort;
            mult = MEGABYTE;
            result = result / unitBase;
        }
        if (result > 900) {
            suffix = R.string.web_gigabyteShort;
            mult = GIGABYTE;
            result = result / unitBase;
        }
        if (result > 900) {
            suffix = R.string.web_terabyteShort;
            // GIGABYTE times 1024, which equals TERABYTE.
            mult = mult * 1024;
            result = result / unitBase;
        }
        if (result > 900) {
            suffix = R.string.web_petabyteShort;
            mult = PETABYTE;
            result = result / unitBase;
        }
        // Plain bytes and values of 100 or more show no decimals, and values below 1 show two.
        // From 1 to under 10 they show two, or one with flag bit 1, and exactly 1 shows none. From
        // 10 to under 100 the format is "0.00" with roundFactor 1.
        if (mult == 1 || result >= 100) {
            roundFactor = 1;
            roundFormat = "0";
        } else if (result < 1) {
            roundFactor = 100;
            roundFormat = "0.00";
        } else if (result < 10) {
            if (result == 1) {
                roundFactor = 1;
                roundFormat = "0";
            } else if ((flags & 1) != 0) {
                roundFactor = 10;
                roundFormat = "0.0";
            } else {
                roundFactor = 100;
                roundFormat = "0.00";
            }

        } else {
            roundFactor = 1;
            roundFormat = "0.00";
        }

        // A caller's pattern replaces only the display format; roundFactor still follows the rules
        // above.
        roundFormat = (TextUtils.isEmpty(pattern)) ? roundFormat : pattern;
        String formattedResult = new DecimalFormat(roundFormat).format(result);
        unitString = res.getString(suffix);

        // Example with base 1024 and flag bit 2: 1,500,000 bytes becomes 1.4305 MB, rounded to 143
        // hundredths, so bytes = 143 × 1,048,576 / 100 = 1,499,463.
        long newSizeBytes = ((flags & 2) != 0)
                ? (Math.round(result * roundFactor) * mult / roundFactor)
                : 0;
        return new FormattedSize(formattedResult, unitString.toString(), newSizeBytes);
    }

    /**
     * Wrapper class to hold a size that has been formatted in human-readable form,
     * such as "12.3 GB".
     */
    public static class FormattedSize {
        /**
         * Localized string representing the numerical part, such as "12.3".
         */
        public final String sizeText;
        /**
         * Localized string representing the unit part, such as "GB".
         */
        public final String unitText;
        /**
         * The rounded size in bytes if flag bit 2 was passed to {@link #formatSize}, otherwise 0.
         */
        public final long bytes;

        public FormattedSize(String sizeText, String unitText, long bytes) {
            this.sizeText = sizeText;
            this.unitText = unitText;
            this.bytes = bytes;
        }
    }
}

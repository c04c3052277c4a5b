/*
 * Formats an integer percentage: from API 24, the default locale's ICU percent format of
 * percentage/100 (45 becomes 0.45); earlier, the number followed by "%".
 */
package app.util;

import android.icu.text.DecimalFormat;
import android.os.Build;

import java.util.Locale;

public class PercentFormatter {

    /**
     * @param percentage 百分比数值，整型
     */
    public static String formatPercent(int percentage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return DecimalFormat.getPercentInstance(Locale.getDefault()).format(percentage / 100f);
        }
        return percentage + "%";
    }

}

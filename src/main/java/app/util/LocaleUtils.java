/*
 * Reports whether the configuration locale's language code begins with "zh".
 */
package app.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && locale.getLanguage().startsWith("zh");
    }
}

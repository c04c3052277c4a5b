package com.vivo.share.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the app's resources are shown in.
 */
public class LanguageUtils {

    /**
     * Language and country of the current configuration, such as "zh-CN", or the language alone
     * when the locale has no country.
     */
    public static String getCurrentLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}

/*
 * Finds a locale-specific asset folder and reads an asset file into one string with the app name
 * filled in; getLocalizedAssetPath asks hasAssetLocale whether the language_country folder under
 * the asset root holds the file and otherwise falls back to zh_CN, while readAssetFileString opens
 * a path relative to the assets directory.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.vivo.share.App;
import com.vivo.share.R;

import app.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class AssetFileUtils {

    private static String assetRoot = "com.vivo.share";

    public static String getLocalizedAssetPath(Context context, String filename) {
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        AppLog.info("AssetFileUtils","languageCode = " + languageCode + ", countryCode = " +
                countryCode);
        // Built as language_country; for an English-US locale this is en_US, giving the folder
        // com.vivo.share/en_US.
        String sha1Path = languageCode + "_" + countryCode;

        // The result is a folder path without the filename; when the locale folder lacks the file,
        // the zh_CN folder is returned.
        return hasAssetLocale(context, sha1Path, filename) ?
                (assetRoot + "/" + sha1Path) : (assetRoot + "/" + "zh_CN");
    }

    /**
     * 从asset目录读取文件的数据
     *
     * @param context  上下文
     * @param filename 文件名
     * @return 文件数据
     */
    public static String readAssetFileString(Context context, String filename) {
        AssetManager am = context.getResources().getAssets();
        InputStream ims = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            ims = am.open(filename);
            isr = new InputStreamReader(ims, "UTF-8");
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // Lines are joined without their line breaks, and the result is used as a format
            // string with the vivoshare string resource as its argument, so a %s in the file
            // becomes the app name.
            return String.format(sb.toString(),
                    App.getInstance().getResources().getString(R.string.vivoshare));
        } catch (IOException e) {
            AppLog.info("AssetFileUtils", "read asset file failed: " + filename + ", " + e);
        } finally {
            try {
                if (ims != null) {
                    ims.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    private static boolean hasAssetLocale(Context context, String lang, String filename) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return false;
        }
        if (TextUtils.isEmpty(lang) || TextUtils.isEmpty(filename)) {
            return false;
        }
        try {
            String basePath = assetRoot + "/" + lang;
            // Lists only the entries directly under assetRoot/lang and compares names exactly; any
            // IOException while listing counts as not found.
            String[] list = assetManager.list(basePath);
            for (String assetFilename : list) {
                if (filename.equals(assetFilename)) {//找到文件
                    return true;
                }
            }
        } catch (IOException e) {
            //IOException ignore
        }
        return false;
    }
}

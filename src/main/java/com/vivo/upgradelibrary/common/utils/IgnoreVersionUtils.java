/*
 * Tracks in shared preferences which offered version codes the user has dismissed and how many
 * times. A string set holds the recorded codes, and per-version keys hold an ignored flag and a
 * dismissal count. countIgnoreAndCheck updates the count and registers a new version through
 * recordIgnoredVersion, and both share one editor so the changes land in a single commit.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.SharedPreferences;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class IgnoreVersionUtils {
    /**
     * Reads the current set from preferences but writes only through the caller's editor, so
     * nothing is saved until the caller commits.
     */
    public static void recordIgnoredVersion(long versionCode, SharedPreferences.Editor editor) {
        SharedPreferences sharedPreferences = SharedPreferenceHolder.manager.preferences;
        Set<String> stringSet = sharedPreferences != null ? sharedPreferences.getStringSet("vivo_upgrade_dialog_ignore_vercodes", null) : null;
        if (stringSet == null) {
            stringSet = new HashSet<>();
        }
        // VersionComparator sorts highest first, so iteration positions 1 and 2 hold the two
        // highest codes.
        TreeSet treeSet = new TreeSet(new VersionComparator());
        treeSet.addAll(stringSet);
        if (!treeSet.contains(String.valueOf(versionCode))) {
            // Keep only the two highest stored versions before adding the new one
            if (treeSet.size() >= 3) {
                Iterator iterator = treeSet.iterator();
                int position = 0;
                while (iterator.hasNext()) {
                    position++;
                    String storedVersion = (String) iterator.next();
                    // For example, stored 30, 20, 10 with 40 incoming drops 10 and its two keys,
                    // leaving 40, 30, 20. After an add, the set therefore holds at most three
                    // codes.
                    if (position > 2) {
                        iterator.remove();
                        editor.remove("vivo_upgrade_dialog_ignore_state_" + storedVersion);
                        editor.remove("vivo_upgrade_dialog_ignore_time_" + storedVersion);
                    }
                }
            }
            treeSet.add(String.valueOf(versionCode));
            editor.putBoolean("vivo_upgrade_dialog_ignore_state_" + versionCode, false);
            editor.putInt("vivo_upgrade_dialog_ignore_time_" + versionCode, 0);
            editor.putStringSet("vivo_upgrade_dialog_ignore_vercodes", treeSet);
            UpgradeLog.logDebug("ExtendUtils", "ignoreVersions is " + treeSet.toString());
        }
    }

    public static boolean isVersionIgnored(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo != null) {
            SharedPreferenceManager sharedPreferenceHolder = SharedPreferenceHolder.manager;
            String key = "vivo_upgrade_dialog_ignore_state_" + appUpdateInfo.vercode;
            // Missing preferences or an absent flag give false.
            return (sharedPreferenceHolder.preferences != null ? sharedPreferenceHolder.preferences.getBoolean(key, false) : false) ? true : false;
        }
        return false;
    }

    // Increments the ignore counter and reports whether it had already reached two
    public static boolean countIgnoreAndCheck(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo == null) {
            return false;
        }
        int vercode = appUpdateInfo.vercode;
        SharedPreferenceManager sharedPreferenceHolder = SharedPreferenceHolder.manager;
        String timeKey = "vivo_upgrade_dialog_ignore_time_" + vercode;
        // A missing key or missing preferences count as zero prior dismissals.
        int count = sharedPreferenceHolder.preferences == null ? 0 : sharedPreferenceHolder.preferences.getInt(timeKey, 0);
        int newCount = count + 1;
        long versionCode = appUpdateInfo.vercode;
        String key = "vivo_upgrade_dialog_ignore_time_" + versionCode;
        if (sharedPreferenceHolder.preferences == null) {
            return false;
        }
        boolean contains = sharedPreferenceHolder.preferences.contains(key);
        SharedPreferences.Editor editor = sharedPreferenceHolder.preferences.edit();
        if (!contains) {
            // recordIgnoredVersion puts a zero count on the same editor, and the put below
            // replaces it before commit, so a first dismissal stores 1.
            recordIgnoredVersion(versionCode, editor);
        }
        editor.putInt("vivo_upgrade_dialog_ignore_time_" + versionCode, newCount);
        editor.commit();
        // The check uses the count before this increment. The first and second calls for a version
        // return false, and the third returns true with 3 stored.
        return count >= 2;
    }
}

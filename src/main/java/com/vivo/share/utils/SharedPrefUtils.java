/*
 * Wraps SharedPreferences storage in four files: avatar_file holds per-path reference counts for
 * avatar files, avatar maps a phone key to an avatar path, app holds flags, counters and ids, and
 * account holds arbitrary string pairs. Each method opens its file by name on every call, so
 * methods share state only through those stored keys. Writes use commit, which writes
 * synchronously, or apply, which updates memory at once and writes to disk in the background.
 * Absent keys read back as 0, false or null.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.text.TextUtils;

import java.util.Map;

public class SharedPrefUtils {
    /**
     * Key names under which values are stored in the app file; renaming one leaves previously
     * saved values unreachable under the new name.
     */
    private static final String KEY_APP_AUTHORIZE_VERSION = "key_app_authorize_version";
    private static final String UNIQUE_ID = "unique_id";
    private static final String KEY_PROGRESS_TIPS = "key_progress_tips";
    private static final String KEY_SEND_TIPS = "key_send_tips";
    private static final String KEY_SETTING_SWITCH_REPORT_DATE = "key_setting_switch_report_date";
    private static final String KEY_CONTINUOUS_REJECTION_IN_ONE_DAY = "key_continuous_rejection_in_one_day";
    private static final String KEY_SAVED_DATE = "key_saved_date";
    private static final String KEY_CONNECT_BASE_PERMISSION_REQUEST_TIME = "key_connect_base_permission_request_time";
    private static final String KEY_CONNECT_BASE_PERMISSION_COUNT = "key_connect_base_permission_count";
    private static final String KEY_UNNECESSARY_PERMISSION_TIP = "key_unnecessary_permission_tip";
    private static final String KEY_NFC_TIP_SHOWED = "key_nfc_tip_showed";
    private static final String KEY_VAID_MD5_SUBSTRING = "key_vaid_md5_substring";
    private static final String IS_MIGRATE_DONE = "is_migrate_done";

    //use MODE_MULTI_PROCESS mode to support multi_process
    private static final int SHARED_PREFS_MODE = Context.MODE_MULTI_PROCESS;

    //头像文件引用计数
    public static void incrementFileRefCount(Context context, String filePath) {
        // Counts how many times the same avatar file path is registered; an empty path is ignored.
        // For a path stored with 2, the next call writes 3.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("avatar_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int count = prefs.getInt(filePath, 0);
        count++;
        editor.putInt(filePath, count);
        editor.commit();
    }

    /**
     * Returns the count left after one release: a stored 3 becomes 2 and returns 2, a stored 1
     * removes the key and returns 0, and an absent path writes nothing and returns -1, so a result
     * of 0 or below means no reference remains.
     */
    public static int decrementFileRefCount(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences("avatar_file", Context.MODE_PRIVATE);
        int count = prefs.getInt(filePath, 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (count > 1) {//文件被复用
            editor.putInt(filePath, count - 1);
        } else if (count == 1) {
            editor.remove(filePath);//引用计数为1，直接删除
        }
        // apply returns before the disk write, unlike the commit used by incrementFileRefCount.
        editor.apply();
        return count - 1;
    }

    //头像
    public static void saveAvatar(Context context, String phone, String avatarPath) {
        // One entry per phone key; saving again replaces the previous path.
        SharedPreferences prefs = context.getSharedPreferences("avatar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(phone, avatarPath);
        editor.commit();
    }

    public static void removeAvatar(Context context, String phone) {
        SharedPreferences prefs = context.getSharedPreferences("avatar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(phone);
        editor.commit();
    }

    /**
     * Same removal as removeAvatar but with apply, so it does not wait for the disk write.
     */
    public static void removeAvatarAsync(Context context, String phone) {
        SharedPreferences prefs = context.getSharedPreferences("avatar", Context.MODE_PRIVATE);
        prefs.edit().remove(phone).apply();
    }

    public static String getAvatarPath(Context context, String phone) {
        SharedPreferences prefs = context.getSharedPreferences("avatar", Context.MODE_PRIVATE);
        // Null when no avatar is stored for that phone key.
        return prefs.getString(phone, null);
    }

    public static Map<String, String> getAllAvatars(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("avatar", Context.MODE_PRIVATE);
        Map<String, String> map = null;
        if (preferences != null) {
            // getAll returns every entry in the avatar file; the cast expects string values, which
            // is what saveAvatar writes here.
            map = (Map<String, String>) preferences.getAll();
        }
        return map;
    }


    //授权
    public static void setAuthorized(Context context, boolean authorized) {
        // Only a true value writes anything, storing version 2; passing false leaves any stored
        // version in place.
        if (authorized) {
            setAuthorizeVersion(context, 2);
        }
    }

    public static boolean isAuthorized(Context context) {
        // Authorized means a stored version of at least 2; the default 0 reads as not authorized.
        return getAuthorizeVersion(context) >= 2;
    }

    public static int getAuthorizeVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getInt(KEY_APP_AUTHORIZE_VERSION, 0);
    }

    public static void setAuthorizeVersion(Context context, int version) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // Any int can be stored; isAuthorized only compares it with 2, so a version of 3 also
        // counts as authorized.
        prefs.edit().putInt(KEY_APP_AUTHORIZE_VERSION, version).commit();
    }

    //权限申请
    public static int getConnectBasePermissionRequestTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", SHARED_PREFS_MODE);
        return prefs.getInt(KEY_CONNECT_BASE_PERMISSION_REQUEST_TIME, 0);
    }

    /**
     * Holds whatever int the caller passes; no unit or range is enforced here.
     */
    public static void setConnectBasePermissionRequestTime(Context context, int time) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_CONNECT_BASE_PERMISSION_REQUEST_TIME, time).apply();
    }

    public static int getConnectBasePermissionCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", SHARED_PREFS_MODE);
        return prefs.getInt(KEY_CONNECT_BASE_PERMISSION_COUNT, 0);
    }

    public static void setConnectBasePermissionCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_CONNECT_BASE_PERMISSION_COUNT, count).apply();
    }

    public static void updateRejectionCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // Counts rejections per day: if the saved date equals today the stored count is increased,
        // otherwise counting restarts at 1, and today's date is saved alongside. A count of 2
        // saved today becomes 3, while one saved on an earlier day becomes 1.
        int curDate = getTodayDate();
        int savedDate = prefs.getInt(KEY_SAVED_DATE, 0);
        int rejectionCount = 1;
        if (curDate == savedDate) {
            rejectionCount = prefs.getInt(KEY_CONTINUOUS_REJECTION_IN_ONE_DAY, 0) + 1;
        }
        prefs.edit().putInt(KEY_CONTINUOUS_REJECTION_IN_ONE_DAY, rejectionCount)
                .putInt(KEY_SAVED_DATE, curDate).apply();
    }

    public static int getContinuousRejectionCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // A count saved on an earlier day reads as 0, so the count is effectively reset when the
        // day changes even without a call to resetRejectionCount.
        int curDate = getTodayDate();
        int savedDate = prefs.getInt(KEY_SAVED_DATE, 0);
        int rejectionCount = 0;
        if (curDate == savedDate) {
            rejectionCount = prefs.getInt(KEY_CONTINUOUS_REJECTION_IN_ONE_DAY, 0);
        }
        return rejectionCount;
    }

    public static void resetRejectionCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        // Writes a zero count stamped with today, so a later updateRejectionCount on the same day
        // starts from 1.
        prefs.edit().putInt(KEY_CONTINUOUS_REJECTION_IN_ONE_DAY, 0)
                .putInt(KEY_SAVED_DATE, getTodayDate()).apply();
    }

    public static boolean isUnnecessaryPermissionTipShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_UNNECESSARY_PERMISSION_TIP, false);
    }

    /**
     * This flag and the NFC tip flag are only ever set to true by this class; nothing here clears
     * them.
     */
    public static void setUnnecessaryPermissionTipShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_UNNECESSARY_PERMISSION_TIP, true).apply();
    }

    public static boolean isMigrateDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_MIGRATE_DONE, false);
    }

    /**
     * Unlike the tip flags, the migration flag can be set back to false.
     */
    public static void setMigrateDone(Context context, boolean done) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_MIGRATE_DONE, done);
        editor.apply();
    }

    public static boolean isNfcTipShowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_NFC_TIP_SHOWED, false);
    }

    public static void setNfcTipShowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_NFC_TIP_SHOWED, true);
        editor.apply();
    }

    /**
     * Tip counters are stored as given; these setters use commit, unlike the tip flags above,
     * which use apply.
     */
    public static int getProgressTips(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getInt(KEY_PROGRESS_TIPS, 0);
    }

    public static void setProgressTips(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_PROGRESS_TIPS, count);
        editor.commit();
    }

    public static int getSendTips(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getInt(KEY_SEND_TIPS, 0);
    }

    public static void setSendTips(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_SEND_TIPS, count);
        editor.commit();
    }

    /**
     * The report date is an int supplied by the caller; 0 means none has been stored.
     */
    public static int getSettingSwitchReportDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getInt(KEY_SETTING_SWITCH_REPORT_DATE, 0);
    }

    public static void setSettingSwitchReportDate(Context context, int date) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_SETTING_SWITCH_REPORT_DATE, date).apply();
    }

    /**
     * Null until setUniqueId stores a value.
     */
    public static String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getString(UNIQUE_ID, null);
    }

    public static void setUniqueId(Context context, String uniqueId) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UNIQUE_ID, uniqueId);
        editor.commit();
    }

    /**
     * Encodes the date as year*10000 + month*100 + day, where Calendar.MONTH counts from 0, so the
     * third month's day 7 contributes 207. The stored dates in this class are compared only for
     * equality with values from this method.
     */
    private static int getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000
                + calendar.get(Calendar.MONTH) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Null until setVaidMd5Substring stores a value; the string is stored as given, with no
     * hashing done here.
     */
    public static String getVaidMd5Substring(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        return prefs.getString(KEY_VAID_MD5_SUBSTRING, null);
    }

    public static void setVaidMd5Substring(Context context, String vaidMd5Substring) {
        SharedPreferences prefs = context.getSharedPreferences("app", SHARED_PREFS_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_VAID_MD5_SUBSTRING, vaidMd5Substring);
        editor.commit();
    }

    public static void saveAccountValue(Context context, String key, String value) {
        // Empty keys are rejected on both save and read; a null value passed to putString removes
        // the key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getAccountValue(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }
}

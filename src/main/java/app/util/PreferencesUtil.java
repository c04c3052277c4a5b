/*
 * Static front for the app's SharedPreferences and a few derived paths and names. Three private
 * nested holders each own one preferences file: FirstVisitPrefs the "app" file with first-use
 * flags, WebConfigPrefs the "WebJaldavanConfig" file with caller-keyed booleans and longs, and
 * UserInfoPrefs the "user_info" file with nickname and avatar. Public methods forward to them; the
 * no-argument first-use methods take ShareApi's app context and answer true, or do nothing, when
 * it is null. Nickname lookup tries the stored nickname, cut to a byte limit, before the temporary
 * one.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.webshare.ShareApi;
import com.vivo.share.utils.PhoneUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class PreferencesUtil {
    /**
     * Each first-use flag reads true until cleared; writes use commit, which saves synchronously,
     * unlike the apply used by WebConfigPrefs.
     */
    private static final class FirstVisitPrefs {
        public static boolean isFirstLogin(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            return preferences.getBoolean("first_cloud_login", true);
        }
        public static boolean isFirstTransferByData(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            return preferences.getBoolean("first_cloud_transfer_by_data", true);
        }
        public static boolean isFirstTransferByWifi(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            return preferences.getBoolean("first_cloud_transfer_by_wifi", true);
        }
        /**
         * Returns a boxed Boolean, though getBoolean never yields null here.
         */
        public static Boolean getFirstVisit(Context context, boolean defaultValue) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            return preferences.getBoolean("first_visit_web_jaldavan", defaultValue);
        }
        /**
         * setFirstVisit can store either value, while the clear methods below only ever store
         * false.
         */
        public static void setFirstVisit(Context context, boolean first) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("first_visit_web_jaldavan", first);
            edit.commit();
        }
        public static void clearFirstLogin(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("first_cloud_login", false);
            edit.commit();
        }
        public static void clearFirstTransferByData(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("first_cloud_transfer_by_data", false);
            edit.commit();
        }
        public static void clearFirstTransferByWifi(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("first_cloud_transfer_by_wifi", false);
            edit.commit();
        }
    }

    /**
     * Reads and writes the "WebJaldavanConfig" file through the application context. A null
     * context or key returns the default or does nothing.
     */
    private static final class WebConfigPrefs {
        public static boolean getBoolean(Context context, String key, boolean defaultVal) {
            if (context == null || key == null) {
                return defaultVal;
            }
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("WebJaldavanConfig", Context.MODE_PRIVATE);
            if (preferences != null) {
                try {
                    // getBoolean throws ClassCastException if the key holds another type; the
                    // catch then returns the caller's default.
                    defaultVal = preferences.getBoolean(key, defaultVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return defaultVal;
        }


        public static long getLong(Context context, String key, long defaultVal) {
            if (context == null || key == null) {
                return defaultVal;
            }
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("WebJaldavanConfig",
                    Context.MODE_PRIVATE);
            if (preferences != null) {
                try {
                    // As with booleans, a key stored with another type falls back to defaultVal
                    // through the catch.
                    defaultVal = preferences.getLong(key, defaultVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return defaultVal;
        }

        public static void putBoolean(Context context, String key, boolean value) {
            if (context == null || key == null) {
                return;
            }
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("WebJaldavanConfig", Context.MODE_PRIVATE);
            if (preferences != null) {
                try {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(key, value);
                    // apply makes the value readable in memory at once and writes it to disk in
                    // the background.
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        public static void putLong(Context context, String key, Long value) {
            if (context == null || key == null) {
                return;
            }
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("WebJaldavanConfig", Context.MODE_PRIVATE);
            if (preferences != null) {
                try {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong(key, value);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Read-only access to the "user_info" file: nickname and temp nickname default to null, the
     * avatar to getDefaultAvatarName().
     */
    private static final class UserInfoPrefs {
        private static String NICKNAME_KEY = "user_info_nickname";
        private static String TEMP_NICKNAME_KEY = "user_info_temp_nickname";
        private static String AVATAR_KEY = "user_info_avatar";

        public static String getAvatar(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            // The default is evaluated, and logged, on every call, even when an avatar is stored.
            return preferences.getString(AVATAR_KEY, getDefaultAvatarName());
        }

        public static String getNickname(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            return preferences.getString(NICKNAME_KEY, null);

        }

        public static String getTempNickname(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            return preferences.getString(TEMP_NICKNAME_KEY, null);
        }
    }

    public static String getDefaultAvatarName() {
        // Locale.ENGLISH keeps the digit ASCII whatever the device locale; with 0 the name is
        // always head_default0.png.
        String defaultName = String.format(Locale.ENGLISH, "head_default%d.png", 0);
        LogUtils.logDebug("default avatar is :" + defaultName);
        return defaultName;
    }

    public static String getAvatar(Context context) {
        return UserInfoPrefs.getAvatar(context);
    }

    public static String getAvatarPath(Context context) {
        // getDir creates the private "avatar" directory if absent; the stored file name is
        // appended without checking that the file exists.
        File avatarDir = context.getDir("avatar", Context.MODE_PRIVATE);
        String avatar = getAvatar(context);
        return avatarDir.getAbsolutePath() + File.separator + avatar;
    }

    /**
     * The folder where files sent from the PC are saved, as the upload handlers write them.
     */
    public static String getSavePath(Context context) {
        return FileManagerUtils.getDownloadFolderPath();
    }

    public static boolean getConfigBoolean(Context context, String key, boolean defaultVal) {
        // A null context or key returns the default before any preferences file is opened.
        if (context == null || key == null) {
            return defaultVal;
        }
        return WebConfigPrefs.getBoolean(context, key, defaultVal);
    }

    public static long getConfigLong(Context context, String key, long defaultVal) {
        if (context == null || key == null) {
            return defaultVal;
        }
        return WebConfigPrefs.getLong(context, key, defaultVal);
    }

    /**
     * Example: a stored nickname that is null or empty falls back to the temp nickname, which may
     * itself be null.
     */
    public static String getNickname(Context context) {
        String nickname = getEncryptedNickname(context);
        if(TextUtils.isEmpty(nickname))
        {
            nickname = getTempNickname(context);
        }
        return nickname;
    }

    public static String getEncryptedNickname(Context context) {
        String nickname = null;
        nickname = UserInfoPrefs.getNickname(context);
        // Null or empty nicknames are returned unchanged, without truncation.
        if(!TextUtils.isEmpty(nickname))
        {
            try {
                // The limit passed is AppLabelUtil.nicknameMaxBytes, which starts at 16.
                nickname = Utf8Utils.truncateUtf8Bytes(nickname.getBytes("UTF-8"),AppLabelUtil.nicknameMaxBytes);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this empty-name fallback is not
                // reached in practice.
                nickname = "";
            }
        }
        return nickname;
    }

    /**
     * The context is not used; the name comes from PhoneUtils.
     */
    public static String getDeviceName(Context context) {
        return PhoneUtils.getDeviceName();
    }

    public static String getTempNickname(Context context) {
        return UserInfoPrefs.getTempNickname(context);
    }

    public static void putConfigBoolean(Context context, String key, boolean val) {
        if (context == null || key == null) {
            return;
        }
        WebConfigPrefs.putBoolean(context, key, val);
    }

    public static void putConfigLong(Context context, String key, long val) {
        if (context == null || key == null) {
            return;
        }
        // The primitive long is boxed to Long for WebConfigPrefs.putLong.
        WebConfigPrefs.putLong(context, key, val);
    }

    /**
     * With no app context this answers true, so callers see the login as a first one.
     */
    public static boolean isFirstLogin()
    {
        Context context = ShareApi.getAppContext();
        if(context == null){
            LogUtils.logWarnWithTag("SharedPreferencesUtils", "Try to get first login but context is null.");
            return true;
        }

        return FirstVisitPrefs.isFirstLogin(context);
    }

    public static boolean isFirstTransferByData()
    {
        Context context = ShareApi.getAppContext();
        if(context == null){
            LogUtils.logWarnWithTag("SharedPreferencesUtils", "Try to get first transfer by data but context is null.");
            return true;
        }

        return FirstVisitPrefs.isFirstTransferByData(context);
    }

    public static boolean isFirstTransferByWifi()
    {
        Context context = ShareApi.getAppContext();
        if(context == null){
            LogUtils.logWarnWithTag("SharedPreferencesUtils", "Try to get first transfer by wifi but context is null.");
            return true;
        }

        return FirstVisitPrefs.isFirstTransferByWifi(context);
    }

    /**
     * Unlike the no-argument methods, this takes the caller's context and does no null check.
     */
    public static Boolean getFirstVisit(Context context, boolean defaultValue) {
        return FirstVisitPrefs.getFirstVisit(context, defaultValue);
    }
    public static void setFirstVisit(Context context,boolean first)
    {
        FirstVisitPrefs.setFirstVisit(context,first);
    }

    public static void clearFirstLogin()
    {
        // When no context is available the flag is left untouched and keeps reading true.
        Context context = ShareApi.getAppContext();
        if(context == null){
            return;
        }

        FirstVisitPrefs.clearFirstLogin(context);
    }
    public static void clearFirstTransferByData()
    {
        Context context = ShareApi.getAppContext();
        if(context == null){
            return;
        }

        FirstVisitPrefs.clearFirstTransferByData(context);
    }
    public static void clearFirstTransferByWifi()
    {
        Context context = ShareApi.getAppContext();
        if(context == null){
            return;
        }

        FirstVisitPrefs.clearFirstTransferByWifi(context);
    }
}

/*
 * Works out where an app-clone user's files live so callers can test whether a file belongs to
 * that user. Results are cached in static fields: getCloneUserId fills cloneUserId, and
 * getCloneRootPath fills cloneRootPath. getUserNullId and isDoubleAppEnabled each read a platform
 * constant through reflection once and remember it. Below API 28, getCloneRootPath calls
 * getCloneUserId only the first time, and isCloneFile calls getCloneRootPath on every check.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import app.webshare.ShareApi;
import com.vivo.easyshare.web.util.StorageManagerUtil;

import java.io.File;
import java.lang.reflect.Method;

public class CloneUserUtil {
    private static final String TAG = "a";
    /**
     * Computed once when the class loads and dereferences ShareApi's app context, so that context
     * must already exist by then; from API 28 this is the clone root.
     */
    private static final String cloneDirPath = StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext()) +
            File.separator + "AppClone";
    /**
     * Empty until getCloneRootPath fills it; below API 28 a non-empty value is never rebuilt.
     */
    public static String cloneRootPath = "";
    /**
     * Empty means no clone user was found; each getCloneUserId call overwrites it.
     */
    public static String cloneUserId = "";

    // 是否已获取过分身 用户id
    private static boolean userIdResolved = false;
    // 直接保存此属性，其他判断直接调用
    private static int userNullId = -10000;

    /**
     * Set before the reflective read, so a failure leaves -10000 cached and is not retried.
     */
    private static boolean userNullIdQueried = false;
    private static boolean doubleAppEnabled = false;
    private static boolean doubleAppEnabledQueried = false;

    /**
     * 获取分身用户id
     */
    public static String getCloneUserId() {
        // The default "true" is returned when the property is absent or reflection fails, which
        // selects the UserManager path.
        String prop = ReflectionUtil.getSystemProperty("persist.sys.cmplus.disabled", "true");
        LogUtils.logDebugWithTag(TAG, "getSelfDevelopedCloneUserId propString ===" + prop);
        // 属性为 false 时读取第三方分身 id，否则通过 UserManager 获取
        cloneUserId = prop.equals("false") ? getThirdAppCloneUserId() : resolveDoubleAppUserId();

        // 标记已获得分身用户id ，标识使用
        userIdResolved = true;
        return cloneUserId;
    }

    /**
     * 代替getCloneRootPath返回的cloneRootPath ，直接返回File
     *
     * @return 未设置时返回 null
     */
    public static File getCloneRootFile() {
        LogUtils.logDebugWithTag(TAG, "==getCloneRootFile()===cloneRootPath==" + cloneRootPath);
        return !"".equals(cloneRootPath) ? new File(cloneRootPath) : null;
    }

    /**
     * From API 28 the root is the fixed AppClone folder and no user id is looked up. Below 28 it
     * is StorageManagerUtil.getInternalStorageRoot()'s parent plus the id, e.g. parent P and id
     * 999 give P/999.
     */
    public static String getCloneRootPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cloneRootPath = cloneDirPath;
        } else {
            if (!userIdResolved) {
                getCloneUserId();
            }

            // Built only when still empty and an id exists, so a later change to cloneUserId does
            // not move an already set root.
            if ("".equals(cloneRootPath) && !"".equals(cloneUserId)) {
                cloneRootPath = StorageManagerUtil.getInternalStorageRoot().getParent() + File.separator + cloneUserId;
            }
        }

        return cloneRootPath;
    }

    // 通过反射调用 UserManager.getDoubleAppUserId 获取分身用户 id
    private static String resolveDoubleAppUserId() {
        // Starts at the null-user value so that a missing method or a failed call leaves the
        // comparison below true and the result empty.
        int doubleAppUserId = getUserNullId();
        Method method = null;
        String appUserId = "";

        try {
            // The match is by name only, so any parameter list is found and the last match wins.
            // invoke(userManager) then passes no arguments.
            Method[] methods = Class.forName("android.os.UserManager").getDeclaredMethods();
            for (Method methodTemp : methods) {
                if ("getDoubleAppUserId".equals(methodTemp.getName())) {
                    method = methodTemp;
                }
            }
            // JELLY_BEAN_MR1 is API 17, so the call runs only on API 18 and later.
            if (method != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                UserManager userManager = (UserManager) ShareApi.getAppContext().getApplicationContext().getSystemService(Context.USER_SERVICE);
                if (userManager == null) {
                    LogUtils.logDebugWithTag(TAG, "can't get UserManager instance , return FALSE.");
                }
                // The result goes through its string form, so a non-numeric value throws, is
                // caught below and leaves the id empty.
                doubleAppUserId = Integer.valueOf(String.valueOf(method.invoke(userManager)));
            }

            if (doubleAppUserId != getUserNullId()) { // 分身ID
                appUserId = "" + doubleAppUserId;
            }

            LogUtils.logDebugWithTag(TAG, "getSelfDevelopedCloneUserId appUserId ===" + appUserId);
        } catch (Exception e) {
            LogUtils.logDebugWithTag(TAG, "getSelfDevelopedCloneUserId e.toString() ===" + e.toString());
        }
        return appUserId;
    }

    private static String getThirdAppCloneUserId() {
        // Ids of 0 or below, including the default -1, count as no clone user: "999" is kept, "0"
        // becomes empty.
        String appUserId = ReflectionUtil.getSystemProperty("sys.sysctl.cloneuserid", "-1");
        if (Integer.parseInt(appUserId) <= 0) {
            appUserId = "";
        }
        LogUtils.logDebugWithTag(TAG, "getThirdAppCloneUserId appUserId ===" + appUserId);
        return appUserId;
    }

    /**
     * Reads UserHandle.USER_NULL once; if reflection fails, -10000 is cached instead.
     */
    public static int getUserNullId() {
        if (userNullIdQueried) {
            return userNullId;
        }

        try {
            userNullIdQueried = true;
            Class<?> clazz = Class.forName("android.os.UserHandle");
            // For a static field the argument to get is ignored.
            userNullId = (Integer) clazz.getField("USER_NULL").get(clazz);

        } catch (Exception e) {
            e.printStackTrace();
            userNullId = -10000;
            userNullIdQueried = true;
        }
        return userNullId;
    }

    public static boolean isCloneFile(File file) {
        boolean cloneFile = false; //是否是分身文件夹下

        // Runs before the null check, so even a null file triggers the root lookup.
        String rootPath = getCloneRootPath();

        if(file == null) {
            return false;
        }

        String path = file.getAbsolutePath();
        if (!"".equals(rootPath)) {
            // A plain string prefix test on absolute paths, e.g. root P/999 and file
            // P/999/DCIM/a.jpg gives true.
            cloneFile = path.startsWith(rootPath);
        }

        return cloneFile;
    }

    /**
     * Reads DoubleAppSwitcher.sEnabled once; after a failure the flag stays false and the read is
     * not retried.
     */
    public static boolean isDoubleAppEnabled() {
        if (!doubleAppEnabledQueried) {
            try {
                Class<?> clazz = Class.forName("android.util.DoubleAppSwitcher");
                doubleAppEnabled = (Boolean) clazz.getField("sEnabled").get(clazz);
                doubleAppEnabledQueried = true;
            } catch (Exception e) {
                LogUtils.logErrorWithTag(TAG, e.getMessage());
                doubleAppEnabledQueried = true;
            }

            LogUtils.logDebugWithTag(TAG, "==sDoubleAppEnabled:" + doubleAppEnabled);
        }

        return doubleAppEnabled;
    }
}

/*
 * Compares the foreground user reported by the hidden ActivityManager.getCurrentUser with the user
 * that owns this process, both read through reflection.
 */
package com.vivo.share.utils;

import android.os.UserHandle;

import app.log.AppLog;

import java.lang.reflect.Method;

public class MultiUserUtils {
    /**
     * 判断当前进程和当前调用的用户id是否一致
     * @return true：一致
     */
    public static boolean isCurrentUserProcess() {
        int currentUserId = -1;
        try {
            Class<?> activityManager = Class.forName("android.app.ActivityManager");
            Method getCurrentUser = activityManager.getMethod("getCurrentUser");
            getCurrentUser.setAccessible(true);
            Object currentUser = getCurrentUser.invoke(null);
            currentUserId = (Integer) currentUser;
        } catch (Exception e) {
            // If the user ID cannot be read, the method answers true, so callers treat an unknown
            // state as the current user.
            AppLog.error("MultiUserUtils", "getCurrentUser error." + e);
            return true;
        }
        AppLog.info("MultiUserUtils", "getCurrentUser: " + currentUserId);

        int userId;
        try {
            Method getUserId = UserHandle.class.getDeclaredMethod("myUserId");
            Integer uId = (Integer) getUserId.invoke(null);
            userId = uId;
        } catch (Exception e) {
            AppLog.error("MultiUserUtils", "get process userId error.", e);
            // Failing to read the process user also answers true, for the same reason.
            return true;
        }
        AppLog.info("MultiUserUtils", "get process userId: " + userId);

        return currentUserId == userId;
    }
}

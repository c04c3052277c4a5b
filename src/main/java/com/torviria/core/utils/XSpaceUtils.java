/*
 * Decides whether the app runs under the user id held in UserHandle's XSPACE_USER_ID field,
 * reading both that id and the current user id through reflection. getXSpaceUserId caches the id
 * once it reads a value other than -1. isPrivacyFileManager caches its answer after the first call
 * for the life of the process, whatever context is passed later.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XSpaceUtils {
    public static int invalidUserId = -1;
    public static int defaultUserId = 0;
    private static int xSpaceUserId = invalidUserId;
    private static boolean xSpaceUserIdResolved;
    private static boolean privacyFileManager;
    private static boolean privacyChecked;
    private static Method myUserIdMethod;

    /**
     * Returns null when myUserId cannot be found or invoked, or when it returns a non-Integer; the
     * Method is looked up once and then reused.
     */
    private static Integer getCurrentUserId() {
        Integer uid = null;
        try {
            if (myUserIdMethod == null) {
                myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
            }
            myUserIdMethod.setAccessible(true);
            Object object = myUserIdMethod.invoke(null);
            if (object instanceof Integer) {
                uid = (Integer) object;
            }
        } catch (Exception e) {
            VLogger.error("VVXSpaceUtils", "getUserId error = ", e);
        }
        VLogger.info("VVXSpaceUtils", "getCurrentUserId:" + uid);
        return uid;
    }

    public static int getXSpaceUserId() {
        if (xSpaceUserIdResolved) {
            VLogger.info("VVXSpaceUtils", "getXSpaceUserId:" + xSpaceUserId);
            return xSpaceUserId;
        }
        // A failed read returns -1 and leaves the resolved flag false, so the field is read again
        // on the next call.
        int returnValue = invalidUserId;
        try {
            Field field = ReflectUtils.findField(UserHandle.class, "XSPACE_USER_ID");
            if (field != null) {
                field.setAccessible(true);
                returnValue = (int) field.get(null);
            }
        } catch (Exception e) {
            VLogger.error("VVXSpaceUtils", "getXSpaceUserId error:" + e.getMessage());
        }
        if (returnValue != invalidUserId) {
            xSpaceUserIdResolved = true;
            xSpaceUserId = returnValue;
        }
        VLogger.info("VVXSpaceUtils", "getXSpaceUserId:" + xSpaceUserId);
        return returnValue;
    }

    public static boolean isPrivacyFileManager(Context context) {
        if (!privacyChecked) {
            Integer userId = getCurrentUserId();
            int currentUserId = userId == null ? invalidUserId : userId;
            if (currentUserId == invalidUserId) {
                // The fallback derives a user from the app uid by integer division by 100000,
                // clamped at 0; for example, uid 1010123 gives 10.
                currentUserId = Math.max(context.getApplicationInfo().uid / 100000, 0);
            }
            VLogger.warn("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + currentUserId);
            // 通过用户位判断是否在私密空间中
            privacyFileManager = currentUserId == getXSpaceUserId();
            privacyChecked = true;
        }
        VLogger.info("VVXSpaceUtils", "isPrivacyFileManager:" + privacyFileManager);
        return privacyFileManager;
    }

}

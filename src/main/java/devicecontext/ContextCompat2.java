package devicecontext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper methods for device protected storage and direct boot checks.
 */
public class ContextCompat2 {

    private static final String TAG = RuleUtil.genTag("VCodeContextCompat");

    /**
     * 创建设备加密存储（Device Protected Storage）的 Context
     * @param context 上下文
     * @return 设备加密存储的 Context，context 为空、系统版本低于 N 或创建失败时返回 null
     */
    public static Context createDeviceProtectedContext(Context context) {
        // A null context yields null and a log line instead of an exception.
        if (context == null) {
            LogUtil.i(TAG, "createDEContext context is null");
            return null;
        }
        // createDeviceProtectedStorageContext exists only from API 24, so older platforms return
        // null before it is called.
        if (!isDirectBootSupported()) {
            return null;
        }
        try {
            return context.createDeviceProtectedStorageContext();
        } catch (Exception e) {
            LogUtil.i(TAG, "createDEContext error : ", e);
            return null;
        }
    }

    /**
     * Return true if the platform is Android N (API 24) or newer.
     */
    public static boolean isDirectBootSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Check whether the context is backed by device protected storage.
     * @param context The context to check
     * @return Whether the context is for device protected storage
     */
    public static boolean isDeviceProtected(Context context) {
        // isDeviceProtectedStorage exists only from API 24; older platforms always report false.
        if (isDirectBootSupported()) {
            return context.isDeviceProtectedStorage();
        }
        return false;
    }

    /**
     * Check whether the app is (partially) direct boot aware.
     * @param context The context of the app to check
     * @return Whether the app is direct boot aware; true if the check itself fails
     */
    public static boolean isDirectBootAware(Context context) {
        if (!isDirectBootSupported()) {
            return false;
        }
        // A context already on device protected storage counts as aware without a package lookup.
        if (isDeviceProtected(context)) {
            return true;
        }
        try {
            PackageInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            if (appInfo == null || appInfo.applicationInfo == null) {
                LogUtil.i(TAG, "package info is null!");
                return false;
            } else {
                LogUtil.d(TAG, "app info " + appInfo.applicationInfo);
                // 反射获取结果
                Method isPartiallyMethod = ApplicationInfo.class.getDeclaredMethod("isPartiallyDirectBootAware");
                Method isDirectBootMethod = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
                // Short-circuit: isDirectBootAware is invoked only when the partial check returns
                // false.
                return (boolean) isPartiallyMethod.invoke(appInfo.applicationInfo) || (boolean) isDirectBootMethod.invoke(appInfo.applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "get appInfo error!!! " + e.getMessage());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtil.e(TAG, " Get isDirectBootAware " + e.getMessage());
            return true;
        }
        // Also reached after NameNotFoundException, so an unknown package counts as aware. Only
        // missing package or application info gives false.
        return true;
    }
}

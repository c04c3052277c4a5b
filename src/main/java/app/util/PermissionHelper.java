/*
 * Finds which runtime permissions are not yet granted and asks for them, through one static
 * request state shared by all callers. The state starts at -1, and a request goes out only while
 * it is 0. The request then sets it to 1, so further calls do not prompt again until a caller sets
 * it back to 0.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断手机是否具有必要的权限
 *
 */
public class PermissionHelper {
    //当前权限请求状态
    private static int permissionRequestState;

    static {
        permissionRequestState = -1;
    }

    /**
     * 获取权限请求状态
     *
     * @return {@link #permissionRequestState}
     */
    public static int getPermissionRequestState() {
        return PermissionHelper.permissionRequestState;
    }

    /**
     * 获取尚未授予的权限
     *
     * @return 未授予的权限
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        LogUtils.logInfo("getDeniedPermissionWithoutAsk");
        for (String permission : permissions) {
            LogUtils.logInfo("permission " + permission);
            int permissionResult = ContextCompat.checkSelfPermission(context, permission);
            LogUtils.logInfo("hasPermission " + (permissionResult == PackageManager.PERMISSION_GRANTED));
            // Denied permissions are kept in the order given, and an empty input gives an empty
            // array.
            if (permissionResult == PackageManager.PERMISSION_DENIED) {
                permissionList.add(permission);
            }
        }
        permissions = new String[permissionList.size()];
        return permissionList.toArray(permissions);
    }

    /**
     * 请求应用相关权限
     *
     * @return 所有权限都已授予时返回 true
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions) {
        String[] permissionList = getDeniedPermissions(activity, permissions);
        // Permissions are requested with code 3, which the activity sees in
        // onRequestPermissionsResult. The return value reports only the grant state before this
        // request.
        if (permissionList.length > 0 && getPermissionRequestState() == 0) {
            PermissionHelper.setPermissionRequestState(1);
            ActivityCompat.requestPermissions(activity, permissionList, 3);
        }
        return permissionList.length == 0;
    }

    /**
     * 设置权限请求状态
     *
     * @param permissionRequestState 权限请求状态
     */
    public static void setPermissionRequestState(int permissionRequestState) {
        PermissionHelper.permissionRequestState = permissionRequestState;
    }
}

/*
 * Collapses the notification shade by reflectively calling a hidden StatusBarManager method on the
 * "statusbar" system service. It uses "collapse" up to API 16 (JELLY_BEAN) and "collapsePanels"
 * after that. Any failure, including a missing method or a refused call, is logged and ignored.
 */
package com.vivo.share.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

import app.log.AppLog;

@SuppressLint("PrivateApi")
public class StatusUtils {

    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            if (statusBarManager == null) {
                return;
            }
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManagerClass.getMethod("collapse");
            } else {
                collapse = statusBarManagerClass.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            AppLog.error("StatusUtils", "collapseStatusBar error ", e);
        }
    }
}

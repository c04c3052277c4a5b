package com.vivo.upgradelibrary.common.utils;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.upgradelibrary.ExceptionLogHelper;

/**
 * 系统设置参数写入工具类。
 * Utility class for writing system settings.
 *
 */
public abstract class SystemSettingUtils {
    /**
     * 保存系统整形数据
     * Save system int data
     * @param cr {@link android.content.ContentResolver}
     * @param name name
     * @param value value
     */
    public static void putSystemInt(ContentResolver cr, String name, int value) {
        if (cr != null && !TextUtils.isEmpty(name)) {
            try {
                Settings.System.putInt(cr, name, value);
            } catch (Exception e) {
                ExceptionLogHelper.logException("Exception:", e, "SystemSettingUtils", e);
            }
        }
    }

    /**
     * 保存系统long数据
     * Save system long data
     * @param cr cr
     * @param name name
     * @param value value
     */
    public static void putSystemLong(ContentResolver cr, String name, long value) {
        if (cr != null && !TextUtils.isEmpty(name)) {
            try {
                Settings.System.putLong(cr, name, value);
            } catch (Exception e) {
                ExceptionLogHelper.logException("Exception:", e, "SystemSettingUtils", e);
            }
        }
    }

    /**
     * 保存系统String数据
     * Save system String data
     * @param cr cr
     * @param name name
     * @param value value
     */
    public static void putSystemString(ContentResolver cr, String name, String value) {
        if (cr != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            try {
                Settings.System.putString(cr, name, value);
            } catch (Exception e) {
                ExceptionLogHelper.logException("Exception:", e, "SystemSettingUtils", e);
            }
        }
    }
}

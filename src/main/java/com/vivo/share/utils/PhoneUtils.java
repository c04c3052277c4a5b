/*
 * Device identity and contact helpers. These cover a display name taken from the market-name
 * property or from the build fields, a stored prefix of the VAID's MD5 digest, reads of system
 * properties through reflection, and rough checks that mask email addresses and phone numbers
 * before display.
 */
package com.vivo.share.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.log.AppLog;
import com.vivo.identifier.IdentifierManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 手机信息相关工具类
 */

public class PhoneUtils {
    private static final int EMAIL_ADDRESS_ADD_END_LENGTH = 4;

    private static final int MIN_LENGTH_OF_IDB_NUMBER = 8;
    private static final int IDB_NUMBER_ADD_END_LENGTH = 2;

    /**
     * Writes each byte as two lowercase hex digits, padding with a leading zero, so 0x0A gives
     * "0a". A null or empty array gives null.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String str = Integer.toHexString(0xFF & bytes[i]);
                if (str.length() < 2) {
                    sb.append(0);
                }
                sb.append(str);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    private static String capitalizeFirst(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char firstCt = str.charAt(0);
        if (Character.isUpperCase(firstCt)) {
            return str;
        }
        return Character.toUpperCase(firstCt) + str.substring(1);
    }

    /**
     * 获取手机名字，优先获取市场名
     *
     * @return 手机名字
     */
    public static String getDeviceName() {
        // The property read returns "" when the property is unset and null when reflection fails;
        // both lead to the build fields.
        String model = getMarketName();
        // 如果未获取到市场名称，使用型号名称
        if (TextUtils.isEmpty(model)) {
            String manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            // This avoids repeating the manufacturer: manufacturer "abc" with model "abc X1" gives
            // "Abc X1", while model "X1" gives "Abc X1".
            if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
                model = capitalizeFirst(model);
            } else {
                model = capitalizeFirst(manufacturer) + " " + model;
            }
        }
        AppLog.debug("PhoneUtils", "Device name: " + model);
        return model;
    }


    /**
     * Replaces characters from lower up to, but not including, upper with asterisks. Any index
     * outside the string, or lower not below upper, leaves the string unchanged.
     */
    private static String maskRange(String result, int lower, int upper) {
        if (upper >= result.length() || upper < 0) {
            return result;
        } else if (lower >= result.length() || lower < 0) {
            return result;
        } else if (lower >= upper) {
            return result;
        } else {

            String xin = "";
            for (int i = lower; i < upper; i++) {
                xin += "*";
            }
            result = result.substring(0, lower) + xin + result.substring(upper, result.length());
        }
        return result;
    }

    /**
     * 取VAID的MD5前14位并保存
     */
    public static void initVaidMd5(Context context) {
        // The hex form of an MD5 digest has 32 characters; only the first 14 are saved.
        try {
            String vaid = IdentifierManager.getVAID(context);
            byte[] input = vaid.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] result = md.digest(input);
            String hexMd5 = PhoneUtils.bytesToHex(result);
            String substring = hexMd5.substring(0, 14);
            AppLog.info("PhoneUtils", "initAndSaveVAIDMd5 substring = " + substring);
            SharedPrefUtils.setVaidMd5Substring(context, substring);
        } catch (Exception e) {
            AppLog.error("PhoneUtils", "initAndSaveVAIDMd5 error", e);
        }
    }

    @SuppressLint({"PrivateApi"})
    private static String getSystemProperty(String propKey) {
        String getProp = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            getProp = (String) get.invoke(c, new Object[]{propKey, ""});
        } catch (Exception e) {
            AppLog.error("PhoneUtils", "Reflect get(String, String) failed.", e);
        }
        return getProp;
    }

    private static String getMarketName() {
        return getSystemProperty("ro.vivo.market.name");
    }

    public static String getSupportMdc() {
        return getSystemProperty("ro.vivo.support.mdc");
    }

    /**
     * Only requires an '@' that is not the first character and a ".com" or ".cn" ending.
     */
    public static boolean isEmail(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.contains("@")
                && str.indexOf("@") > 0
                && (str.endsWith(".com") || str.endsWith(".cn"))) {
            return true;
        }
        return false;
    }


    public static boolean isDigits(String s) {
        // "[0-9]*" also matches the empty string.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(s).matches();
    }


    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // 一般11位
        if (number.length() == 11 && isDigits(number)) {
            return true;
        }

        // The international form is a "+" followed by at least 13 digits.
        if (number.startsWith("+") && number.length() >= 14 && isDigits(number.substring(1))) {
            return true;
        }

        return false;
    }


    public static String maskContact(String contact) {
        if (!TextUtils.isEmpty(contact)) {
            String maskedStr = null;
            if (isEmail(contact)) {
                String preFixStr = contact.substring(0,
                        contact.lastIndexOf("@"));
                // For an email, the domain is dropped and the part before the last '@' is cut to
                // 16 characters.
                if (preFixStr != null && preFixStr.length() > EMAIL_ADDRESS_ADD_END_LENGTH * 4) {
                    preFixStr = preFixStr.substring(0, EMAIL_ADDRESS_ADD_END_LENGTH * 4);
                }
                maskedStr = preFixStr;
            } else if (isPhoneNumber(contact)) {
                // For a phone number, the four digits before the last four are masked:
                // "13812345678" becomes "138****5678", and "+8613812345678" becomes
                // "+86138****5678". Any other string is returned unchanged.
                int lower = contact.length() - MIN_LENGTH_OF_IDB_NUMBER;
                int upper = contact.length() - IDB_NUMBER_ADD_END_LENGTH * 2;
                maskedStr = maskRange(contact, lower, upper);
            }
            if (maskedStr != null) {
                contact = maskedStr;
            }
        }
        return contact;
    }

}

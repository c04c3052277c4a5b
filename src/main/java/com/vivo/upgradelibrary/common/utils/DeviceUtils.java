/*
 * Reads SIM operator codes from system properties through reflection on the hidden
 * SystemProperties class, and checks the build manufacturer. Both operator getters branch on the
 * hardware property: on one hardware value both SIMs share a single comma-separated property, and
 * elsewhere each SIM has its own key. The getters return null rather than an empty string when
 * nothing is available.
 */
package com.vivo.upgradelibrary.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.ExceptionLogHelper;
import com.vivo.upgradelibrary.common.log.UpgradeLog;

public abstract class DeviceUtils {
    // On "qcom" hardware both SIM operators are read from one comma-separated property
    public static String getOperatorNumeric() {
        String hardware = getSystemProperty("ro.boot.hardware");
        String operator = null;
        if (hardware != null && hardware.equals("qcom")) {
            String systemProperty = getSystemProperty("gsm.sim.operator.numeric");
            String[] operators = null;
            if (systemProperty != null && systemProperty.length() > 0) {
                operators = systemProperty.split(",");
            }
            if (operators != null && operators.length > 0) {
                String first = operators[0];
                // An empty first field yields null: ",B" splits to an empty first element and
                // gives null, while "A,B" gives A.
                if (first == null || !first.equals("")) {
                    operator = first;
                }
            }
        } else {
            operator = getSystemProperty("gsm.sim.operator.numeric");
        }
        return operator;
    }

    public static String getSystemProperty(String key) {
        String value;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            ExceptionLogHelper.logException("Exception:", e, "Device", e);
            value = null;
        }
        // Empty values become null, so callers only need a null check.
        if (value == null || value.length() == 0) {
            return null;
        }
        return value;
    }

    public static String getSecondOperatorNumeric() {
        String hardware = getSystemProperty("ro.boot.hardware");
        String operator = null;
        if (hardware != null && hardware.equals("qcom")) {
            String systemProperty = getSystemProperty("gsm.sim.operator.numeric");
            String[] operators = null;
            if (systemProperty != null && systemProperty.length() > 0) {
                operators = systemProperty.split(",");
            }
            if (operators != null && operators.length > 0) {
                // One field returns that same field, two fields return the second, and three or
                // more return null. String.split drops trailing empty strings, so "A," counts as
                // one field and returns A.
                String second = operators.length == 1 ? operators[0] : operators.length == 2 ? operators[1] : null;
                if (second == null || !second.equals("")) {
                    operator = second;
                }
            }
        } else {
            operator = getSystemProperty("gsm.sim.operator.numeric.2");
        }
        return operator;
    }

    public static boolean isVivoDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            String lowerCase = manufacturer.toLowerCase();
            // The lowercased manufacturer matches if it contains one fixed marker or starts with
            // another. A null or empty value is logged and gives false.
            return lowerCase.contains("bbk") || lowerCase.startsWith("vivo");
        }
        UpgradeLog.logInfo("Device", "Build.MANUFACTURER is null");
        return false;
    }
}

/*
 * Picks one of two encryption back ends, MaoDunSecUtils or SecUtils, from a security mode and
 * sends encrypt, decrypt and initialization calls to it. initSecurity loads the stored mode from
 * SecurityPrefs and setSecurityMode writes it. getEffectiveMode resolves the mode on every call
 * and turns MODE_AUTO into MODE_COMMON below Android M. Decryption failures on the SecUtils path
 * are sent as tracker events by reportError, once per dedupe key.
 */
package security.crypto;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.SessionManager;
import com.vivo.vcodeimpl.http.NetworkException;
import com.vivo.vcodeimpl.security.MaoDunSecUtils;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.HashMap;
import java.util.Map;

import app.worker.Payload2;
import security.prefs.SecurityPrefs;

public class SecManager {

    private static final String tag = RuleUtil.genTag("SecManager");

    public static final int MODE_AUTO = 1;

    /**
     * Static and not synchronized; stays MODE_AUTO until initSecurity loads the saved value or
     * setSecurityMode replaces it.
     */
    private static int securityMode = MODE_AUTO;

    public static int getSecurityMode() {
        return securityMode;
    }

    public static final int MODE_COMMON = 2;
    /**
     * MODE_AUTO becomes MODE_COMMON below API level 23 (Android M) and stays MODE_AUTO otherwise.
     * Any other value passes through unchanged, so 2 stays 2 and an unknown 5 stays 5.
     */
    public static int resolveMode(int mode) {
        if (mode == MODE_AUTO) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return MODE_COMMON;
            } else {
                return MODE_AUTO;
            }
        } else {
            return mode;
        }
    }

    /**
     * On the SecUtils path both strings are Base64-decoded into the data and IV of one Payload2,
     * and the MaoDunSecUtils path uses firstPart alone. A resolved mode other than the two known
     * ones yields null.
     */
    public static String decryptData(String firstPart, String secondPart) {
        if (TextUtils.isEmpty(firstPart)) {
            return null;
        }

        if (getEffectiveMode() == MODE_COMMON) {
            return MaoDunSecUtils.decryptData(firstPart);
        } else if (getEffectiveMode() == MODE_AUTO) {
            if (TextUtils.isEmpty(secondPart) || TextUtils.isEmpty(firstPart)) {
                return null;
            }
            try {
                byte[] encryptedData = Base64.decode(firstPart, Base64.DEFAULT);
                byte[] iv = Base64.decode(secondPart, Base64.DEFAULT);
                String decryptData = SecUtils.decryptData(new Payload2(encryptedData, iv));
                // A null result without an exception is reported with code 1, and a decode or
                // decrypt exception with code 3. Either way the caller gets null.
                if (decryptData == null) {
                    reportError("1", firstPart, secondPart);
                }
                return decryptData;
            } catch (Exception e) {
                LogUtil.e(tag, " base error", e);
                reportError("3", firstPart, secondPart);
                return null;
            }
        }

        return null;
    }

    /**
     * Returns null when the back end returns nothing, when either part of the SecUtils payload is
     * missing, or when the resolved mode is neither known value.
     */
    public static Payload2 encryptText(String text) {
        if (getEffectiveMode() == MODE_COMMON) {
            String encryptData = MaoDunSecUtils.encryptData(text);
            if (!TextUtils.isEmpty(encryptData)) {
                return new Payload2(encryptData);
            }
        } else if (getEffectiveMode() == MODE_AUTO) {
            Payload2 encryptData = SecUtils.encryptData(text);
            if (encryptData != null && encryptData.getFirstPart() != null && encryptData.getSecondPart() != null) {
                return encryptData;
            }
        }

        return null;
    }

    /**
     * Unlike encryptText, failure here throws NetworkException with code 5 instead of returning
     * null. The MaoDunSecUtils result is wrapped with a null second part.
     */
    public static Payload2 encryptBytes(byte[] rawData, String eventId) {

        // Branches on the effective mode, so everything except MODE_COMMON goes
        // through SecUtils.
        if(getEffectiveMode() == MODE_COMMON){
            byte[] encryptData = MaoDunSecUtils.encryptData(rawData, eventId);
            if(encryptData == null || encryptData.length == 0){
                throw new NetworkException(5, "ENCRYPT ERROR!!");
            }
            return new Payload2(encryptData, null);
        }else {
            Payload2 secPayload = SecUtils.encryptData(rawData, eventId);
            if(secPayload == null || secPayload.getFirstPart() == null || secPayload.getSecondPart() == null){
                throw new NetworkException(5, "ENCRYPT ERROR!!");
            }
            return secPayload;
        }
    }

    /**
     * Synchronized so that reading the saved mark and saving the new one cannot interleave between
     * threads and report the same error twice. The key joins the error code with
     * CacheUtil.getRuleExcludeToday(), so a given code is reported again only after that value
     * changes.
     */
    public static synchronized void reportError(String errorCode, String firstPart, String secondPart) {
        String key = errorCode + "_" + CacheUtil.getRuleExcludeToday();
        if (!key.equals(SecurityPrefs.getInstance().getReportMark(TrackerConfigImpl.getInstance().getContext(), errorCode))) {
            String eventId;
            // 组装错误信息的事件参数
            String sessionId = SessionManager.getSessionId();
            // Returning before the mark is saved means a report skipped for lack of a session is
            // tried again on the next call.
            if (TextUtils.isEmpty(sessionId)) {
                return;
            }
            // 保存上报状态
            SecurityPrefs.getInstance().saveReportMark(TrackerConfigImpl.getInstance().getContext(), key, errorCode);
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(errorCode)) {
                params.put("type", errorCode);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                params.put("data", firstPart);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                params.put("iv", secondPart);
            }
            eventId = CommonEventUtil.getExceptionEventId(sessionId);
            SingleEvent errorEvent = new SingleEvent(sessionId, eventId, 0, 0, params);
            Tracker.onSingleEvent(errorEvent);
        }
    }

    public static int getEffectiveMode() {
        return resolveMode(securityMode);
    }

    /**
     * Saves the new mode at once, but initializes only the MaoDunSecUtils back end, and only when
     * the new mode resolves to MODE_COMMON.
     */
    public static void setSecurityMode(int securityMode) {
        SecManager.securityMode = securityMode;
        SecurityPrefs.getInstance().saveSecurityMode(TrackerConfigImpl.getInstance().getContext(), securityMode);
        initMaoDunIfNeeded();
    }

    public static void initSecurity() {
        securityMode = SecurityPrefs.getInstance().getSecurityMode(TrackerConfigImpl.getInstance().getContext());
        // The second test already covers the first, since MODE_COMMON always resolves to itself.
        // Exactly one back end is initialized per call.
        if (securityMode == MODE_COMMON || getEffectiveMode() == MODE_COMMON) {
            MaoDunSecUtils.init();
        } else {
            SecUtils.init();
        }
    }

    public static void initMaoDunIfNeeded() {
        if (securityMode == MODE_COMMON || getEffectiveMode() == MODE_COMMON) {
            MaoDunSecUtils.init();
        }
    }

}

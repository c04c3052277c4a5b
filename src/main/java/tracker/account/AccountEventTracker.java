/*
 * Records an account's sign-in and sign-out as single tracking events, keeping the signed-in
 * account in TrackerStorage.Account between the two calls, with its id encrypted. beginEvent
 * stores the account and reports a sign-in. A later endEvent reads the account back, decrypts the
 * id, reports a sign-out and clears storage, so calls are expected in begin-then-end order. Both
 * methods are synchronized on the single instance, so a begin and an end cannot interleave.
 */
package tracker.account;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;

import app.worker.Payload2;
import security.crypto.SecManager;
import storage.TrackerStorage;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 账号登录/注销事件埋点
 */
public final class AccountEventTracker {
    private static final String TAG = RuleUtil.genTag(AccountEventTracker.class);

    private AccountEventTracker() {
    }

    /**
     * The instance is created when SingletonHolder is first initialized, which happens on the
     * first call here.
     */
    public static AccountEventTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 发送事件
     *
     * @param id          账号ID
     * @param accountType 账号类型
     * @param isSignIn    true: 登陆;  false: 注销
     * @param currentTime 事件上报时间
     */
    private void reportEvent(String id, int accountType, boolean isSignIn, long currentTime) {
        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
        String eventId = CommonEventUtil.getAccountEventId(moduleId);
        // The params are "v" fixed at "1", "in" set to "1" for sign-in or "0" for sign-out, and
        // "tp" holding the account type as a decimal string.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("v", "1");
        params.put("id", id);
        params.put("in", isSignIn ? "1" : "0");
        params.put("tp", String.valueOf(accountType));

        SingleEvent accountEvent = new SingleEvent(moduleId, eventId, currentTime, 0L, params);
        TrackerImpl.getInstance().onSingleEvent(accountEvent);
    }

    public synchronized void endEvent(long endTime) {
        int type = TrackerStorage.Account.getType();
        if (type <= 0) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got type is " + type);
            return;
        }
        String encryptedId = TrackerStorage.Account.getId();
        if (TextUtils.isEmpty(encryptedId)) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got id is empty");
            return;
        }

        String id = SecManager.decryptData(encryptedId, TrackerStorage.Account.getKey());
        if (!TextUtils.isEmpty(id)) {
            reportEvent(id, type, false, endTime);
        } else {
            LogUtil.e(TAG, "AccountEvent end: ignore caused id decrypt fail");
        }
        // Storage is cleared even when decryption failed, so a stored record that cannot be
        // decrypted does not block the next beginEvent.
        TrackerStorage.Account.clear();
    }

    public synchronized void beginEvent(String id, int type, long beginTime) {
        if (id == null || type <= 0 || beginTime <= 0) {
            LogUtil.e(TAG, "AccountEvent begin invalid params");
            return;
        }
        String encryptedId = TrackerStorage.Account.getId();
        int storedType = TrackerStorage.Account.getType();
        // If an account is already recorded (non-empty stored id and non-zero type), this call
        // does nothing; endEvent must clear it before another sign-in is accepted.
        if (!TextUtils.isEmpty(encryptedId) && storedType != 0) {
            LogUtil.w(TAG, StringUtil.concat("AccountEvent has signed in [id:", encryptedId, ", type:", storedType, "]"));
            return;
        }
        Payload2 payload = SecManager.encryptText(id);
        if (payload == null) {
            LogUtil.e(TAG, "encrypted Id error, discard");
            return;
        }
        String cacheName = payload.getName();
        // When the payload has no name, the two byte parts are stored Base64-encoded as the id and
        // the key. Otherwise the name is stored as the id and no key is written.
        if (TextUtils.isEmpty(cacheName)) {
            try {
                TrackerStorage.Account.setId(Base64.encodeToString(payload.getFirstPart(), Base64.DEFAULT));
                TrackerStorage.Account.setType(type);
                TrackerStorage.Account.setKey(Base64.encodeToString(payload.getSecondPart(), Base64.DEFAULT));
            } catch (Exception e) {
                LogUtil.e(TAG, " base error", e);
                // If encoding or storing fails, the error is reported, but the sign-in event below
                // is still sent.
                SecManager.reportError("2", new String(payload.getFirstPart(), StandardCharsets.UTF_8), new String(payload.getSecondPart(), StandardCharsets.UTF_8));
            }
        } else {
            TrackerStorage.Account.setId(cacheName);
            TrackerStorage.Account.setType(type);
        }
        reportEvent(id, type, true, beginTime);
    }

    private static class SingletonHolder {
        private static final AccountEventTracker INSTANCE = new AccountEventTracker();
    }
}

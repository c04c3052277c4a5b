/*
 * Stand-in for the phone maker's account service client (com.bbk.account.base). The account
 * service and its sign-in screen run in a system app that this host lacks, so this stand-in keeps
 * one local account in the app's own preferences: until a login request nobody is signed in (no
 * user, no open id, no token); a login request signs that account in (a random open id, token and
 * uuid) and tells the change listeners it succeeded, after which isLogin, the user name, open id,
 * token and uuid answer for it. User-info requests fail with AccountSDKRspCode.NOT_LOGGED_IN.
 */
package com.bbk.account.base;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.bbk.account.base.listener.IAccountIdentifierCallback;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BBKAccountManager {
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();
    private static final String PREFS = "account_stand_in";
    /** The answer the account service gives its change listeners for a completed login. */
    private static final int LOGIN_SUCCESS = -1;

    private final List<OnAccountsChangeListener> accountsChangeListeners = new CopyOnWriteArrayList<>();

    public static BBKAccountManager getInstance() {
        return INSTANCE;
    }

    public static BBKAccountManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Without the service there is no signed request to protect. */
    public static void setSecuritySDKEnable(boolean enable) {
    }

    /** Without the service there is nothing to connect to. */
    public void init(Context context) {
    }

    /** The identifiers would go with requests to the service, which is absent. */
    public void registerIdentifierCallback(IAccountIdentifierCallback callback) {
    }

    public boolean isLogin() {
        return getOpenid() != null;
    }

    public String getUserName() {
        return account().getString("name", null);
    }

    public String getOpenid() {
        return account().getString("openid", null);
    }

    public String getvivoToken() {
        return account().getString("token", null);
    }

    public String getUuid() {
        return account().getString("uuid", null);
    }

    /** The preferences of the app running now, so each app start sees its own sign-in. */
    private static SharedPreferences account() {
        return ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Answers at once, on the calling thread, that nobody is signed in.
     */
    public void getUserInfo(String fromType, OnUserInfoReceiveistener listener) {
        listener.userInfoReceive(AccountSDKRspCode.NOT_LOGGED_IN, null);
    }

    public void registeOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        if (!accountsChangeListeners.contains(listener)) {
            accountsChangeListeners.add(listener);
        }
    }

    public void unRegistOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        accountsChangeListeners.remove(listener);
    }

    /**
     * No sign-in screen exists here: the request signs the local account in at once and the
     * listeners hear that the login succeeded.
     */
    public void accountLogin(String packageName, String fromDetail, String fromType, Activity activity) {
        account().edit().putString("name", "local")
                .putString("openid", UUID.randomUUID().toString().replace("-", ""))
                .putString("token", UUID.randomUUID().toString().replace("-", ""))
                .putString("uuid", UUID.randomUUID().toString()).apply();
        String response = "{\"stat\":" + LOGIN_SUCCESS + ",\"msg\":\"" + AccountSDKRspCode.SUCCESS.getMessage() + "\"}";
        for (OnAccountsChangeListener listener : accountsChangeListeners) {
            listener.onAccountsChanged(response);
        }
    }
}

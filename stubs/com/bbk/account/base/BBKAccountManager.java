/*
 * Stand-in for the phone maker's account service client (com.bbk.account.base). The account
 * service runs in a system app that this host lacks, so this stand-in answers as a phone on which
 * nobody is signed in: no user, no open id, no token, every user-info request fails with
 * AccountSDKRspCode.NOT_LOGGED_IN and a login request reports the same to the change listeners.
 */
package com.bbk.account.base;

import android.app.Activity;
import android.content.Context;

import com.bbk.account.base.listener.IAccountIdentifierCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BBKAccountManager {
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();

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
        return false;
    }

    public String getUserName() {
        return null;
    }

    public String getOpenid() {
        return null;
    }

    public String getvivoToken() {
        return null;
    }

    public String getUuid() {
        return null;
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
     * No sign-in screen exists here: the listeners hear that the login did not happen.
     */
    public void accountLogin(String packageName, String fromDetail, String fromType, Activity activity) {
        String response = "{\"stat\":" + AccountSDKRspCode.NOT_LOGGED_IN.getCode()
                + ",\"msg\":\"" + AccountSDKRspCode.NOT_LOGGED_IN.getMessage() + "\"}";
        for (OnAccountsChangeListener listener : accountsChangeListeners) {
            listener.onAccountsChanged(response);
        }
    }
}

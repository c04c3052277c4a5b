/*
 * Drives login through BBKAccountManager and reports the outcome to a LoginCallback. login()
 * registers accountsListener and opens the account login page. When the SDK reports a change, the
 * listener parses the JSON and either calls onSuccess with account data or calls onCancel and
 * clears the cached fields. getAccountInfo() caches user name, openid, token and uuid under lock,
 * and reloads all four whenever any one is null. Set the callback before login(); logout()
 * unregisters the listener and drops the callback.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;

import com.bbk.account.base.BBKAccountManager;
import com.bbk.account.base.OnAccountsChangeListener;
import com.google.gson.Gson;

import app.util.LogUtils;

import java.lang.ref.WeakReference;

import account.AccountChangeResult;

public class AccountLoginManager {

    private OnAccountsChangeListener accountsListener = new OnAccountsChangeListener() {

        @Override
        public void onAccountsChanged(String responseJson) {
            LogUtils.logDebugWithTag("VivoAccountManager", "onAccountChange:" + responseJson);
            Gson gson = new Gson();
            AccountChangeResult response = gson.fromJson(responseJson, AccountChangeResult.class);
            int responseCode = response.getStat();
            String msg = response.getMsg();
            // Only stat -1 counts as success; any other value, such as 0, cancels and clears the
            // cache.
            if (responseCode != -1) {
                LogUtils.logErrorWithTag("VivoAccountManager", "unknown error：" + msg);
                if (callback != null) {
                    callback.onCancel();
                }
                // Nulling the fields makes the next getAccountInfo() read them again from the SDK.
                synchronized (lock) {
                    userName = null;
                    openid = null;
                    vivoToken = null;
                    uuid = null;
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(getAccountInfo());
            }
            LogUtils.logDebugWithTag("VivoAccountManager", "vivoaccount login success");
        }
    };

    /**
     * login() needs this context to still be reachable and to be an Activity, since it casts it.
     */
    private WeakReference<Context> contextRef;
    private String userName = null;
    private String openid = null;
    private String vivoToken = null;
    private String uuid = null;
    private BBKAccountManager accountManager;
    /**
     * Guards the four cached account fields.
     */
    private final Object lock = new Object();
    private LoginCallback callback;

    public AccountLoginManager(Context context) {
        this.contextRef = new WeakReference<>(context);
        //禁用安全mdm功能
        BBKAccountManager.setSecuritySDKEnable(false);
        accountManager = BBKAccountManager.getInstance();
    }

    /**
     * 退出 释放资源
     */
    public void logout() {
        LogUtils.logDebugWithTag("VivoAccountManager", "exit");
        accountManager.unRegistOnAccountsChangeListeners(accountsListener);
        // Clearing the callback keeps later results from reaching the old caller.
        callback = null;
    }

    /**
     * 获取账号相关信息
     */
    public AccountInfo getAccountInfo() {
        // The outer check skips locking when all four are cached. The inner check runs again so
        // that a thread that waited on the lock doesn't reload fields another thread just filled.
        if (userName == null || openid == null || vivoToken == null || uuid == null) {
            synchronized (lock) {
                if (userName == null || openid == null || vivoToken == null || uuid == null) {
                    userName = accountManager.getUserName();
                    openid = accountManager.getOpenid();
                    vivoToken = accountManager.getvivoToken();
                    uuid = accountManager.getUuid();
                }
            }
        }
        return new AccountInfo(openid, vivoToken, uuid, userName);
    }

    /**
     * 判断是否已登录
     */
    public boolean isLogin() {
        return accountManager.isLogin();
    }

    /**
     * 跳转到账号登录页面
     */
    public void login() {
        LogUtils.logDebugWithTag("VivoAccountManager", "to vivo account login");
        // Unregistering before registering leaves one registration of the same listener when
        // login() is called repeatedly.
        accountManager.unRegistOnAccountsChangeListeners(accountsListener);
        accountManager.registeOnAccountsChangeListeners(accountsListener);
        accountManager.accountLogin(contextRef.get().getPackageName(), "login", "1", (Activity) contextRef.get());
    }

    /**
     * 登录结果回调
     */
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}

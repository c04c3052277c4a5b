package app.account2;

/**
 * 开始登录回调
 */
public interface LoginCallback {
    /**
     * 登录成功
     */
    void onSuccess(AccountInfo accountInfo);

    /**
     * 登录失败
     */
    void onCancel();
}

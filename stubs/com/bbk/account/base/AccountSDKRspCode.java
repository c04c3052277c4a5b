/*
 * Stand-in for the account service client's response code (com.bbk.account.base): see
 * BBKAccountManager. Only the answers this stand-in gives exist.
 */
package com.bbk.account.base;

public class AccountSDKRspCode {
    public static final AccountSDKRspCode SUCCESS = new AccountSDKRspCode(0, "success");
    public static final AccountSDKRspCode NOT_LOGGED_IN = new AccountSDKRspCode(20002, "account not logged in");

    private final int code;
    private final String message;

    private AccountSDKRspCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == SUCCESS.code;
    }
}

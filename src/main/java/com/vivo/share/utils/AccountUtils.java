/*
 * Returns the name of the first device account of the type below, or an empty string when none
 * matches, so callers never get null.
 */
package com.vivo.share.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import androidx.annotation.NonNull;

import app.log.AppLog;

public class AccountUtils {
    private static final String BBK_ONLINE_SERVICE_ACCOUNT_TYPE = "BBKOnLineService";

    @NonNull
    public static String getAccountName(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccounts();
        String accountName = "";
        if (accounts == null) {
            return accountName;
        }
        // Each account visited is logged before the type check; the loop breaks on the first
        // match, so later matching accounts are ignored.
        for (Account account : accounts) {
            AppLog.debug("AccountUtils", "Account: type="+ account.type + ", name="+ account.name);
            if (BBK_ONLINE_SERVICE_ACCOUNT_TYPE.equals(account.type)) {
                accountName = account.name;
                break;
            }
        }
        return accountName;
    }
}

/*
 * Stand-in for the account service client's change listener (com.bbk.account.base): see
 * BBKAccountManager. The response is a JSON object with "stat" and "msg".
 */
package com.bbk.account.base;

public interface OnAccountsChangeListener {
    void onAccountsChanged(String responseJson);
}

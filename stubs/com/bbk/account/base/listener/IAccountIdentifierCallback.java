/*
 * Stand-in for the account service client's device-identifier callback
 * (com.bbk.account.base.listener): see BBKAccountManager.
 */
package com.bbk.account.base.listener;

public interface IAccountIdentifierCallback {
    String getImei();

    String getVaid();
}

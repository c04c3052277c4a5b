/*
 * Stand-in for the account service client's user-info listener (com.bbk.account.base; the name is
 * spelled as its callers spell it): see BBKAccountManager.
 */
package com.bbk.account.base;

import android.os.Bundle;

public interface OnUserInfoReceiveistener {
    void userInfoReceive(AccountSDKRspCode code, Bundle userInfo);
}

/*
 * Wraps one OnUpgradeQueryListener in an immutable holder whose final field is set once at
 * construction.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app;

import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;

public final class UpgradeQueryHolder {
    public final OnUpgradeQueryListener listener;

    public UpgradeQueryHolder(OnUpgradeQueryListener listener) {
        this.listener = listener;
    }
}

/*
 * Mutable holder for dialog, notification, state and install hooks, shared through
 * UpgradeConfigHolder. Callers assign the public fields directly, and only the dialog bridge has a
 * getter with a fallback.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.bean.DialogConfig;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpdateListener;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;

public final class UpgradeConfig {
    public DialogConfig dialogConfig;
    public DialogBridgeCallback dialogBridge;
    public UpdateListener resourceProvider;
    public INotification notification;
    public OnActivityMultiWindowChangedCallback multiWindowCallback;
    public UpgradeStateCallBack stateCallback;
    public InstallOptimal installOptimal;

    public DialogBridgeCallback getDialogBridge() {
        // When unset, each call returns a new NoOpInfoProvider without storing it, so callers
        // never receive null.
        return this.dialogBridge != null ? this.dialogBridge : new NoOpInfoProvider();
    }
}

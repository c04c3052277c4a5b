package com.vivo.upgradelibrary.common.interfaces;

/**
 * Called when the upgrade flow wants the app to quit (forced upgrade refused, or install started).
 */
public interface OnExitApplicationCallback {
    void onExitApplication();
}

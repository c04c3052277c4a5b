package com.vivo.upgradelibrary.common.interfaces;

/**
 * Lets the app show the library's toasts itself (ToastManager hands it the state and text).
 */
public interface ToastListener {
    void onToast(int state, String text);
}

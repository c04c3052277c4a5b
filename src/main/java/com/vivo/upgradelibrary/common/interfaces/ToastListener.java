package com.vivo.upgradelibrary.common.interfaces;

/**
 * Lets the app show the library's toasts itself.
 */
public interface ToastListener {
}

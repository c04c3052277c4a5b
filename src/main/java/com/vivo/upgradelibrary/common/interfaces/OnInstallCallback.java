package com.vivo.upgradelibrary.common.interfaces;

/**
 * Install callback the app may register with the library.
 */
public interface OnInstallCallback {
}

package com.vivo.upgradelibrary.common.interfaces;

/**
 * Settings the user made in the app that the library must respect.
 */
public interface IUserConfig {
    boolean isUserAllowProtocol();
}

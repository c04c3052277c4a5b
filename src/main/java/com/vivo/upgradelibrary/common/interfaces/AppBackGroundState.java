package com.vivo.upgradelibrary.common.interfaces;

/**
 * Lets the app tell the library whether it is in the background.
 */
public interface AppBackGroundState {
    boolean isBackGround();
}

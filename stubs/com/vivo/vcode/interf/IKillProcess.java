package com.vivo.vcode.interf;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: told when the app's process
 * is killed.
 */
public interface IKillProcess {
    void onKillProcess();
}

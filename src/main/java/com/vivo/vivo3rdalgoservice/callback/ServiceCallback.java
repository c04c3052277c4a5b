package com.vivo.vivo3rdalgoservice.callback;

/**
 *  A callback class that will receive the status of service bind.
 */
public abstract class ServiceCallback {
    /**
     * Subclasses implement both to follow the service bind as it connects and drops.
     */
    public abstract void onServiceConnected();
    public abstract void onServiceDisconnected();
}

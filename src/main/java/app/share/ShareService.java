/*
 * Declares what the app calls on a share backend: starting it and initialising it with an
 * Application and a ShareListener, turning discovery and discoverability on or off, connecting to
 * a named device and reading connection state, starting and stopping a file transfer, and posting
 * Runnable tasks. Threading and call order are left to each implementation, since the interface
 * fixes neither.
 */
package app.share;

import android.app.Application;

/**
 * Common interface for share service operations.
 */
public interface ShareService {
    // Lifecycle
    void startService(Application app);
    void initSdk(Application app, ShareListener listener);

    // Device discovery
    boolean isEnabled();
    boolean isServerRunning();
    void setStates(boolean serverRunning, boolean discoverable);
    void setDiscoverable(boolean enabled);
    void onDisconnected();
    void onConnectFailed(int reason);

    // Connection
    int getConnectState();
    String getDeviceName();
    void connectTo(String name, int connectType, boolean isAuto);
    boolean isConnected();
    boolean isVivoShareAvailable();

    void startDiscovery();

    String getLocalIp();

    // Transfer
    void startTransfer(boolean isReceived, String displayName, String filePath,
                       int fileSize, int transferId, int transferType);
    void stopTransfer();

    // State
    boolean isReceiving();
    void postTask(Runnable task);

    void stopDiscovery();

    void setAutoConnect(boolean auto);
}

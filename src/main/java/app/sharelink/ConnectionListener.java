/*
 * Callback interface that reports changes in link, connection and scan state, including failures
 * with an error code.
 */
package app.sharelink;

public interface ConnectionListener {
    void onDisconnected();

    void onLinkOpened(String linkMode, boolean isWifi, boolean isFirst, int sessionId);

    void onLinkClosed();

    void onLinkReady();

    void onConnectFailed(int errorCode);

    void onScanStarted();

    void onScanStopped();
}

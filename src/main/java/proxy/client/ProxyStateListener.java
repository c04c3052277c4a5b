/*
 * Callbacks through which a proxy client reports that its channel came up, could not be set up, or
 * ended.
 */
package proxy.client;

public interface ProxyStateListener {

    void onConnected();

    void onConnectFailed(String failReason);

    void onDisconnected();

}

package proxy.control;

/**
 * Events of the command connection to the relay server.
 */
public interface ControlSocketListener {
    void onConnectFailed(String reason);

    void onConnected();

    /**
     * byAppLevel is true when the connection was ended on purpose (disconnect() or a release from
     * the server), false when it broke.
     */
    void onDisconnected(boolean byAppLevel);

    void onNewDataSocket(String id);
}

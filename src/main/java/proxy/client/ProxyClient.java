/*
 * Contract for a proxy client: connect under an id with a local server port, report state changes
 * to a listener, and disconnect.
 */
package proxy.client;

public interface ProxyClient {

    /**
     * 连接到代理
     */
    void connect(String proxyIp, int proxyPort, String id, int port);

    void setStateListener(ProxyStateListener listener);

    /**
     * 断开连接
     */
    void disconnect();

}

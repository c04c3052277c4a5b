package websocket;

import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

/**
 * Process-wide holder of the live websocket sessions: the server-side session of the connected
 * peer, the client this side opened to the peer, and the upgraded channels.
 */
public class WebSocketHolder {

    public static volatile WebSocketBase webSocket;

    public static volatile WebSocketClient webSocketClient;

    public static final ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    private WebSocketHolder() {
    }
}

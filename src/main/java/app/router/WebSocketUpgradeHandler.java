/*
 * Turns a routed GET /ws request into a WebSocket connection. It builds a SessionContext from the
 * request and appends the protocol handler, a 10 second reader idle handler and a
 * WebSocketController to the pipeline. It then re-fires the request so the protocol handler can
 * perform the handshake.
 */
package app.router;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.timeout.IdleStateHandler;

import app.session.SessionContext;
import app.util.LogUtils;

public class WebSocketUpgradeHandler extends SimpleChannelInboundHandler<Routed> {
    private SessionContext session;

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Routed msg) throws Exception {
        FullHttpRequest request = (FullHttpRequest) msg.request();
        LogUtils.logInfoWithTag(
                getClass().getName(),
                "GET /ws request ==>  " + request.toString()
        );
        session = SessionContext.fromRequest(msg);
        // Add the WebSocket handlers and pass the retained request on so the handshake can run.
        ctx.
                pipeline().
                addLast(new WebSocketServerProtocolHandler("/ws", "v1.webshare.example", true)).
                addLast(new IdleStateHandler(10, 0, 0)).
                addLast(new WebSocketController(
                                session
                        )
                );

        // SimpleChannelInboundHandler releases the message when channelRead0 returns, so retaining
        // keeps the request readable for the handshake.
        request.retain();
        ctx.fireChannelRead(request);
    }
}

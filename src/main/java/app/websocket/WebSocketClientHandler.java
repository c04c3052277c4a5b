/*
 * Inbound handler for the connection opened by WebSocketClient: it starts the WebSocket handshake
 * when the channel becomes active, finishes it with the first HTTP response, then parses each text
 * frame as JSON into a WsMessage. Messages are dispatched by type string to WebController calls
 * and EventBus events, and transfer-permission replies go through handleTransmitResponse, which
 * maps a status string to an amount or busy event. The handshake promise is created in
 * handlerAdded and is what WebSocketClient.connect waits on; a handshake error or any caught
 * exception fails it. When the channel goes inactive, WebController is told of a socket error
 * unless the client was stopped.
 */
package app.websocket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.AmountData;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.DFResData;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.WsMessage;

import analytics2.AnalysisUtils;
import app.channel.WebController;
import download.DownloadWrapper;
import app.util.LogUtils;
import app.webshare.event.ProxyAmountEvent;
import app.webshare.event.ProxyServerBusyEvent;
import app.webshare.event.ConnectProxyEvent;
import app.webshare.event.WebUploadStartEvent;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;
import io.netty.util.CharsetUtil;

import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {

    private final WebSocketClientHandshaker handshaker;
    /**
     * Completed by channelRead0 with the handshake outcome, or failed by exceptionCaught if still
     * pending.
     */
    private ChannelPromise handshakePromise;
    private WebSocketClient client;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker, WebSocketClient webSocketClient) {
        this.handshaker = handshaker;
        this.client = webSocketClient;
    }

    private void checkState() {
    }

    /**
     * A type matching none of the cases falls through the switch and is only logged.
     */
    private void handleProxyMessage(WsMessage<Object> message, ChannelHandlerContext ctx) {
        LogUtils.logDebugWithTag("WebSocketClientHandler", "handleProxyServerMessage:" + message.toString());
        switch (message.getType()) {
            case "type_notify_cloud":
                WebController.getInstance().stopConnectTimer();
                LogUtils.logDebugWithTag("WebSocketClientHandler", "当前处于非同一局域网，提醒使用云传输， 开始创建指令流");
                String data = message.getData().toString();
                AmountData usageData = new Gson().fromJson(data, AmountData.class);
                // 进入代理传输模式
                WebController.getInstance().setProxyMode(true);
                DownloadWrapper wrapper = WebController.getInstance().getDownloadWrapper();
                if (wrapper != null) {
                    LogUtils.logDebugWithTag("WebSocketClientHandler", "download wrapper size :" + wrapper.getTotalSize() + ", total:" + usageData.getMaxAmount());
                    // 额度不足
                    if (wrapper.getTotalSize() > usageData.getMaxAmount()) {
                        EventBus.getDefault().post(new ConnectProxyEvent(usageData.getMaxAmount(), wrapper.getTotalSize(), -1));
                        return;
                    }
                } else {
                    // Without a download wrapper the quota check is skipped and the command socket
                    // is still opened.
                    LogUtils.logWarnWithTag("WebSocketClientHandler", "download wrapper is null!");
                }
                WebController.getInstance().connectCommandSocket();
                EventBus.getDefault().post(new ConnectProxyEvent(usageData.getMaxAmount(), -1L, 0));
                break;

            case "type_tick_res":
                WebController.getInstance().updateHeartbeat();
                break;

            // A server disconnect and a server error end the same way: an upload-start event is
            // posted, then WebController disconnects.
            case "disconnect":
                EventBus.getDefault().post(new WebUploadStartEvent());
                WebController.getInstance().disconnect();
                break;

            case "type_error":
                LogUtils.logDebugWithTag("WebSocketClientHandler", "server error message:" + message.getData());
                EventBus.getDefault().post(new WebUploadStartEvent());
                WebController.getInstance().disconnect();
                break;

            case "query_transmit_allow_res":
                handleTransmitResponse(message);
                break;

            // Both bandwidth warnings raise the same busy event, through the error notifier rather
            // than the EventBus.
            case "band_with_100_warn":
            case "band_with_80_warn":
                LogUtils.logDebugWithTag("WebSocketClientHandler", "server busy:" + message.getType());
                WebController.getInstance().getErrorNotifier().notifyError(new ProxyServerBusyEvent(true));
                break;
        }
    }

    /**
     * Each status maps to a ProxyAmountEvent built from the server's max, retained and file-length
     * values plus a code: 4 for ok, 2 for file_too_large and account_insufficient, 1 for
     * remain_run_out. Only remain_run_out goes through the error notifier; the others are posted
     * on the EventBus. An unknown status is only logged.
     */
    private void handleTransmitResponse(WsMessage<Object> message) {
        String data = message.getData().toString();
        DFResData resData = new Gson().fromJson(data, DFResData.class);
        switch (resData.getResStatus()) {
            case "ok":
                EventBus.getDefault().post(new ProxyAmountEvent(resData.getMaxAmount(), resData.getRetainAmount(), resData.getFilelength(), 4));
                break;
            case "file_too_large":
                AnalysisUtils.reportFileLimitExceeded();
                EventBus.getDefault().post(new ProxyAmountEvent(resData.getMaxAmount(), resData.getRetainAmount(), resData.getFilelength(), 2));
                break;
            case "remain_run_out":
                AnalysisUtils.reportRemainRunOut();
                WebController.getInstance().getErrorNotifier().notifyError(new ProxyAmountEvent(resData.getMaxAmount(), resData.getRetainAmount(), resData.getFilelength(), 1));
                break;
            case "server_bindwith_80":
            case "server_bindwith_100":
                LogUtils.logDebugWithTag("WebSocketClientHandler", "server busy:" + resData.getResStatus());
                WebController.getInstance().getErrorNotifier().notifyError(new ProxyServerBusyEvent(true));
                break;
            case "account_insufficient":
                AnalysisUtils.reportRemainRunOut();
                EventBus.getDefault().post(new ProxyAmountEvent(resData.getMaxAmount(), resData.getRetainAmount(), resData.getFilelength(), 2));
                break;
            default:
                LogUtils.logErrorWithTag("WebSocketClientHandler", "unsupport type!");
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        LogUtils.logDebugWithTag("WebSocketClientHandler", "channel active!");
        // Sends the HTTP upgrade request as soon as TCP is up; the reply is handled by the first
        // channelRead0.
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        LogUtils.logDebugWithTag("WebSocketClientHandler", "channel inactive!");
        // After stop the flag is false, so a deliberate shutdown neither reports a socket error
        // nor stops the tick timer here.
        if (client.isAutoReconnect()) {
            WebController.getInstance().onSocketError();
            WebController.getInstance().stopTickTimer();
        }
        super.channelInactive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        Channel ch = ctx.channel();
        checkState();
        // Until the handshake completes, the first inbound message is the aggregated upgrade
        // response. finishHandshake validates it and installs the WebSocket frame codecs, and
        // either outcome completes the promise that connect waits on.
        if (!handshaker.isHandshakeComplete()) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                LogUtils.logDebugWithTag("WebSocketClientHandler", "WebSocket Client connected!");
                handshakePromise.setSuccess();
            } catch (WebSocketHandshakeException e) {
                LogUtils.logErrorWithTagAndThrowable("WebSocketClientHandler", "WebSocket Client failed to connect", e);
                handshakePromise.setFailure(e);
            }
            return;
        }

        // An HTTP response after the handshake is unexpected. The thrown exception reaches
        // exceptionCaught, which reports it to the client as a connect failure.
        if (msg instanceof FullHttpResponse) {
            FullHttpResponse response = (FullHttpResponse) msg;
            throw new IllegalStateException(
                    "Unexpected FullHttpResponse (getStatus=" + response.getStatus() +
                            ", content=" + response.content().toString(CharsetUtil.UTF_8) + ')');
        }

        // Frames other than text and close, such as ping, pong or binary, are dropped without
        // action.
        WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof TextWebSocketFrame) {
            TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;
            String payload = textFrame.text();
            // The TypeToken keeps WsMessage's type argument, so data stays a generic Object whose
            // toString the per-type handlers parse again into their own classes.
            Type type = new TypeToken<WsMessage<Object>>() {}.getType();
            WsMessage<Object> wsMessage = new Gson().fromJson(payload, type);
            handleProxyMessage(wsMessage, ctx);
        } else if (frame instanceof CloseWebSocketFrame) {
            LogUtils.logDebugWithTag("WebSocketClientHandler", "WebSocket Client received closing");
            // Answers a server close frame by closing the channel, which leads to channelInactive.
            ch.close();
        }
    }

    /**
     * Set by handlerAdded while the pipeline is initialised during registration, which happens
     * before the TCP connect in WebSocketClient.connect returns and this is read.
     */
    public ChannelFuture getHandshakeFuture() {
        return handshakePromise;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        LogUtils.logErrorWithTagAndThrowable("WebSocketClientHandler", "exception caught,", cause);
        // Fails the handshake only if it is still pending, so a later exception does not try to
        // complete the promise again. The client is told in either case, and onConnectFailed
        // itself acts only while WebController is not connected.
        if (!handshakePromise.isDone()) {
            handshakePromise.setFailure(cause);
        }
        client.onConnectFailed(cause.getMessage());
        super.exceptionCaught(ctx, cause);
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        // A fresh promise for each pipeline attachment, so each handler instance tracks one
        // handshake.
        handshakePromise = ctx.newPromise();
    }
}

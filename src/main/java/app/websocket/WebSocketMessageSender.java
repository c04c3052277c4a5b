/*
 * Builds JSON WsMessage payloads from a type string and an optional data object and writes them as
 * text frames on the client's current channel. Each public method serialises with Gson and goes
 * through send. When there is no active channel, send drops the message with an error log, so
 * calls made before connect or after stop do nothing. Auth and cloud-connect messages include the
 * device IP, while cloud-connect and transfer queries also read the account from WebController.
 */
package app.websocket;

import com.google.gson.Gson;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.AuthData;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.DFData;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.RecentData;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.SameRouteDFData;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.WsMessage;

import app.account2.AccountInfo;
import app.channel.WebController;
import download.DownloadWrapper;
import app.util.LogUtils;
import app.util.NetworkUtils2;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

public class WebSocketMessageSender {
    private WebSocketClient client;

    public WebSocketMessageSender(WebSocketClient client) {
        this.client = client;
    }

    /**
     * Writing completes asynchronously and the result is only logged, so callers never learn
     * whether a message was delivered.
     */
    private void send(String message) {
        Channel channel = client.getChannel();
        if (channel == null || !channel.isActive()) {
            LogUtils.logErrorWithTag("WebSocketMessageManager", "ws channle is null or inactive!!!");
            return;
        }
        channel.writeAndFlush(new TextWebSocketFrame(message)).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                // The payload may carry an account token, so it is not logged
                if (future.isSuccess()) {
                    LogUtils.logDebugWithTag("WebSocketMessageManager", "websocket send success");
                } else {
                    LogUtils.logErrorWithTagAndThrowable("WebSocketMessageManager", "websocket send fail,", future.cause());
                }
            }
        });
    }

    public void sendAuth() {
        // Proxy mode is reset here; the handler sets it again on a type_notify_cloud message.
        WebController.getInstance().setProxyMode(false);
        String deviceIp = NetworkUtils2.getDeviceIp();
        AuthData authData = new AuthData(deviceIp, 55888);
        WsMessage<Object> wsMessage = new WsMessage<>("type_auth", authData);
        send(new Gson().toJson(wsMessage));
    }

    public void sendCancelUpload() {
        // With Gson's default settings a null data field is left out of the JSON, so only the type
        // is sent.
        WsMessage<Object> wsMessage = new WsMessage<>("cancel_upload", null);
        send(new Gson().toJson(wsMessage));
    }

    public void sendDisconnect() {
        WsMessage<Object> wsMessage = new WsMessage<>("disconnect", null);
        send(new Gson().toJson(wsMessage));
    }

    public void sendNotifyDownload(String filePath) {
        SameRouteDFData data = new SameRouteDFData(filePath);
        WsMessage<Object> wsMessage = new WsMessage<>("type_notify_download", data);
        send(new Gson().toJson(wsMessage));
    }

    /**
     * Without a wrapper the query sends an empty title and a size of -1. Either way it carries the
     * agent's openid and WebController's connected state, so getProxyAgent must return an account
     * here. The reply arrives as query_transmit_allow_res and is handled by
     * handleTransmitResponse.
     */
    public void sendQueryTransmitAllow(DownloadWrapper wrapper) {
        AccountInfo proxyAgent = WebController.getInstance().getProxyAgent();
        DFData data;
        if (wrapper == null) {
            data = new DFData(proxyAgent.getOpenid(), "", -1L, WebController.getInstance().isConnected());
        } else {
            data = new DFData(proxyAgent.getOpenid(), wrapper.getTitle(), wrapper.getTotalSize(), WebController.getInstance().isConnected());
        }
        WsMessage<Object> wsMessage = new WsMessage<>("query_transmit_allow", data);
        send(new Gson().toJson(wsMessage));
    }

    public void sendRecent(RecentData data) {
        WsMessage<Object> wsMessage = new WsMessage<>("type_notify_recent", data);
        send(new Gson().toJson(wsMessage));
    }

    public void sendCloudConnect() {
        AccountInfo proxyAgent = WebController.getInstance().getProxyAgent();
        String deviceIp = NetworkUtils2.getDeviceIp();
        // Unlike sendAuth, this AuthData also carries the agent's token and openid.
        AuthData authData = new AuthData(proxyAgent.getVivotoken(), proxyAgent.getOpenid(), deviceIp, 55888);
        WsMessage<Object> wsMessage = new WsMessage<>("type_cloud_connect", authData);
        send(new Gson().toJson(wsMessage));
    }

    /**
     * Heartbeat; the server's type_tick_res reply makes the handler update WebController's
     * heartbeat.
     */
    public void sendTick() {
        WsMessage<Object> wsMessage = new WsMessage<>("type_tick", null);
        send(new Gson().toJson(wsMessage));
    }
}

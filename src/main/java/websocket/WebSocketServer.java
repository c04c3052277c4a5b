/*
 * Server transport over a Netty channel context: each instance wraps one context and writes
 * outgoing text as WebSocket text frames. It also starts the handshake from this side.
 * startVersionNegotiation offers the supported versions as a request; on the peer's ack it either
 * stores the chosen version and starts the task work, or marks the failure and disconnects.
 */
package websocket;

import com.google.gson.Gson;
import com.vivo.share.App;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.VersionNegotiation;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.StatusManager;

import app.log.AppLog;
import app.sharelink2.DeviceManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class WebSocketServer extends WebSocketBase {

    private ChannelHandlerContext context;
    private String remoteAddress;

    public static WebSocketServer create(ChannelHandlerContext context) {
        return new WebSocketServer(context);
    }

    private WebSocketServer(ChannelHandlerContext context) {
        try {
            this.context = context;
            // Caches the peer IP for later use as the allowed address. If the cast or lookup
            // throws, the context is already stored and remoteAddress stays null.
            InetSocketAddress socketAddress = (InetSocketAddress) context.channel().remoteAddress();
            remoteAddress = socketAddress.getAddress().getHostAddress();
        } catch (Exception e) {
            AppLog.error("WebSocketServer", "Error when generate WebSocketServer", e);
        }
    }

    /**
     * 断开并关闭当前通道。
     */
    @Override
    public void closeConnection() {
        context.disconnect();
        context.close();
    }

    @Override
    public boolean isAvailable() {
        // context is assigned only in the constructor, so this is true for any instance created
        // with a non-null context.
        return context != null;
    }

    @Override
    protected void sendRaw(final String text) {
        if (isAvailable()) {
            // The write completes asynchronously. A failed write is only logged and is not
            // reported to any pending request, which then ends through its timeout.
            ChannelFuture future = context.writeAndFlush(new TextWebSocketFrame(text));
            future.addListener(new GenericFutureListener<Future<? super Void>>() {
                @Override
                public void operationComplete(Future<? super Void> future) {
                    if (future.isSuccess()) {
                        AppLog.debug("WebSocketServer", "Send message: " + text + " is success.");
                    } else {
                        AppLog.error("WebSocketServer", "Message sent failed.");
                    }
                }
            });
        } else {
            AppLog.error("WebSocketServer", "Send message when mContext is null.");
        }
    }

    /**
     * Offers every supported version. On agreement it stores the version, uses the peer address as
     * the allowed address and starts the task.
     */
    public void startVersionNegotiation() {
        ShareLinkManager.getInstance().setPendingTimeout(true);
        ShareLinkManager.getInstance().cancelTimeoutTask();
        VersionNegotiation negotiation = new VersionNegotiation();
        negotiation.supportedVersions = new ArrayList<>();
        negotiation.supportedVersions.addAll(Arrays.asList(supportedVersions));

        // Looked up once before sending and captured by the callback, where it is read only on the
        // failure paths.
        ShareDevice device = DeviceManager.getInstance()
                .getDevice(TransmitController.getInstance().getCurrentTaskId());
        sendRequest("versionNegotiation", negotiation, new ResultCallback2() {
            @Override
            public void onResult(boolean result, JSONObject extra) {
                // Both failure cases set status 9. For a device of type 1 they disconnect with 0
                // and stop; for any other type they fall through to disconnect(3) at the end.
                if (!result || extra == null) {
                    AppLog.error("WebSocketServer", "VersionNegotiation failed.");
                    StatusManager.getInstance().setCurrentStatus(9);
                    if (device.getType() == 1) {
                        ShareLinkManager.getInstance().disconnect(0);
                        return;
                    }
                } else {
                    VersionNegotiation versionSelect = new Gson().fromJson(extra.toString(), VersionNegotiation.class);
                    // A selectedVersion of 0 is the peer's no-match answer, the value its
                    // handleMessage sends back when negotiateVersion or checkVersion finds
                    // nothing.
                    if (versionSelect == null || versionSelect.selectedVersion == 0) {
                        AppLog.error("WebSocketServer", "Unsupported version");
                        StatusManager.getInstance().setCurrentStatus(9);
                        if (device.getType() == 1) {
                            ShareLinkManager.getInstance().disconnect(0);
                            return;
                        }
                    } else {
                        AppLog.debug("WebSocketServer", "Use version: " + versionSelect.selectedVersion);
                        RoleManager.setSelectedVersion(versionSelect.selectedVersion);
                        // The success path returns here, so only the failure paths reach the
                        // disconnect below.
                        TaskManager.getInstance().setAllowedAddress(remoteAddress);
                        AsyncService.startTaskWork(App.getInstance().getApplicationContext(), TaskManager.getInstance().getTaskInfo());
                        return;
                    }
                }
                ShareLinkManager.getInstance().disconnect(3);
            }
        });

    }
}

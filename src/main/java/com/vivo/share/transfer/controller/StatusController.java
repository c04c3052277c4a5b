/*
 * Handles status reports from the peer. The numeric status query parameter is stored as the
 * current status unless it is 0, and is mapped to an action before a success response is sent.
 * Status 0 binds the session to the sender's IP and starts the post task. Statuses 1 to 4 and 6
 * are passed on as a transmit callback, and 7 to 12 start the fallback service. If the connection
 * drops mid-transfer, channelInactive reports status 9 on its own.
 */
package com.vivo.share.transfer.controller;

import log.Logger;

import app.share.dispatch.RemoteCallbackManager;
import app.share.dispatch.ShareLinkManager;
import app.share.dispatch.TransmitController;

import com.vivo.share.App;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.server.HttpResponseUtils;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.NetworkUtils;
import com.vivo.share.utils.StatusManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import java.net.InetSocketAddress;

public class StatusController extends Controller<String> {
    private static final String TAG = "StatusController";

    @Override
    void process(ChannelHandlerContext ctx, Routed routed, String body) {
        String strStatus = routed.queryParam("status");
        // A missing or non-numeric parameter makes parseInt throw NumberFormatException before any
        // state changes.
        int status = Integer.parseInt(strStatus);
        Logger.debug(TAG, "status: " + status);
        Logger.info(TAG, "process: " + body);
        // Status 0 is never stored. Values with no case, such as 5, are still recorded.
        if (status != 0) {
            StatusManager.getInstance().setCurrentStatus(status);
        }
        switch (status) {
            case 0:
                ShareLinkManager.getInstance().cancelTimeoutTask();
                InetSocketAddress socketAddress = ((InetSocketAddress) ctx.channel().remoteAddress());

                if (socketAddress != null) {
                    String address = socketAddress.getAddress().getHostAddress();
                    NetworkUtils.setGcIpAddress(address);
                    // Replaces the "Not allow" placeholder set by TaskController. From here on,
                    // ThumbController serves only this address and WebSocketController refuses new
                    // handshakes.
                    TaskManager.getInstance().setAllowedAddress(address);
                    AsyncService.startPostTask(App.getInstance().getApplicationContext(), TaskManager.getInstance().getTaskInfo());
                    Logger.info(TAG, "GcIpAddress = " + address);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                // For example, status=3 is stored and then sent as callback 1002 with the current
                // task id and 3.
                RemoteCallbackManager.getInstance().dispatchTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), status);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                AsyncService.startFallbackService();
                break;
            default:
                break;
        }
        HttpResponseUtils.responseSuccess(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        super.channelInactive(ctx);
        String taskId = TransmitController.getInstance().getCurrentTaskId();
        int currentState = StatusManager.getInstance().getStatus(taskId);
        Logger.debug(TAG, " currentState: " + currentState);
        // A drop counts only while the task's status is 2 or 3. It is then handled like an
        // incoming status 9: callback, store, fallback.
        if (currentState == 2 || currentState == 3) {
            RemoteCallbackManager.getInstance().dispatchTransmitCallback(1002, taskId, 9);
            StatusManager.getInstance().setCurrentStatus(9);
            AsyncService.startFallbackService();
        }
    }
}

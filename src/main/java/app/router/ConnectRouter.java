/*
 * Answers the web client's connection-control requests, branching on the webconnecttype query
 * parameter. A first-connect request binds the client. It records the caller's remote address and
 * the Wi-Fi SSID on the shared WebController, starts the heartbeat, announces success on the
 * EventBus and reports connect timing. Reconnect, connected-before, tick and disconnect requests
 * act only when isSameClient(ctx) accepts the caller. Otherwise the responded flag stays false and
 * a rejection is written after the switch, so each request gets one response.
 */
package app.router;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vivo.easyshare.web.R;

import app.channel.HttpResponseUtils;
import app.channel.WebConstants;
import app.channel.WebController;
import app.model.RelyResponse;
import app.session.SessionContext;
import app.util.LogUtils;
import app.util.NetworkUtils2;
import app.util.PreferencesUtil;
import app.webshare.ShareApi;
import app.webshare.event.WebScanQRCodeEvent;
import app.webshare.event.WebUploadStartEvent;
import webshare.session.WebShareStateNotifier;
import analytics2.AnalysisHelper;
import analytics2.AnalysisUtils;

import de.greenrobot.event.EventBus;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

public class ConnectRouter extends BaseRouter<Object> {
    @Override
    public void handle(ChannelHandlerContext ctx, Routed routed, Object msg) throws Exception {
        final String id = routed.queryParam("webconnectid");
        final String type = routed.queryParam("webconnecttype");
        LogUtils.logDebugWithTag("ConnectRouter", "type:" + type + ", id" + ":" + id);

        boolean responded = false;
        // A missing type is mapped to an empty string so the switch does not throw on null; it
        // then falls to the default case and is rejected.
        switch (type == null ? "" : type) {
            case "WEBCONNECTTYPE_FIRST": {
                responded = true;
                // Records this request's remote address as the client address; every other connect
                // type here checks isSameClient(ctx) before doing anything.
                WebController.getInstance().setClientAddress(WebController.getInstance().getRemoteAddress(ctx));
                final String wifiSsid = NetworkUtils2.getWifiSsid();
                WebController.getInstance().setPendingKey(wifiSsid);
                WebController.getInstance().startHeartbeat();
                EventBus.getDefault().post(new WebScanQRCodeEvent("CONNECT_PHONE_SUCCESS", "success"));
                // Reads the first-visit flag with a default of true, so a device that never got
                // WEBCONNECTTYPE_CONNECTED_BEFORE reports a first visit; that case stores false.
                boolean isFirstVisit = PreferencesUtil.getFirstVisit(ShareApi.getAppContext(), true);
                HttpResponseUtils.writeResponseObject(ctx, new RelyResponse("", 0, WebConstants.DEFAULT_TAG, isFirstVisit));
                LogUtils.logDebugWithTag("ConnectRouter", "connect end time:" + System.currentTimeMillis());
                // The end time is taken after the response is written, so the reported connect
                // duration includes writing it.
                AnalysisHelper.getInstance().setEndTime(System.currentTimeMillis());
                AnalysisUtils.reportConnectDuration(AnalysisHelper.getInstance().getElapsedTime());
                boolean isProxyMode = WebController.getInstance().isProxyMode();
                SessionContext sessionContext = SessionContext.fromRequest(routed);
                // Proxy mode decides whether the session is announced as a cloud or a LAN
                // connection.
                if (isProxyMode) {
                    WebShareStateNotifier.connectToCloud(sessionContext);
                } else {
                    WebShareStateNotifier.connectToLan(sessionContext);
                }
                break;
            }
            case "WEBCONNECTTYPE_RECONNECT":
                // A reconnect only refreshes the heartbeat of the already bound client; it neither
                // rebinds the address nor restarts the heartbeat.
                if (WebController.getInstance().isSameClient(ctx)) {
                    WebController.getInstance().updateHeartbeat();
                    boolean isFirstVisit = PreferencesUtil.getFirstVisit(ShareApi.getAppContext(), true);
                    HttpResponseUtils.writeResponseObject(ctx, new RelyResponse("", 0, WebConstants.DEFAULT_TAG, isFirstVisit));
                    responded = true;
                }
                break;
            case "WEBCONNECTTYPE_CONNECTED_BEFORE":
                if (WebController.getInstance().isSameClient(ctx)) {
                    WebController.getInstance().updateHeartbeat();
                    // Clearing the flag makes later first-connect and reconnect responses carry
                    // false for first visit.
                    PreferencesUtil.setFirstVisit(ShareApi.getAppContext(), false);
                    HttpResponseUtils.writeSuccess(ctx);
                    responded = true;
                }
                break;
            case "WEBCONNECTTYPE_TICK":
                if (WebController.getInstance().isSameClient(ctx)) {
                    HttpResponseUtils.writeSuccess(ctx);
                    WebController.getInstance().updateHeartbeat();
                    responded = true;
                }
                break;
            case "WEBCONNECTTYPE_DIDCONNECT":
                if (WebController.getInstance().isSameClient(ctx)) {
                    boolean isTransferring = WebController.getInstance().isTransferReady();
                    LogUtils.logDebugWithTag("ConnectRouter", "disconnect and isTransferringFile\uff1a" + isTransferring);
                    if (isTransferring) {
                        // The toast is posted to the main looper so it is shown from the UI thread
                        // rather than from the thread running this handler.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShareApi.getAppContext().getApplicationContext(), R.string.web_transfer_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Order: tear down the controller's connection, answer the client, mark it
                    // disconnected, then post WebUploadStartEvent.
                    WebController.getInstance().disconnect();
                    HttpResponseUtils.writeSuccess(ctx);
                    WebController.getInstance().setConnected(false);
                    EventBus.getDefault().post(new WebUploadStartEvent());
                    responded = true;
                }
                break;
            default:
                HttpResponseUtils.writeJsonResponse(ctx, "Request rejected", -1);
                responded = true;
                break;
        }
        // Reached only when a same-client check failed; unlike the default case, this rejection is
        // a RelyResponse carrying the first-visit flag.
        if (!responded) {
            boolean isFirstVisit = PreferencesUtil.getFirstVisit(ShareApi.getAppContext(), true);
            HttpResponseUtils.writeResponseObject(ctx, new RelyResponse("Request rejected", -1, WebConstants.DEFAULT_TAG, isFirstVisit));
        }
        return;
    }
}

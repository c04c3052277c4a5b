/*
 * Keeps one web share session's state in a lazily created singleton. It drives two links to a
 * proxy server, a command socket and a WebSocket, both aimed at the host, port and session id that
 * startPsConnect parses from a URL. A non-empty client address means connected; logout and
 * disconnect clear it with the session flags. The command socket's connect releases a latch that
 * startCloudConnect waits on. While connected, a main-thread check each second disconnects after
 * 75 seconds without updateHeartbeat, and startTickTimer sends a tick every 5 seconds. init must
 * run first, as it creates the sockets and latch.
 */
package app.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.activity.DialogActivity;
import com.vivo.easyshare.web.service.WebObserver;
import com.vivo.easyshare.web.util.analytics.WebShareConnectFailReason;
import com.vivo.easyshare.web.webserver.websocket.wsmessage.RecentData;
import com.vivo.share.web.support.core.lifecycle.listener.WebShareLifecycleListener;

import app.account2.AccountInfo;
import app.discovery.LanDiscovery;
import download.DownloadWrapper;
import app.errors.ErrorHandler;
import app.log.AppLog;
import app.media.FileInfo2;
import app.transfer3.TransferNotifyUtil;
import app.transfer3.TransferWatcher;
import app.util.FileSizeUtils;
import app.util.LogUtils;
import app.web2.WebControllerSupport;
import app.webshare.ShareApi;
import app.webshare.event.ProxyAmountEvent;
import app.webshare.event.ProxyServerBusyEvent;
import app.webshare.event.WebScanQRCodeEvent;
import app.webshare.event.WebUploadPauseEvent;
import app.webshare.event.WebUploadStartEvent;
import app.websocket.WebSocketClient;

import analytics2.AnalysisHelper;
import analytics2.AnalysisUtils;

import de.greenrobot.event.EventBus;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.group.ChannelGroup;
import io.netty.handler.codec.http.QueryStringDecoder;

import proxy.client.ProxyClient;
import proxy.client.ProxyClientImpl;
import proxy.client.ProxyStateListener;

import webshare.session.WebShareSession;
import webshare.session.WebShareStateNotifier;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * init registers this object as a listener with WebShareStateNotifier and LanDiscovery.
 */
public class WebController implements WebShareLifecycleListener, LanDiscovery.DiscoveryListener {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile WebController instance;

    /**
     * host, port and sessionId come from the psh, psp and psid query parameters in startPsConnect
     * and are used by both socket connects.
     */
    private String host;
    private int port;
    private String sessionId;
    private ProxyClient mCommandSocket;
    private WebSocketClient webSocketManager;

    /**
     * Empty string means no client; isConnected and the address checks read it from timer, worker
     * and main threads.
     */
    private AtomicReference<String> clientAddress = new AtomicReference<>("");
    private String pendingKey = null;
    /**
     * Reported by isSessionActive; kept apart from the client address, which alone decides
     * isConnected.
     */
    private boolean connected = false;
    /**
     * Bound to the main looper, so heartbeatTask and the event toasts run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds of the last heartbeat; heartbeatTask measures the 75-second timeout from it.
     */
    private long lastHeartbeat = 0;
    /**
     * When set, a scheduled logout shows a transfer-failure toast before disconnecting.
     */
    private boolean transferReady = false;
    private TimerTask connectTimerTask;
    private TimerTask tickTimerTask;
    private TimerTask disconnectTimerTask;
    /**
     * One count, made in init and counted down when the command socket connects; once at zero,
     * later waits in startCloudConnect return at once.
     */
    private CountDownLatch connectLatch;
    private WebSessionCallback sessionCallback;

    private List<FileInfo2> fileInfos = new ArrayList<>();
    private TransferListener transferListener;
    private DownloadWrapper downloadWrapper;
    /**
     * Selects the first branch in doRefreshTransfer.
     */
    private boolean proxyMode = false;
    private AccountInfo proxyAgent;

    /**
     * Holds 0, 2 or 4; setStatus decides which moves are allowed.
     */
    private AtomicInteger statusCode = new AtomicInteger(0);
    /**
     * Set by disconnect before it sends the disconnect message and cleared by logout; while set,
     * onSocketError does not reconnect.
     */
    private AtomicBoolean closing = new AtomicBoolean(false);
    private ErrorHandler errorNotifier = new ErrorHandler();

    /**
     * Creates the instance on first call without running init; callers must call init before any
     * connect method.
     */
    public static synchronized WebController getInstance() {
        if (instance == null) {
            synchronized (WebController.class) {
                if (instance == null) {
                    instance = new WebController();
                }
            }
        }
        return instance;
    }

    public AccountInfo getProxyAgent() {
        return proxyAgent;
    }

    /**
     * Returns the stored list itself, so callers' changes to it show here.
     */
    public List<FileInfo2> getFileInfos() {
        return fileInfos;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return statusCode.get();
    }

    /**
     * Starts as ShareApi.NO_OP_LISTENER, so it is non-null unless setAppStateListener is given
     * null.
     */
    private ShareApi.AppStateListener appStateListener = ShareApi.NO_OP_LISTENER;

    public String getClientAddress() {
        return clientAddress.get();
    }

    public ShareApi.AppStateListener getAppStateListener() {
        return appStateListener;
    }

    /**
     * checks each second whether the heartbeat has timed out.
     */
    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Example: last heartbeat at 10000 ms and now 85001 ms gives 75001 > 75000, so the
            // session is torn down.
            if (now - lastHeartbeat > 75000L) {
                LogUtils.logDebugWithTag("WebController", "heartbeat tick is timeout");
                // Reset first so the timeout is measured afresh if the loop keeps running.
                lastHeartbeat = now;
                EventBus.getDefault().post(new WebUploadStartEvent());
                disconnect();
            }
            // Reposts itself only while a client address is set; disconnect clears it through
            // logout, which ends the loop.
            if (isConnected()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void stopObserverService() {
        // The new Exception is logged only to record the caller's stack.
        LogUtils.logDebugWithTagAndThrowable("WebController", "stopWebObserver,", new Exception());
        Intent intent = new Intent();
        intent.setClass(ShareApi.getAppContext(), WebObserver.class);
        ShareApi.getAppContext().stopService(intent);
    }

    /**
     * init method.
     */
    public void init() {
        AppLog.info("WebController", "version:1.1.2024111517");
        // EventBus rejects a second registration of the same subscriber, hence the check when init
        // runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each call makes new sockets and a new one-count latch; connectCommandSocket and
        // startCloudConnect use them without null checks.
        mCommandSocket = new ProxyClientImpl();
        webSocketManager = new WebSocketClient();
        connectLatch = new CountDownLatch(1);
        WebControllerSupport support = WebControllerSupport.getInstance();
        // Clears the agreed flag that disconnect and doRefreshTransfer branch on.
        support.setAgreed(false);
        WebShareStateNotifier.addListener(this);
        LanDiscovery.registerListener(this);
    }

    /**
     * Matches only when the stored address and the channel's remote IP are both non-empty and
     * equal, so with no client set it is always false.
     */
    public boolean isSameClient(final ChannelHandlerContext ctx) {
        String addr = getRemoteAddress(ctx);
        return !TextUtils.isEmpty(clientAddress.get()) && !TextUtils.isEmpty(addr) && clientAddress.get().equals(addr);
    }

    public boolean isClientAddress(final String address) {
        return !TextUtils.isEmpty(clientAddress.get()) && !TextUtils.isEmpty(address) && clientAddress.get().equals(address);
    }

    public boolean isProxyMode() {
        return proxyMode;
    }

    /**
     * Derived from the client address alone, not from the connected flag.
     */
    public boolean isConnected() {
        return !TextUtils.isEmpty(clientAddress.get());
    }

    public boolean isTransferReady() {
        return transferReady;
    }

    public boolean isSessionActive() {
        return connected;
    }

    /**
     * Resets session state and notifies the callback, but leaves sockets and timers running;
     * closeWebSocket and onDestroy stop those.
     */
    public void logout() {
        LogUtils.logDebugWithTag("WebController", "logout");
        setClientAddress("");
        setConnected(false);
        setStatus(0);
        setTransferReady(false);
        closing.set(false);
        if (WebController.getInstance().getSessionCallback() != null) {
            WebController.getInstance().getSessionCallback()
                    .notifyDisconnected("websha");
        }
        stopObserverService();
    }

    /**
     * Does nothing unless a client is connected and the WebSocket has a message sender. An upload
     * in progress is cancelled locally; otherwise a cancel-upload message goes to the peer.
     */
    public void stopTransfer() {
        if (!isConnected()) {
            return;
        }
        if (webSocketManager == null) {
            return;
        }
        if (webSocketManager.getMessageSender() == null) {
            return;
        }
        if (WebControllerSupport.getInstance().isTransferring()) {
            WebControllerSupport.getInstance().cancelUpload();
        } else {
            webSocketManager.getMessageSender().sendCancelUpload();
        }
    }

    /**
     * Dropped silently when no client is connected or no sender exists.
     */
    public void sendRecentData(final RecentData data) {
        if (isConnected()) {
            if (webSocketManager == null) {
                return;
            }
            if (webSocketManager.getMessageSender() == null) {
                return;
            }
            webSocketManager.getMessageSender().sendRecent(data);
        }
    }

    public void refreshTransfer() {
        doRefreshTransfer();
    }

    /**
     * Proxy mode sends the whole wrapper in a transmit-allow query. Otherwise the download data
     * goes straight to an agreed client or, before agreement, out as a download notification. The
     * last two branches call downloadWrapper.getDownloadData(), so setDownloadWrapper must come
     * first.
     */
    public void doRefreshTransfer() {
        if (webSocketManager == null) {
            return;
        }
        if (webSocketManager.getMessageSender() == null) {
            return;
        }
        if (proxyMode) {
            webSocketManager.getMessageSender().sendQueryTransmitAllow(downloadWrapper);
        } else if (WebControllerSupport.getInstance().isAgreed()) {
            WebControllerSupport.getInstance().sendDownloadFile(downloadWrapper.getDownloadData());
        } else {
            webSocketManager.getMessageSender().sendNotifyDownload(downloadWrapper.getDownloadData());
        }
    }

    /**
     * logs out after a short delay if still connected.
     */
    public void scheduleLogout() {
        // Runs once after 2 s on its own Timer thread; the field keeps only the latest task, so
        // cancelDisconnectTimer cancels only that one.
        disconnectTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isConnected()) {
                    LogUtils.logDebugWithTag("WebController", "aleady disconnected, return!");
                    return;
                }
                LogUtils.logDebugWithTag("WebController", "readyToLogout start");
                if (WebController.getInstance().isTransferReady()) {
                    // The task runs on the Timer thread, so the toast is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShareApi.getAppContext().getApplicationContext(),
                                    R.string.web_transfer_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                disconnect();
                WebController.getInstance().setConnected(false);
                EventBus.getDefault().post(new WebUploadStartEvent());
            }
        };
        Timer disconnectTimer = new Timer();
        disconnectTimer.schedule(disconnectTimerTask, 2000L);
    }

    /**
     * Reconnects with reconnect=true only for a live session that disconnect is not closing.
     */
    public void onSocketError() {
        if (!closing.get() && isConnected()) {
            LogUtils.logDebugWithTag("WebController", "ws client close on error, and reconnect!");
            connectWebSocket(true);
        }
    }

    public void startPsConnect(String url) {
        WebControllerSupport.getInstance().setAgreed(false);
        QueryStringDecoder decoder = new QueryStringDecoder(url);
        Map<String, List<String>> parameterMap = decoder.parameters();
        Iterator<Map.Entry<String, List<String>>> iterator = parameterMap
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            if ("psh".equals(entry.getKey())) {
                host = entry.getValue().get(0);
            } else if ("psp".equals(entry.getKey())) {
                port = Integer.parseInt(entry.getValue().get(0));
            } else if ("psid".equals(entry.getKey())) {
                sessionId = entry.getValue().get(0);
            }
        }
        LogUtils.logDebugWithTag("WebController", "ps websocket, host:" + host + ", port:" + port);
        WebShareStateNotifier.notifyConnectingProxy();
        errorNotifier.resetIgnoreNextError();
        // The 15-second timeout is armed before the connect, so it also covers a connect that
        // never completes.
        startConnectTimer();
        connectWebSocket(false);
        LogUtils.logDebugWithTag("WebController", "connect start time:" + System.currentTimeMillis());
        AnalysisHelper.getInstance().setStartTime(System.currentTimeMillis());
    }

    public void setProxyMode(boolean proxyMode) {
        this.proxyMode = proxyMode;
    }

    public void setDownloadWrapper(DownloadWrapper downloadWrapper) {
        this.downloadWrapper = downloadWrapper;
    }

    public void setSessionCallback(final WebSessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    public void setProxyAgent(AccountInfo proxyAgent) {
        this.proxyAgent = proxyAgent;
    }

    @Override
    public void onConnectionClosed(final int reason, final int containSocket, final int conversationSize) {
        TransferWatcher.onDataSocketClose(containSocket);
    }

    public void setFileInfos(List<FileInfo2> fileInfos) {
        this.fileInfos = fileInfos;
    }

    @Override
    public void onStateChanged(State state, final WebShareSession session) {
        LogUtils.logDebugWithTag("WebController", "onStateChange state:" + state);
        // Only END_UP is reported; other states are just logged.
        if (state == State.END_UP) {
            LogUtils.logDebugWithTag("WebController", "onStateChange webShareSession:" + session);
            long endTime;
            long startTime;
            // Duration runs from scanning the right QR code to connecting when both times are set,
            // e.g. 1000 to 4500 gives 3500 ms; otherwise it runs from session creation to now.
            if (session.getScanRightQrTime() > 0 && session.getConnectTime() > 0) {
                endTime = session.getConnectTime();
                startTime = session.getScanRightQrTime();
            } else {
                endTime = System.currentTimeMillis();
                startTime = session.getCreateTime();
            }
            long duration = endTime - startTime;
            int connectType = AnalysisUtils.networkTypeUnknown;
            // A redirected session counts as local even if it also used the cloud.
            if (session.isFromRedirect()) {
                connectType = AnalysisUtils.networkTypeLocal;
            } else if (session.isUseCloud()) {
                connectType = AnalysisUtils.networkTypeCloud;
            }
            WebShareConnectFailReason failReason;
            // Checks run in order and the first failing one names the reason. Success is reported
            // only after the network, scan and proxy checks pass, and it returns without a failure
            // report.
            if (!session.isNetworkOk()) {
                failReason = WebShareConnectFailReason.NETWORK_UNAVAILABLE;
            } else if (!session.isScanRightQr()) {
                failReason = WebShareConnectFailReason.USER_DO_NOT_SCAN;
            } else if (!session.isConnectProxySuccess()) {
                failReason = WebShareConnectFailReason.CONNECT_PROXY_FAIL;
            } else if (session.isConnectSuccess()) {
                AnalysisUtils.reportConnectSuccess(duration, connectType);
                return;
            } else if (!session.isLoginFinished()) {
                failReason = WebShareConnectFailReason.USER_DO_NOT_LOGIN;
            } else if (session.isFromRedirect()) {
                failReason = WebShareConnectFailReason.REDIRECT_LAN_FAIL;
            } else {
                failReason = WebShareConnectFailReason.CONNECT_CLOUD_FAIL;
            }
            AnalysisUtils.reportConnectFail(duration, connectType, failReason);
        }
    }

    public void setTransferReady(boolean transferReady) {
        this.transferReady = transferReady;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress.set(clientAddress);
    }

    public void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }

    public void setAppStateListener(ShareApi.AppStateListener appStateListener) {
        this.appStateListener = appStateListener;
    }

    public void setStatus(int status) {
        LogUtils.logDebugWithTag("WebController", "setmStatus: " + status + "and this.state = " + statusCode.get());
        // 0 and 2 are always accepted, and 4 only from 2. Example: at 0, setStatus(4) leaves 0; at
        // 2 it gives 4. Any other value is ignored.
        if (status == 0 || status == 2) {
            statusCode.set(status);
            return;
        } else if (status == 4) {
            if (statusCode.get() == 2) {
                statusCode.set(status);
                return;
            }
        }
    }

    /**
     * check the connect state each 1 second.
     */
    public void startHeartbeat() {
        LogUtils.logDebugWithTag("WebController", "startCheckConnect: ");
        // Only for a connected client. The connect timeout is cancelled so it cannot close the
        // working socket, and lastHeartbeat is reset so the first check does not measure from a
        // stale time.
        if (isConnected()) {
            stopConnectTimer();
            lastHeartbeat = System.currentTimeMillis();
            handler.postDelayed(heartbeatTask, 1000);
        }
    }

    /**
     * connect to ps command socket.
     */
    public void connectCommandSocket() {
        // Connects on a new thread; the state listener is set before connect so no callback is
        // missed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long cmdConnectStart = System.currentTimeMillis();
                LogUtils.logDebugWithTag("WebController", "cmd socket connect start time=" + cmdConnectStart);
                mCommandSocket.setStateListener(new ProxyStateListener() {
                    @Override
                    public void onConnectFailed(String reason) {
                        LogUtils.logErrorWithTag("WebController", "cmd socket onConnectFailed with reason: " + reason);
                        errorNotifier.notifyError(new WebScanQRCodeEvent("CONNECT_NET_ERROR", "创建指令流失败:" + reason));
                    }

                    @Override
                    public void onConnected() {
                        LogUtils.logDebugWithTag("WebController", "cmd socket onConnected,cost time=" +
                                (System.currentTimeMillis() - cmdConnectStart));
                        // Releases startCloudConnect's wait on the latch.
                        connectLatch.countDown();
                    }

                    @Override
                    public void onDisconnected() {
                        LogUtils.logErrorWithTag("WebController", "cmd socket onDisconnected");
                        // A lost command socket ends a live session the same way a heartbeat
                        // timeout does.
                        if (isConnected()) {
                            disconnect();
                            EventBus.getDefault().post(new WebUploadStartEvent());
                        }
                    }
                });
                LogUtils.logDebugWithTag("WebController", "cmd socket connect:host=" + host +
                        ", port=" + port + ", sid=" + sessionId);
                mCommandSocket.connect(host, port, sessionId, 55888);
            }
        }).start();
    }

    /**
     * connect to ps data socket.
     */
    public void connectWebSocket(final boolean reconnect) {
        // Connects off the calling thread and replaces any open connection, on port 443 unless
        // the system property "webshare.relay.port" names another (a relay server on this machine).
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns without connecting before init or after onDestroy has cleared the
                // client.
                if (webSocketManager == null) {
                    return;
                }
                if (webSocketManager.isConnected()) {
                    LogUtils.logInfoWithTag("WebController", "WebSocket do close for new connect coming");
                    webSocketManager.close();
                }
                webSocketManager.connect(host, Integer.getInteger("webshare.relay.port", 443), reconnect, true);
            }
        }).start();
    }

    public void startCloudConnect() {
        LogUtils.logDebugWithTag("WebController", "startTryCloudConnect");
        WebShareStateNotifier.notifyConnectingCloud();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Arms the 15-second WebSocket timeout before waiting up to 15 s for the
                    // command socket.
                    startConnectTimer();
                    if (connectLatch.await(15000L, TimeUnit.MILLISECONDS)) {
                        LogUtils.logDebugWithTag("WebController", "real start cloud connect");
                        AnalysisHelper.getInstance().setStartTime(System.currentTimeMillis());
                        if (webSocketManager != null && webSocketManager.getMessageSender() != null) {
                            webSocketManager.getMessageSender().sendCloudConnect();
                        }
                    } else {
                        // On timeout or interrupt, WebShareStateNotifier.notifyCloudConnected is
                        // still called and a CONNECT_NET_ERROR event is posted.
                        WebShareStateNotifier.notifyCloudConnected();
                        EventBus.getDefault().post(new WebScanQRCodeEvent("CONNECT_NET_ERROR",
                                "wait control socket timeout"));
                    }
                } catch (InterruptedException e) {
                    WebShareStateNotifier.notifyCloudConnected();
                    EventBus.getDefault().post(new WebScanQRCodeEvent("CONNECT_NET_ERROR",
                            "wait control socket error"));
                    LogUtils.logDebugWithTagAndThrowable("WebController",
                            "waitControlSocket error, ", e);
                }
            }
        }).start();
    }

    /**
     * heartbeat tick.
     */
    public void startTickTimer() {
        LogUtils.logDebugWithTag("WebController", "startWSTimerTick");
        // Sends a tick at once and then every 5 s on a new Timer thread until stopTickTimer
        // cancels the latest task; a missing sender skips only that tick.
        tickTimerTask = new TimerTask() {
            public void run() {
                if (webSocketManager == null) {
                    return;
                }
                if (webSocketManager.getMessageSender() == null) {
                    return;
                }
                webSocketManager.getMessageSender().sendTick();
            }
        };
        Timer timer = new Timer();
        timer.schedule(tickTimerTask, 0, 5000L);
    }

    public void cancelDisconnectTimer() {
        if (disconnectTimerTask != null) {
            disconnectTimerTask.cancel();
        }
    }

    public void stopConnectTimer() {
        LogUtils.logDebugWithTag("WebController", "stopConnectTask: ");
        // Nulled after cancelling, so a repeat call does nothing.
        if (connectTimerTask != null) {
            connectTimerTask.cancel();
            connectTimerTask = null;
        }
    }

    /**
     * Leaves the command socket open; closeWebSocket closes it too.
     */
    public void stopConnections() {
        if (webSocketManager != null) {
            webSocketManager.stop();
        }
        stopConnectTimer();
        stopTickTimer();
    }

    public void stopTickTimer() {
        LogUtils.logDebugWithTag("WebController", "stopTickTask: ");
        if (tickTimerTask != null) {
            tickTimerTask.cancel();
            tickTimerTask = null;
        }
    }

    private void startConnectTimer() {
        LogUtils.logDebugWithTag("WebController", "startConnectTimerTask");
        // Cancels any pending timeout first, so one call's timer replaces the previous one.
        stopConnectTimer();
        connectTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.logWarnWithTag("WebController", "connect timeout!");
                EventBus.getDefault().post(
                        new WebScanQRCodeEvent("OHTER_ERROR",
                                "websocket 连接超时"));
                // After 15 s without stopConnectTimer, an OHTER_ERROR event is posted and the
                // WebSocket, command socket and tick timer are shut.
                closeWebSocket();
                stopTickTimer();
            }

        };
        Timer connectTimer = new Timer();
        connectTimer.schedule(connectTimerTask, 15000L);
    }

    /**
     * EventBus's onEventAsync naming runs this on a background thread.
     */
    public void onEventAsync(final WebUploadPauseEvent event) {
        LogUtils.logDebugWithTag("WebController",
                "onEventAsync: WebVivoShareDisconnectedEvent");
        if (isConnected()) {
            EventBus.getDefault().post(new WebUploadStartEvent());
            disconnect();
        }
    }

    public void onEventMainThread(final ProxyAmountEvent event) {
        if (!isConnected()) {
            LogUtils.logDebugWithTag("WebController",
                    "is not connected! capture handle the ProxyAmountEvent.");
            return;
        }
        LogUtils.logInfoWithTag("WebController",
                "Total: " + event.maxAmount + ", remain: " + event.remainAmount + ", status:" + event.getStatus());
        FileSizeUtils.formatFileSizeWithBase(event.maxAmount, 1024L);
        FileSizeUtils.formatFileSizeWithBase(event.remainAmount, 1024L);
        FileSizeUtils.formatFileSize(event.fileSize);

        Context context = ShareApi.getAppContext();
        // && binds tighter than ||. Status 1 always opens the dialog, while status 2 or 3 opens it
        // only with fileSize > 0; e.g. status 3 with fileSize 0 falls to the toast.
        if (event.getStatus() == 1 || event.getStatus() == 3 && event.fileSize > 0
                || event.getStatus() == 2 && event.fileSize > 0) {
            DialogActivity.start(context, event);
        } else if (WebController.getInstance().isConnected()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            ShareApi.getAppContext(),
                            ShareApi.getAppContext().getText(
                                    R.string.web_send_file_to_pc_toast),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens the busy dialog only while a client is connected.
     */
    public void onEventMainThread(final ProxyServerBusyEvent event) {
        if (!isConnected()) {
            LogUtils.logDebugWithTag("WebController",
                    "is not connected! capture handle the ProxyServerBusyEvent.");
            return;
        }
        LogUtils.logDebugWithTag("WebController",
                "is connected, handle ProxyServerBusyEvent");
        Context context = ShareApi.getAppContext();
        DialogActivity.start(context, event);
    }

    /**
     * Afterwards doRefreshTransfer needs a new wrapper before its last two branches can run.
     */
    public void clearDownloadWrapper() {
        LogUtils.logDebugWithTagAndThrowable("WebController", "clear first download wrapper,", new Exception());
        if (downloadWrapper != null) {
            downloadWrapper = null;
        }
    }


    public void closeCommandSocket() {
        LogUtils.logDebugWithTag("WebController", "closePsProxyCmd");
        if (mCommandSocket != null) {
            mCommandSocket.disconnect();
        }
    }

    /**
     * Must be called at least every 75 s to keep heartbeatTask from disconnecting.
     */
    public void updateHeartbeat() {
        lastHeartbeat = System.currentTimeMillis();
    }

    /**
     * Closes both sockets and the timers but keeps the client address, so isConnected is
     * unchanged.
     */
    public void closeWebSocket() {
        LogUtils.logDebugWithTagAndThrowable("WebController", "closeWebSocketClient,", new Exception());
        if (webSocketManager != null) {
            webSocketManager.close();
        }
        stopConnectTimer();
        stopTickTimer();
        closeCommandSocket();
    }

    public void clearTransferListener() {
        transferListener = null;
    }

    public void disconnect() {
        LogUtils.logErrorWithTagAndThrowable("WebController", "disConnect", new Exception("disConnect stack to found reason"));
        WebControllerSupport support = WebControllerSupport.getInstance();
        // The agreed path closes the client by address, which must be read before logout below
        // empties it.
        if (support.isAgreed()) {
            support.sendClose(getClientAddress());
        } else {
            // Marked before the disconnect message so a socket error during the send does not
            // start a reconnect.
            closing.set(true);
            if (webSocketManager != null && webSocketManager.getMessageSender() != null) {
                webSocketManager.getMessageSender().sendDisconnect();
            }
        }
        // logout clears the address, so isConnected is false for the steps below.
        logout();
        app.web.ChannelRegistry.getInstance().clearChannels();
        TransferNotifyUtil.reset();
        WebShareStateNotifier.disconnect();
    }

    public void clearSessionCallback() {
        sessionCallback = null;
    }

    /**
     * release method.
     */
    public void onDestroy() {
        LogUtils.logDebugWithTag("WebController", "exit");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // If still connected, session state is reset and the callback told, without stopping the
        // observer service as logout does.
        if (!TextUtils.isEmpty(getClientAddress())) {
            LogUtils.logWarnWithTag("WebController",
                    "service destroy when webshare still connect");
            setClientAddress("");
            setConnected(false);
            setStatus(0);
            if (WebController.getInstance().getSessionCallback() != null) {
                WebController.getInstance().getSessionCallback()
                        .notifyDisconnected("websha");
            }
        }
        stopTickTimer();
        stopConnectTimer();
        handler.removeCallbacks(heartbeatTask);
        // The sockets are nulled, so init must run again before any new connection.
        if (webSocketManager != null) {
            webSocketManager.close();
            webSocketManager = null;
        }
        if (mCommandSocket != null) {
            mCommandSocket.disconnect();
            mCommandSocket = null;
        }
        cancelDisconnectTimer();
        LogUtils.logInfoWithTag("WebController", "webWorld server channel group close!");
        ChannelGroup group = ChannelRegistry.serverChannels;
        group.close();
        group.clear();
    }

    public String getRemoteAddress(final ChannelHandlerContext ctx) {
        String address = "";
        SocketAddress remoteAddress = ctx.channel().remoteAddress();
        if (remoteAddress != null) {
            address = ((InetSocketAddress) remoteAddress).getAddress().getHostAddress();
        }
        return address;
    }

    public DownloadWrapper getDownloadWrapper() {
        return downloadWrapper;
    }

    public ErrorHandler getErrorNotifier() {
        return errorNotifier;
    }

    public WebSessionCallback getSessionCallback() {
        return sessionCallback;
    }

    public TransferListener getTransferListener() {
        return transferListener;
    }
}

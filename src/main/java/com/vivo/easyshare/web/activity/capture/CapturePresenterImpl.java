/*
 * Drives the QR-capture screen. attachView records the start time, starts the WebObserver service
 * and network monitoring, shows the pending download and registers on EventBus. detachView undoes
 * these steps and reports how long the screen was open, along with connectState and the launch
 * source. decode ignores a scan while the network is down or loading; otherwise it checks the scan
 * is a web-connect URL and hands it to WebController to connect. WebScanQRCodeEvent results update
 * the view, and a ProxyRedirectEvent finishes a proxy connection and is then handled as a success.
 */
package com.vivo.easyshare.web.activity.capture;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.easyshare.web.service.WebObserver;

import app.media.FileInfo2;
import app.util.AppLabelUtil;
import app.util.LogUtils;
import app.util.NetworkUtils2;
import app.webshare.event.WebScanQRCodeEvent;
import app.webshare.event.WebUploadCancelEvent;
import app.channel.WebController;
import app.web2.WebControllerSupport;
import analytics2.AnalysisHelper;
import analytics2.AnalysisUtils;
import webshare.session.WebShareStateNotifier;
import network.NetworkStateReceiver;
import download.DownloadWrapper;
import de.greenrobot.event.EventBus;
import redirect.ProxyRedirectEvent;
import redirect.RedirectReadyEvent;

import java.util.List;

public class CapturePresenterImpl implements CapturePresenter {
    private static final String TAG = "CapturePresenter";

    private Context context;
    private CaptureView view;
    private NetworkStateReceiver networkMonitor;
    private long startTime;
    /**
     * Sent in the session report: it starts at 2, becomes 1 once a scan passes the network check,
     * and becomes 0 after a successful connection.
     */
    private int connectState = 2;
    /**
     * Starts true, so scans are refused until the monitor reports onUp; onLoading and onDown set
     * it back to true.
     */
    private boolean internetDown = true;
    /**
     * Becomes "2" for intent_from 8 and "1" for 9; other values leave the previous value, which is
     * null at first.
     */
    private String source;

    private Intent createObserverIntent() {
        Intent service = new Intent();
        service.setClass(context, WebObserver.class);
        return service;
    }

    /**
     * Only the first FileInfo2 is shown as item detail; a null or empty list passes null, so the
     * view gets just the title and total size.
     */
    private void showDownloadInfo() {
        DownloadWrapper wrapper = WebController.getInstance().getDownloadWrapper();
        if (wrapper == null) {
            LogUtils.logWarnWithTag(TAG, "Download wrapper is null, return.");
            view.showDownloadError();
            return;
        }
        String title = wrapper.getTitle();
        long size = wrapper.getTotalSize();
        LogUtils.logInfoWithTag(TAG, "title:" + title + "; size:" + size + "; wrapper:" + wrapper);
        List<FileInfo2> fileInfos = WebController.getInstance().getFileInfos();
        // 有文件列表时显示文件详情
        if (fileInfos != null && fileInfos.size() > 0) {
            view.showDownloadItem(fileInfos.get(0), title, size);
        } else {
            view.showDownloadItem(null, title, size);
        }
    }

    /**
     * The listener keeps internetDown current and reports network results to
     * WebShareStateNotifier. The dialog calls are wrapped in try because the view may be unable to
     * show or dismiss them when a callback arrives.
     */
    private void initNetworkMonitor() {
        networkMonitor = new NetworkStateReceiver(context);
        networkMonitor.setStateListener(new NetworkStateReceiver.StateListener() {
            @Override
            public void onLoading() {
                LogUtils.logWarnWithTag(TAG, "onInternetLoading");
                internetDown = true;
            }

            @Override
            public void onDown() {
                LogUtils.logWarnWithTag(TAG, "onInternetDown");
                internetDown = true;
                WebShareStateNotifier.notifyNetworkChecked(false);
                try {
                    view.showWifiDialog();
                } catch (Exception e) {
                    LogUtils.logErrorWithTagAndThrowable(TAG, "View state error, request wifi dialog", e);
                }
            }

            @Override
            public void onUp() {
                LogUtils.logInfoWithTag(TAG, "onInternetUp");
                internetDown = false;
                WebShareStateNotifier.notifyNetworkChecked(true);
                try {
                    view.dismissWifiDialog();
                } catch (Exception e) {
                    LogUtils.logErrorWithTagAndThrowable(TAG, "View state error, dismiss wifi dialog", e);
                }
            }
        });
        networkMonitor.setRegistered(true);
    }

    private void reportSession(long cancelCaptureDuration) {
        AnalysisUtils.reportCancelCapture(cancelCaptureDuration, connectState, source);
    }

    /**
     * A missing or unreadable extra gives -1 and returns without reporting. Any other value
     * reports a click-to-connect with the current source. Example: intent_from 9 sets source to
     * "1" and reports "1"; intent_from 5 reports whatever source already holds.
     */
    private void parseSource(Intent data) {
        int fromType = -1;
        try {
            fromType = data.getIntExtra("intent_from", -1);
        } catch (Exception ignored) {
        }
        LogUtils.logInfoWithTag(TAG, "Start source: " + fromType);

        if (fromType == -1) {
            return;
        }
        if (fromType == 8) {
            source = "2";
        } else if (fromType == 9) {
            source = "1";
        }

        AnalysisUtils.reportClickToConnect(source);
    }

    private void startObserver() {
        LogUtils.logInfoWithTag(TAG, "Start observer");
        context.startService(createObserverIntent());
    }

    private void stopObserver() {
        LogUtils.logInfoWithTag(TAG, "Stop observer");
        context.stopService(createObserverIntent());
    }

    private void disableMonitor() {
        networkMonitor.setRegistered(false);
    }

    /**
     * The observer service is left running when a connection exists, and is stopped otherwise. The
     * duration is measured from attachView's startTime. This must follow attachView, which creates
     * networkMonitor.
     */
    @Override
    public void detachView() {
        if (!WebController.getInstance().isConnected()) {
            stopObserver();
        }
        disableMonitor();
        reportSession(System.currentTimeMillis() - startTime);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void attachView(Context context, CaptureView view) {
        this.context = context;
        this.view = view;
        startTime = System.currentTimeMillis();

        // Registration on EventBus comes last, so no event handler runs before context, view and
        // the monitor are set up.
        startObserver();
        initNetworkMonitor();
        showDownloadInfo();

        EventBus.getDefault().register(this);
    }

    @Override
    public void pause() {
        // Asks the monitor to re-check the network immediately.
        networkMonitor.checkNow();
    }

    /**
     * Reads intent_from a second time (parseSource reads it too) to set the analysis channel type.
     * For value 8 it clears the stored download wrapper and redraws the download summary.
     */
    @Override
    public void handleIntent(Intent intent) {
        parseSource(intent);

        int fromType = -1;
        try {
            fromType = intent.getIntExtra("intent_from", -1);
        } catch (Exception ignored) {
        }
        LogUtils.logInfoWithTag(TAG, "Start source: " + fromType);
        AnalysisHelper.getInstance().setChannelType(fromType);

        if (fromType == 8) {
            WebController.getInstance().clearDownloadWrapper();
            showDownloadInfo();
        }
    }

    @Override
    public void decode(String data) {
        // Scans are rejected while internetDown is true, which includes the time before the first
        // onUp.
        if (internetDown) {
            LogUtils.logWarnWithTag(TAG, "Current status ignore scan result.");
            view.showScanBusy();
            return;
        }

        // Marks the scan as attempted for the session report, even if the data then proves empty
        // or invalid.
        connectState = 1;

        view.showScanning();

        // An empty result and a result that is not a web-connect URL both end in error code 1.
        if (TextUtils.isEmpty(data)) {
            LogUtils.logErrorWithTag(TAG, "Empty scan result.");
            view.showError(1);
            return;
        }

        if (!NetworkUtils2.isWebConnectUrl(data)) {
            WebShareStateNotifier.notifyScanDone(data, false);
            view.showError(1);
            return;
        }

        WebShareStateNotifier.notifyScanDone(data, true);

        // The connecting indicator stays on until a WebScanQRCodeEvent clears it.
        view.setConnecting(true);
        WebController.getInstance().startPsConnect(data);
    }

    public void onEventMainThread(WebScanQRCodeEvent event) {
        LogUtils.logInfoWithTag(TAG, "onEvent: " + event.getType() + ", " + event.getInfo());

        // Success only marks the controller connected, notifies the session callback, sets status
        // 2 and updates the view when no session is active already. Net errors and other errors
        // share error code 3; an unknown type is only logged.
        switch (event.getType()) {
            case "CONNECT_PHONE_SUCCESS":
                view.setConnecting(false);
                connectState = 0;
                if (!WebController.getInstance().isSessionActive()) {
                    WebController.getInstance().setConnected(true);
                    if (WebController.getInstance().getSessionCallback() != null) {
                        WebController.getInstance().getSessionCallback().notifyConnected("websha");
                        LogUtils.logDebugWithTag(TAG, "onEvent: Connected");
                    }
                    WebController.getInstance().setStatus(2);
                    // Launches from intent_from 8 (source "2") get showConnectSuccess; every other
                    // source gets showConnected.
                    if (TextUtils.equals(source, "2")) {
                        view.showConnectSuccess();
                    } else {
                        view.showConnected();
                    }
                }
                break;
            case "CONNECT_PHONE_ERROR":
                view.setConnecting(false);
                view.showError(2);
                break;
            case "CONNECT_NET_ERROR":
            case "OHTER_ERROR":
                view.setConnecting(false);
                view.showError(3);
                break;
            default:
                LogUtils.logWarnWithTag(TAG, "Event type not in cases.");
                break;
        }
    }

    /**
     * A cancelled upload redraws the download summary.
     */
    public void onEventMainThread(WebUploadCancelEvent event) {
        showDownloadInfo();
    }

    public void onEventMainThread(RedirectReadyEvent event) {
    }

    /**
     * Stops existing connections and starts the heartbeat, agrees to the connection, records the
     * client address and starts the transfer to it. It then reuses the success branch by calling
     * the handler directly with a synthetic event.
     */
    public void onEventMainThread(ProxyRedirectEvent event) {
        WebController.getInstance().stopConnections();
        WebController.getInstance().startHeartbeat();
        WebControllerSupport.getInstance().agreeConnect();
        WebController.getInstance().setClientAddress(event.clientAddress);
        WebControllerSupport.getInstance().startTransfer(event.clientAddress);
        AppLabelUtil.enabled = true;
        onEventMainThread(new WebScanQRCodeEvent("CONNECT_PHONE_SUCCESS", "success"));
    }
}

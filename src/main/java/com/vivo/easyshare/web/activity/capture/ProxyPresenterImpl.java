/*
 * Runs the proxy transfer decisions driven by EventBus events. A ConnectProxyEvent either reuses
 * an existing account login to refresh the transfer, or shows a file-too-large error or a login
 * prompt; a successful login sets the proxy agent and refreshes the transfer. A ProxyAmountEvent
 * shows a quota result or falls through to a network check, which may warn about mobile data or
 * confirm the first Wi-Fi transfer before starting the cloud connect; onUserConfirm answers those
 * prompts. Each rejection closes the web socket. attachView must run first, because it creates the
 * login manager and the connectivity manager.
 */
package com.vivo.easyshare.web.activity.capture;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.account2.AccountInfo;
import app.account2.LoginCallback;
import app.account2.AccountLoginManager;
import app.channel.WebController;
import app.util.FileSizeUtils;
import app.util.LogUtils;
import app.util.PreferencesUtil;
import app.webshare.event.ConnectProxyEvent;
import app.webshare.event.ProxyAmountEvent;
import app.webshare.event.ProxyServerBusyEvent;
import analytics2.AnalysisUtils;
import webshare.session.WebShareStateNotifier;
import download.DownloadWrapper;
import de.greenrobot.event.EventBus;

public class ProxyPresenterImpl implements ProxyPresenter {
    private static final String TAG = "ProxyPresenterImpl";

    private Context context;
    private ConnectivityManager connectivityManager;
    private AccountLoginManager loginHelper;
    private CaptureView view;

    /**
     * Closes the web socket; every rejection and cancel path ends here.
     */
    private void cancelTransfer() {
        WebController.getInstance().closeWebSocket();
    }

    private void startTransfer() {
        WebController.getInstance().startCloudConnect();
    }

    private void connectProxy() {
        WebController.getInstance().refreshTransfer();
    }

    /**
     * Decides whether to prompt before starting. With no active network, the transfer starts
     * without a prompt. Any type other than mobile or Wi-Fi also starts directly.
     */
    private void checkNetworkAndTransfer(String amountFormatted) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            LogUtils.logWarnWithTag(TAG, "Active network is null! skip the warning dialog. But try to transfer anyway.");
            startTransfer();
            return;
        }

        boolean isMobileNet = info.getType() == ConnectivityManager.TYPE_MOBILE;
        boolean isWifiNet = info.getType() == ConnectivityManager.TYPE_WIFI;

        LogUtils.logInfoWithTag(TAG, "Network status: isWifi: " + isWifiNet + ", isData: " + isMobileNet);

        // On mobile data the transfer waits for the user unless the not_notify_using_data
        // preference is true.
        if (isMobileNet) {
            boolean notifyUsingData = !PreferencesUtil.getConfigBoolean(context, "not_notify_using_data", false);
            LogUtils.logInfoWithTag(TAG, "isNotify: " + notifyUsingData);
            if (notifyUsingData) {
                boolean isFirstTransferByData = PreferencesUtil.isFirstTransferByData();
                LogUtils.logDebugWithTag(TAG, "isFirst: " + isFirstTransferByData);
                if (isFirstTransferByData) {
                    // The flag is cleared right after it is read, so it is true only once; the
                    // value read before clearing is what the dialog receives as showDoNotAsk.
                    PreferencesUtil.clearFirstTransferByData();
                }
                view.showDataWarning(amountFormatted, isFirstTransferByData);
                return;
            }
        } else if (isWifiNet) {
            boolean isFirstTransferByWifi = PreferencesUtil.isFirstTransferByWifi();
            LogUtils.logDebugWithTag(TAG, "isFirst: " + isFirstTransferByWifi);
            if (isFirstTransferByWifi) {
                PreferencesUtil.clearFirstTransferByWifi();
            }

            // Only the first Wi-Fi transfer asks for confirmation; later ones fall through and
            // start directly.
            if (isFirstTransferByWifi) {
                view.showWifiTransferConfirm(amountFormatted);
                return;
            }
        } else {
            LogUtils.logWarnWithTag(TAG, "Unknown network type, try to transfer anyway...");
        }

        startTransfer();
    }

    /**
     * loginHelper is set to null here; attachView creates a new one before the presenter can be
     * used again.
     */
    @Override
    public void detachView() {
        loginHelper.logout();
        loginHelper.setCallback(null);
        loginHelper = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void attachView(Context context, CaptureView view) {
        this.context = context;
        this.view = view;
        loginHelper = new AccountLoginManager(context);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void login() {
        // The callback is set before login so the result can reach it; a cancelled login closes
        // the transfer and shows the busy state.
        loginHelper.setCallback(new LoginCallback() {
            @Override
            public void onSuccess(AccountInfo info) {
                LogUtils.logInfoWithTag(TAG, "Login success: " + info);
                WebShareStateNotifier.notifyLoginSucceeded();
                WebController.getInstance().setProxyAgent(info);
                connectProxy();
            }

            @Override
            public void onCancel() {
                LogUtils.logInfoWithTag(TAG, "Login cancel!");
                cancelTransfer();
                view.showScanBusy();
            }
        });
        loginHelper.login();
    }

    @Override
    public void onUserConfirm(boolean transfer) {
        LogUtils.logInfoWithTag(TAG, "User confirm transfer: " + transfer);
        if (transfer) {
            startTransfer();
        } else {
            cancelTransfer();
        }
    }

    @Override
    public void cancel() {
        cancelTransfer();
    }

    public void onEventMainThread(ConnectProxyEvent event) {
        LogUtils.logInfoWithTag(TAG, "Gonna connect proxy server.");

        // When already logged in, the prompt is skipped and the stored account becomes the proxy
        // agent.
        if (loginHelper.isLogin()) {
            WebShareStateNotifier.notifyLoginDone();

            LogUtils.logInfoWithTag(TAG, "Already login, connecting...");
            WebController.getInstance().setProxyAgent(loginHelper.getAccountInfo());
            LogUtils.logDebugWithTag(TAG, loginHelper.getAccountInfo().toString());
            connectProxy();
        } else {
            // The total is formatted with base 1024; the single file size uses formatFileSize's
            // default.
            String totalSize = FileSizeUtils.formatFileSizeWithBase(event.totalSize, 1024L);
            String fileSize = FileSizeUtils.formatFileSize(event.fileSize);
            // State -1 means the total is over the limit. The sizes are shown, the event is
            // reported to analytics and the transfer is closed without asking to log in.
            if (event.state == -1) {
                LogUtils.logDebugWithTag(TAG, "file size exceed " + totalSize);
                LogUtils.logDebugWithTag(TAG, "AnalyticsPost: vivoaccont not login, FileExceedTheMaxamount");
                AnalysisUtils.reportFileLimitExceeded();
                view.showFileExceedError(totalSize, fileSize);
                cancelTransfer();
            } else {
                // Like the data-warning flag, this one is cleared on first read and passed as
                // showDoNotAsk.
                boolean first = PreferencesUtil.isFirstLogin();
                if (first) {
                    PreferencesUtil.clearFirstLogin();
                }
                LogUtils.logDebugWithTag(TAG, "Is first login: " + first);
                view.showLoginPrompt(totalSize, first);
            }
        }
    }

    /**
     * Status 1 shows the limit as used up. Status 2 or 3 with a positive file size shows a size
     * warning. Both paths then close the transfer. Any other case, including status 2 or 3 with no
     * wrapper or a zero size, goes to the network check. Example: status 3 with a 5 MB wrapper
     * gives a warning, then the socket closes.
     */
    public void onEventMainThread(ProxyAmountEvent event) {
        LogUtils.logInfoWithTag(TAG, "Total: " + event.maxAmount
                + ", remain: " + event.remainAmount
                + ", status:" + event.getStatus());
        DownloadWrapper wrapper = WebController.getInstance().getDownloadWrapper();
        // Stays 0 when no download wrapper exists, which keeps status 2 and 3 out of the warning
        // branch.
        long fileSize = 0;
        if (wrapper != null) {
            LogUtils.logWarnWithTag(TAG, "Download wrapper is null.");
            fileSize = wrapper.getTotalSize();
        }
        String limitFormatted = FileSizeUtils.formatFileSizeWithBase(event.maxAmount, 1024L);
        String remainFormatted = FileSizeUtils.formatFileSizeWithBase(event.remainAmount, 1024L);
        String fileSizeFormatted = FileSizeUtils.formatFileSize(fileSize);
        if (event.getStatus() == 1) {
            view.showTransferDone(limitFormatted);
        } else if ((event.getStatus() == 3
                || event.getStatus() == 2) && fileSize > 0) {
            view.showFileSizeWarning(limitFormatted, remainFormatted, fileSizeFormatted);
        } else {
            checkNetworkAndTransfer(limitFormatted);
            // The return skips cancelTransfer, leaving the network check free to start the
            // transfer.
            return;
        }
        cancelTransfer();
    }

    /**
     * A busy server shows error 5 and closes the transfer.
     */
    public void onEventMainThread(ProxyServerBusyEvent event) {
        view.showError(5);
        cancelTransfer();
    }
}

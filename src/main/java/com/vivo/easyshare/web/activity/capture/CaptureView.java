/*
 * Display callbacks the capture presenters call on the screen: network dialogs, scan and connect
 * states, numbered errors, proxy data and login prompts, and the download summary.
 */
package com.vivo.easyshare.web.activity.capture;

import app.media.FileInfo2;

interface CaptureView {
    void dismissWifiDialog();

    void showWifiDialog();

    void showScanning();

    void showConnected();

    void setConnecting(boolean inProgress);

    void showError(int errCode);

    void showConnectSuccess();

    void showDataWarning(String amountFormatted, boolean showDoNotAsk);

    void showWifiTransferConfirm(String amountFormatted);

    void showLoginPrompt(String amountFormatted, boolean showDoNotAsk);

    void showScanBusy();

    /**
     * item is null when no file list exists.
     */
    void showDownloadItem(FileInfo2 item, String title, long downloadSize);

    void showTransferDone(String limitFormatted);

    void showFileExceedError(String amountFormatted, String fileInfo);

    void showFileSizeWarning(String amount, String remainFormatted, String fileInfo);

    void showDownloadError();
}

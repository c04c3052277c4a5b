package com.vivo.ic.multiwebview;

/**
 * Notified by CommonWebView2.handleBack when a back step cannot be served from the page history.
 */
public interface WebCallBack2 {
    void onGoBack();

    void onBackToLastEmptyPage();
}

package com.vivo.ic.multiwebview;

import android.webkit.WebView;

/**
 * The page's progress as HtmlWebViewClient and ChromeClient see it, and the back steps that
 * CommonWebView2.handleBack cannot serve from the page history.
 */
public interface WebCallBack2 {
    void onGoBack();

    void onBackToLastEmptyPage();

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);

    void onReceivedError(String msg);

    /** True when the app handles the url itself and the page must not load it. */
    boolean shouldHandleUrl(String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    /** True when the app plays the video itself. */
    boolean onVideoStart(String url);
}

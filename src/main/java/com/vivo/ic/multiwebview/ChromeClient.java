package com.vivo.ic.multiwebview;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.vivo.ic.webkit.BaseWebChromeClient;

/**
 * Chrome client that keeps the WebCallBack2 passed on by CommonWebView2 and reports the page's
 * title and loading progress to it.
 */
public class ChromeClient extends BaseWebChromeClient {
    protected static ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    protected WebCallBack2 webCallBack;

    public ChromeClient() {
    }

    public void setWebCallBack(WebCallBack2 webCallBack) {
        this.webCallBack = webCallBack;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webCallBack != null) {
            webCallBack.onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webCallBack != null) {
            webCallBack.onProgressChanged(newProgress);
        }
    }
}

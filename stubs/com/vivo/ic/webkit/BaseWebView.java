package com.vivo.ic.webkit;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Stand-in for the web-view library's view (com.vivo.ic.webkit, not served by any registry): a
 * frame holding one android.webkit.WebView, to which loading, history and clients are handed on.
 */
public class BaseWebView extends FrameLayout {
    private final WebView webView;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The inner web view. */
    public WebView getWebView() {
        return webView;
    }

    /** The inner web view, as the engine-neutral view the library calls it. */
    public WebView getAbsWebView() {
        return webView;
    }

    public void setWebViewClient(BaseWebViewClient client) {
        webView.setWebViewClient(client != null ? client : new WebViewClient());
    }

    public void setWebChromeClient(BaseWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void addJavascriptInterface(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    public BackForwardList copyBackForwardList() {
        WebBackForwardList list = webView.copyBackForwardList();
        return list == null ? null : new BackForwardList(list);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoBackPage() {
        return canGoBack();
    }

    public void goBackPage() {
        goBack();
    }

    /** Scrolls the page back to its top. */
    public void smoothscrollToTop() {
        webView.pageUp(true);
    }

    /** Results of activities the page started (file choosers); the system web view needs none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }
}

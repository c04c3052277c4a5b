package com.vivo.ic.multiwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.vivo.ic.webkit.BaseWebViewClient;

import java.util.HashMap;

/**
 * Page client of a CommonWebView2: adds the app's JavaScript bridge to the page and reports the
 * page's start, end, errors and links to the WebCallBack2. Subclasses say who the user is.
 */
public abstract class HtmlWebViewClient extends BaseWebViewClient {
    protected final Context context;
    protected final WebViewBridge bridge;
    protected final CommonWebView2 webView;
    protected WebCallBack2 webCallBack;

    public HtmlWebViewClient(Context context, WebViewBridge bridge, CommonWebView2 webView) {
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
        CommonJsBridge jsInterface = buildJsInterface();
        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface, "CommonJsBridge");
        }
    }

    public void setWebCallBack(WebCallBack2 webCallBack) {
        this.webCallBack = webCallBack;
    }

    public abstract boolean isLogin();

    public abstract String getToken();

    public abstract String getOpenId();

    public abstract String getUserName();

    public abstract String getUfsid();

    public abstract String getImei();

    public abstract String getVaid();

    public abstract String getElapsedtime();

    public abstract String getValueForCookies(HashMap<String, String> umid);

    protected abstract CommonJsBridge buildJsInterface();

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webCallBack != null) {
            webCallBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webCallBack != null) {
            webCallBack.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only the page itself failing counts; a failed image or script leaves the page shown.
        if (webCallBack != null && request.isForMainFrame()) {
            webCallBack.onReceivedError(String.valueOf(error.getDescription()));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webCallBack != null
                && (webCallBack.shouldHandleUrl(url) || webCallBack.shouldOverrideUrlLoading(view, url))) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}

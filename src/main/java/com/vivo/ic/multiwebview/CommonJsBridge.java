package com.vivo.ic.multiwebview;

import android.webkit.JavascriptInterface;

/**
 * What the page may ask of the app through JavaScript (added to the page as "CommonJsBridge"):
 * share it, show it full screen, log the user in. Each call names the page's functions to call
 * back on success and on failure.
 */
public abstract class CommonJsBridge {
    @JavascriptInterface
    public abstract void share(String successCallName, String failCallName);

    @JavascriptInterface
    public abstract void webViewFull(String fullWebView, String isAllRight);

    @JavascriptInterface
    public abstract void login(String successCallName, String failCallName);
}

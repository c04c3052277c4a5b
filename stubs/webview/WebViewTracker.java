package webview;

import android.webkit.WebView;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the bridge that lets a web
 * page report events; it keeps the web view it is given and adds nothing to it.
 */
public class WebViewTracker {
    private WebView webView;

    public void register(WebView webView) {
        this.webView = webView;
    }
}

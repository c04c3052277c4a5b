package webview;

import com.vivo.v5.webkit.WebView;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: WebViewTracker for the
 * phone's own web view; it keeps the web view it is given and adds nothing to it.
 */
public class V5WebViewTracker {
    private WebView webView;

    public void register(WebView webView) {
        this.webView = webView;
    }
}

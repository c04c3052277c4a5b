package com.vivo.ic.multiwebview;

import android.view.ViewGroup;

import com.vivo.ic.webkit.BaseWebChromeClient;

/**
 * Chrome client that keeps the WebCallBack2 passed on by CommonWebView2.
 */
public class ChromeClient extends BaseWebChromeClient {
    /**
     * -1 is MATCH_PARENT for both width and height.
     */
    protected static ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(-1, -1);
    protected WebCallBack2 webCallBack;

    public ChromeClient() {
    }

    public void setWebCallBack(WebCallBack2 webCallBack) {
        this.webCallBack = webCallBack;
    }
}

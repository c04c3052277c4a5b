package com.vivo.v5.webkit;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the phone's own web view kernel, which this host lacks (only its type is used).
 */
public class WebView extends FrameLayout {
    public WebView(Context context) {
        super(context);
    }
}

/*
 * Empty interface that CommonWebView2 implements and returns from getBridge.
 */
package com.vivo.ic.multiwebview;

public interface WebViewBridge {
}

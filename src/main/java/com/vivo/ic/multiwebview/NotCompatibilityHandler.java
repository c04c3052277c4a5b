/*
 * Empty interface whose instances CommonWebView2 stores through setNotCompatiblityHandler.
 */
package com.vivo.ic.multiwebview;

public interface NotCompatibilityHandler {
}

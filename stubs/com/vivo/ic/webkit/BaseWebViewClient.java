package com.vivo.ic.webkit;

import android.webkit.WebViewClient;

/**
 * Stand-in for the web-view library's page client (com.vivo.ic.webkit): the system client.
 */
public class BaseWebViewClient extends WebViewClient {
}

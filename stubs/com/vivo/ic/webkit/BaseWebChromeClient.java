package com.vivo.ic.webkit;

import android.webkit.WebChromeClient;

/**
 * Stand-in for the web-view library's chrome client (com.vivo.ic.webkit): the system client.
 */
public class BaseWebChromeClient extends WebChromeClient {
}

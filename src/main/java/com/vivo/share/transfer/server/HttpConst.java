/*
 * Builds the base URLs for reaching this transfer server, either HTTP or HTTPS, and holds the
 * route paths, the WebSocket subprotocol name and the query parameter keys that clients and server
 * share.
 */
package com.vivo.share.transfer.server;

import android.net.Uri;

import java.util.Locale;

public final class HttpConst {
    private static final String TAG = "HttpConst";
    public static final int DEFAULT_PORT = 10113;

    private static final String HTTP_URL_FORMAT = "http://%s:%d/%s";
    private static final String HTTPS_URL_FORMAT = "https://%s:%d/%s";

    public static Uri getUri(boolean isHttps, String ip, int port, String urlPattern) {
        String baseUrlFormat = isHttps ? HTTPS_URL_FORMAT : HTTP_URL_FORMAT;
        return Uri.parse(String.format(Locale.ENGLISH, baseUrlFormat, ip, port, urlPattern));
    }

    /**
     * Uses DEFAULT_PORT, so the same call without a port gives the URL above.
     */
    public static Uri getUri(boolean isHttps, String ip, String urlPattern) {
        return getUri(isHttps, ip, DEFAULT_PORT, urlPattern);
    }

    public static final class Router {
        public static final String WS = "websocket";
        public static final String THUMBNAIL = "thumbnail";
        public static final String DOWNLOAD = "download";

        public static final String FILE_DOWNLOAD = "/file_download";
        public static final String TASK = "/task";
        public static final String THUMB = "/thumb";
        public static final String STATUS = "/status";
    }

    public static final class WSSubProtocol {
        public static final String V1 = "v1";
    }

    public static final class QueryString {
        public static final String IDENTIFIER = "identifier";
        public static final String FILE_URI = "fileuri";
        public static final String VERISONS = "versions";
        public static final String TASK_ID = "taskId";
        public static final String STATUS = "status";
    }
}

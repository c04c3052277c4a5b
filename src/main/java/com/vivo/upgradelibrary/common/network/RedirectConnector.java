package com.vivo.upgradelibrary.common.network;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Retries a POST on fallback server addresses when the host name can't be resolved.
 */
public abstract class RedirectConnector {
    /**
     * Sends the POST to url with its host replaced by each address in turn; returns the first
     * connection that answers, or null.
     */
    public static HttpURLConnection connect(List<String> addressList, String url, String postParams) {
        for (String address : addressList) {
            HttpURLConnection connection = null;
            try {
                URL original = new URL(url);
                URL target = new URL(original.getProtocol(), address, original.getPort(), original.getFile());
                connection = HttpConnector.post(target, postParams, 45000, 45000, null,
                        "application/x-www-form-urlencoded");
                connection.getResponseCode();
                return connection;
            } catch (IOException e) {
                UpgradeLog.logError("RedirectConnector", "address " + address + " failed: " + e);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}

package com.vivo.share.utils;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.X509TrustManager;

import download.DownloadClient;
import okhttp3.OkHttpClient;

/**
 * HTTP clients for the phone-to-phone links. Peers serve HTTPS with self-signed certificates
 * (SslContextFactoryUtil), so an HTTPS client trusts them; the link is direct, so no proxy.
 */
public class SslContextFactory {

    public static DownloadClient createDownloadClient(boolean https) {
        DownloadClient.Builder builder = new DownloadClient.Builder().setProxy(Proxy.NO_PROXY);
        if (https) {
            builder.setSslSocketFactory(SslContextFactoryUtil.getTrustAllSocketFactory(), trustAllManager())
                    .setHostnameVerifier(SslContextFactoryUtil.getTrustAllHostnameVerifier());
        }
        return builder.build();
    }

    /**
     * Timeouts in seconds.
     */
    public static OkHttpClient createHttpClient(long connectTimeout, long readTimeout, long writeTimeout, boolean https) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY);
        if (https) {
            builder.sslSocketFactory(SslContextFactoryUtil.getTrustAllSocketFactory(), trustAllManager())
                    .hostnameVerifier(SslContextFactoryUtil.getTrustAllHostnameVerifier());
        }
        return builder.build();
    }

    private static X509TrustManager trustAllManager() {
        return (X509TrustManager) SslContextFactoryUtil.getTrustAllManagers()[0];
    }
}

/*
 * Builds SSL contexts and socket factories whose certificate checks are handed to the platform's
 * default X509 trust manager, after a wrapper rejects null or empty chains and auth types. The
 * wrapper array is built once when the class loads and is shared by every context
 * getTrustAllSslContext creates. If no platform X509 manager is found the array is null. Any error
 * while building a context is logged and becomes a null result, which getTrustAllSocketFactory
 * passes on.
 */
package proxy.client;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.log.AppLog;

/**
 * SSL连接（使用系统默认证书校验）
 */
public class TrustAllSsl {

    /**
     * Built once during static initialisation; null when getPlatformTrustManager finds nothing.
     */
    private static final TrustManager[] trustAllManagers = createTrustAllManagers();

    /**
     * 基于系统默认证书校验的 TrustManager
     */
    private static TrustManager[] createTrustAllManagers() {
        AppLog.info("SSLKeyManagerUtil", "getTrustAllCerts ");
        final X509TrustManager platformManager = getPlatformTrustManager();
        if (platformManager == null) {
            return null;
        }
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                        // A null or empty chain fails with IllegalArgumentException, which is
                        // unchecked, while a null or empty authType fails with
                        // CertificateException.
                        if (chain == null) {
                            throw new IllegalArgumentException("checkClientTrusted: X509Certificate array is null");
                        }

                        if (chain.length <= 0) {
                            throw new IllegalArgumentException("checkClientTrusted: X509Certificate is empty");
                        }

                        if (null == authType || authType.isEmpty()) {
                            throw new CertificateException("checkClientTrusted: AuthType is null");
                        }
                        // Once these checks pass, the trust decision rests entirely with the
                        // platform manager.
                        platformManager.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                        // Same input checks as for client chains, with the same exception types.
                        if (chain == null) {
                            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                        }

                        if (chain.length <= 0) {
                            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                        }

                        if (null == authType || authType.isEmpty()) {
                            throw new CertificateException("checkServerTrusted: AuthType is null");
                        }
                        platformManager.checkServerTrusted(chain, authType);
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        // Reports exactly the issuers the platform manager accepts.
                        return platformManager.getAcceptedIssuers();
                    }
                }
        };
    }

    private static X509TrustManager getPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager wins; if none exists, or getInstance or init throws, null
            // is returned.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            AppLog.error("SSLKeyManagerUtil", "get default trust manager error, ", e);
        }
        return null;
    }

    public static SSLContext getTrustAllSslContext() {
        AppLog.info("SSLKeyManagerUtil", "getTrustAllSSLContext ");
        try {
            // Each call returns a new context; any failure is logged and returns null.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers means no client certificate is offered; when trustAllManagers is
            // null, init falls back to the provider's default trust managers.
            sslContext.init(null, trustAllManagers, new SecureRandom());
            AppLog.info("SSLKeyManagerUtil", "getTrustAllSSLContext SSLContext = " + sslContext);
            return sslContext;
        } catch (Exception e) {
            AppLog.error("SSLKeyManagerUtil", "get sslcontext error, ", e);
            return null;
        }
    }

    public static SSLSocketFactory getTrustAllSocketFactory() throws Exception {
        // On success two contexts are built: one for the null check and one whose socket factory
        // is returned.
        if (getTrustAllSslContext() != null) {
            return getTrustAllSslContext().getSocketFactory();
        } else {
            return null;
        }
    }
}

/*
 * Builds, once per process in a static initializer, a Netty server SslContext backed by a freshly
 * generated RSA key pair and self-signed certificate, plus a client-side SSLContext, socket
 * factory and hostname verifier around a custom X509TrustManager. The initializer runs its steps
 * in a fixed order because createTrustAllSslContext reads the trustAllManagers field, and the
 * socket factory and verifier are only made when that context exists. Each failure leaves its
 * value null, and isSelfServerHttps and isSelfClientHttps report which parts are available. The
 * getters return the shared instances without rebuilding them.
 */
package com.vivo.share.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.vivo.share.App;

import app.log.AppLog;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

public class SslContextFactoryUtil {
    private static final String TAG = "SSLContextFactoryUtil";
    /**
     * Null when createNettySslContext failed during class initialization.
     */
    private static final SslContext nettySslContext;
    private static SSLSocketFactory trustAllSocketFactory;
    private static final HostnameVerifier trustAllHostnameVerifier;
    private static final TrustManager[] trustAllManagers;

    private static final SSLContext trustAllSslContext;

    static {
        // 初始化 netty server
        nettySslContext = createNettySslContext();
        // 初始化 客户端
        // 首先初始化 TrustManager
        trustAllManagers = createTrustAllManagers();
        // 初始化 SSLContext
        trustAllSslContext = createTrustAllSslContext();

        // If the SSLContext could not be created, both client helpers stay null, which makes
        // isSelfClientHttps return false.
        if (trustAllSslContext != null) {
            // 初始化 SSLSocketFactory
            trustAllSocketFactory = trustAllSslContext.getSocketFactory();
            // 初始化 HostnameVerifier
            trustAllHostnameVerifier = createTrustAllHostnameVerifier();
        } else {
            trustAllSocketFactory = null;
            trustAllHostnameVerifier = null;
        }
        //初始化log 保证一定会执行
        AppLog.info(TAG,
                String.format("selfServerHttps: %b, selfClientHttps: %b", isSelfServerHttps(),
                        isSelfClientHttps()));
    }

    /**
     * These getters return null when the corresponding construction failed in the static block.
     */
    public static HostnameVerifier getTrustAllHostnameVerifier() {
        return trustAllHostnameVerifier;
    }

    public static SslContext getNettySslContext() {
        return nettySslContext;
    }

    public static SSLSocketFactory getTrustAllSocketFactory() {
        return trustAllSocketFactory;
    }

    public static TrustManager[] getTrustAllManagers() {
        return trustAllManagers;
    }

    private static TrustManager[] createTrustAllManagers() {
        AppLog.info(TAG, "getTrustAllCerts ");
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException, IllegalArgumentException {
                        // 检查客户端证书
                        if (chain == null) {
                            throw new IllegalArgumentException("checkClientTrusted: X509Certificate array is null");
                        }
                        if (chain.length <= 0) {
                            throw new IllegalArgumentException("checkClientTrusted: X509Certificate is empty");
                        }
                        if (authType == null || authType.isEmpty()) {
                            throw new CertificateException("checkClientTrusted: AuthType is null");
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException, IllegalArgumentException {
                        // 检查服务器端证书
                        if (chain == null) {
                            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                        }
                        if (chain.length <= 0) {
                            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                        }
                        if (authType == null || authType.isEmpty()) {
                            throw new CertificateException("checkServerTrusted: AuthType is null");
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[]{};
                    }
                }
        };
    }

    private static HostnameVerifier createTrustAllHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return !hostname.isEmpty();
            }
        };
    }

    /**
     * Generates a new key pair and certificate on every call, so each context carries a different
     * key; any of the listed checked exceptions is logged and null is returned.
     */
    public static SslContext createNettySslContext() {
        try {
            KeyPair keyPair = generateRsaKeyPair();
            X509Certificate selfSignedCertificate = createSelfSignedCertificate(keyPair);
            PrivateKey privateKey = keyPair.getPrivate();
            // The private key and its self-signed certificate are the only key material the server
            // presents.
            return SslContextBuilder.forServer(privateKey, selfSignedCertificate).build();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | CertificateException |
                 OperatorCreationException | SignatureException | InvalidKeyException | SSLException e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
        AppLog.error(TAG, "generateRandomSslContextForNettyServer error, return null.");
        return null;
    }

    private static SSLContext createTrustAllSslContext() {
        AppLog.info(TAG, "getTrustAllSSLContext ");
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Reads the trustAllManagers field, which is why the static block assigns it before
            // calling this method; a null array here would make SSLContext fall back to the
            // platform's default trust managers.
            sc.init(null, trustAllManagers, new SecureRandom());
            AppLog.info(TAG, "getTrustAllSSLContext SSLContext = " + sc);
            return sc;
        } catch (Exception e) {
            AppLog.error(TAG, "Exception trace:", e);
            return null;
        }
    }

    /**
     * @return true: 支持，false: 不支持
     * @brief 客户端是否支持自定义 https.
     */
    public static boolean isSelfClientHttps() {
        // True only when all four client pieces were built; since the socket factory and verifier
        // depend on the context, a failed context turns this false.
        return trustAllSslContext != null && trustAllSocketFactory != null
                && trustAllManagers != null && trustAllHostnameVerifier != null;
    }

    /**
     * @return true: 支持，false: 不支持
     * @brief netty server 是否支持自定义 https.
     */
    public static boolean isSelfServerHttps() {
        return nettySslContext != null;
    }


    private static KeyPair generateRsaKeyPair() throws NoSuchAlgorithmException,
            NoSuchProviderException {
        // 2048-bit RSA keys are generated with a fresh SecureRandom; a new pair is made for each
        // call.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        SecureRandom random = new SecureRandom();
        keyGen.initialize(2048, random);
        return keyGen.generateKeyPair();
    }

    /**
     * X509 证书生成器
     *
     * @param pair RSA 秘钥对
     * @return 根证书
     * @throws OperatorCreationException
     * @throws CertificateException
     * @throws InvalidKeyException
     */
    private static X509Certificate createSelfSignedCertificate(KeyPair pair)
            throws OperatorCreationException, CertificateException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        // The default locale and the app's resource configuration are set to English while the
        // certificate is built, signed and checked, then restored to the locale saved here.
        Locale appLocale = Locale.getDefault();
        setAppLocale(Locale.ENGLISH);
        // Issuer and subject are the same name, and signing with the pair's own private key makes
        // the certificate self-signed; the serial number is fixed at 1. Validity starts 365 days
        // before now (365*24*60*60*1000 ms = 31,536,000,000 ms) and ends at the fixed instant
        // given in milliseconds.
        X509v3CertificateBuilder v3CertBuilder = new JcaX509v3CertificateBuilder(
                new X500Name("C=CN, CN=vivo"),
                BigInteger.ONE,
                new Date(System.currentTimeMillis() - 365L * 24L * 60L * 60L * 1000L),
                new Date(253402300799000L),
                new X500Name("C=CN, CN=vivo"),
                pair.getPublic());
        ContentSigner sigGen = new JcaContentSignerBuilder("SHA256WithRSA").build(pair.getPrivate());
        X509CertificateHolder certHolder = v3CertBuilder.build(sigGen);
        X509Certificate cer = (new JcaX509CertificateConverter()).getCertificate(certHolder);
        // checkValidity throws if the current time falls outside that window, and verify throws if
        // the signature does not match the public key, so a certificate is returned only after
        // both checks pass.
        cer.checkValidity(new Date());
        cer.verify(pair.getPublic());
        setAppLocale(appLocale);
        return cer;
    }

    /**
     * Changes the JVM-wide default locale and updates the App instance's resources configuration,
     * so the change is visible to the whole process until it is set back.
     */
    private static void setAppLocale(Locale locale) {
        Locale.setDefault(locale);
        Resources resources = App.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

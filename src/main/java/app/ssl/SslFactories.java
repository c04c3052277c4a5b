/*
 * Supplies TLS pieces for HTTPS connections: a hostname verifier that delegates to the
 * HttpsURLConnection default, and socket factories cached per port string. Each key's factory is
 * built with double-checked locking, so concurrent callers for the same port get the same
 * instance.
 */
package app.ssl;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class SslFactories {

    private static final Map<String, SSLSocketFactory> socketFactories = new ConcurrentHashMap<>();

    public static HostnameVerifier getHostnameVerifier() {
        return DefaultHostnameVerifier.instance;
    }

    /**
     * The port only selects the cache entry; every factory is built from the tracker context
     * alone, so two keys hold separate but identically built factories.
     */
    public static SSLSocketFactory getSocketFactory(String validPort) {
        SSLSocketFactory sf = socketFactories.get(validPort);
        if (sf == null) {
            synchronized (socketFactories) {
                sf = socketFactories.get(validPort);
                if (sf == null) {
                    sf = new AppSslSocketFactory(TrackerConfigImpl.getInstance().getContext());
                    socketFactories.put(validPort, sf);
                }
            }
        }
        return sf;
    }

    private static class DefaultHostnameVerifier implements HostnameVerifier {
        private static final DefaultHostnameVerifier instance = new DefaultHostnameVerifier();
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is looked up on each call, so a later change to the default
            // applies here too.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}

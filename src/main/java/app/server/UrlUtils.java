package app.server;

import android.net.Uri;

import java.util.Locale;

/**
 * url 工具类
 */
public final class UrlUtils {

    /**
     * 创建url
     *
     * @param useHttps 是否使用 https
     * @param ip    ip
     * @param port  端口号
     * @param url   url
     * @return uri
     */
    public static Uri buildUrl(boolean useHttps, String ip, int port, String url) {
        String scheme = useHttps ? "https" : "http";
        String pattern = scheme + "://%s:%d/%s";
        // Locale.ENGLISH keeps %d as ASCII digits on any device locale; a url starting with "/"
        // yields "//".
        return Uri.parse(String.format(Locale.ENGLISH, pattern, ip, port, url));
    }
}

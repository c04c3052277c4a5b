package app.session;

import com.vivo.share.web.support.util.UserAgent;

import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.router.Routed;

/**
 * The browser side of a web share request: the path it asked for and its parsed User-Agent.
 */
public class SessionContext {
    private final String path;
    private final UserAgent userAgent;

    private SessionContext(String path, String userAgent) {
        this.path = path;
        this.userAgent = UserAgent.create(userAgent);
    }

    public static SessionContext fromRequest(Routed routed) {
        HttpRequest request = routed.request();
        return new SessionContext(routed.path(), request.headers().get("User-Agent"));
    }

    public String getPath() {
        return path;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        return "SessionContext{path=" + path + ", userAgent=" + userAgent + '}';
    }
}

package decorator;

import io.netty.handler.codec.http.router.Router;

import share.web.handler.FileHandler;
import share.web.handler.IndexHandler;

/**
 * Adds the page routes: "/" serves web/index.html and any other GET path not routed elsewhere is a
 * file of the page under filesDir/web.
 */
public final class RouterDecorator {
    private RouterDecorator() {
    }

    public static Router decorate(Router router) {
        return router.GET("/", IndexHandler.class)
                .GET("/index.html", IndexHandler.class)
                .GET_LAST("/:*", FileHandler.class);
    }
}

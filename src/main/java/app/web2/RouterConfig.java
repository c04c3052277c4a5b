package app.web2;

import io.netty.handler.codec.http.router.Router;

import app.router.ShareConnectHandler;
import decorator.RouterDecorator;
import server.ServerSetup;

public class RouterConfig {

    private static ServerSetup.Config config;

    public static void init() {
        // Registers a config built from 524288 (512 * 1024) and a ShareConnectHandler; config
        // keeps that same instance.
        config = new ServerSetup.Config(512 * 1024, new ShareConnectHandler());
        ServerSetup.register(config);
    }

    public static Router configureRouter(Router router) {
        return RouterDecorator.decorate(router);
    }

}

package app.web2;

import io.netty.handler.codec.http.router.Router;

import app.router.ShareConnectHandler;
import decorator.RouterDecorator;
import server.ServerSetup;

public class RouterConfig {

    private static ServerSetup.Config handler;

    public static void init() {
        // Registers a config built from 524288 (512 * 1024) and a ShareConnectHandler; handler
        // keeps that same instance.
        ServerSetup.Config config = new ServerSetup.Config(512 * 1024, new ShareConnectHandler());
        handler = config;
        ServerSetup.register(config);
    }

    public static Router configureRouter(Router router) {
        return RouterDecorator.decorate(router);
    }

}

package com.vivo.easyshare.web.webserver.websocket.wsmessage;

/**
 * Tells the relay server where this phone's page server listens; the cloud form also carries the
 * signed-in account.
 */
public class AuthData {
    private String token;
    private String openid;
    private String ip;
    private int port;

    public AuthData(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public AuthData(String token, String openid, String ip, int port) {
        this(ip, port);
        this.token = token;
        this.openid = openid;
    }
}

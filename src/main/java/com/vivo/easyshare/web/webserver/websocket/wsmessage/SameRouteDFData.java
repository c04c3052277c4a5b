package com.vivo.easyshare.web.webserver.websocket.wsmessage;

/**
 * Tells the page, through the relay server, which URL to download.
 */
public class SameRouteDFData {
    private String filePath;

    public SameRouteDFData(String filePath) {
        this.filePath = filePath;
    }
}

package com.vivo.easyshare.web.webserver.websocket.wsmessage;

/**
 * Asks the relay server whether a file of this size may be sent through the cloud.
 */
public class DFData {
    private String openid;
    private String fileName;
    private long fileSize;
    private boolean connected;

    public DFData(String openid, String fileName, long fileSize, boolean connected) {
        this.openid = openid;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.connected = connected;
    }
}

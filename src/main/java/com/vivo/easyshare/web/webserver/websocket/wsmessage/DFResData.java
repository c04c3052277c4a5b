package com.vivo.easyshare.web.webserver.websocket.wsmessage;

/**
 * The relay server's answer to DFData: a status ("ok", "file_too_large", "remain_run_out",
 * "account_insufficient") with the quota figures, in bytes.
 */
public class DFResData {
    private String resStatus;
    private long maxAmount;
    private long retainAmount;
    private long filelength;

    public String getResStatus() {
        return resStatus;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public long getRetainAmount() {
        return retainAmount;
    }

    public long getFilelength() {
        return filelength;
    }
}

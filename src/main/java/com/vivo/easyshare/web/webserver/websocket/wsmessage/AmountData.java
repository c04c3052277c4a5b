package com.vivo.easyshare.web.webserver.websocket.wsmessage;

/**
 * The cloud quota the relay server grants the signed-in account, in bytes.
 */
public class AmountData {
    private long maxAmount;

    public long getMaxAmount() {
        return maxAmount;
    }
}

package com.vivo.connect.transfer;

/** Stand-in for the ConnectBase SDK transfer progress of a payload (status 0 = done). */
public class PayloadTransferUpdate {
    private final int status;
    private final long bytesTransferred;

    public PayloadTransferUpdate(int status, long bytesTransferred) {
        this.status = status;
        this.bytesTransferred = bytesTransferred;
    }
}

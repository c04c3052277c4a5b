/*
 * Stand-in for the phone-migration SDK's progress callback (com.vivo.easytransfer.chunk): see
 * EasyTransferService.
 */
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    void onStart(int code);

    void onFinish(int code);
}

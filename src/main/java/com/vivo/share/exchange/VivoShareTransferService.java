/*
 * Runs the easy-transfer service unchanged, adding only a log line when it is created.
 */
package com.vivo.share.exchange;

import com.vivo.easytransfer.service.EasyTransferService;

import app.log.AppLog;

public class VivoShareTransferService extends EasyTransferService {

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("VivoShareTransferService", "onCreate");

    }

}

/*
 * Bound service that gives each binding client a new ScanResultStub as its binder.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.connect.sdk.scan.ScanResultStub;

public class FoundDeviceService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ScanResultStub();
    }
}

/*
 * Stand-in for the phone-migration SDK's service (com.vivo.easytransfer.service). On a phone the
 * migration app binds it on the old phone to read the app's data and on the new phone to write it
 * back. Here the service finds its DataBackupRestore class in its manifest meta-data
 * (META_DATA_BACKUP_RESTORE) and its binder, usable in the same process, runs a whole backup (the
 * data read out) or a whole restore (the data written back) through it.
 */
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayOutputStream;

public class EasyTransferService extends Service {
    public static final String META_DATA_BACKUP_RESTORE = "com.vivo.easytransfer.BACKUP_RESTORE";

    private static final ProgressCallBack NO_PROGRESS = new ProgressCallBack() {
        @Override
        public void onStart(int code) {
        }

        @Override
        public void onFinish(int code) {
        }
    };

    public class TransferBinder extends Binder {

        /** The app's data as the old phone hands it over; null when the hook refuses. */
        public byte[] backup() throws Exception {
            DataBackupRestore hook = createHook();
            try {
                if (!hook.onInit(EasyTransferService.this, DataBackupRestore.MODE_READ)
                        || !hook.onBackup(NO_PROGRESS)) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = hook.onRead(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                hook.onReadFinish(0);
                return out.toByteArray();
            } finally {
                hook.onClose();
            }
        }

        /** Gives the data to the app on the new phone; false when the hook refuses. */
        public boolean restore(byte[] data) throws Exception {
            DataBackupRestore hook = createHook();
            try {
                if (!hook.onInit(EasyTransferService.this, DataBackupRestore.MODE_WRITE)
                        || !hook.onRestore(NO_PROGRESS)) {
                    return false;
                }
                hook.onWrite(data, 0, data.length);
                hook.onWriteFinish(0);
                return true;
            } finally {
                hook.onClose();
            }
        }
    }

    private DataBackupRestore createHook() throws Exception {
        String className = getPackageManager()
                .getServiceInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA)
                .metaData.getString(META_DATA_BACKUP_RESTORE);
        return (DataBackupRestore) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TransferBinder();
    }
}

package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import app.log.AppLog;

import com.vivo.share.connect.connectbase.IConnectBase;

/**
 * Starts the account-service advertising of ConnectBaseService (its stopScan3 call) once the
 * Bluetooth permissions it needs are granted (written here for the link layer, its only caller;
 * a service cannot ask for them, the permission screen does).
 */
public final class ConnectBasePermissionHelper {

    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    private ConnectBasePermissionHelper() {
    }

    public static void checkAndRequestPermission(Context context, IConnectBase connectBase) throws RemoteException {
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                AppLog.warn("ConnectBasePermission", "Not advertising, " + permission + " is not granted.");
                return;
            }
        }
        connectBase.stopScan3();
    }
}

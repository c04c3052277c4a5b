package common;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

/** Whether this device has NFC, advertised to peers as a feature. */
public final class NfcSupport {

    private NfcSupport() {
    }

    public static boolean isSupported() {
        Context context = ActivityThread.currentApplication();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }
}

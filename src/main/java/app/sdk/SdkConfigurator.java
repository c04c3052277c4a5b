package app.sdk;

import android.content.Context;

import app.device.DeviceInfo;
import app.device.DeviceProfile;

/**
 * Hands the device description given at ShareApi.init to the library's DeviceInfo.
 */
public final class SdkConfigurator {
    private SdkConfigurator() {
    }

    public static final class Flags {
        public static boolean enabled;
    }

    public static void configure(DeviceProfile profile, Context context) {
        DeviceInfo.update(profile);
    }
}

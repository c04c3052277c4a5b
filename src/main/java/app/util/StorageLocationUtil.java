/*
 * Builds the label for internal storage from string resources through ShareApi's app context; on
 * tablets the device-model string is formatted into a tablet-specific label, otherwise a fixed
 * label is returned.
 */
package app.util;

import app.webshare.ShareApi;
import com.vivo.easyshare.web.R;

public class StorageLocationUtil {
    public static String getInternalStorageLocation() {
        if (DeviceTypeUtils.isTablet()) {
            String modeName = ShareApi.getAppContext().getResources().getString(R.string.web_pad_device_model);
            return ShareApi.getAppContext().getResources().getString(R.string.web_pad_storage_location_InternalStorage, modeName);
        }
        return ShareApi.getAppContext().getResources().getString(R.string.web_storage_location_InternalStorage);
    }

}

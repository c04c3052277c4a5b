/*
 * Callback pair reporting a PCBean device being added or removed.
 */
package app.sharelink;

import com.vivo.pcsuite.pcconnect.PCBean;

public interface DeviceListener {
    void onDeviceAdded(PCBean device);

    void onDeviceRemoved(PCBean device);
}

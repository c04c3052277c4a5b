/*
 * Callbacks for device discovery: devices found or lost, the discovery lifecycle, and boolean
 * results for scanning, switch changes and open attempts.
 */
package app.sharelink;

import com.vivo.pcsuite.pcconnect.PCBean;

public interface DeviceScanListener {
   void onDeviceFound(PCBean device);
   void onDeviceLost(PCBean device);
   void onDiscoveryStarted();
   void onDiscoveryFinished();
   void onDiscoveryStopped();
   void onScanResult(boolean isScan);
   void onSwitchChanged(boolean isOpen);
   void onOpenResult(boolean isSuccess);
}

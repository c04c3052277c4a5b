package ipc;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.ScanInfo;

import java.util.List;

/**
 * What ScanResultStub tells the app about found devices and connections, once decoded from the
 * connection service's bundles.
 */
public class DefaultNotifyDealer {

    public interface Listener {
        void onBleDeviceFound(BluetoothDevice device, ScanResult scanResult, String configJson);

        void onBleAddressFound(String bleName, String macAddress, ScanResult scanResult, String configJson);

        void onBleDeviceUpdated(BluetoothDevice device, ScanResult scanResult, String configJson);

        void onBleAddressUpdated(String bleName, String macAddress, ScanResult scanResult, String configJson);

        void onWifiFound(android.net.wifi.ScanResult wifiResult, String configJson);

        void onService(ScanInfo scanInfo);

        void onConnectionStateChange(String connectionInitInfo);

        void onServiceDisconnected(String deviceId, int dataAmount);

        void onServiceConnectionInitiated(String deviceId, ConnectionInfo connectionInfo);

        void onServiceConnectionResult(String deviceId, ConnectionResult connectionResult);

        void onServiceTransferLayerSwitched(String deviceId, SwitchLayerResult switchResult);

        void onNfcTouched(List<NfcTouchedInfo> nfcTouched, int touchedValue);

        void onNfcTouchedSecondCallback(List<NfcTouchedInfo> nfcTouched, int touchedValue);
    }
}

/*
 * Bridges the web channel's session and transfer listeners to RemoteCallbackManager's numeric
 * event codes. On connect, the device is added to DeviceManager and its id is stored as the web
 * device id. Every later transfer event uses that stored id, since the TransferListener callbacks
 * carry none. The register and unregister methods attach or clear these two fixed listener objects
 * on the WebController singleton.
 */
package app.sharelink2;

import com.vivo.share.App;
import com.vivo.share.device.ShareDevice;

import app.channel.TransferListener;
import app.channel.WebController;
import app.channel.WebSessionCallback;
import app.log.AppLog;

public class WebTransmitController {
    private WebSessionCallback connectionListener = new WebSessionCallback() {
        @Override
        public void notifyConnected(String deviceId) {
            AppLog.debug("WebTransmitController", "connected: id:" + deviceId);
            ShareDevice webDevice = ShareDevice.createWebDevice(deviceId);
            // The device is added before code 1002 is sent because that path looks it up in
            // DeviceManager. The Integer 2 passed with 1002 is not read.
            DeviceManager.getInstance().addDevice(webDevice);
            DeviceManager.getInstance().setWebDeviceId(deviceId);
            RemoteCallbackManager.getInstance().notifyDeviceCallback(1002, deviceId, Integer.valueOf(2));
        }

        @Override
        public void notifyDisconnected(String deviceId) {
            AppLog.debug("WebTransmitController", "disConnected: id:" + deviceId);
            App.getInstance().releaseShare();
            DeviceManager.getInstance().removeDevice(deviceId);
            // Status 2 makes RemoteCallbackManager build the disconnected device with
            // createWebDevice.
            RemoteCallbackManager.getInstance().notifyDeviceCallback(1003, deviceId, Integer.valueOf(2));
        }
    };
    private TransferListener downloadListener = new TransferListener() {
        @Override
        public void onProgress(int progress) {
            AppLog.debug("WebTransmitController", "downloadProgress: progress:" + progress);
            // progress is boxed here and later widened to long for notifyTransmitProgress.
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1004, DeviceManager.getInstance().getWebDeviceId(), Integer.valueOf(progress));
        }

        @Override
        public void onStart() {
            AppLog.debug("WebTransmitController", "startDownloadFile: ");
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1001, DeviceManager.getInstance().getWebDeviceId(), null);
        }

        @Override
        public void onComplete() {
            AppLog.debug("WebTransmitController", "finishDownloadFile: ");
            // Reason 8 matches no toast case, so with no transmit callbacks registered,
            // EventDispatcher only logs it. onFail's reason 9 is handled the same way.
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1003, DeviceManager.getInstance().getWebDeviceId(), Integer.valueOf(8));
        }

        @Override
        public void onFail() {
            AppLog.debug("WebTransmitController", "downloadFileError: ");
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, DeviceManager.getInstance().getWebDeviceId(), Integer.valueOf(9));
        }
    };

    private static class InstanceHolder {
        private static WebTransmitController instance = new WebTransmitController();

        private InstanceHolder() {
        }
    }

    public static WebTransmitController getInstance() {
        return InstanceHolder.instance;
    }

    public void registerConnectionListener() {
        WebController.getInstance().setSessionCallback(this.connectionListener);
    }

    public void registerDownloadListener() {
        WebController.getInstance().setTransferListener(this.downloadListener);
    }

    public void unregisterConnectionListener() {
        WebController.getInstance().clearSessionCallback();
    }

    public void unregisterDownloadListener() {
        WebController.getInstance().clearTransferListener();
    }
}

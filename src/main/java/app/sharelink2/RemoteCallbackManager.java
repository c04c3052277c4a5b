/*
 * Forwards numeric event codes and callback registrations to the EventDispatcher singleton. Device
 * codes become device-level notify calls, and transmit codes become transfer state or progress
 * calls, with obj carrying a status, reason or progress as an Integer. Registration ids come
 * either from the caller or from the callback's hashCode. An unregister by callback finds its
 * entry only if that same hashCode was used as the id.
 */
package app.sharelink2;

import com.vivo.share.device.ShareDevice;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.ITransmitCallback;

import app.log.AppLog;
import ipc.IDeviceCallback2;
import ipc.ITransmitCallback2;

@Deprecated
public class RemoteCallbackManager {
    private static class InstanceHolder {
        private static final RemoteCallbackManager remoteCallbackManager = new RemoteCallbackManager();

        private InstanceHolder() {
        }
    }

    public static RemoteCallbackManager getInstance() {
        return InstanceHolder.remoteCallbackManager;
    }

    public int getCallbackCount() {
        return EventDispatcher.getInstance().getCallbackCount();
    }

    /**
     * Device codes: 1000 match, 1001 lost, 1002 connected, 1003 disconnected; other codes are
     * ignored. For 1003, obj must be a non-null Integer. Status 2 builds the device with
     * createWebDevice, statuses 1, 3 and 4 build it from the id alone, and any other status is
     * dropped.
     */
    public void notifyDeviceCallback(int type, String deviceId, Object obj) {
        AppLog.debug("RemoteCallbackManager", "notifyDeviceCallback: func:" + type + ", id=" + deviceId);
        switch (type) {
            case 1000:
                // Match looks the device up in DeviceManager, so the device must already be there.
                // Connected, code 1002, does the same, and obj is not read for either code.
                EventDispatcher.getInstance().notifyDeviceMatch(DeviceManager.getInstance().getDevice(deviceId));
                return;
            case 1001:
                // Lost builds the device from the id alone, so it still works after DeviceManager
                // has dropped the device, as TransmitController.deleteTask does just before
                // sending 1001.
                EventDispatcher.getInstance().notifyDeviceLost(ShareDevice.ofId(deviceId));
                return;
            case 1002:
                EventDispatcher.getInstance().notifyDeviceConnectionChanged(DeviceManager.getInstance().getDevice(deviceId), true);
                return;
            case 1003:
                // A null obj fails at intValue() and a non-Integer fails at the cast; in both
                // cases nothing is dispatched.
                Integer status = (Integer) obj;
                if (status.intValue() == 2) {
                    // WebTransmitController sends status 2 right after removing the device from
                    // DeviceManager, so this branch creates a fresh web device instead of looking
                    // it up.
                    EventDispatcher.getInstance().notifyDeviceConnectionChanged(ShareDevice.createWebDevice(deviceId), false);
                    return;
                } else if (status.intValue() == 1 || status.intValue() == 4 || status.intValue() == 3) {
                    EventDispatcher.getInstance().notifyDeviceConnectionChanged(ShareDevice.ofId(deviceId), false);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public void notifyExistDevices() {
        EventDispatcher.getInstance().notifyExistDevices();
    }

    /**
     * Transmit codes pass through as the same state numbers. 1001 is start, with reason 0 and obj
     * ignored. 1002 is interrupt and 1003 is finish, each with obj as the reason. 1004 is
     * progress, with obj widened from int to long. Codes 1002 to 1004 need a non-null Integer obj,
     * and other codes are ignored.
     */
    public void notifyTransmitCallback(int type, String deviceId, Object obj) {
        switch (type) {
            case 1001:
                EventDispatcher.getInstance().notifyTransmitStateChanged(deviceId, 1001, 0);
                return;
            case 1002:
                EventDispatcher.getInstance().notifyTransmitStateChanged(deviceId, 1002, ((Integer) obj).intValue());
                return;
            case 1003:
                EventDispatcher.getInstance().notifyTransmitStateChanged(deviceId, 1003, ((Integer) obj).intValue());
                return;
            case 1004:
                EventDispatcher.getInstance().notifyTransmitProgress(deviceId, (long) ((Integer) obj).intValue());
                return;
            default:
                return;
        }
    }

    /**
     * An explicit id replaces any callback already registered under it.
     */
    public void registerDeviceCallback(int hashcode, IDeviceCallback cb) {
        AppLog.debug("RemoteCallbackManager", "registerDeviceCallback: ");
        EventDispatcher.getInstance().registerDeviceCallback(hashcode, cb);
    }

    /**
     * Uses cb.hashCode() as the id, which is what unregisterDeviceCallback(cb) later computes.
     */
    public void registerDeviceCallback(IDeviceCallback cb) {
        AppLog.debug("RemoteCallbackManager", "registerDeviceCallback: ");
        EventDispatcher.getInstance().registerDeviceCallback(cb.hashCode(), cb);
    }

    /**
     * The extended kinds take only explicit ids; neither has an overload keyed by the callback
     * itself.
     */
    public void registerDeviceCallbackExt(int hashcode, IDeviceCallback2 cb) {
        AppLog.debug("RemoteCallbackManager", "registerDeviceCallbackExt: ");
        EventDispatcher.getInstance().registerDeviceCallbackExt(hashcode, cb);
    }

    public void registerTransmitCallback(int hashcode, ITransmitCallback cb) {
        AppLog.debug("RemoteCallbackManager", "registerTransmitCallback: ");
        EventDispatcher.getInstance().registerTransmitCallback(hashcode, cb);
    }

    public void registerTransmitCallback(ITransmitCallback cb) {
        AppLog.debug("RemoteCallbackManager", "registerTransmitCallback: ");
        EventDispatcher.getInstance().registerTransmitCallback(cb.hashCode(), cb);
    }

    public void registerTransmitCallbackExt(int hashCode, ITransmitCallback2 cb) {
        AppLog.debug("RemoteCallbackManager", "registerTransmitCallbackExt: ");
        EventDispatcher.getInstance().registerTransmitCallbackExt(hashCode, cb);
    }

    /**
     * Removes by the id given at registration; an unknown id does nothing.
     */
    public void unregisterDeviceCallbackWithHashcode(int hashcode) {
        AppLog.debug("RemoteCallbackManager", "unregisterDeviceCallbackWithHashcode: " + hashcode);
        EventDispatcher.getInstance().unregisterDeviceCallback(hashcode);
    }

    public void unregisterDeviceCallback(IDeviceCallback cb) {
        AppLog.debug("RemoteCallbackManager", "unregisterDeviceCallback: ");
        EventDispatcher.getInstance().unregisterDeviceCallback(cb.hashCode());
    }

    public void unregisterDeviceCallbackExtWithHashcode(int hashcode) {
        AppLog.debug("RemoteCallbackManager", "unregisterDeviceCallbackWithHashcodeExt: " + hashcode);
        EventDispatcher.getInstance().unregisterDeviceCallbackExt(hashcode);
    }

    public void unregisterTransmitCallbackWithHashcode(int hashcode) {
        AppLog.debug("RemoteCallbackManager", "unregisterTransmitCallbackWithHashcode: " + hashcode);
        EventDispatcher.getInstance().unregisterTransmitCallback(hashcode);
    }

    public void unregisterTransmitCallback(ITransmitCallback cb) {
        AppLog.debug("RemoteCallbackManager", "unregisterTransmitCallback: ");
        EventDispatcher.getInstance().unregisterTransmitCallback(cb.hashCode());
    }

    public void unregisterTransmitCallbackExtWithHashcode(int hashcode) {
        AppLog.debug("RemoteCallbackManager", "unregisterTransmitCallbackWithHashcodeExt: " + hashcode);
        EventDispatcher.getInstance().unregisterTransmitCallbackExt(hashcode);
    }
}

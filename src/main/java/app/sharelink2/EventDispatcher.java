/*
 * Fans device and transfer events out to remote clients over Binder, using four callback
 * registries keyed by an integer id: legacy and extended device callbacks, and legacy and extended
 * transmit callbacks. Each registry has its own death-recipient map, so a client whose process
 * dies is unregistered automatically. The notify methods walk the legacy map and then the extended
 * map, each under that map's own lock. A callback that throws is logged and skipped, so one bad
 * client does not stop delivery to the rest. When a transfer state change finds no transmit
 * callback at all, a toast is posted on the main thread instead.
 */
package app.sharelink2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.ITransmitCallback;

import app.log.AppLog;
import ipc.IDeviceCallback2;
import ipc.ITransmitCallback2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventDispatcher {
    /**
     * Legacy device callbacks keyed by client id. The map itself is the lock used by dispatch,
     * register and unregister.
     */
    private final Map<Integer, IDeviceCallback> deviceCallbacks = new ArrayMap();
    /**
     * Extended device callbacks, locked on this map in the same way as the legacy map.
     */
    private final Map<Integer, IDeviceCallback2> deviceCallbacksExt = new ArrayMap();
    /**
     * Holds one death recipient per id for the legacy device callback map. It is filled and emptied while
     * a callback map's lock is held, so the lock order is callback map first, then this map.
     */
    private final Map<Integer, IBinder.DeathRecipient> deathRecipients = new ArrayMap();
    // Death recipients of the other three callback maps, each guarded by its callback map's lock.
    private final Map<Integer, IBinder.DeathRecipient> deathRecipientsExt = new ArrayMap();
    private final Map<Integer, IBinder.DeathRecipient> transmitDeathRecipients = new ArrayMap();
    private final Map<Integer, IBinder.DeathRecipient> transmitDeathRecipientsExt = new ArrayMap();
    /**
     * Transmit callbacks keyed by client id, legacy here and extended in the next map. Each map is
     * locked on itself.
     */
    private final Map<Integer, ITransmitCallback> transmitCallbacks = new ArrayMap();
    private final Map<Integer, ITransmitCallback2> transmitCallbacksExt = new ArrayMap();

    /**
     * A later put under the same id replaces the stored recipient. registerDeviceCallback
     * unregisters the id first, so the replaced recipient has already been unlinked.
     */
    private void putDeathRecipient(int callbackId, IBinder.DeathRecipient recipient) {
        synchronized (this.deathRecipients) {
            this.deathRecipients.put(callbackId, recipient);
        }
    }

    /**
     * Returns null when no recipient is stored for the id, which happens when linkToDeath failed
     * at registration. unregisterDeviceCallback then skips the unlink.
     */
    private IBinder.DeathRecipient removeDeathRecipient(int callbackId) {
        IBinder.DeathRecipient remove;
        synchronized (this.deathRecipients) {
            remove = this.deathRecipients.remove(callbackId);
        }
        return remove;
    }

    /**
     * Holder idiom: the single instance is built when getInstance first touches this class, and
     * class initialization runs only once even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final EventDispatcher eventDispatcher = new EventDispatcher();

        private InstanceHolder() {
        }
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.eventDispatcher;
    }

    private EventDispatcher() {
    }

    /**
     * Sums the sizes of the four callback maps; the death-recipient maps are not counted. For
     * example, two legacy device clients and one extended transmit client give 3.
     */
    public int getCallbackCount() {
        int total = this.deviceCallbacks.size() + this.transmitCallbacks.size() + this.deviceCallbacksExt.size() + this.transmitCallbacksExt.size();
        AppLog.info("EventDispatcher", "total callback: " + total);
        return total;
    }

    /**
     * Sends connect or disconnect for one device to every device callback, legacy first, then
     * extended, passing the device's id and type. A true connect chooses onDeviceConnected;
     * otherwise onDeviceDisConnected is called.
     */
    public void notifyDeviceConnectionChanged(ShareDevice device, boolean connect) {
        AppLog.debug("EventDispatcher", "notifyDeviceConnectionChanged: isConnected=" + connect + ", " + device);
        // The map lock is held during the remote calls. Because binderDied and unregister take
        // this same lock, they wait until delivery ends and cannot change the map during
        // iteration.
        synchronized (this.deviceCallbacks) {
            Iterator iterator = this.deviceCallbacks.values().iterator();
            while (iterator.hasNext()) {
                IDeviceCallback callback = (IDeviceCallback) iterator.next();
                try {
                    if (connect) {
                        callback.onDeviceConnected(device.getDeviceId(), device.getType());
                    } else {
                        callback.onDeviceDisConnected(device.getDeviceId(), device.getType());
                    }
                } catch (Exception ex) {
                    AppLog.warn("EventDispatcher", "Error while invoke " + (connect ? "onDeviceConnected" : "onDeviceDisConnected") + ": " + ex.getMessage());
                }
            }
        }
        // The extended map is locked only after the legacy lock has been released, so the two
        // locks are never held together here.
        synchronized (this.deviceCallbacksExt) {
            Iterator iteratorExt = this.deviceCallbacksExt.values().iterator();
            while (iteratorExt.hasNext()) {
                IDeviceCallback2 callbackExt = (IDeviceCallback2) iteratorExt.next();
                try {
                    if (connect) {
                        callbackExt.onDeviceConnected(device.getDeviceId(), device.getType());
                    } else {
                        callbackExt.onDeviceDisConnected(device.getDeviceId(), device.getType());
                    }
                } catch (Exception ex2) {
                    AppLog.warn("EventDispatcher", "Error while invoke " + (connect ? "onDeviceConnected" : "onDeviceDisConnected") + ": " + ex2.getMessage());
                }
            }
        }
    }

    /**
     * Only the device id is passed on, through onDeviceDisappear, so a ShareDevice built from the
     * id alone is enough for this method.
     */
    public void notifyDeviceLost(ShareDevice device) {
        AppLog.debug("EventDispatcher", "notifyDeviceLost:" + device);
        synchronized (this.deviceCallbacks) {
            Iterator iterator = this.deviceCallbacks.values().iterator();
            while (iterator.hasNext()) {
                IDeviceCallback callback = (IDeviceCallback) iterator.next();
                try {
                    callback.onDeviceDisappear(device.getDeviceId());
                } catch (Exception ex) {
                    AppLog.warn("EventDispatcher", "Error while invoke onDeviceDisappear: " + ex.getMessage());
                }
            }
        }
        synchronized (this.deviceCallbacksExt) {
            Iterator iteratorExt = this.deviceCallbacksExt.values().iterator();
            while (iteratorExt.hasNext()) {
                IDeviceCallback2 callbackExt = (IDeviceCallback2) iteratorExt.next();
                try {
                    callbackExt.onDeviceDisappear(device.getDeviceId());
                } catch (Exception ex2) {
                    AppLog.warn("EventDispatcher", "Error while invoke onDeviceDisappear: " + ex2.getMessage());
                }
            }
        }
    }

    /**
     * Builds one JSON extra holding signal and brand, then offers it through onDeviceDiscoveryV2
     * to every device callback, legacy first, then extended.
     */
    public void notifyDeviceMatch(ShareDevice device) {
        AppLog.debug("EventDispatcher", "notifyDeviceMatch:" + device);
        JSONObject json = new JSONObject();
        // If filling the JSON fails, the failure is logged and delivery goes on with whatever
        // fields were already put. At worst no field was put, and clients receive "{}".
        try {
            json.put("signal", device.getSignal());
            json.put("brand", device.getBrand());
        } catch (Throwable e) {
            AppLog.warn("EventDispatcher", "Error json exception onDeviceDiscovery: " + e.getMessage());
        }
        synchronized (this.deviceCallbacks) {
            // Calls on device sit inside the per-callback try, so a failure reading it is logged
            // for each client instead of being thrown to the caller.
            for (IDeviceCallback callback : this.deviceCallbacks.values()) {
                try {
                    try {
                        callback.onDeviceDiscoveryV2(device.getDeviceId(), device.getDeviceName(), json.toString());
                    } catch (NoSuchMethodError e2) {
                        // Older callbacks lack the V2 method
                        callback.onDeviceDiscovery(device.getDeviceId(), device.getDeviceName());
                    }
                } catch (Exception ex) {
                    AppLog.warn("EventDispatcher", "Error while invoke onDeviceDiscovery: " + ex.getMessage());
                }
            }
        }
        synchronized (this.deviceCallbacksExt) {
            for (IDeviceCallback2 callbackExt : this.deviceCallbacksExt.values()) {
                try {
                    // Extended callbacks get the same V2-then-V1 fallback. An exception from
                    // either call is caught by the outer handler and logged.
                    try {
                        callbackExt.onDeviceDiscoveryV2(device.getDeviceId(), device.getDeviceName(), json.toString());
                    } catch (NoSuchMethodError e3) {
                        callbackExt.onDeviceDiscovery(device.getDeviceId(), device.getDeviceName());
                    }
                } catch (Exception ex2) {
                    AppLog.warn("EventDispatcher", "Error while invoke onDeviceDiscovery: " + ex2.getMessage());
                }
            }
        }
    }

    /**
     * Replays a discovery event, through notifyDeviceMatch, for each device DeviceManager
     * currently holds whose type is 1, 3 or 4. Devices of other types are skipped.
     */
    public void notifyExistDevices() {
        AppLog.debug("EventDispatcher", "notifyExistDevices invoked.");
        for (Map.Entry<String, ShareDevice> entry : DeviceManager.getInstance().getDevices().entrySet()) {
            if (entry.getValue().getType() == 1 || entry.getValue().getType() == 3 || entry.getValue().getType() == 4) {
                notifyDeviceMatch(entry.getValue());
            }
        }
    }

    /**
     * Forwards progress unchanged to every transmit callback, legacy first, then extended. The
     * third argument is always 0.
     */
    public void notifyTransmitProgress(String device, long progress) {
        AppLog.debug("EventDispatcher", "notifyTransmitProgress: device=" + device + ", progress=" + progress);
        synchronized (this.transmitCallbacks) {
            for (ITransmitCallback callback : this.transmitCallbacks.values()) {
                try {
                    callback.onTransmitProgress(device, progress, 0);
                } catch (Exception ex) {
                    AppLog.warn("EventDispatcher", "Error while invoke onTransmitProgress: " + ex.getMessage());
                }
            }
        }
        synchronized (this.transmitCallbacksExt) {
            for (ITransmitCallback2 callbackExt : this.transmitCallbacksExt.values()) {
                try {
                    callbackExt.onTransmitProgress(device, progress, 0);
                } catch (Exception ex2) {
                    AppLog.warn("EventDispatcher", "Error while invoke onTransmitProgress: " + ex2.getMessage());
                }
            }
        }
    }

    /**
     * Maps state 1001 to onTransmitStart, 1002 to onTransmitInterrupt and 1003 to
     * onTransmitFinish; only the last two receive reason. Any other state calls nothing, but the
     * registered callbacks still count against the toast.
     */
    public void notifyTransmitStateChanged(final String deviceId, int state, final int reason) {
        // A toast is shown only when no transmit callback is registered
        boolean shouldPostTransmitStartToast = true;
        AppLog.debug("EventDispatcher", "notifyTransmitStateChanged: device=" + deviceId + ", transmitState=" + state + ", reason=" + reason);
        synchronized (this.transmitCallbacks) {
            if (!this.transmitCallbacks.isEmpty()) {
                shouldPostTransmitStartToast = false;
            }
            for (ITransmitCallback callback : this.transmitCallbacks.values()) {
                try {
                    switch (state) {
                        case 1001:
                            callback.onTransmitStart(deviceId);
                            break;
                        case 1002:
                            callback.onTransmitInterrupt(deviceId, reason);
                            break;
                        case 1003:
                            callback.onTransmitFinish(deviceId, reason);
                            break;
                    }
                } catch (Exception e) {
                    AppLog.warn("EventDispatcher", "Error while invoke ITransmitCallback(" + state + ") " + e.getMessage());
                }
            }
        }
        synchronized (this.transmitCallbacksExt) {
            // If either map is non-empty, the toast is suppressed, even when every callback
            // throws.
            if (!this.transmitCallbacksExt.isEmpty()) {
                shouldPostTransmitStartToast = false;
            }
            for (ITransmitCallback2 callbackExt : this.transmitCallbacksExt.values()) {
                try {
                    switch (state) {
                        case 1001:
                            callbackExt.onTransmitStart(deviceId);
                            break;
                        case 1002:
                            callbackExt.onTransmitInterrupt(deviceId, reason);
                            break;
                        case 1003:
                            callbackExt.onTransmitFinish(deviceId, reason);
                            break;
                    }
                } catch (Exception e2) {
                    AppLog.warn("EventDispatcher", "Error while invoke ITransmitCallback(" + state + ") " + e2.getMessage());
                }
            }
        }
        // The toast depends only on reason, not on state: reasons 10, 11 and 12 each pick a
        // string, and any other reason is only logged. For example, state 1001 from
        // RemoteCallbackManager carries reason 0, so with no callbacks registered the posted
        // runnable just logs "no toast reason: 0".
        if (shouldPostTransmitStartToast) {
            try {
                // Posting to the main handler makes makeText run on the main thread, which
                // supplies the Looper a Toast needs. The duration 0 is Toast.LENGTH_SHORT.
                App.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (reason == 10) {
                            Toast.makeText(App.getInstance(), R.string.tip_rev_file_on_cancel, 0).show();
                        } else if (reason == 11) {
                            Toast.makeText(App.getInstance(), R.string.toast_target_full, 0).show();
                        } else if (reason == 12) {
                            Toast.makeText(App.getInstance(), R.string.sync_share_install_failed, 0).show();
                        } else {
                            AppLog.error("EventDispatcher", "no toast reason: " + reason);
                        }
                    }
                });
            } catch (Throwable th) {
                AppLog.error("EventDispatcher", "What the fuck is this error? ", th);
                AppLog.error("EventDispatcher", "Exception trace:", th);
            }
        }
    }

    /**
     * Registers the legacy device callback under callbackId, replacing any earlier one, and links
     * a death recipient that unregisters that id when the client process dies. The second log line
     * lists the callback class's declared methods by reflection.
     */
    public void registerDeviceCallback(final int callbackId, final IDeviceCallback callback) {
        AppLog.debug("EventDispatcher", "DeviceCallback register with " + callbackId);
        AppLog.debug("EventDispatcher", "callback: " + Arrays.toString(callback.getClass().getDeclaredMethods()));
        synchronized (this.deviceCallbacks) {
            // Unlinks any earlier binder under this id so its death cannot remove this callback.
            unregisterDeviceCallback(callbackId);
            this.deviceCallbacks.put(callbackId, callback);
            try {
                // The recipient captures only the id, not the callback. binderDied runs on a
                // binder thread and takes the map lock through unregisterDeviceCallback.
                IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        EventDispatcher.this.unregisterDeviceCallback(callbackId);
                    }
                };
                // If linkToDeath throws, as it does for a binder that is already dead, the
                // callback stays in the map with no stored recipient. Only an explicit unregister
                // then removes it.
                callback.asBinder().linkToDeath(deathRecipient, 0);
                // The recipient is stored only after linking succeeds, so the recipient map holds
                // only recipients that were actually linked.
                putDeathRecipient(callbackId, deathRecipient);
            } catch (RemoteException e) {
                AppLog.warn("EventDispatcher", "Setup DeathRecipient failed", e);
            }
        }
    }

    /**
     * Same registration flow as registerDeviceCallback, for the extended device map. The recipient
     * is stored in deathRecipientsExt directly while the map lock is held.
     */
    public void registerDeviceCallbackExt(final int callbackId, final IDeviceCallback2 callback) {
        AppLog.debug("EventDispatcher", "DeviceCallbackExt register with " + callbackId);
        AppLog.debug("EventDispatcher", "callbackExt: " + Arrays.toString(callback.getClass().getDeclaredMethods()));
        synchronized (this.deviceCallbacksExt) {
            unregisterDeviceCallbackExt(callbackId);
            this.deviceCallbacksExt.put(callbackId, callback);
            try {
                IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        EventDispatcher.this.unregisterDeviceCallbackExt(callbackId);
                    }
                };
                callback.asBinder().linkToDeath(deathRecipient, 0);
                this.deathRecipientsExt.put(callbackId, deathRecipient);
            } catch (RemoteException e) {
                AppLog.warn("EventDispatcher", "Setup DeathRecipient failed", e);
            }
        }
    }

    /**
     * Same flow for legacy transmit callbacks; unlike the device variants, it does not log the
     * callback's methods.
     */
    public void registerTransmitCallback(final int callbackId, final ITransmitCallback callback) {
        AppLog.debug("EventDispatcher", "TransmitCallback register with " + callbackId);
        synchronized (this.transmitCallbacks) {
            unregisterTransmitCallback(callbackId);
            this.transmitCallbacks.put(callbackId, callback);
            try {
                IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        EventDispatcher.this.unregisterTransmitCallback(callbackId);
                    }
                };
                callback.asBinder().linkToDeath(deathRecipient, 0);
                this.transmitDeathRecipients.put(callbackId, deathRecipient);
            } catch (RemoteException e) {
                AppLog.warn("EventDispatcher", "Setup DeathRecipient failed", e);
            }
        }
    }

    /**
     * Same flow for extended transmit callbacks, with recipients kept in
     * transmitDeathRecipientsExt.
     */
    public void registerTransmitCallbackExt(final int callbackId, final ITransmitCallback2 callback) {
        AppLog.debug("EventDispatcher", "TransmitCallbackExt register with " + callbackId);
        synchronized (this.transmitCallbacksExt) {
            unregisterTransmitCallbackExt(callbackId);
            this.transmitCallbacksExt.put(callbackId, callback);
            try {
                IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        EventDispatcher.this.unregisterTransmitCallbackExt(callbackId);
                    }
                };
                callback.asBinder().linkToDeath(deathRecipient, 0);
                this.transmitDeathRecipientsExt.put(callbackId, deathRecipient);
            } catch (RemoteException e) {
                AppLog.warn("EventDispatcher", "Setup DeathRecipient failed", e);
            }
        }
    }

    /**
     * Removes the callback and its recipient, then unlinks the recipient so no later death notice
     * fires for this id. An unknown id does nothing, so a second call for the same id is a no-op.
     */
    public void unregisterDeviceCallback(int callbackId) {
        AppLog.debug("EventDispatcher", "DeviceCallback unregister by " + callbackId);
        synchronized (this.deviceCallbacks) {
            if (this.deviceCallbacks.containsKey(callbackId)) {
                IInterface callback = this.deviceCallbacks.remove(callbackId);
                IBinder.DeathRecipient deathRecipient = removeDeathRecipient(callbackId);
                if (callback != null && deathRecipient != null) {
                    callback.asBinder().unlinkToDeath(deathRecipient, 0);
                }
            }
        }
    }

    /**
     * Extended device counterpart of unregisterDeviceCallback; the recipient comes from
     * deathRecipientsExt while the map lock is held.
     */
    public void unregisterDeviceCallbackExt(int callbackId) {
        AppLog.debug("EventDispatcher", "DeviceCallbackExt unregister by " + callbackId);
        synchronized (this.deviceCallbacksExt) {
            if (this.deviceCallbacksExt.containsKey(callbackId)) {
                IInterface callback = this.deviceCallbacksExt.remove(callbackId);
                IBinder.DeathRecipient deathRecipient = this.deathRecipientsExt.remove(callbackId);
                if (callback != null && deathRecipient != null) {
                    callback.asBinder().unlinkToDeath(deathRecipient, 0);
                }
            }
        }
    }

    /**
     * Legacy transmit counterpart; the recipient comes from transmitDeathRecipients while the map
     * lock is held.
     */
    public void unregisterTransmitCallback(int callbackId) {
        AppLog.debug("EventDispatcher", "TransmitCallback unregister by " + callbackId);
        synchronized (this.transmitCallbacks) {
            if (this.transmitCallbacks.containsKey(callbackId)) {
                IInterface callback = this.transmitCallbacks.remove(callbackId);
                IBinder.DeathRecipient deathRecipient = this.transmitDeathRecipients.remove(callbackId);
                if (callback != null && deathRecipient != null) {
                    callback.asBinder().unlinkToDeath(deathRecipient, 0);
                }
            }
        }
    }

    /**
     * Extended transmit counterpart; the recipient comes from transmitDeathRecipientsExt while the
     * map lock is held.
     */
    public void unregisterTransmitCallbackExt(int callbackId) {
        AppLog.debug("EventDispatcher", "TransmitCallbackExt unregister by " + callbackId);
        synchronized (this.transmitCallbacksExt) {
            if (this.transmitCallbacksExt.containsKey(callbackId)) {
                IInterface callback = this.transmitCallbacksExt.remove(callbackId);
                IBinder.DeathRecipient deathRecipient = this.transmitDeathRecipientsExt.remove(callbackId);
                if (callback != null && deathRecipient != null) {
                    callback.asBinder().unlinkToDeath(deathRecipient, 0);
                }
            }
        }
    }
}

package com.vivo.share.service.inner;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.ITransmitCallback;
import ipc.IDeviceCallback2;
import ipc.ITransmitCallback2;
import java.util.List;
import java.util.Map;

/**
 * The inner share service of VivoShareServicePool (action VIVO_SHARE_INNER_SERVICE), bound by
 * ShareServiceProxy: the share switch, scan and transmit, callbacks, and the link-layer events the
 * proxy hands on to the pool.
 */
public interface IVivoShareInnerService extends IInterface {
    String DESCRIPTOR = "com.vivo.share.service.inner.IVivoShareInnerService";

    void stopScan(int type) throws RemoteException;

    void startGuideActivity() throws RemoteException;

    void unregisterDeviceCallback(IDeviceCallback callback) throws RemoteException;

    void unregisterTransmitCallback(ITransmitCallback callback) throws RemoteException;

    void unregisterInnerCallback(IVivoShareInnerCallback callback) throws RemoteException;

    void onConnected(int connectionType, String address, int port, boolean peerVivoFlag, boolean isOwner, boolean isSenderVivo, String extraData) throws RemoteException;

    void onConnectFailed(int connectionType, int reason) throws RemoteException;

    void onDisconnected(int connectionType) throws RemoteException;

    void onDeviceDiscover(int connectionType, boolean isMatch, String deviceId, String name, int signal, int version, int brand, int type, boolean isBleSupported, String remoteAddress, boolean supportNfc, int deviceInfoType) throws RemoteException;

    void onScanResult(int connectionType, boolean isScanSuccess) throws RemoteException;

    void connectPC(Intent intent) throws RemoteException;

    void share_link_close() throws RemoteException;

    void share_link_open_by_ble() throws RemoteException;

    void share_link_open_by_wifi() throws RemoteException;

    void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int deviceType) throws RemoteException;

    void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfoList, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException;

    void openVivoShare(int source) throws RemoteException;

    void closeVivoShare() throws RemoteException;

    void onStartBleConnect(boolean checkUserAuthState) throws RemoteException;

    void closeVivoShareSlient() throws RemoteException;

    int getConnectionFeature() throws RemoteException;

    int getConnectionState() throws RemoteException;

    Map getDevicesSignal(int offset, int limit) throws RemoteException;

    void registerDeviceCallback(IDeviceCallback callback) throws RemoteException;

    void registerTransmitCallback(ITransmitCallback callback) throws RemoteException;

    void registerInnerCallback(IVivoShareInnerCallback callback) throws RemoteException;

    void startScan(int type) throws RemoteException;

    void startSettingsActivity() throws RemoteException;

    void startTransmit(String deviceId, Intent transmitIntent) throws RemoteException;

    void startTransmitFromNfc(String deviceId, Intent transmitIntent) throws RemoteException;

    void disConnectPC() throws RemoteException;

    void cancelTransmit(String deviceId) throws RemoteException;

    int getTransmitStatus(String deviceId) throws RemoteException;

    boolean isIdle() throws RemoteException;

    boolean isConnectedWithPC() throws RemoteException;

    void closeVivoShareAfterTenMinutes() throws RemoteException;

    void onUniqueIdChanged() throws RemoteException;

    void onReject() throws RemoteException;

    String getConnectionRemoteName() throws RemoteException;

    void show_tranfer_fail() throws RemoteException;

    void unregisterDeviceCallbackWithHashcode(int hashCode) throws RemoteException;

    void unregisterTransmitCallbackWithHashcode(int hashCode) throws RemoteException;

    void registerDeviceCallbackWithHashcode(IDeviceCallback callback, int hashCode) throws RemoteException;

    void registerTransmitCallbackWithHashcode(ITransmitCallback callback, int hashCode) throws RemoteException;

    void registerDeviceCallbackWithHashcodeExt(IDeviceCallback2 callback, int hashCode) throws RemoteException;

    void unregisterDeviceCallbackWithHashcodeExt(int hashCode) throws RemoteException;

    void registerTransmitCallbackWithHashcodeExt(ITransmitCallback2 callback, int hashCode) throws RemoteException;

    void unregisterTransmitCallbackWithHashcodeExt(int hashCode) throws RemoteException;

    String getVivoShareId() throws RemoteException;

    void onNfcConnected(List<NfcTouchedInfo> touchedInfoList, String remoteIp, int port, boolean isSender) throws RemoteException;

    void onNfcConnectFailed(int reason) throws RemoteException;

    void onNfcDisconnected() throws RemoteException;

    void onNfcOldVersionFound() throws RemoteException;

    void onRequest(int connectionType, String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) throws RemoteException;

    void onRequestFailed() throws RemoteException;

    /** Binder side: reads each call in the order Proxy writes it and runs it on this object. */
    abstract class Stub extends Binder implements IVivoShareInnerService {
        static final int TRANSACTION_stopScan = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startGuideActivity = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterDeviceCallback = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterTransmitCallback = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterInnerCallback = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onConnected = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onConnectFailed = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onDisconnected = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onDeviceDiscover = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onScanResult = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_connectPC = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_share_link_close = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_share_link_open_by_ble = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_share_link_open_by_wifi = FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_pcConnectByConnectBase = FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_nfcConnectByConnectBase = FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_openVivoShare = FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_closeVivoShare = FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onStartBleConnect = FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_closeVivoShareSlient = FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getConnectionFeature = FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getConnectionState = FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getDevicesSignal = FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_registerDeviceCallback = FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_registerTransmitCallback = FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_registerInnerCallback = FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_startScan = FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_startSettingsActivity = FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_startTransmit = FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_startTransmitFromNfc = FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_disConnectPC = FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_cancelTransmit = FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getTransmitStatus = FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_isIdle = FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_isConnectedWithPC = FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_closeVivoShareAfterTenMinutes = FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_onUniqueIdChanged = FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_onReject = FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getConnectionRemoteName = FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_show_tranfer_fail = FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_unregisterDeviceCallbackWithHashcode = FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_unregisterTransmitCallbackWithHashcode = FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_registerDeviceCallbackWithHashcode = FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_registerTransmitCallbackWithHashcode = FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_registerDeviceCallbackWithHashcodeExt = FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_unregisterDeviceCallbackWithHashcodeExt = FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_registerTransmitCallbackWithHashcodeExt = FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_unregisterTransmitCallbackWithHashcodeExt = FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_getVivoShareId = FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_onNfcConnected = FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_onNfcConnectFailed = FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_onNfcDisconnected = FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_onNfcOldVersionFound = FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_onRequest = FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_onRequestFailed = FIRST_CALL_TRANSACTION + 54;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null gives null; a binder of this process gives its own object; any other gets a Proxy. */
        public static IVivoShareInnerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVivoShareInnerService) {
                return (IVivoShareInnerService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_stopScan: {
                    stopScan(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startGuideActivity: {
                    startGuideActivity();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDeviceCallback: {
                    unregisterDeviceCallback(IDeviceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterTransmitCallback: {
                    unregisterTransmitCallback(ITransmitCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterInnerCallback: {
                    unregisterInnerCallback(IVivoShareInnerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    onConnected(data.readInt(), data.readString(), data.readInt(), data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectFailed: {
                    onConnectFailed(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    onDisconnected(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceDiscover: {
                    onDeviceDiscover(data.readInt(), data.readInt() != 0, data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0, data.readString(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onScanResult: {
                    onScanResult(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectPC: {
                    connectPC(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_share_link_close: {
                    share_link_close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_share_link_open_by_ble: {
                    share_link_open_by_ble();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_share_link_open_by_wifi: {
                    share_link_open_by_wifi();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcConnectByConnectBase: {
                    pcConnectByConnectBase(data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nfcConnectByConnectBase: {
                    nfcConnectByConnectBase(data.createTypedArrayList(NfcTouchedInfo.CREATOR), data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openVivoShare: {
                    openVivoShare(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeVivoShare: {
                    closeVivoShare();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStartBleConnect: {
                    onStartBleConnect(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeVivoShareSlient: {
                    closeVivoShareSlient();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectionFeature: {
                    int result = getConnectionFeature();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getConnectionState: {
                    int result = getConnectionState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDevicesSignal: {
                    Map result = getDevicesSignal(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_registerDeviceCallback: {
                    registerDeviceCallback(IDeviceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerTransmitCallback: {
                    registerTransmitCallback(ITransmitCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerInnerCallback: {
                    registerInnerCallback(IVivoShareInnerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    startScan(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSettingsActivity: {
                    startSettingsActivity();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTransmit: {
                    startTransmit(data.readString(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTransmitFromNfc: {
                    startTransmitFromNfc(data.readString(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disConnectPC: {
                    disConnectPC();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTransmit: {
                    cancelTransmit(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTransmitStatus: {
                    int result = getTransmitStatus(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isIdle: {
                    boolean result = isIdle();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isConnectedWithPC: {
                    boolean result = isConnectedWithPC();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_closeVivoShareAfterTenMinutes: {
                    closeVivoShareAfterTenMinutes();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUniqueIdChanged: {
                    onUniqueIdChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReject: {
                    onReject();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConnectionRemoteName: {
                    String result = getConnectionRemoteName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_show_tranfer_fail: {
                    show_tranfer_fail();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDeviceCallbackWithHashcode: {
                    unregisterDeviceCallbackWithHashcode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterTransmitCallbackWithHashcode: {
                    unregisterTransmitCallbackWithHashcode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDeviceCallbackWithHashcode: {
                    registerDeviceCallbackWithHashcode(IDeviceCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerTransmitCallbackWithHashcode: {
                    registerTransmitCallbackWithHashcode(ITransmitCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDeviceCallbackWithHashcodeExt: {
                    registerDeviceCallbackWithHashcodeExt(IDeviceCallback2.DeviceCallbackStub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDeviceCallbackWithHashcodeExt: {
                    unregisterDeviceCallbackWithHashcodeExt(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerTransmitCallbackWithHashcodeExt: {
                    registerTransmitCallbackWithHashcodeExt(ITransmitCallback2.TransmitCallbackStub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterTransmitCallbackWithHashcodeExt: {
                    unregisterTransmitCallbackWithHashcodeExt(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVivoShareId: {
                    String result = getVivoShareId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onNfcConnected: {
                    onNfcConnected(data.createTypedArrayList(NfcTouchedInfo.CREATOR), data.readString(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNfcConnectFailed: {
                    onNfcConnectFailed(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNfcDisconnected: {
                    onNfcDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNfcOldVersionFound: {
                    onNfcOldVersionFound();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequest: {
                    onRequest(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readLong(), data.readString(), data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequestFailed: {
                    onRequestFailed();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Caller side for a binder of another process: each call blocks until the reply comes. */
        private static class Proxy implements IVivoShareInnerService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stopScan(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_stopScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startGuideActivity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startGuideActivity, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterDeviceCallback(IDeviceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterDeviceCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterTransmitCallback(ITransmitCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterTransmitCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterInnerCallback(IVivoShareInnerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterInnerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnected(int connectionType, String address, int port, boolean peerVivoFlag, boolean isOwner, boolean isSenderVivo, String extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectionType);
                    data.writeString(address);
                    data.writeInt(port);
                    data.writeInt(peerVivoFlag ? 1 : 0);
                    data.writeInt(isOwner ? 1 : 0);
                    data.writeInt(isSenderVivo ? 1 : 0);
                    data.writeString(extraData);
                    remote.transact(TRANSACTION_onConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectFailed(int connectionType, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectionType);
                    data.writeInt(reason);
                    remote.transact(TRANSACTION_onConnectFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected(int connectionType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectionType);
                    remote.transact(TRANSACTION_onDisconnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceDiscover(int connectionType, boolean isMatch, String deviceId, String name, int signal, int version, int brand, int type, boolean isBleSupported, String remoteAddress, boolean supportNfc, int deviceInfoType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectionType);
                    data.writeInt(isMatch ? 1 : 0);
                    data.writeString(deviceId);
                    data.writeString(name);
                    data.writeInt(signal);
                    data.writeInt(version);
                    data.writeInt(brand);
                    data.writeInt(type);
                    data.writeInt(isBleSupported ? 1 : 0);
                    data.writeString(remoteAddress);
                    data.writeInt(supportNfc ? 1 : 0);
                    data.writeInt(deviceInfoType);
                    remote.transact(TRANSACTION_onDeviceDiscover, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScanResult(int connectionType, boolean isScanSuccess) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectionType);
                    data.writeInt(isScanSuccess ? 1 : 0);
                    remote.transact(TRANSACTION_onScanResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectPC(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_connectPC, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void share_link_close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_share_link_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void share_link_open_by_ble() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_share_link_open_by_ble, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void share_link_open_by_wifi() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_share_link_open_by_wifi, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int deviceType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceName);
                    data.writeString(deviceId);
                    data.writeString(serviceId);
                    data.writeInt(isOwner ? 1 : 0);
                    data.writeInt(deviceType);
                    remote.transact(TRANSACTION_pcConnectByConnectBase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfoList, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(touchedInfoList);
                    data.writeString(deviceName);
                    data.writeString(deviceId);
                    data.writeString(serviceId);
                    data.writeInt(isConnectInitiator ? 1 : 0);
                    data.writeInt(isSender ? 1 : 0);
                    remote.transact(TRANSACTION_nfcConnectByConnectBase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openVivoShare(int source) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(source);
                    remote.transact(TRANSACTION_openVivoShare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeVivoShare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_closeVivoShare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartBleConnect(boolean checkUserAuthState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(checkUserAuthState ? 1 : 0);
                    remote.transact(TRANSACTION_onStartBleConnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeVivoShareSlient() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_closeVivoShareSlient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getConnectionFeature() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConnectionFeature, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getConnectionState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConnectionState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getDevicesSignal(int offset, int limit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(offset);
                    data.writeInt(limit);
                    remote.transact(TRANSACTION_getDevicesSignal, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDeviceCallback(IDeviceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerDeviceCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerTransmitCallback(ITransmitCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerTransmitCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerInnerCallback(IVivoShareInnerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerInnerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startScan(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_startScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startSettingsActivity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startSettingsActivity, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startTransmit(String deviceId, Intent transmitIntent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    if (transmitIntent != null) {
                        data.writeInt(1);
                        transmitIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startTransmit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startTransmitFromNfc(String deviceId, Intent transmitIntent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    if (transmitIntent != null) {
                        data.writeInt(1);
                        transmitIntent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startTransmitFromNfc, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disConnectPC() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disConnectPC, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelTransmit(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_cancelTransmit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTransmitStatus(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_getTransmitStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isIdle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isIdle, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnectedWithPC() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnectedWithPC, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeVivoShareAfterTenMinutes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_closeVivoShareAfterTenMinutes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUniqueIdChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onUniqueIdChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReject() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onReject, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConnectionRemoteName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConnectionRemoteName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void show_tranfer_fail() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_show_tranfer_fail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterDeviceCallbackWithHashcode(int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_unregisterDeviceCallbackWithHashcode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterTransmitCallbackWithHashcode(int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_unregisterTransmitCallbackWithHashcode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDeviceCallbackWithHashcode(IDeviceCallback callback, int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_registerDeviceCallbackWithHashcode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerTransmitCallbackWithHashcode(ITransmitCallback callback, int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_registerTransmitCallbackWithHashcode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDeviceCallbackWithHashcodeExt(IDeviceCallback2 callback, int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_registerDeviceCallbackWithHashcodeExt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterDeviceCallbackWithHashcodeExt(int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_unregisterDeviceCallbackWithHashcodeExt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerTransmitCallbackWithHashcodeExt(ITransmitCallback2 callback, int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_registerTransmitCallbackWithHashcodeExt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterTransmitCallbackWithHashcodeExt(int hashCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hashCode);
                    remote.transact(TRANSACTION_unregisterTransmitCallbackWithHashcodeExt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVivoShareId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVivoShareId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNfcConnected(List<NfcTouchedInfo> touchedInfoList, String remoteIp, int port, boolean isSender) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(touchedInfoList);
                    data.writeString(remoteIp);
                    data.writeInt(port);
                    data.writeInt(isSender ? 1 : 0);
                    remote.transact(TRANSACTION_onNfcConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNfcConnectFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    remote.transact(TRANSACTION_onNfcConnectFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNfcDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onNfcDisconnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNfcOldVersionFound() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onNfcOldVersionFound, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRequest(int connectionType, String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectionType);
                    data.writeString(deviceName);
                    data.writeString(fileName);
                    data.writeInt(count);
                    data.writeLong(fileSize);
                    data.writeString(mediaType);
                    data.writeInt(showThumbnail ? 1 : 0);
                    data.writeInt(senderSameAccount ? 1 : 0);
                    remote.transact(TRANSACTION_onRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRequestFailed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onRequestFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

package com.vivo.share.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import java.util.List;
import java.util.Map;

/**
 * Binder interface (AIDL Java form) of ShareLinkService, the link layer: opens BLE advertising and
 * scanning for the given features, connects over BLE then Wi-Fi P2P or ConnectBase, and reports to
 * the registered ShareLinkObserver and PreConnectObserver.
 */
public interface IShareLinkManager extends IInterface {

    void open(String deviceId, String deviceKey, List featureSet) throws RemoteException;

    void close() throws RemoteException;

    void closeBleAdvScan() throws RemoteException;

    int getCurrentFeature() throws RemoteException;

    void connectWithTaskInfo(int feature, String address, int deviceType, int flag, String extraData, String deviceName, long taskTimestamp, String taskExtra, boolean taskFlagOne, boolean taskFlagTwo) throws RemoteException;

    void reject() throws RemoteException;

    void connect(int feature, String address, int deviceType, int flag) throws RemoteException;

    void disconnect(int feature) throws RemoteException;

    void disconnectBle() throws RemoteException;

    void sendString(String content) throws RemoteException;

    void sendBytes(byte[] bytes) throws RemoteException;

    void cancelPreConnect() throws RemoteException;

    void preConnect(String partnerAddress, String partnerFullId) throws RemoteException;

    boolean isPcConnected() throws RemoteException;

    void resetConnectTag() throws RemoteException;

    void pcDisconnect() throws RemoteException;

    void sendPayload(int port) throws RemoteException;

    void onUniqueIdChanged(String oldUniqueId, String newUniqueId) throws RemoteException;

    void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedList, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException;

    void nfcDisconnect() throws RemoteException;

    void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int connectType, int port) throws RemoteException;

    void registerLinkObserver(int feature, ShareLinkObserver observer) throws RemoteException;

    void unregisterLinkObserver(int feature, ShareLinkObserver observer) throws RemoteException;

    void registerPreConnectObserver(PreConnectObserver observer) throws RemoteException;

    void unregisterPreConnectObserver(PreConnectObserver observer) throws RemoteException;

    void preAccept() throws RemoteException;

    void startScan(int feature) throws RemoteException;

    void stopScan(int feature) throws RemoteException;

    String generateAcceptToken() throws RemoteException;

    String getPartnerName() throws RemoteException;

    boolean isDeviceInMatch(String deviceId) throws RemoteException;

    void notifyAuthorizeGrantRst(boolean isGranted) throws RemoteException;

    void notifyWifiP2pCheckRst(boolean canContinue, boolean skipEnable) throws RemoteException;

    Map getDevicesSignal(int offset, int limit) throws RemoteException;

    void upgradeConnect(String address, int feature, int flag) throws RemoteException;

    void openWifiP2P() throws RemoteException;

    /** Local-side implementation base; onTransact unpacks calls made through a Proxy. */
    abstract class Stub extends Binder implements IShareLinkManager {
        private static final String DESCRIPTOR = "com.vivo.share.connect.IShareLinkManager";

        static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_closeBleAdvScan = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getCurrentFeature = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_connectWithTaskInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_reject = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_disconnectBle = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_sendString = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_sendBytes = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_cancelPreConnect = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_preConnect = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isPcConnected = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_resetConnectTag = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_pcDisconnect = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_sendPayload = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onUniqueIdChanged = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_nfcConnectByConnectBase = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_nfcDisconnect = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_pcConnectByConnectBase = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_registerLinkObserver = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_unregisterLinkObserver = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_registerPreConnectObserver = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_unregisterPreConnectObserver = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_preAccept = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_generateAcceptToken = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_getPartnerName = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isDeviceInMatch = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_notifyAuthorizeGrantRst = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_notifyWifiP2pCheckRst = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getDevicesSignal = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_upgradeConnect = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_openWifiP2P = IBinder.FIRST_CALL_TRANSACTION + 35;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy that marshals each call. */
        public static IShareLinkManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IShareLinkManager) {
                return (IShareLinkManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_open: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    List _arg2 = data.readArrayList(getClass().getClassLoader());
                    open(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeBleAdvScan: {
                    closeBleAdvScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentFeature: {
                    int _result = getCurrentFeature();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_connectWithTaskInfo: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    long _arg6 = data.readLong();
                    String _arg7 = data.readString();
                    boolean _arg8 = data.readInt() != 0;
                    boolean _arg9 = data.readInt() != 0;
                    connectWithTaskInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reject: {
                    reject();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    connect(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    int _arg0 = data.readInt();
                    disconnect(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectBle: {
                    disconnectBle();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendString: {
                    String _arg0 = data.readString();
                    sendString(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendBytes: {
                    byte[] _arg0 = data.createByteArray();
                    sendBytes(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelPreConnect: {
                    cancelPreConnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_preConnect: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    preConnect(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPcConnected: {
                    boolean _result = isPcConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetConnectTag: {
                    resetConnectTag();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcDisconnect: {
                    pcDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPayload: {
                    int _arg0 = data.readInt();
                    sendPayload(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUniqueIdChanged: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    onUniqueIdChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nfcConnectByConnectBase: {
                    List<NfcTouchedInfo> _arg0 = data.createTypedArrayList(NfcTouchedInfo.CREATOR);
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    boolean _arg4 = data.readInt() != 0;
                    boolean _arg5 = data.readInt() != 0;
                    nfcConnectByConnectBase(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nfcDisconnect: {
                    nfcDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcConnectByConnectBase: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    boolean _arg3 = data.readInt() != 0;
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    pcConnectByConnectBase(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerLinkObserver: {
                    int _arg0 = data.readInt();
                    ShareLinkObserver _arg1 = ShareLinkObserver.Stub.asInterface(data.readStrongBinder());
                    registerLinkObserver(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterLinkObserver: {
                    int _arg0 = data.readInt();
                    ShareLinkObserver _arg1 = ShareLinkObserver.Stub.asInterface(data.readStrongBinder());
                    unregisterLinkObserver(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPreConnectObserver: {
                    PreConnectObserver _arg0 = PreConnectObserver.PreConnectObserverStub.asInterface(data.readStrongBinder());
                    registerPreConnectObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterPreConnectObserver: {
                    PreConnectObserver _arg0 = PreConnectObserver.PreConnectObserverStub.asInterface(data.readStrongBinder());
                    unregisterPreConnectObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_preAccept: {
                    preAccept();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    int _arg0 = data.readInt();
                    startScan(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    int _arg0 = data.readInt();
                    stopScan(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_generateAcceptToken: {
                    String _result = generateAcceptToken();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPartnerName: {
                    String _result = getPartnerName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isDeviceInMatch: {
                    String _arg0 = data.readString();
                    boolean _result = isDeviceInMatch(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_notifyAuthorizeGrantRst: {
                    boolean _arg0 = data.readInt() != 0;
                    notifyAuthorizeGrantRst(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyWifiP2pCheckRst: {
                    boolean _arg0 = data.readInt() != 0;
                    boolean _arg1 = data.readInt() != 0;
                    notifyWifiP2pCheckRst(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDevicesSignal: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    Map _result = getDevicesSignal(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeMap(_result);
                    return true;
                }
                case TRANSACTION_upgradeConnect: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    upgradeConnect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openWifiP2P: {
                    openWifiP2P();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IShareLinkManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void open(String deviceId, String deviceKey, List featureSet) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(deviceKey);
                    _data.writeList(featureSet);
                    remote.transact(TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeBleAdvScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_closeBleAdvScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentFeature() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentFeature, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectWithTaskInfo(int feature, String address, int deviceType, int flag, String extraData, String deviceName, long taskTimestamp, String taskExtra, boolean taskFlagOne, boolean taskFlagTwo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    _data.writeString(address);
                    _data.writeInt(deviceType);
                    _data.writeInt(flag);
                    _data.writeString(extraData);
                    _data.writeString(deviceName);
                    _data.writeLong(taskTimestamp);
                    _data.writeString(taskExtra);
                    _data.writeInt(taskFlagOne ? 1 : 0);
                    _data.writeInt(taskFlagTwo ? 1 : 0);
                    remote.transact(TRANSACTION_connectWithTaskInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reject() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reject, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connect(int feature, String address, int deviceType, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    _data.writeString(address);
                    _data.writeInt(deviceType);
                    _data.writeInt(flag);
                    remote.transact(TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect(int feature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    remote.transact(TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnectBle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnectBle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendString(String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(content);
                    remote.transact(TRANSACTION_sendString, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendBytes(byte[] bytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_sendBytes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelPreConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancelPreConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void preConnect(String partnerAddress, String partnerFullId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(partnerAddress);
                    _data.writeString(partnerFullId);
                    remote.transact(TRANSACTION_preConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPcConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPcConnected, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resetConnectTag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resetConnectTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pcDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pcDisconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPayload(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(port);
                    remote.transact(TRANSACTION_sendPayload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUniqueIdChanged(String oldUniqueId, String newUniqueId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(oldUniqueId);
                    _data.writeString(newUniqueId);
                    remote.transact(TRANSACTION_onUniqueIdChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedList, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(touchedList);
                    _data.writeString(deviceName);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    _data.writeInt(isConnectInitiator ? 1 : 0);
                    _data.writeInt(isSender ? 1 : 0);
                    remote.transact(TRANSACTION_nfcConnectByConnectBase, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void nfcDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_nfcDisconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int connectType, int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceName);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    _data.writeInt(isOwner ? 1 : 0);
                    _data.writeInt(connectType);
                    _data.writeInt(port);
                    remote.transact(TRANSACTION_pcConnectByConnectBase, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerLinkObserver(int feature, ShareLinkObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_registerLinkObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterLinkObserver(int feature, ShareLinkObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterLinkObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPreConnectObserver(PreConnectObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_registerPreConnectObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterPreConnectObserver(PreConnectObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterPreConnectObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void preAccept() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_preAccept, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startScan(int feature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    remote.transact(TRANSACTION_startScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopScan(int feature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    remote.transact(TRANSACTION_stopScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String generateAcceptToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_generateAcceptToken, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPartnerName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPartnerName, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDeviceInMatch(String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    remote.transact(TRANSACTION_isDeviceInMatch, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyAuthorizeGrantRst(boolean isGranted) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isGranted ? 1 : 0);
                    remote.transact(TRANSACTION_notifyAuthorizeGrantRst, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyWifiP2pCheckRst(boolean canContinue, boolean skipEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(canContinue ? 1 : 0);
                    _data.writeInt(skipEnable ? 1 : 0);
                    remote.transact(TRANSACTION_notifyWifiP2pCheckRst, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map getDevicesSignal(int offset, int limit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(offset);
                    _data.writeInt(limit);
                    remote.transact(TRANSACTION_getDevicesSignal, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void upgradeConnect(String address, int feature, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(address);
                    _data.writeInt(feature);
                    _data.writeInt(flag);
                    remote.transact(TRANSACTION_upgradeConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openWifiP2P() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_openWifiP2P, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

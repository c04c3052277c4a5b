package com.vivo.share.connect.ble;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Binder interface (AIDL Java form) of BluetoothLeService: BLE advertising and scanning, the GATT
 * connection to a peer and the exchange of P2P credentials over it; events go to BluetoothLeObserver.
 */
public interface IBluetoothLe extends IInterface {

    boolean connect(String devKey) throws RemoteException;

    void exchangeInfo() throws RemoteException;

    String generateAcceptToken() throws RemoteException;

    Map getDevicesSignal(int offset, int count) throws RemoteException;

    void improveFrequency(boolean stop) throws RemoteException;

    boolean isDeviceInMatch(String devKey) throws RemoteException;

    boolean isVivoDevice(String devKey) throws RemoteException;

    void onUniqueIdChanged(String deviceId, String name) throws RemoteException;

    void open(String id, String name, List fList) throws RemoteException;

    void close() throws RemoteException;

    void closeBleAdvScan() throws RemoteException;

    void pauseSystemLeScan() throws RemoteException;

    void resumeSystemLeScan() throws RemoteException;

    void preAccept() throws RemoteException;

    void sendString(String data) throws RemoteException;

    void sendBytes(byte[] data) throws RemoteException;

    void reportDevices(int filterType) throws RemoteException;

    void reject() throws RemoteException;

    void setState(int state) throws RemoteException;

    void setBandSupported(int band) throws RemoteException;

    void writeSenderInfo(int port, String name, String mAddress, String mCode, int count, int freq, int band, String fileName, long fileSize, String mediaType, boolean isShowThumbnail, boolean isSenderWithSameAccount) throws RemoteException;

    void preConnect(String key, String name) throws RemoteException;

    void disconnect() throws RemoteException;

    void disconnectWithoutState() throws RemoteException;

    void connectDone() throws RemoteException;

    void setP2pAddressStrategy(int strategy) throws RemoteException;

    void setP2pDeviceMac(String mac) throws RemoteException;

    void startScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void registerBluetoothLeObserver(BluetoothLeObserver observer) throws RemoteException;

    void unregisterBluetoothLeObserver(BluetoothLeObserver observer) throws RemoteException;

    /** Local-side implementation base; onTransact unpacks calls made through a Proxy. */
    abstract class Stub extends Binder implements IBluetoothLe {
        private static final String DESCRIPTOR = "com.vivo.share.connect.ble.IBluetoothLe";

        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_exchangeInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_generateAcceptToken = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getDevicesSignal = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_improveFrequency = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isDeviceInMatch = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isVivoDevice = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onUniqueIdChanged = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_closeBleAdvScan = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_pauseSystemLeScan = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_resumeSystemLeScan = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_preAccept = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_sendString = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_sendBytes = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_reportDevices = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_reject = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setState = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setBandSupported = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_writeSenderInfo = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_preConnect = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_disconnectWithoutState = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_connectDone = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setP2pAddressStrategy = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setP2pDeviceMac = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_startScan = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_stopScan = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_registerBluetoothLeObserver = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_unregisterBluetoothLeObserver = IBinder.FIRST_CALL_TRANSACTION + 30;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy that marshals each call. */
        public static IBluetoothLe asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBluetoothLe) {
                return (IBluetoothLe) local;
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
                case TRANSACTION_connect: {
                    String _arg0 = data.readString();
                    boolean _result = connect(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_exchangeInfo: {
                    exchangeInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_generateAcceptToken: {
                    String _result = generateAcceptToken();
                    reply.writeNoException();
                    reply.writeString(_result);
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
                case TRANSACTION_improveFrequency: {
                    boolean _arg0 = data.readInt() != 0;
                    improveFrequency(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDeviceInMatch: {
                    String _arg0 = data.readString();
                    boolean _result = isDeviceInMatch(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isVivoDevice: {
                    String _arg0 = data.readString();
                    boolean _result = isVivoDevice(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onUniqueIdChanged: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    onUniqueIdChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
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
                case TRANSACTION_pauseSystemLeScan: {
                    pauseSystemLeScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeSystemLeScan: {
                    resumeSystemLeScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_preAccept: {
                    preAccept();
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
                case TRANSACTION_reportDevices: {
                    int _arg0 = data.readInt();
                    reportDevices(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reject: {
                    reject();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setState: {
                    int _arg0 = data.readInt();
                    setState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBandSupported: {
                    int _arg0 = data.readInt();
                    setBandSupported(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeSenderInfo: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    int _arg6 = data.readInt();
                    String _arg7 = data.readString();
                    long _arg8 = data.readLong();
                    String _arg9 = data.readString();
                    boolean _arg10 = data.readInt() != 0;
                    boolean _arg11 = data.readInt() != 0;
                    writeSenderInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11);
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
                case TRANSACTION_disconnect: {
                    disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectWithoutState: {
                    disconnectWithoutState();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectDone: {
                    connectDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setP2pAddressStrategy: {
                    int _arg0 = data.readInt();
                    setP2pAddressStrategy(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setP2pDeviceMac: {
                    String _arg0 = data.readString();
                    setP2pDeviceMac(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    startScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    stopScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerBluetoothLeObserver: {
                    BluetoothLeObserver _arg0 = BluetoothLeObserver.Stub.asInterface(data.readStrongBinder());
                    registerBluetoothLeObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterBluetoothLeObserver: {
                    BluetoothLeObserver _arg0 = BluetoothLeObserver.Stub.asInterface(data.readStrongBinder());
                    unregisterBluetoothLeObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBluetoothLe {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean connect(String devKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(devKey);
                    remote.transact(TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void exchangeInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_exchangeInfo, _data, _reply, 0);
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
            public Map getDevicesSignal(int offset, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(offset);
                    _data.writeInt(count);
                    remote.transact(TRANSACTION_getDevicesSignal, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void improveFrequency(boolean stop) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(stop ? 1 : 0);
                    remote.transact(TRANSACTION_improveFrequency, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDeviceInMatch(String devKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(devKey);
                    remote.transact(TRANSACTION_isDeviceInMatch, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVivoDevice(String devKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(devKey);
                    remote.transact(TRANSACTION_isVivoDevice, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUniqueIdChanged(String deviceId, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(name);
                    remote.transact(TRANSACTION_onUniqueIdChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void open(String id, String name, List fList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(name);
                    _data.writeList(fList);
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
            public void pauseSystemLeScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pauseSystemLeScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumeSystemLeScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resumeSystemLeScan, _data, _reply, 0);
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
            public void sendString(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    remote.transact(TRANSACTION_sendString, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendBytes(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    remote.transact(TRANSACTION_sendBytes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportDevices(int filterType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(filterType);
                    remote.transact(TRANSACTION_reportDevices, _data, _reply, 0);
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
            public void setState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    remote.transact(TRANSACTION_setState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBandSupported(int band) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(band);
                    remote.transact(TRANSACTION_setBandSupported, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void writeSenderInfo(int port, String name, String mAddress, String mCode, int count, int freq, int band, String fileName, long fileSize, String mediaType, boolean isShowThumbnail, boolean isSenderWithSameAccount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(port);
                    _data.writeString(name);
                    _data.writeString(mAddress);
                    _data.writeString(mCode);
                    _data.writeInt(count);
                    _data.writeInt(freq);
                    _data.writeInt(band);
                    _data.writeString(fileName);
                    _data.writeLong(fileSize);
                    _data.writeString(mediaType);
                    _data.writeInt(isShowThumbnail ? 1 : 0);
                    _data.writeInt(isSenderWithSameAccount ? 1 : 0);
                    remote.transact(TRANSACTION_writeSenderInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void preConnect(String key, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(name);
                    remote.transact(TRANSACTION_preConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnectWithoutState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnectWithoutState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectDone() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_connectDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setP2pAddressStrategy(int strategy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(strategy);
                    remote.transact(TRANSACTION_setP2pAddressStrategy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setP2pDeviceMac(String mac) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mac);
                    remote.transact(TRANSACTION_setP2pDeviceMac, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerBluetoothLeObserver(BluetoothLeObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_registerBluetoothLeObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterBluetoothLeObserver(BluetoothLeObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterBluetoothLeObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

package com.vivo.share.connect.ble;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.vivo.share.connect.Device;

/**
 * Binder callback (AIDL Java form) through which BluetoothLeService reports scan results, GATT
 * events and the peer's receiver or sender info.
 */
public interface BluetoothLeObserver extends IInterface {

    void onBytesReceived(byte[] bytes) throws RemoteException;

    void onDeviceMatch(Device device) throws RemoteException;

    void onDeviceLost(Device device) throws RemoteException;

    void onShareRequestReceived(String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) throws RemoteException;

    boolean onBleStartConnect(boolean checkP2pUsing) throws RemoteException;

    void onFailure(int type, int errorCode) throws RemoteException;

    void onSuccess(int type) throws RemoteException;

    void onRejected() throws RemoteException;

    void onStringReceived(String content) throws RemoteException;

    void onReceiverInfoReceived(int feature, String deviceAddr, int isBandSupported, int clientAddressStrategy, boolean isReceiverVivoDevice) throws RemoteException;

    void onSenderInfoReceived(int feature, String networkName, String passphrase, String deviceAddress, int frequency, int port, boolean https, boolean isV1) throws RemoteException;

    boolean initWifiAndEnableWifiP2p() throws RemoteException;

    void onBleDisconnected() throws RemoteException;

    void onPreConnected(boolean isPreConnected, String partnerName) throws RemoteException;

    /** Local-side implementation base; onTransact unpacks calls made through a Proxy. */
    abstract class Stub extends Binder implements BluetoothLeObserver {
        private static final String DESCRIPTOR = "com.vivo.share.connect.ble.BluetoothLeObserver";

        static final int TRANSACTION_onBytesReceived = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDeviceMatch = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDeviceLost = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onShareRequestReceived = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onBleStartConnect = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onRejected = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onStringReceived = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onReceiverInfoReceived = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onSenderInfoReceived = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_initWifiAndEnableWifiP2p = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onBleDisconnected = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onPreConnected = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy that marshals each call. */
        public static BluetoothLeObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BluetoothLeObserver) {
                return (BluetoothLeObserver) local;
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
                case TRANSACTION_onBytesReceived: {
                    byte[] _arg0 = data.createByteArray();
                    onBytesReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceMatch: {
                    Device _arg0 = data.readInt() != 0 ? Device.CREATOR.createFromParcel(data) : null;
                    onDeviceMatch(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceLost: {
                    Device _arg0 = data.readInt() != 0 ? Device.CREATOR.createFromParcel(data) : null;
                    onDeviceLost(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShareRequestReceived: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    long _arg3 = data.readLong();
                    String _arg4 = data.readString();
                    boolean _arg5 = data.readInt() != 0;
                    boolean _arg6 = data.readInt() != 0;
                    onShareRequestReceived(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBleStartConnect: {
                    boolean _arg0 = data.readInt() != 0;
                    boolean _result = onBleStartConnect(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onFailure: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onFailure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    int _arg0 = data.readInt();
                    onSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRejected: {
                    onRejected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStringReceived: {
                    String _arg0 = data.readString();
                    onStringReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReceiverInfoReceived: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    boolean _arg4 = data.readInt() != 0;
                    onReceiverInfoReceived(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSenderInfoReceived: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    boolean _arg6 = data.readInt() != 0;
                    boolean _arg7 = data.readInt() != 0;
                    onSenderInfoReceived(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initWifiAndEnableWifiP2p: {
                    boolean _result = initWifiAndEnableWifiP2p();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onBleDisconnected: {
                    onBleDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPreConnected: {
                    boolean _arg0 = data.readInt() != 0;
                    String _arg1 = data.readString();
                    onPreConnected(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BluetoothLeObserver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onBytesReceived(byte[] bytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_onBytesReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceMatch(Device device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onDeviceMatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceLost(Device device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onDeviceLost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShareRequestReceived(String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceName);
                    _data.writeString(fileName);
                    _data.writeInt(count);
                    _data.writeLong(fileSize);
                    _data.writeString(mediaType);
                    _data.writeInt(showThumbnail ? 1 : 0);
                    _data.writeInt(senderSameAccount ? 1 : 0);
                    remote.transact(TRANSACTION_onShareRequestReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onBleStartConnect(boolean checkP2pUsing) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(checkP2pUsing ? 1 : 0);
                    remote.transact(TRANSACTION_onBleStartConnect, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(int type, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(errorCode);
                    remote.transact(TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    remote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRejected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onRejected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStringReceived(String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(content);
                    remote.transact(TRANSACTION_onStringReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReceiverInfoReceived(int feature, String deviceAddr, int isBandSupported, int clientAddressStrategy, boolean isReceiverVivoDevice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    _data.writeString(deviceAddr);
                    _data.writeInt(isBandSupported);
                    _data.writeInt(clientAddressStrategy);
                    _data.writeInt(isReceiverVivoDevice ? 1 : 0);
                    remote.transact(TRANSACTION_onReceiverInfoReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSenderInfoReceived(int feature, String networkName, String passphrase, String deviceAddress, int frequency, int port, boolean https, boolean isV1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(feature);
                    _data.writeString(networkName);
                    _data.writeString(passphrase);
                    _data.writeString(deviceAddress);
                    _data.writeInt(frequency);
                    _data.writeInt(port);
                    _data.writeInt(https ? 1 : 0);
                    _data.writeInt(isV1 ? 1 : 0);
                    remote.transact(TRANSACTION_onSenderInfoReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean initWifiAndEnableWifiP2p() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_initWifiAndEnableWifiP2p, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBleDisconnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onBleDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPreConnected(boolean isPreConnected, String partnerName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isPreConnected ? 1 : 0);
                    _data.writeString(partnerName);
                    remote.transact(TRANSACTION_onPreConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

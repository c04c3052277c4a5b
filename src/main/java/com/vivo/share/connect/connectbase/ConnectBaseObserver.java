package com.vivo.share.connect.connectbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.share.connect.Device;
import java.util.List;

/**
 * Binder callback (AIDL Java form) through which ConnectBaseService reports PCs found over BLE or
 * LAN, PC and NFC connections and their failures.
 */
public interface ConnectBaseObserver extends IInterface {

    void onPcDisconnected() throws RemoteException;

    void onPcConnected(String deviceAddr, int port, boolean isInitiative) throws RemoteException;

    void onDeviceMatch(Device device) throws RemoteException;

    void onDeviceLost(Device device) throws RemoteException;

    void onConnectFailed(int code) throws RemoteException;

    void onPcConnectFailed(int code) throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onNfcOldVersionFound() throws RemoteException;

    void onNfcConnected(List<NfcTouchedInfo> touchedList, String remoteIp, int port, boolean isSender) throws RemoteException;

    /** Local-side implementation base; onTransact unpacks calls made through a Proxy. */
    abstract class Stub extends Binder implements ConnectBaseObserver {
        private static final String DESCRIPTOR = "com.vivo.share.connect.connectbase.ConnectBaseObserver";

        static final int TRANSACTION_onPcDisconnected = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPcConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDeviceMatch = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDeviceLost = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onConnectFailed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onPcConnectFailed = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onNfcOldVersionFound = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onNfcConnected = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy that marshals each call. */
        public static ConnectBaseObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ConnectBaseObserver) {
                return (ConnectBaseObserver) local;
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
                case TRANSACTION_onPcDisconnected: {
                    onPcDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPcConnected: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    onPcConnected(_arg0, _arg1, _arg2);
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
                case TRANSACTION_onConnectFailed: {
                    int _arg0 = data.readInt();
                    onConnectFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPcConnectFailed: {
                    int _arg0 = data.readInt();
                    onPcConnectFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    onDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNfcOldVersionFound: {
                    onNfcOldVersionFound();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNfcConnected: {
                    List<NfcTouchedInfo> _arg0 = data.createTypedArrayList(NfcTouchedInfo.CREATOR);
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    boolean _arg3 = data.readInt() != 0;
                    onNfcConnected(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ConnectBaseObserver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPcDisconnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onPcDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPcConnected(String deviceAddr, int port, boolean isInitiative) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceAddr);
                    _data.writeInt(port);
                    _data.writeInt(isInitiative ? 1 : 0);
                    remote.transact(TRANSACTION_onPcConnected, _data, _reply, 0);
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
            public void onConnectFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onConnectFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPcConnectFailed(int code) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    remote.transact(TRANSACTION_onPcConnectFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNfcOldVersionFound() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onNfcOldVersionFound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNfcConnected(List<NfcTouchedInfo> touchedList, String remoteIp, int port, boolean isSender) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(touchedList);
                    _data.writeString(remoteIp);
                    _data.writeInt(port);
                    _data.writeInt(isSender ? 1 : 0);
                    remote.transact(TRANSACTION_onNfcConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

package com.vivo.share.connect.wifip2p;

import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback (AIDL Java form) through which WifiP2pService reports P2P state, the group it
 * created and the connection to a peer.
 */
public interface WifiP2pObserver extends IInterface {

    void onOpenSuccess(String deviceMac, int isBandSupported, int clientAddressStrategy) throws RemoteException;

    void onOpenFailed() throws RemoteException;

    void onConnected(String groupOwnerAddress, boolean isOwner) throws RemoteException;

    void onGroupCreated(WifiP2pGroup group, int frequency) throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onDeviceChanged(String deviceAddress) throws RemoteException;

    void onConnectFailed() throws RemoteException;

    void onAcceptFailed(int reason) throws RemoteException;

    /** Local-side implementation base; onTransact unpacks calls made through a Proxy. */
    abstract class Stub extends Binder implements WifiP2pObserver {
        private static final String DESCRIPTOR = "com.vivo.share.connect.wifip2p.WifiP2pObserver";

        static final int TRANSACTION_onOpenSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onOpenFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onGroupCreated = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onDeviceChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onConnectFailed = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onAcceptFailed = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy that marshals each call. */
        public static WifiP2pObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof WifiP2pObserver) {
                return (WifiP2pObserver) local;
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
                case TRANSACTION_onOpenSuccess: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    onOpenSuccess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOpenFailed: {
                    onOpenFailed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    String _arg0 = data.readString();
                    boolean _arg1 = data.readInt() != 0;
                    onConnected(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGroupCreated: {
                    WifiP2pGroup _arg0 = data.readInt() != 0 ? WifiP2pGroup.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    onGroupCreated(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    onDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceChanged: {
                    String _arg0 = data.readString();
                    onDeviceChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectFailed: {
                    onConnectFailed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAcceptFailed: {
                    int _arg0 = data.readInt();
                    onAcceptFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements WifiP2pObserver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onOpenSuccess(String deviceMac, int isBandSupported, int clientAddressStrategy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceMac);
                    _data.writeInt(isBandSupported);
                    _data.writeInt(clientAddressStrategy);
                    remote.transact(TRANSACTION_onOpenSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onOpenFailed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onOpenFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnected(String groupOwnerAddress, boolean isOwner) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupOwnerAddress);
                    _data.writeInt(isOwner ? 1 : 0);
                    remote.transact(TRANSACTION_onConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGroupCreated(WifiP2pGroup group, int frequency) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (group != null) {
                        _data.writeInt(1);
                        group.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(frequency);
                    remote.transact(TRANSACTION_onGroupCreated, _data, _reply, 0);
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
            public void onDeviceChanged(String deviceAddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceAddress);
                    remote.transact(TRANSACTION_onDeviceChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectFailed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onConnectFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAcceptFailed(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    remote.transact(TRANSACTION_onAcceptFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

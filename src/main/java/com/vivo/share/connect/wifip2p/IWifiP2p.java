package com.vivo.share.connect.wifip2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface (AIDL Java form) of WifiP2pService: turns Wi-Fi P2P on, creates a group for a
 * peer or joins the peer's group, and reports to WifiP2pObserver.
 */
public interface IWifiP2p extends IInterface {

    void open() throws RemoteException;

    void close() throws RemoteException;

    void enableWifiP2p() throws RemoteException;

    boolean initWifiAndEnableP2p() throws RemoteException;

    void createGroupForClient(int mode, int feature, int clientAddressStrategy, String clientAddress, boolean supportGo) throws RemoteException;

    void connectGroupOwner(String networkName, String passphrase, String groupOwnerAddress, int frequency) throws RemoteException;

    void cancelConnect() throws RemoteException;

    void registerWifiP2pObserver(WifiP2pObserver observer) throws RemoteException;

    /** Local-side implementation base; onTransact unpacks calls made through a Proxy. */
    abstract class Stub extends Binder implements IWifiP2p {
        private static final String DESCRIPTOR = "com.vivo.share.connect.wifip2p.IWifiP2p";

        static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_enableWifiP2p = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_initWifiAndEnableP2p = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_createGroupForClient = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_connectGroupOwner = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_cancelConnect = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_registerWifiP2pObserver = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy that marshals each call. */
        public static IWifiP2p asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWifiP2p) {
                return (IWifiP2p) local;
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
                    open();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableWifiP2p: {
                    enableWifiP2p();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initWifiAndEnableP2p: {
                    boolean _result = initWifiAndEnableP2p();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_createGroupForClient: {
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    boolean _arg4 = data.readInt() != 0;
                    createGroupForClient(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectGroupOwner: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    connectGroupOwner(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelConnect: {
                    cancelConnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerWifiP2pObserver: {
                    WifiP2pObserver _arg0 = WifiP2pObserver.Stub.asInterface(data.readStrongBinder());
                    registerWifiP2pObserver(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWifiP2p {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void open() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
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
            public void enableWifiP2p() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_enableWifiP2p, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean initWifiAndEnableP2p() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_initWifiAndEnableP2p, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void createGroupForClient(int mode, int feature, int clientAddressStrategy, String clientAddress, boolean supportGo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    _data.writeInt(feature);
                    _data.writeInt(clientAddressStrategy);
                    _data.writeString(clientAddress);
                    _data.writeInt(supportGo ? 1 : 0);
                    remote.transact(TRANSACTION_createGroupForClient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectGroupOwner(String networkName, String passphrase, String groupOwnerAddress, int frequency) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(networkName);
                    _data.writeString(passphrase);
                    _data.writeString(groupOwnerAddress);
                    _data.writeInt(frequency);
                    remote.transact(TRANSACTION_connectGroupOwner, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancelConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerWifiP2pObserver(WifiP2pObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_registerWifiP2pObserver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

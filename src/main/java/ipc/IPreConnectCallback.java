package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The single outer observer of the pre-connect link (LinkManager.setOuterObserver): link results,
 * strings and bytes received from the peer, and connection state changes.
 */
public interface IPreConnectCallback extends IInterface {
    String DESCRIPTOR = "ipc.IPreConnectCallback";

    void onPreConnected(boolean success, String uniqueId) throws RemoteException;

    void onStringReceived(String content) throws RemoteException;

    void onEnableChanged(boolean success) throws RemoteException;

    void onBytesReceived(byte[] content) throws RemoteException;

    void onSwitchChanged(boolean success) throws RemoteException;

    void onBleDisconnected() throws RemoteException;

    void onConnectReady() throws RemoteException;

    void onConnectionStateChanged(int state, int code, String message) throws RemoteException;

    /** Binder side: reads each call in the order Proxy writes it and runs it on this object. */
    abstract class Stub extends Binder implements IPreConnectCallback {
        static final int TRANSACTION_onPreConnected = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onStringReceived = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEnableChanged = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onBytesReceived = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSwitchChanged = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onBleDisconnected = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onConnectReady = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onConnectionStateChanged = FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null gives null; a binder of this process gives its own object; any other gets a Proxy. */
        public static IPreConnectCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPreConnectCallback) {
                return (IPreConnectCallback) local;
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
                case TRANSACTION_onPreConnected: {
                    onPreConnected(data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStringReceived: {
                    onStringReceived(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEnableChanged: {
                    onEnableChanged(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBytesReceived: {
                    onBytesReceived(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSwitchChanged: {
                    onSwitchChanged(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBleDisconnected: {
                    onBleDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectReady: {
                    onConnectReady();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionStateChanged: {
                    onConnectionStateChanged(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Caller side for a binder of another process: each call blocks until the reply comes. */
        private static class Proxy implements IPreConnectCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPreConnected(boolean success, String uniqueId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    data.writeString(uniqueId);
                    remote.transact(TRANSACTION_onPreConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStringReceived(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    remote.transact(TRANSACTION_onStringReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEnableChanged(boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    remote.transact(TRANSACTION_onEnableChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBytesReceived(byte[] content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(content);
                    remote.transact(TRANSACTION_onBytesReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSwitchChanged(boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    remote.transact(TRANSACTION_onSwitchChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBleDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onBleDisconnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onConnectReady, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeInt(code);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onConnectionStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

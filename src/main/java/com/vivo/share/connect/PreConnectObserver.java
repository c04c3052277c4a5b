/*
 * Defines a Binder IPC contract for six pre-connection callbacks: BLE disconnect, the outcome of
 * sending bytes or a string, incoming bytes or a string, and the pre-connect result. A process
 * receives these calls by extending PreConnectObserverStub. Its onTransact checks the interface
 * token, decodes the arguments and calls the abstract methods. A caller gets an object from
 * asInterface. In the same process this is the stub itself, called directly. Across processes it
 * is a proxy that writes the arguments into a Parcel and sends transaction codes 1 to 6, which
 * must match the stub's switch cases exactly.
 */
package com.vivo.share.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreConnectObserver extends IInterface {
    void onBleDisconnected() throws RemoteException;

    void onBytesReceived(byte[] data) throws RemoteException;

    void onBytesSent(boolean success) throws RemoteException;

    void onPreConnected(boolean success, String errorMessage) throws RemoteException;

    void onStringReceived(String str) throws RemoteException;

    void onStringSent(boolean success) throws RemoteException;

    /**
     * Each subclass is both the Binder that receives incoming transactions and the local
     * PreConnectObserver implementation those transactions are dispatched to.
     */
    public static abstract class PreConnectObserverStub extends Binder implements PreConnectObserver {
        private static class PreConnectObserverProxy implements PreConnectObserver {
            /**
             * Binder of the other process; every proxy call is sent through it with transact.
             */
            private IBinder remote;

            PreConnectObserverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPreConnected(boolean success, String errorMessage) throws RemoteException {
                // Booleans go over the wire as an int, 1 or 0; the stub decodes any nonzero value
                // as true.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.share.connect.PreConnectObserver");
                    if (success) {
                        _result = true;
                    }
                    _data.writeInt(_result ? 1 : 0);
                    _data.writeString(errorMessage);
                    // Flags 0 make this a blocking two-way call: the caller waits until the stub
                    // replies, and readException rethrows any exception the stub recorded in the
                    // reply.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStringSent(boolean success) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.share.connect.PreConnectObserver");
                    if (success) {
                        _result = true;
                    }
                    _data.writeInt(_result ? 1 : 0);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStringReceived(String str) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.share.connect.PreConnectObserver");
                    _data.writeString(str);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBytesSent(boolean success) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.share.connect.PreConnectObserver");
                    if (success) {
                        _result = true;
                    }
                    _data.writeInt(_result ? 1 : 0);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBytesReceived(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.share.connect.PreConnectObserver");
                    // Only the array length is sent, never its contents; -1 marks null. The stub
                    // allocates a buffer of that length, and the callee fills it.
                    if (data == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(data.length);
                    }
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // Copies the array the stub wrote back into the caller's own array. For a
                    // 4-byte array, the stub allocates byte[4], the implementation fills it, and
                    // those 4 bytes overwrite data here.
                    _reply.readByteArray(data);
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
                    _data.writeInterfaceToken("com.vivo.share.connect.PreConnectObserver");
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public PreConnectObserverStub() {
            // Registering this object under the descriptor lets queryLocalInterface in the same
            // process find it, so asInterface can skip marshalling.
            attachInterface(this, "com.vivo.share.connect.PreConnectObserver");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process. Otherwise returns a new proxy wrapping the remote binder.
         */
        public static PreConnectObserver asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("com.vivo.share.connect.PreConnectObserver");
            return (iInterface != null && iInterface instanceof PreConnectObserver) ?
                    (PreConnectObserver) iInterface : new PreConnectObserver.PreConnectObserverStub.PreConnectObserverProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int dataPosition, Parcel request, Parcel reply, int flags)
                throws RemoteException {
            byte[] data;

            // The first parameter carries the transaction code sent by the proxy.
            switch (dataPosition) {
                default:
                    // Codes this interface does not handle go to Binder's own handling.
                    return super.onTransact(dataPosition, request, reply, flags);

                case 6:
                    // Throws if the request was not written with this interface's token, so a
                    // Parcel meant for another interface is never decoded as this one.
                    request.enforceInterface("com.vivo.share.connect.PreConnectObserver");
                    onBleDisconnected();
                    reply.writeNoException();
                    return true;

                case 5:
                    request.enforceInterface("com.vivo.share.connect.PreConnectObserver");
                    // The code variable is reused to hold the array length; a negative value, the
                    // proxy's -1, means null was sent.
                    dataPosition = request.readInt();
                    if (dataPosition < 0) {
                        data = null;
                    } else {
                        // The new array is zero-filled; the implementation is expected to fill it
                        // before it is written back.
                        data = new byte[dataPosition];
                    }
                    onBytesReceived(data);
                    reply.writeNoException();
                    // Sends the filled buffer back so the proxy can copy it into the caller's
                    // array.
                    reply.writeByteArray(data);
                    return true;

                case 4:
                    request.enforceInterface("com.vivo.share.connect.PreConnectObserver");
                    onBytesSent(request.readInt() != 0);
                    reply.writeNoException();
                    return true;

                case 3:
                    request.enforceInterface("com.vivo.share.connect.PreConnectObserver");
                    onStringReceived(request.readString());
                    reply.writeNoException();
                    return true;

                case 2:
                    request.enforceInterface("com.vivo.share.connect.PreConnectObserver");
                    onStringSent(request.readInt() != 0);
                    reply.writeNoException();
                    return true;

                case 1:
                    request.enforceInterface("com.vivo.share.connect.PreConnectObserver");
                    onPreConnected(request.readInt() != 0, request.readString());
                    reply.writeNoException();
                    return true;

                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    break;
            }

            // Reached only from INTERFACE_TRANSACTION; every other case returns inside the switch.
            reply.writeString("com.vivo.share.connect.PreConnectObserver");
            return true;
        }
    }
}

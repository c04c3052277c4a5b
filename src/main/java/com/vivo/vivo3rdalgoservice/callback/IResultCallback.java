/*
 * Binder interface that carries a task id and an optional VResult back to a caller, in two forms.
 * onResultCallback is a blocking transaction that waits for a reply, and onResultCallbackAsync is
 * one-way. Stub is the receiving side: onTransact decodes each transaction code and dispatches to
 * the subclass's methods. Proxy is the sending side that asInterface hands out for a binder from
 * another process. Both sides use the same layout: interface token, task id, a 1 or 0 presence
 * flag, then the VResult when the flag is 1.
 */
package com.vivo.vivo3rdalgoservice.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;

public interface IResultCallback extends IInterface {
    abstract class Stub extends Binder implements IResultCallback {
        /**
         * Interface token that Proxy writes and enforceInterface checks; both processes must use
         * exactly this string.
         */
        private static final String DESCRIPTOR = "com.vivo.vivo3rdalgoservice.callback.IResultCallback";

        static final int TRANSACTION_onResultCallback = 1;

        static final int TRANSACTION_onResultCallbackAsync = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process yields the Stub object itself, so calls skip marshalling. Any
         * other binder is wrapped in a Proxy, and null yields null.
         */
        public static IResultCallback asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IResultCallback)
                return (IResultCallback) iInterface;
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1 and 2 read the same payload, but only the blocking code 1 writes to reply,
         * because a one-way sender waits for nothing. INTERFACE_TRANSACTION answers with the
         * descriptor, and any other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            VResult vResult = null;
            if (code != TRANSACTION_onResultCallback) {
                if (code != TRANSACTION_onResultCallbackAsync) {
                    if (code != IBinder.INTERFACE_TRANSACTION)
                        return super.onTransact(code, data, reply, flags);
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                int taskId = data.readInt();
                // A zero flag means the sender passed null, so the subclass receives a null
                // VResult.
                if (data.readInt() != 0)
                    vResult = VResult.CREATOR.createFromParcel(data);

                onResultCallbackAsync(taskId, vResult);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            int taskId = data.readInt();
            if (data.readInt() != 0)
                vResult = VResult.CREATOR.createFromParcel(data);

            onResultCallback(taskId, vResult);
            // Marks success in the reply; the blocking Proxy call reads it back with
            // readException.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IResultCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IResultCallback.Stub.DESCRIPTOR;
            }

            /**
             * Blocks until the remote handler returns, and readException rethrows any failure the
             * remote side reported. Both parcels are recycled in finally, so they go back to the
             * pool even when transact throws.
             */
            public void onResultCallback(int taskId, VResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IResultCallback.Stub.DESCRIPTOR);
                    data.writeInt(taskId);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(IResultCallback.Stub.TRANSACTION_onResultCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onResultCallbackAsync(int taskId, VResult result) throws RemoteException {
                // Only one parcel is obtained, because a one-way transaction has no reply to read.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IResultCallback.Stub.DESCRIPTOR);
                    data.writeInt(taskId);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The call returns at once without a reply, so remote failures never reach this
                    // caller.
                    this.mRemote.transact(IResultCallback.Stub.TRANSACTION_onResultCallbackAsync, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onResultCallback(int taskId, VResult result) throws RemoteException;

    void onResultCallbackAsync(int taskId, VResult result) throws RemoteException;
}

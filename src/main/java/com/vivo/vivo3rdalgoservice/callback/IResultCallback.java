package com.vivo.vivo3rdalgoservice.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;

/**
 * Binder interface that delivers a task result. The VResult follows a 1/0 presence flag so that a
 * null result survives the trip.
 */
public interface IResultCallback extends IInterface {
    abstract class Stub extends Binder implements IResultCallback {
        private static final String DESCRIPTOR = "com.vivo.vivo3rdalgoservice.callback.IResultCallback";

        static final int TRANSACTION_onResultCallback = 1;

        static final int TRANSACTION_onResultCallbackAsync = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub when the caller is in the same process, which skips parceling.
         * Otherwise it wraps the binder in a Proxy.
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

        public boolean onTransact(int code, Parcel parcel1, Parcel parcel2, int flags) throws RemoteException {
            VResult vResult = null;
            if (code != TRANSACTION_onResultCallback) {
                if (code != TRANSACTION_onResultCallbackAsync) {
                    if (code != IBinder.INTERFACE_TRANSACTION)
                        return super.onTransact(code, parcel1, parcel2, flags);
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                // This is the one-way path. The caller passes no reply parcel, so nothing is
                // written back.
                parcel1.enforceInterface(DESCRIPTOR);
                int j = parcel1.readInt();
                // A zero flag means the caller passed null, so vResult stays null.
                if (parcel1.readInt() != 0)
                    vResult = VResult.CREATOR.createFromParcel(parcel1);

                onResultCallbackAsync(j, vResult);
                return true;
            }
            parcel1.enforceInterface(DESCRIPTOR);
            int i = parcel1.readInt();
            if (parcel1.readInt() != 0)
                vResult = VResult.CREATOR.createFromParcel(parcel1);

            onResultCallback(i, vResult);
            // Only the synchronous path writes a status, which gives the Proxy's readException
            // something to read.
            parcel2.writeNoException();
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

            public void onResultCallback(int taskId, VResult result) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(IResultCallback.Stub.DESCRIPTOR);
                    parcel1.writeInt(taskId);
                    if (result != null) {
                        parcel1.writeInt(1);
                        result.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    // Blocks until the remote handler returns; readException rethrows any failure
                    // reported there.
                    this.mRemote.transact(IResultCallback.Stub.TRANSACTION_onResultCallback, parcel1, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public void onResultCallbackAsync(int taskId, VResult result) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(IResultCallback.Stub.DESCRIPTOR);
                    parcel1.writeInt(taskId);
                    if (result != null) {
                        parcel1.writeInt(1);
                        result.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    // The call returns at once without a reply, so remote failures never reach this
                    // caller.
                    this.mRemote.transact(IResultCallback.Stub.TRANSACTION_onResultCallbackAsync, parcel1, null, IBinder.FLAG_ONEWAY);
                } finally {
                    parcel1.recycle();
                }
            }
        }
    }

    void onResultCallback(int taskId, VResult result) throws RemoteException;

    void onResultCallbackAsync(int taskId, VResult result) throws RemoteException;
}

/*
 * Binder interface with two calls: updateQuickSubtitle with no arguments, and updateShareStatus
 * with one int, on transaction codes 1 and 2. Callers obtain an implementation through
 * Stub.asInterface. In the same process they get the local object itself; otherwise they get a
 * Proxy that writes the token and arguments into a Parcel and transacts synchronously. On the
 * receiving side, Stub.onTransact checks the token, reads the arguments in the same order and
 * calls the abstract method, then writes a no-exception reply that the Proxy reads back.
 */
package com.vivo.appshare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateQuickService extends IInterface {

    public static abstract class Stub extends Binder implements IUpdateQuickService {
        /**
         * Written first in every request and checked by enforceInterface. Both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.vivo.appshare.IUpdateQuickService";
        static final int TRANSACTION_updateQuickSubtitle = 1;
        static final int TRANSACTION_updateShareStatus = 2;

        private static class Proxy implements IUpdateQuickService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void updateQuickSubtitle() throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call. readException rethrows any
                    // exception the remote side wrote into the reply.
                    this.mRemote.transact(1, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public void updateShareStatus(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcelObtain.writeInt(i);
                    this.mRemote.transact(2, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }

        /**
         * Registers this object under the descriptor, so queryLocalInterface finds it and
         * in-process callers skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateQuickService asInterface(IBinder iBinder) {
            // A null binder gives a null interface.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Falls back to a Proxy when the binder has no local object or its local object is of
            // another type.
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IUpdateQuickService)) ? new Proxy(iBinder) : (IUpdateQuickService) iInterfaceQueryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 2) {
                    // INTERFACE_TRANSACTION is answered with the descriptor only.
                    if (i != INTERFACE_TRANSACTION) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads the int from the position the Proxy wrote it, right after the token.
                parcel.enforceInterface(DESCRIPTOR);
                updateShareStatus(parcel.readInt());
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                updateQuickSubtitle();
            }
            // Both codes reply with only the no-exception marker. Unknown codes were already
            // handed to Binder's default handling above.
            parcel2.writeNoException();
            return true;
        }
    }

    void updateQuickSubtitle() throws RemoteException;

    void updateShareStatus(int i) throws RemoteException;
}

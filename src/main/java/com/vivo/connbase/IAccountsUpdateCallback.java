/*
 * Binder callback that delivers a list of strings and a boolean to onAccountsUpdated under
 * transaction code 1. Stub.asInterface returns the local object or a Proxy. The Proxy writes the
 * token, the list and the flag, then transacts. Stub.onTransact reads them back in that order and
 * calls the implementation. When transact returns false, the Proxy hands the call to a
 * process-wide default set once through setDefaultImpl, if one exists. DefaultImpl does nothing
 * and has no binder.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAccountsUpdateCallback extends IInterface {

    public static abstract class Stub extends Binder implements IAccountsUpdateCallback {
        public static final String DESCRIPTOR = "com.vivo.connbase.IAccountsUpdateCallback";
        public static final int TRANSACTION_onAccountsUpdated = 1;

        public static class Proxy implements IAccountsUpdateCallback {
            /**
             * Shared by every Proxy instance. It stays null until setDefaultImpl stores a value.
             */
            public static IAccountsUpdateCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return "com.vivo.connbase.IAccountsUpdateCallback";
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onAccountsUpdated(List<String> list, boolean z) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.vivo.connbase.IAccountsUpdateCallback");
                    // The list goes before the flag, and onTransact must read them in this order.
                    // A null list is written as length -1 and comes back as null from
                    // createStringArrayList.
                    parcelObtain.writeStringList(list);
                    // The boolean travels as 1 or 0. The receiver treats any non-zero int as true.
                    parcelObtain.writeInt(z ? 1 : 0);
                    // If transact returns false and a default exists, the same list and flag go to
                    // it locally, and no reply is read.
                    if (!this.mRemote.transact(1, parcelObtain, parcelObtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAccountsUpdated(list, z);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.vivo.connbase.IAccountsUpdateCallback");
        }

        public static IAccountsUpdateCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static IAccountsUpdateCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.vivo.connbase.IAccountsUpdateCallback");
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IAccountsUpdateCallback)) ? new Proxy(iBinder) : (IAccountsUpdateCallback) iInterfaceQueryLocalInterface;
        }

        public static boolean setDefaultImpl(IAccountsUpdateCallback iAccountsUpdateCallback) {
            // The existing-default check runs before the null check, so a second call throws even
            // with null. A first call with null returns false.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iAccountsUpdateCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iAccountsUpdateCallback;
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("com.vivo.connbase.IAccountsUpdateCallback");
                return true;
            }
            parcel.enforceInterface("com.vivo.connbase.IAccountsUpdateCallback");
            // Java evaluates arguments left to right, so the list is read before the flag,
            // matching the write order.
            onAccountsUpdated(parcel.createStringArrayList(), parcel.readInt() != 0);
            parcel2.writeNoException();
            return true;
        }
    }

    /**
     * Ignores the accounts and flag it receives and has no binder to return.
     */
    class DefaultImpl implements IAccountsUpdateCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onAccountsUpdated(List<String> accounts, boolean isLogin) throws RemoteException {
        }
    }

    void onAccountsUpdated(List<String> list, boolean z) throws RemoteException;
}

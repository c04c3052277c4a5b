/*
 * Binder callback that carries one int to onAccountLogin under transaction code 1.
 * Stub.asInterface returns the local object or a Proxy that parcels the token and int and
 * transacts; Stub.onTransact unpacks them and calls the implementation. A process-wide default
 * implementation, stored once through setDefaultImpl, receives the call inside the Proxy when
 * transact returns false. DefaultImpl is an empty implementation whose binder is null.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountLoginCallback extends IInterface {

    public static abstract class Stub extends Binder implements IAccountLoginCallback {
        public static final String DESCRIPTOR = "com.vivo.connbase.IAccountLoginCallback";
        public static final int TRANSACTION_onAccountLogin = 1;

        public static class Proxy implements IAccountLoginCallback {
            /**
             * Shared by every Proxy instance. It stays null until setDefaultImpl stores a value.
             */
            public static IAccountLoginCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return "com.vivo.connbase.IAccountLoginCallback";
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onAccountLogin(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.vivo.connbase.IAccountLoginCallback");
                    parcelObtain.writeInt(i);
                    // If transact returns false and a default exists, the call goes to that
                    // default locally and the reply is not read. Otherwise readException rethrows
                    // any remote exception. The finally block recycles the parcels on both paths.
                    if (!this.mRemote.transact(1, parcelObtain, parcelObtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAccountLogin(i);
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
            attachInterface(this, "com.vivo.connbase.IAccountLoginCallback");
        }

        public static IAccountLoginCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static IAccountLoginCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.vivo.connbase.IAccountLoginCallback");
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IAccountLoginCallback)) ? new Proxy(iBinder) : (IAccountLoginCallback) iInterfaceQueryLocalInterface;
        }

        public static boolean setDefaultImpl(IAccountLoginCallback iAccountLoginCallback) {
            // The check for an existing default runs first, so once a default is set, any later
            // call throws, even with null. Before that, null returns false and leaves the slot
            // empty. Example: set(a) returns true, then set(b) throws.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iAccountLoginCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iAccountLoginCallback;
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
                parcel2.writeString("com.vivo.connbase.IAccountLoginCallback");
                return true;
            }
            // The token is checked before the int is read, so a request from the wrong interface
            // fails before onAccountLogin runs.
            parcel.enforceInterface("com.vivo.connbase.IAccountLoginCallback");
            onAccountLogin(parcel.readInt());
            parcel2.writeNoException();
            return true;
        }
    }

    /**
     * Ignores the state it receives and has no binder to return.
     */
    class DefaultImpl implements IAccountLoginCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onAccountLogin(int state) throws RemoteException {
        }
    }

    void onAccountLogin(int i) throws RemoteException;
}

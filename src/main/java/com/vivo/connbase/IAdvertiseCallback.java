/*
 * Binder callback reporting the outcome of a Bluetooth LE advertising start. onStartSuccess (code
 * 1) carries optional AdvertiseSettings, and onStartFailure (code 2) carries an int error code.
 * Stub.asInterface returns the local object or a Proxy that parcels the token and argument and
 * transacts. Stub.onTransact checks the token, rebuilds the argument and dispatches by code. When
 * transact returns false, the Proxy forwards the call to a process-wide default set once through
 * setDefaultImpl, if one exists. DefaultImpl ignores both callbacks.
 */
package com.vivo.connbase;

import android.bluetooth.le.AdvertiseSettings;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvertiseCallback extends IInterface {

    public static abstract class Stub extends Binder implements IAdvertiseCallback {
        public static final String DESCRIPTOR = "com.vivo.connbase.IAdvertiseCallback";
        /**
         * The failure code is 2 and the success code is 1. Each Proxy method and the matching
         * onTransact branch must use the same number.
         */
        public static final int TRANSACTION_onStartFailure = 2;
        public static final int TRANSACTION_onStartSuccess = 1;

        public static class Proxy implements IAdvertiseCallback {
            /**
             * Shared by every Proxy instance. It stays null until setDefaultImpl stores a value.
             */
            public static IAdvertiseCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return "com.vivo.connbase.IAdvertiseCallback";
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onStartFailure(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.vivo.connbase.IAdvertiseCallback");
                    parcelObtain.writeInt(i);
                    // If transact returns false and a default exists, the error code goes to it
                    // locally and no reply is read. Otherwise readException rethrows any remote
                    // exception.
                    if (!this.mRemote.transact(2, parcelObtain, parcelObtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStartFailure(i);
                        return;
                    }
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public void onStartSuccess(AdvertiseSettings advertiseSettingsInEffect) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.vivo.connbase.IAdvertiseCallback");
                    // A leading 1 or 0 marks whether settings follow. This lets null survive the
                    // trip, because the receiver reads this int before deciding whether to call
                    // AdvertiseSettings.CREATOR.
                    if (advertiseSettingsInEffect != null) {
                        parcelObtain.writeInt(1);
                        advertiseSettingsInEffect.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    // The fallback gets the original settings object, or null, rather than a copy.
                    if (!this.mRemote.transact(1, parcelObtain, parcelObtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStartSuccess(advertiseSettingsInEffect);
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
            attachInterface(this, "com.vivo.connbase.IAdvertiseCallback");
        }

        public static IAdvertiseCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static IAdvertiseCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.vivo.connbase.IAdvertiseCallback");
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IAdvertiseCallback)) ? new Proxy(iBinder) : (IAdvertiseCallback) iInterfaceQueryLocalInterface;
        }

        public static boolean setDefaultImpl(IAdvertiseCallback iAdvertiseCallback) {
            // The existing-default check runs before the null check, so a second call throws even
            // with null. A first call with null returns false and leaves the slot empty.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iAdvertiseCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iAdvertiseCallback;
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 goes to onStartSuccess and code 2 to onStartFailure. INTERFACE_TRANSACTION is
            // answered with the descriptor alone, and any other code goes to Binder's default
            // handling.
            if (i != 1) {
                if (i != 2) {
                    if (i != INTERFACE_TRANSACTION) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString("com.vivo.connbase.IAdvertiseCallback");
                    return true;
                }
                parcel.enforceInterface("com.vivo.connbase.IAdvertiseCallback");
                onStartFailure(parcel.readInt());
            } else {
                parcel.enforceInterface("com.vivo.connbase.IAdvertiseCallback");
                // Reads the presence marker first, then either rebuilds the settings from the
                // remaining parcel data or passes null.
                onStartSuccess(parcel.readInt() != 0 ? AdvertiseSettings.CREATOR.createFromParcel(parcel) : null);
            }
            // Written for both codes after the callback returns normally, so the Proxy's
            // readException finds no error.
            parcel2.writeNoException();
            return true;
        }
    }

    /**
     * Ignores both callbacks and has no binder to return.
     */
    class DefaultImpl implements IAdvertiseCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onStartFailure(int errorCode) throws RemoteException {
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) throws RemoteException {
        }
    }

    void onStartFailure(int i) throws RemoteException;

    void onStartSuccess(AdvertiseSettings advertiseSettings) throws RemoteException;
}

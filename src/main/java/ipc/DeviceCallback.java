package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback (AIDL Java form) through which the connection service hands found devices,
 * events and requests to the app's FoundDeviceService (ScanResultStub).
 */
public interface DeviceCallback extends IInterface {

    int getSdkApiVersionCode() throws RemoteException;

    void onDevice(Bundle device) throws RemoteException;

    void onEvent(String category, Bundle config) throws RemoteException;

    Bundle query(String key, Bundle args) throws RemoteException;

    void request(String qualifier, Bundle args, AppFolderNames callback) throws RemoteException;

    /** Local-side implementation base; onTransact unpacks the service's calls. */
    abstract class Stub extends Binder implements DeviceCallback {
        private static final String DESCRIPTOR = "ipc.DeviceCallback";

        static final int TRANSACTION_getSdkApiVersionCode = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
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
                case TRANSACTION_getSdkApiVersionCode: {
                    int result = getSdkApiVersionCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_onDevice: {
                    onDevice(readBundle(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEvent: {
                    String category = data.readString();
                    onEvent(category, readBundle(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_query: {
                    String key = data.readString();
                    Bundle result = query(key, readBundle(data));
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_request: {
                    String qualifier = data.readString();
                    Bundle args = readBundle(data);
                    AppFolderNames callback = AppFolderNames.Stub.asInterface(data.readStrongBinder());
                    request(qualifier, args, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

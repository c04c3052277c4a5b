package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Device events sent to a client of the extended share service (VivoShareServiceExt): a device found,
 * gone, connected or disconnected. The same calls as IDeviceCallback under its own descriptor.
 */
public interface IDeviceCallback2 extends IInterface {
    String DESCRIPTOR = "ipc.IDeviceCallback2";

    void onDeviceConnected(String deviceId, int status) throws RemoteException;

    void onDeviceDisConnected(String deviceId, int status) throws RemoteException;

    void onDeviceDisappear(String deviceId) throws RemoteException;

    void onDeviceDiscovery(String deviceId, String info) throws RemoteException;

    void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) throws RemoteException;

    /** Binder side: reads each call in the order Proxy writes it and runs it on this object. */
    abstract class DeviceCallbackStub extends Binder implements IDeviceCallback2 {
        static final int TRANSACTION_onDeviceConnected = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDeviceDisConnected = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDeviceDisappear = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDeviceDiscovery = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onDeviceDiscoveryV2 = FIRST_CALL_TRANSACTION + 4;

        public DeviceCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null gives null; a binder of this process gives its own object; any other gets a Proxy. */
        public static IDeviceCallback2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceCallback2) {
                return (IDeviceCallback2) local;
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
                case TRANSACTION_onDeviceConnected: {
                    onDeviceConnected(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceDisConnected: {
                    onDeviceDisConnected(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceDisappear: {
                    onDeviceDisappear(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceDiscovery: {
                    onDeviceDiscovery(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceDiscoveryV2: {
                    onDeviceDiscoveryV2(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Caller side for a binder of another process: each call blocks until the reply comes. */
        private static class Proxy implements IDeviceCallback2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDeviceConnected(String deviceId, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(status);
                    remote.transact(TRANSACTION_onDeviceConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceDisConnected(String deviceId, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeInt(status);
                    remote.transact(TRANSACTION_onDeviceDisConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceDisappear(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_onDeviceDisappear, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceDiscovery(String deviceId, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(info);
                    remote.transact(TRANSACTION_onDeviceDiscovery, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(info);
                    data.writeString(extraInfo);
                    remote.transact(TRANSACTION_onDeviceDiscoveryV2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

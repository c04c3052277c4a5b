package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transfer events sent to a client of the extended share service (VivoShareServiceExt). The same
 * calls as ITransmitCallback under its own descriptor.
 */
public interface ITransmitCallback2 extends IInterface {
    String DESCRIPTOR = "ipc.ITransmitCallback2";

    void onTransmitFinish(String taskId, int result) throws RemoteException;

    void onTransmitInterrupt(String taskId, int reason) throws RemoteException;

    void onTransmitProgress(String taskId, long current, long total) throws RemoteException;

    void onTransmitStart(String taskId) throws RemoteException;

    /** Binder side: reads each call in the order Proxy writes it and runs it on this object. */
    abstract class TransmitCallbackStub extends Binder implements ITransmitCallback2 {
        static final int TRANSACTION_onTransmitFinish = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onTransmitInterrupt = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTransmitProgress = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onTransmitStart = FIRST_CALL_TRANSACTION + 3;

        public TransmitCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null gives null; a binder of this process gives its own object; any other gets a Proxy. */
        public static ITransmitCallback2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransmitCallback2) {
                return (ITransmitCallback2) local;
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
                case TRANSACTION_onTransmitFinish: {
                    onTransmitFinish(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransmitInterrupt: {
                    onTransmitInterrupt(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransmitProgress: {
                    onTransmitProgress(data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransmitStart: {
                    onTransmitStart(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Caller side for a binder of another process: each call blocks until the reply comes. */
        private static class Proxy implements ITransmitCallback2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onTransmitFinish(String taskId, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(result);
                    remote.transact(TRANSACTION_onTransmitFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTransmitInterrupt(String taskId, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(reason);
                    remote.transact(TRANSACTION_onTransmitInterrupt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTransmitProgress(String taskId, long current, long total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeLong(current);
                    data.writeLong(total);
                    remote.transact(TRANSACTION_onTransmitProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTransmitStart(String taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    remote.transact(TRANSACTION_onTransmitStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Binder interface to a remote recycle service. Clients register a RecycleServiceCallback, start
 * recycling a list of paths for a device id, and ask whether recycling is running.
 * RecycleServiceStub.asInterface turns an IBinder into a usable object: the local implementation
 * when the binder lives in this process, otherwise a proxy that turns each call into a synchronous
 * transaction. Transaction codes are 1 for isRecycling, 2 for startRecycle, 3 for registerCallback
 * and 4 for unregisterCallback, and the service side must use the same numbers.
 */
package recycle.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface RecycleService extends IInterface {

    void registerCallback(RecycleServiceCallback cb) throws RemoteException;

    void unregisterCallback(RecycleServiceCallback cb) throws RemoteException;

    boolean startRecycle(List<String> paths, String deviceId) throws RemoteException;

    boolean isRecycling() throws RemoteException;

    abstract class RecycleServiceStub extends Binder implements RecycleService {
        public static RecycleService asInterface(IBinder binder) {
            if (binder == null) return null;
            // queryLocalInterface returns non-null only for a binder attached in this process
            // under this descriptor, so in-process calls skip parceling.
            IInterface iface = binder.queryLocalInterface("com.vivo.recycle.IRecycleService");
            if (iface != null && iface instanceof RecycleService) {
                return (RecycleService) iface;
            }
            return new RecycleServiceProxy(binder);
        }

        private static class RecycleServiceProxy implements RecycleService {

            private android.os.IBinder mRemote;

            RecycleServiceProxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(RecycleServiceCallback cb) throws RemoteException {
                // Each proxy call writes the interface token first so the receiver can check it.
                // The callback travels as a binder object, and both parcels are recycled in
                // finally even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.recycle.IRecycleService");
                    _data.writeStrongInterface(cb);
                    mRemote.transact(3, _data, _reply, 0);
                    // readException rethrows any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(RecycleServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.recycle.IRecycleService");
                    _data.writeStrongInterface(cb);
                    mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean startRecycle(List<String> songs, String downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.recycle.IRecycleService");
                    // Arguments are written as the list first, then the id, and the service must
                    // read them in that order. The boolean comes back as an int, where any
                    // non-zero value means true.
                    _data.writeStringList(songs);
                    _data.writeString(downloadId);
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRecycling() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.recycle.IRecycleService");
                    // Flags 0 make this a two-way call that waits for the reply.
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

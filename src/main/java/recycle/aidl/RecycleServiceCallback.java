/*
 * Callback interface through which the recycle service reports a result code and an id.
 * RecycleServiceCallbackStub receives transaction 1 from the binder and forwards its int and
 * string, in that order, to onResult, which subclasses implement.
 */
package recycle.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RecycleServiceCallback extends IInterface {

    void onResult(int result, String id) throws RemoteException;

    abstract class RecycleServiceCallbackStub extends Binder implements RecycleServiceCallback {
        public RecycleServiceCallbackStub() {
            // Attaching under the descriptor lets queryLocalInterface return this object directly
            // within the same process.
            attachInterface(this, "com.vivo.recycle.IRecycleServiceCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes 1 to 0xffffff are the user call range, so only app transactions must carry the
            // descriptor token; INTERFACE_TRANSACTION and other system codes skip the check.
            if (code >= 1 && code <= 0xffffff) {
                data.enforceInterface("com.vivo.recycle.IRecycleServiceCallback");
            }
            switch (code) {
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.vivo.recycle.IRecycleServiceCallback");
                    return true;
                }
                case 1: {
                    onResult(data.readInt(), data.readString());
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

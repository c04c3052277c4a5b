/*
 * Declares a Binder interface with two callbacks, one signalling that a process started and one
 * that it stopped, plus a Stub that turns an IBinder into a callable IProcessObserver. asInterface
 * returns an implementation registered under the interface descriptor in the same process
 * directly. Otherwise it wraps the binder in a Proxy. Each Proxy call writes the descriptor token
 * into a pooled Parcel, sends it as code 1 for start or 2 for stop, and checks the reply for a
 * remote exception.
 */
package process.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessObserver extends IInterface {

    void onProcessStarted() throws RemoteException;

    void onProcessStopped() throws RemoteException;

    abstract class Stub extends Binder implements IProcessObserver{

        /**
         * A null binder yields null rather than a Proxy, so callers must check the result.
         */
        public static IProcessObserver asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface localInterface = obj.queryLocalInterface("com.vivo.daemonService.jaldavan.IProcessObserverService");
            if (localInterface != null && (localInterface instanceof IProcessObserver))
                return (IProcessObserver) localInterface;
            return new Proxy(obj);
        }

        /**
         * 当一个进程转一个接口的的时候, 会返回一个实现同样Bindr接口的Proxy, 用来传递数据
         */
        private static class Proxy implements IProcessObserver{
            private IBinder remote;
            //构造函数
            Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public void onProcessStarted() throws RemoteException {
                // Both parcels come from the platform pool and are recycled in finally, so they go
                // back even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.daemonService.jaldavan.IProcessObserverService");
                    // Flag 0 makes the call block until the other side replies; readException then
                    // rethrows any exception that side wrote into the reply.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProcessStopped() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.daemonService.jaldavan.IProcessObserverService");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}

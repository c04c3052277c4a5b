package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The connection service's reply channel (AIDL Java form) that comes with a request to the app's
 * DeviceCallback; the app keeps it only as a binder.
 */
public interface AppFolderNames extends IInterface {

    abstract class Stub extends Binder implements AppFolderNames {
        private static final String DESCRIPTOR = "ipc.AppFolderNames";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy holding the remote binder. */
        public static AppFolderNames asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AppFolderNames) {
                return (AppFolderNames) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AppFolderNames {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}

package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The connection service's own binder (AIDL Java form), handed to the app in the
 * "server_request_stub" request; the app keeps it for later calls.
 */
public interface NotifyHandler extends IInterface {

    abstract class Stub extends Binder implements NotifyHandler {
        private static final String DESCRIPTOR = "ipc.NotifyHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a Proxy holding the remote binder. */
        public static NotifyHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof NotifyHandler) {
                return (NotifyHandler) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements NotifyHandler {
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

package ipc;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import java.util.List;
import java.util.Map;

/**
 * The extended share service: what ShareServiceProxy hands out for queryBinder(3). Adds to the whole
 * service the pre-connect link (preConnect, sendString, sendBytes), NFC and PC connection by
 * ConnectBase, and the IDeviceCallback2/ITransmitCallback2 callbacks keyed by hash code.
 */
public interface VivoShareServiceExt extends IInterface {
    String DESCRIPTOR = "ipc.VivoShareServiceExt";

    void cancelPreConnect() throws RemoteException;

    void cancelTransmit(String deviceId) throws RemoteException;

    void closeVivoShare() throws RemoteException;

    void closeVivoShareSlient() throws RemoteException;

    void connectPC(Intent intent) throws RemoteException;

    void disConnectPC() throws RemoteException;

    String generateAcceptToken() throws RemoteException;

    int getConnectionFeature() throws RemoteException;

    String getConnectionRemoteName() throws RemoteException;

    int getConnectionState() throws RemoteException;

    Map getDevicesSignal(int offset, int limit) throws RemoteException;

    int getTransmitStatus(String deviceId) throws RemoteException;

    String getVivoShareId() throws RemoteException;

    int getVivoShareState() throws RemoteException;

    boolean isConnectedWithPC() throws RemoteException;

    boolean isVivoShareAvailable() throws RemoteException;

    void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfoList, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException;

    void openVivoShare(int source) throws RemoteException;

    void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, int source) throws RemoteException;

    void preConnect(String targetId, String token) throws RemoteException;

    void reset() throws RemoteException;

    void sendBytes(byte[] bytes) throws RemoteException;

    void sendString(String content) throws RemoteException;

    void startGuideActivity() throws RemoteException;

    void startScan() throws RemoteException;

    void startSettingsActivity() throws RemoteException;

    void startTransmit(String deviceId, Intent intent) throws RemoteException;

    void stopScan() throws RemoteException;

    void unregisterDeviceCallbackWithHashcode(int hashcode) throws RemoteException;

    void unregisterTransmitCallbackWithHashcode(int hashcode) throws RemoteException;

    void registerDeviceCallback(IDeviceCallback2 callback, int hashcode) throws RemoteException;

    void registerTransmitCallback(ITransmitCallback2 callback, int hashcode) throws RemoteException;

    void setStateCallback(IPreConnectCallback callback) throws RemoteException;

    void connectPCByIntent(Intent intent, String targetId) throws RemoteException;

    void setDiscoverable(boolean isGranted) throws RemoteException;

    /** Binder side: reads each call in the order Proxy writes it and runs it on this object. */
    abstract class Stub extends Binder implements VivoShareServiceExt {
        static final int TRANSACTION_cancelPreConnect = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancelTransmit = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_closeVivoShare = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_closeVivoShareSlient = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_connectPC = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_disConnectPC = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_generateAcceptToken = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getConnectionFeature = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getConnectionRemoteName = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getConnectionState = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getDevicesSignal = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getTransmitStatus = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getVivoShareId = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getVivoShareState = FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_isConnectedWithPC = FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isVivoShareAvailable = FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_nfcConnectByConnectBase = FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_openVivoShare = FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_pcConnectByConnectBase = FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_preConnect = FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_reset = FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_sendBytes = FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_sendString = FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_startGuideActivity = FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_startScan = FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_startSettingsActivity = FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_startTransmit = FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_stopScan = FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_unregisterDeviceCallbackWithHashcode = FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_unregisterTransmitCallbackWithHashcode = FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_registerDeviceCallback = FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_registerTransmitCallback = FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setStateCallback = FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_connectPCByIntent = FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setDiscoverable = FIRST_CALL_TRANSACTION + 34;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null gives null; a binder of this process gives its own object; any other gets a Proxy. */
        public static VivoShareServiceExt asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VivoShareServiceExt) {
                return (VivoShareServiceExt) local;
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
                case TRANSACTION_cancelPreConnect: {
                    cancelPreConnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTransmit: {
                    cancelTransmit(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeVivoShare: {
                    closeVivoShare();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeVivoShareSlient: {
                    closeVivoShareSlient();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectPC: {
                    connectPC(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disConnectPC: {
                    disConnectPC();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_generateAcceptToken: {
                    String result = generateAcceptToken();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getConnectionFeature: {
                    int result = getConnectionFeature();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getConnectionRemoteName: {
                    String result = getConnectionRemoteName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getConnectionState: {
                    int result = getConnectionState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDevicesSignal: {
                    Map result = getDevicesSignal(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_getTransmitStatus: {
                    int result = getTransmitStatus(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVivoShareId: {
                    String result = getVivoShareId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getVivoShareState: {
                    int result = getVivoShareState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isConnectedWithPC: {
                    boolean result = isConnectedWithPC();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isVivoShareAvailable: {
                    boolean result = isVivoShareAvailable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_nfcConnectByConnectBase: {
                    nfcConnectByConnectBase(data.createTypedArrayList(NfcTouchedInfo.CREATOR), data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openVivoShare: {
                    openVivoShare(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcConnectByConnectBase: {
                    pcConnectByConnectBase(data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_preConnect: {
                    preConnect(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendBytes: {
                    sendBytes(data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendString: {
                    sendString(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startGuideActivity: {
                    startGuideActivity();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    startScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSettingsActivity: {
                    startSettingsActivity();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTransmit: {
                    startTransmit(data.readString(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    stopScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDeviceCallbackWithHashcode: {
                    unregisterDeviceCallbackWithHashcode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterTransmitCallbackWithHashcode: {
                    unregisterTransmitCallbackWithHashcode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDeviceCallback: {
                    registerDeviceCallback(IDeviceCallback2.DeviceCallbackStub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerTransmitCallback: {
                    registerTransmitCallback(ITransmitCallback2.TransmitCallbackStub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStateCallback: {
                    setStateCallback(IPreConnectCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectPCByIntent: {
                    connectPCByIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDiscoverable: {
                    setDiscoverable(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Caller side for a binder of another process: each call blocks until the reply comes. */
        private static class Proxy implements VivoShareServiceExt {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void cancelPreConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancelPreConnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelTransmit(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_cancelTransmit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeVivoShare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_closeVivoShare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeVivoShareSlient() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_closeVivoShareSlient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectPC(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_connectPC, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disConnectPC() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disConnectPC, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String generateAcceptToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_generateAcceptToken, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getConnectionFeature() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConnectionFeature, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConnectionRemoteName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConnectionRemoteName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getConnectionState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConnectionState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getDevicesSignal(int offset, int limit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(offset);
                    data.writeInt(limit);
                    remote.transact(TRANSACTION_getDevicesSignal, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTransmitStatus(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_getTransmitStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVivoShareId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVivoShareId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVivoShareState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVivoShareState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnectedWithPC() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnectedWithPC, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isVivoShareAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isVivoShareAvailable, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfoList, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(touchedInfoList);
                    data.writeString(deviceName);
                    data.writeString(deviceId);
                    data.writeString(serviceId);
                    data.writeInt(isConnectInitiator ? 1 : 0);
                    data.writeInt(isSender ? 1 : 0);
                    remote.transact(TRANSACTION_nfcConnectByConnectBase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openVivoShare(int source) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(source);
                    remote.transact(TRANSACTION_openVivoShare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, int source) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceName);
                    data.writeString(deviceId);
                    data.writeString(serviceId);
                    data.writeInt(isConnectInitiator ? 1 : 0);
                    data.writeInt(source);
                    remote.transact(TRANSACTION_pcConnectByConnectBase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void preConnect(String targetId, String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(targetId);
                    data.writeString(token);
                    remote.transact(TRANSACTION_preConnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendBytes(byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_sendBytes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendString(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    remote.transact(TRANSACTION_sendString, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startGuideActivity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startGuideActivity, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startSettingsActivity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startSettingsActivity, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startTransmit(String deviceId, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startTransmit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterDeviceCallbackWithHashcode(int hashcode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hashcode);
                    remote.transact(TRANSACTION_unregisterDeviceCallbackWithHashcode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterTransmitCallbackWithHashcode(int hashcode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hashcode);
                    remote.transact(TRANSACTION_unregisterTransmitCallbackWithHashcode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDeviceCallback(IDeviceCallback2 callback, int hashcode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(hashcode);
                    remote.transact(TRANSACTION_registerDeviceCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerTransmitCallback(ITransmitCallback2 callback, int hashcode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(hashcode);
                    remote.transact(TRANSACTION_registerTransmitCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStateCallback(IPreConnectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_setStateCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectPCByIntent(Intent intent, String targetId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(targetId);
                    remote.transact(TRANSACTION_connectPCByIntent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDiscoverable(boolean isGranted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isGranted ? 1 : 0);
                    remote.transact(TRANSACTION_setDiscoverable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

package com.vivo.share.service.inner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import java.util.List;
import java.util.Map;

/**
 * Calls from VivoShareServicePool back into ShareServiceProxy, which hands them to the link layer
 * (ShareLinkManager, LinkManager): open and close the links, scan, connect, state and hotspot.
 */
public interface IVivoShareInnerCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.share.service.inner.IVivoShareInnerCallback";

    void close() throws RemoteException;

    void closeBleAdvScan() throws RemoteException;

    void connect(int osVersion, String fingerPrint, int mdpVersion, int liboshareVersion) throws RemoteException;

    void connectWithTaskInfo(int osVersion, String fingerPrint, int mdpVersion, int shareLibVersion, String partnerName, String cookieInfo, long taskTime, String taskName, boolean taskFullScreen, boolean taskExit) throws RemoteException;

    boolean disableApEnsure() throws RemoteException;

    void disconnect(int linkType) throws RemoteException;

    void disconnectBle() throws RemoteException;

    int getCurrentFeature() throws RemoteException;

    Map getDevicesSignal(int offset, int limit) throws RemoteException;

    String getPartnerName() throws RemoteException;

    int getVivoShareState() throws RemoteException;

    boolean isApEnabled() throws RemoteException;

    boolean isDeviceInMatch(String deviceId) throws RemoteException;

    boolean isPcConnected() throws RemoteException;

    void nfcConnectByConnectBase(List<NfcTouchedInfo> list, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException;

    void nfcDisconnect() throws RemoteException;

    void notifyAuthorizeGrantResult(boolean isGranted) throws RemoteException;

    void notifyWifiP2pCheckRst(boolean canContinue, boolean skipEnable) throws RemoteException;

    void onConnectionStateChanged(int linkType, int state, String deviceId) throws RemoteException;

    void onUniqueIdChanged(String oldUniqueId, String newUniqueId) throws RemoteException;

    void open(String local_uniqueId, String local_deviceName, List list) throws RemoteException;

    void openWifiP2P() throws RemoteException;

    void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int connectType, int port) throws RemoteException;

    void pcDisconnect() throws RemoteException;

    void reject() throws RemoteException;

    void resetConnectTag() throws RemoteException;

    void resetMessageBroadcaster(boolean shouldClose) throws RemoteException;

    void sendPayload(int port) throws RemoteException;

    void startScan(int linkType) throws RemoteException;

    void stopScan(int linkType) throws RemoteException;

    void upgradeConnect(String networkInfo, int linkType, int linkRole) throws RemoteException;

    /** Binder side: reads each call in the order Proxy writes it and runs it on this object. */
    abstract class Stub extends Binder implements IVivoShareInnerCallback {
        static final int TRANSACTION_close = FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_closeBleAdvScan = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connect = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_connectWithTaskInfo = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_disableApEnsure = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_disconnect = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_disconnectBle = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrentFeature = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDevicesSignal = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPartnerName = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getVivoShareState = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isApEnabled = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isDeviceInMatch = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isPcConnected = FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_nfcConnectByConnectBase = FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_nfcDisconnect = FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_notifyAuthorizeGrantResult = FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_notifyWifiP2pCheckRst = FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onConnectionStateChanged = FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_onUniqueIdChanged = FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_open = FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_openWifiP2P = FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_pcConnectByConnectBase = FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_pcDisconnect = FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_reject = FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_resetConnectTag = FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_resetMessageBroadcaster = FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_sendPayload = FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_startScan = FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_stopScan = FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_upgradeConnect = FIRST_CALL_TRANSACTION + 30;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null gives null; a binder of this process gives its own object; any other gets a Proxy. */
        public static IVivoShareInnerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVivoShareInnerCallback) {
                return (IVivoShareInnerCallback) local;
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
                case TRANSACTION_close: {
                    close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeBleAdvScan: {
                    closeBleAdvScan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    connect(data.readInt(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectWithTaskInfo: {
                    connectWithTaskInfo(data.readInt(), data.readString(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readLong(), data.readString(), data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disableApEnsure: {
                    boolean result = disableApEnsure();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    disconnect(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectBle: {
                    disconnectBle();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentFeature: {
                    int result = getCurrentFeature();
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
                case TRANSACTION_getPartnerName: {
                    String result = getPartnerName();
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
                case TRANSACTION_isApEnabled: {
                    boolean result = isApEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDeviceInMatch: {
                    boolean result = isDeviceInMatch(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPcConnected: {
                    boolean result = isPcConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_nfcConnectByConnectBase: {
                    nfcConnectByConnectBase(data.createTypedArrayList(NfcTouchedInfo.CREATOR), data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nfcDisconnect: {
                    nfcDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyAuthorizeGrantResult: {
                    notifyAuthorizeGrantResult(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyWifiP2pCheckRst: {
                    notifyWifiP2pCheckRst(data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionStateChanged: {
                    onConnectionStateChanged(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUniqueIdChanged: {
                    onUniqueIdChanged(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_open: {
                    open(data.readString(), data.readString(), data.readArrayList(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openWifiP2P: {
                    openWifiP2P();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcConnectByConnectBase: {
                    pcConnectByConnectBase(data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcDisconnect: {
                    pcDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reject: {
                    reject();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetConnectTag: {
                    resetConnectTag();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetMessageBroadcaster: {
                    resetMessageBroadcaster(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPayload: {
                    sendPayload(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan: {
                    startScan(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan: {
                    stopScan(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_upgradeConnect: {
                    upgradeConnect(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Caller side for a binder of another process: each call blocks until the reply comes. */
        private static class Proxy implements IVivoShareInnerCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeBleAdvScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_closeBleAdvScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect(int osVersion, String fingerPrint, int mdpVersion, int liboshareVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(osVersion);
                    data.writeString(fingerPrint);
                    data.writeInt(mdpVersion);
                    data.writeInt(liboshareVersion);
                    remote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectWithTaskInfo(int osVersion, String fingerPrint, int mdpVersion, int shareLibVersion, String partnerName, String cookieInfo, long taskTime, String taskName, boolean taskFullScreen, boolean taskExit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(osVersion);
                    data.writeString(fingerPrint);
                    data.writeInt(mdpVersion);
                    data.writeInt(shareLibVersion);
                    data.writeString(partnerName);
                    data.writeString(cookieInfo);
                    data.writeLong(taskTime);
                    data.writeString(taskName);
                    data.writeInt(taskFullScreen ? 1 : 0);
                    data.writeInt(taskExit ? 1 : 0);
                    remote.transact(TRANSACTION_connectWithTaskInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean disableApEnsure() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disableApEnsure, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect(int linkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(linkType);
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnectBle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnectBle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentFeature() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentFeature, data, reply, 0);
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
            public String getPartnerName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPartnerName, data, reply, 0);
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
            public boolean isApEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isApEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeviceInMatch(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_isDeviceInMatch, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPcConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPcConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void nfcConnectByConnectBase(List<NfcTouchedInfo> list, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(list);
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
            public void nfcDisconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_nfcDisconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyAuthorizeGrantResult(boolean isGranted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isGranted ? 1 : 0);
                    remote.transact(TRANSACTION_notifyAuthorizeGrantResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyWifiP2pCheckRst(boolean canContinue, boolean skipEnable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(canContinue ? 1 : 0);
                    data.writeInt(skipEnable ? 1 : 0);
                    remote.transact(TRANSACTION_notifyWifiP2pCheckRst, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectionStateChanged(int linkType, int state, String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(linkType);
                    data.writeInt(state);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_onConnectionStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUniqueIdChanged(String oldUniqueId, String newUniqueId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(oldUniqueId);
                    data.writeString(newUniqueId);
                    remote.transact(TRANSACTION_onUniqueIdChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void open(String local_uniqueId, String local_deviceName, List list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(local_uniqueId);
                    data.writeString(local_deviceName);
                    data.writeList(list);
                    remote.transact(TRANSACTION_open, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openWifiP2P() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_openWifiP2P, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int connectType, int port) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceName);
                    data.writeString(deviceId);
                    data.writeString(serviceId);
                    data.writeInt(isOwner ? 1 : 0);
                    data.writeInt(connectType);
                    data.writeInt(port);
                    remote.transact(TRANSACTION_pcConnectByConnectBase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pcDisconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pcDisconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reject() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reject, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetConnectTag() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resetConnectTag, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetMessageBroadcaster(boolean shouldClose) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(shouldClose ? 1 : 0);
                    remote.transact(TRANSACTION_resetMessageBroadcaster, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendPayload(int port) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(port);
                    remote.transact(TRANSACTION_sendPayload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startScan(int linkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(linkType);
                    remote.transact(TRANSACTION_startScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopScan(int linkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(linkType);
                    remote.transact(TRANSACTION_stopScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void upgradeConnect(String networkInfo, int linkType, int linkRole) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(networkInfo);
                    data.writeInt(linkType);
                    data.writeInt(linkRole);
                    remote.transact(TRANSACTION_upgradeConnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

/*
 * Declares a Binder call contract of eighteen methods together with both ends of its transport.
 * Callers get an IConnectBase from ConnectBaseStub.asInterface, which returns the stub itself when
 * it lives in the same process and otherwise a ConnectBaseProxy. The proxy writes each call's
 * arguments into a Parcel behind the interface token and sends it under one TRANSACTION_ code. On
 * the service side ConnectBaseStub.onTransact checks the token, reads the arguments back, calls
 * the subclass's method and writes a no-exception header plus any result. For each code the
 * proxy's writes and the stub's reads must keep the same order and types, and the codes must stay
 * distinct.
 */
package com.vivo.share.connect.connectbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.connbase.nfc.NfcTouchedInfo;

import java.util.List;
import java.util.Map;

/**
 * Implemented by a ConnectBaseStub subclass on the service side and by ConnectBaseProxy on the
 * caller side. Every method declares RemoteException because a proxy call crosses a process
 * boundary and can fail in transport.
 */
public interface IConnectBase extends IInterface {

    void init() throws RemoteException;

    void startScan3() throws RemoteException;

    void stopScan3() throws RemoteException;

    void disconnectAll() throws RemoteException;

    void close() throws RemoteException;

    /**
     * Over Binder, offset and limit travel as two ints. The result comes back through
     * Parcel.readHashMap, so a remote caller always receives a HashMap whatever Map type the
     * service returned, and every key and value must be a type Parcel can write.
     */
    Map getDevicesSignal(int offset, int limit) throws RemoteException;

    /**
     * The answer crosses Binder as an int, 1 for true and 0 for false, and the proxy turns any
     * nonzero value back into true.
     */
    boolean isDeviceInMatch(String hmac) throws RemoteException;

    /**
     * Encoded like isDeviceInMatch: one int after the no-exception header.
     */
    boolean isPcConnected() throws RemoteException;

    /**
     * The list travels as a typed Parcelable list and is rebuilt through NfcTouchedInfo.CREATOR,
     * followed by three strings and then the two flags as ints, in exactly that order.
     */
    void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfos, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException;

    void nfcDisconnect() throws RemoteException;

    /**
     * Sent as three strings, then isOwner as a 1/0 int, then connectType and port as raw ints; the
     * stub reads them back in the same sequence.
     */
    void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int connectType, int port) throws RemoteException;

    void pcDisconnect() throws RemoteException;

    void cancelConnect() throws RemoteException;

    void resetConnectTag() throws RemoteException;

    /**
     * The observer crosses Binder as its IBinder, and a null observer is sent as a null Binder;
     * the stub side rewraps whatever arrives through ConnectBaseObserver.Stub.asInterface.
     */
    void registerCallback(ConnectBaseObserver observer) throws RemoteException;

    void unregisterCallback(ConnectBaseObserver observer) throws RemoteException;

    /**
     * The port is the only argument and is sent as a plain int.
     */
    void sendPayload(int port) throws RemoteException;

    void release() throws RemoteException;

    abstract class ConnectBaseStub extends Binder implements IConnectBase {

        /**
         * Descriptor used for attachInterface, queryLocalInterface, the token every proxy call
         * writes and the INTERFACE_TRANSACTION reply. Proxy and stub must use the identical string
         * or enforceInterface rejects the call.
         */
        private static final String V_CONNECT_BASE_INTERFACE = "com.vivo.share.connect.connectbase.IConnectBase";

        public ConnectBaseStub() {
            // Attaching this object under the descriptor makes queryLocalInterface on this Binder
            // return it. That is what lets asInterface skip the proxy for in-process callers.
            attachInterface(this, V_CONNECT_BASE_INTERFACE);
        }

        public static IConnectBase asInterface(IBinder obj) {
            // A null Binder yields a null interface instead of a proxy around nothing.
            if (obj == null) {
                return null;
            }

            // In the stub's own process this returns the attached object, so calls run directly
            // with no parceling. A Binder from another process returns null here and is wrapped in
            // a new proxy.
            IInterface iInterface = obj.queryLocalInterface(V_CONNECT_BASE_INTERFACE);
            if (iInterface != null && iInterface instanceof IConnectBase) {
                return (IConnectBase) iInterface;
            } else {
                return new ConnectBaseProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so passing it to another process hands over this
            // object's transport endpoint.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token and reads arguments in the order the matching proxy
            // method wrote them. It then calls the subclass implementation and returns true to
            // mark the code as handled.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Descriptor query from the Binder framework. It is answered without
                    // enforceInterface because such a request carries no interface token.
                    reply.writeString(V_CONNECT_BASE_INTERFACE);
                    return true;
                }
                case TRANSACTION_init: {
                    // Parcel.enforceInterface throws SecurityException when the token at the head
                    // of data is not this descriptor, so a call meant for a different interface
                    // never reaches init.
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    init();
                    // Writes the success header that the proxy's readException consumes; void
                    // methods put nothing after it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopScan3: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    stopScan3();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    // The observer arrives as a raw Binder and is turned back into a
                    // ConnectBaseObserver before registration; unregistration below repeats the
                    // same step.
                    ConnectBaseObserver baseObserver = ConnectBaseObserver.Stub.asInterface(data.readStrongBinder());
                    registerCallback(baseObserver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterCallback: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    ConnectBaseObserver baseObserver = ConnectBaseObserver.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(baseObserver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nfcConnectByConnectBase: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    // Parcel.createTypedArrayList returns null when the proxy wrote a null list,
                    // so the implementation can receive null here rather than an empty list.
                    List<NfcTouchedInfo> nfcTouchedInfo = data.createTypedArrayList(NfcTouchedInfo.CREATOR);
                    String deviceName = data.readString();
                    String deviceId = data.readString();
                    String serviceId = data.readString();
                    // Any nonzero int counts as true, so a value of 2 written by a nonstandard
                    // caller still reads as true.
                    boolean isConnectInitiator = data.readInt() != 0;
                    boolean isSender = data.readInt() != 0;
                    nfcConnectByConnectBase(nfcTouchedInfo, deviceName, deviceId, serviceId, isConnectInitiator, isSender);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nfcDisconnect: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    nfcDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPayload: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    // The port is passed on as a raw int with no range check.
                    int port = data.readInt();
                    sendPayload(port);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcConnectByConnectBase: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    String deviceName = data.readString();
                    String deviceId = data.readString();
                    // An empty or null serviceId is passed to the implementation as-is; nothing
                    // here validates it.
                    String serviceId = data.readString();
                    // Decoded like the NFC flags: nonzero means true.
                    boolean isOwner = data.readInt() != 0;
                    // connectType and port pass through as raw ints with no range check, so
                    // negative or zero values reach the implementation unchanged.
                    int connectType = data.readInt();
                    int port = data.readInt();
                    pcConnectByConnectBase(deviceName, deviceId, serviceId, isOwner, connectType, port);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pcDisconnect: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    pcDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelConnect: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    cancelConnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPcConnected: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    boolean connected = isPcConnected();
                    reply.writeNoException();
                    // The result goes after the success header because the proxy calls
                    // readException before readInt; reversing these writes would make the proxy
                    // misread the reply.
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resetConnectTag: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    resetConnectTag();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectAll: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    disconnectAll();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startScan3: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    startScan3();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_close: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    close();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isDeviceInMatch: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    // A null string written by the proxy reads back as null, so the implementation
                    // must accept a null value here.
                    String hmac = data.readString();
                    boolean inMatch = isDeviceInMatch(hmac);
                    reply.writeNoException();
                    reply.writeInt(inMatch ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDevicesSignal: {
                    data.enforceInterface(V_CONNECT_BASE_INTERFACE);
                    // Read first because the proxy writes offset before limit.
                    int offset = data.readInt();
                    // limit is passed unchecked, like offset.
                    int limit = data.readInt();
                    Map devicesSignal = getDevicesSignal(offset, limit);
                    reply.writeNoException();
                    // Parcel.writeMap throws at runtime if any key or value is a type Parcel
                    // cannot write, and then no reply is produced.
                    reply.writeMap(devicesSignal);
                    return true;
                }
            }
            // Codes with no case here, including system ones, go to Binder.onTransact, which
            // handles its own built-in codes and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }

        private static class ConnectBaseProxy implements IConnectBase {

            /**
             * The Binder of the remote stub; every transaction goes through it.
             */
            private IBinder remote;

            ConnectBaseProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void registerCallback(ConnectBaseObserver observer) throws RemoteException {
                // Both parcels come from Parcel's pool and are returned in the finally block.
                // Every proxy method follows this obtain, write, transact, read, recycle sequence.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    // A null observer is sent as a null Binder instead of failing on asBinder.
                    _data.writeStrongBinder((observer != null ? observer.asBinder() : null));
                    // Flags 0 make the call synchronous: the caller's thread blocks until the
                    // service's onTransact returns.
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise it
                    // consumes the success header.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns the parcels to the pool even when transact or
                    // readException throws; neither parcel may be used after this.
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void startScan3() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_startScan3, _data, _reply, 0);
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopScan3() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_stopScan3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void disconnectAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_disconnectAll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote Binder, so asInterface on it from this process builds another
                // proxy rather than a local object.
                return remote;
            }

            @Override
            public void close() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_close, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map getDevicesSignal(int offset, int limit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    _data.writeInt(offset);
                    _data.writeInt(limit);
                    remote.transact(TRANSACTION_getDevicesSignal, _data, _reply, 0);
                    _reply.readException();
                    // The map is read before finally recycles the reply. The proxy's own class
                    // loader resolves any Parcelable values in the map.
                    return _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void init() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_init, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDeviceInMatch(String hmac) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    _data.writeString(hmac);
                    remote.transact(TRANSACTION_isDeviceInMatch, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the stub's 1/0 encoding; the return value is evaluated before the
                    // reply is recycled.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPcConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_isPcConnected, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedInfos, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    // Writes the list length and then each element; a null list is marked so the
                    // stub's createTypedArrayList yields null.
                    _data.writeTypedList(touchedInfos);
                    _data.writeString(deviceName);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    // Booleans go as ints because the stub decodes them with readInt() != 0.
                    _data.writeInt(isConnectInitiator ? 1 : 0);
                    _data.writeInt(isSender ? 1 : 0);
                    remote.transact(TRANSACTION_nfcConnectByConnectBase, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void nfcDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_nfcDisconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isOwner, int connectType, int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    // These six writes must match the stub's six reads in pcConnectByConnectBase
                    // case exactly; swapping two strings would silently exchange deviceName and
                    // deviceId.
                    _data.writeString(deviceName);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    _data.writeInt(isOwner ? 1 : 0);
                    _data.writeInt(connectType);
                    _data.writeInt(port);
                    remote.transact(TRANSACTION_pcConnectByConnectBase, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void pcDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_pcDisconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void cancelConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_cancelConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void resetConnectTag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_resetConnectTag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void unregisterCallback(ConnectBaseObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    // Same null handling as registerCallback, so unregistering null sends a null
                    // Binder.
                    _data.writeStrongBinder((observer != null ? observer.asBinder() : null));
                    remote.transact(TRANSACTION_unRegisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void sendPayload(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    // The only payload after the token; the stub reads it with a single readInt.
                    _data.writeInt(port);
                    remote.transact(TRANSACTION_sendPayload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(V_CONNECT_BASE_INTERFACE);
                    remote.transact(TRANSACTION_release, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }
        }
    }

    /**
     * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so init is code 1 and
     * getDevicesSignal, at offset 17, is code 18. The declarations are not in offset order, but
     * the eighteen offsets 0 to 17 are each used exactly once.
     */
    static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_unRegisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_nfcConnectByConnectBase = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_nfcDisconnect = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_pcConnectByConnectBase = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_pcDisconnect = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_sendPayload = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_cancelConnect = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_isPcConnected = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 10);

    static final int TRANSACTION_resetConnectTag = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_disconnectAll = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_startScan3 = (IBinder.FIRST_CALL_TRANSACTION + 14);
    /**
     * Offset 1 gives stopScan3 code 2, even though startScan3 at offset 14 has code 15; the two
     * are paired by name only, not by number.
     */
    static final int TRANSACTION_stopScan3 = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_close = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_isDeviceInMatch = (IBinder.FIRST_CALL_TRANSACTION + 16);
    /**
     * The highest offset in use; a new method needs a code not already taken above, on both proxy
     * and stub.
     */
    static final int TRANSACTION_getDevicesSignal = (IBinder.FIRST_CALL_TRANSACTION + 17);
}

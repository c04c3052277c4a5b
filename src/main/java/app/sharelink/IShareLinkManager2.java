/*
 * Client side of a Binder interface for scanning, connecting, opening links and sending info to a
 * remote share-link service. asInterface returns the local object when the binder lives in this
 * process. Otherwise it returns a proxy that marshals each call into a Parcel headed by the
 * interface descriptor, sends it with a fixed transaction code and reads any exception, then reads
 * a result for the three boolean queries. A public static defaultImpl, null unless set, receives a
 * call only when transact reports the code unhandled. Argument order and transaction codes must
 * match what the service reads.
 */
package app.sharelink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method declares RemoteException because the Binder transaction behind it can fail across
 * processes.
 */
public interface IShareLinkManager2 extends IInterface {
    void connectDevice(String deviceId, String deviceName) throws RemoteException;

    void disconnect() throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean isScanning() throws RemoteException;

    boolean isSharing() throws RemoteException;

    void openLink(int mode, String deviceId, String deviceName, int flags) throws RemoteException;

    void registerCallback(ShareLinkObserver2 shareLinkObserver2) throws RemoteException;

    void sendInfo(int mode, String deviceId, String deviceName, int flags, String info) throws RemoteException;

    void startScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void unregisterCallback(ShareLinkObserver2 shareLinkObserver2) throws RemoteException;

    /**
     * Holds the static helpers for the proxy: asInterface to wrap a binder and getDefaultImpl to
     * read the fallback.
     */
    public static abstract class IShareLinkManagerStub extends Binder implements IShareLinkManager2 {

        // Each call falls back to the default implementation when the remote side does not handle the transaction.
        public static class IShareLinkManagerProxy implements IShareLinkManager2 {
            /**
             * Shared by every proxy instance; while null, an unhandled transaction falls through
             * to reading the reply instead.
             */
            public static IShareLinkManager2 defaultImpl = null;
            /**
             * The service binder that every call is transacted on, and also what asBinder returns
             * so the proxy can be passed across Binder.
             */
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public IShareLinkManagerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void registerCallback(ShareLinkObserver2 shareLinkObserver2) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, so neither
                // may be touched after the method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The descriptor goes first, as Binder interface checks expect, and it matches
                    // the string asInterface queries.
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // A null observer is sent as a null binder; otherwise the observer's binder is
                    // sent so the service side can call back into it.
                    data.writeStrongBinder(shareLinkObserver2 != null ? shareLinkObserver2.asBinder() : null);
                    // Code 11 with flags 0 makes a blocking two-way call; transact returns false
                    // when the remote does not recognise the code.
                    boolean transact = this.remote.transact(11, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().registerCallback(shareLinkObserver2);
                    } else {
                        // Rethrows any exception the service wrote into the reply, so remote
                        // failures surface here.
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ShareLinkObserver2 shareLinkObserver2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    data.writeStrongBinder(shareLinkObserver2 != null ? shareLinkObserver2.asBinder() : null);
                    // Same binder as registerCallback, sent under code 12.
                    boolean transact = this.remote.transact(12, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().unregisterCallback(shareLinkObserver2);
                    } else {
                        reply.readException();
                    }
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
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // No arguments follow the descriptor; the call carries only code 3.
                    boolean transact = this.remote.transact(3, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().startScan();
                    } else {
                        reply.readException();
                    }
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
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // Code 4; startScan and stopScan differ only in this number.
                    boolean transact = this.remote.transact(4, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().stopScan();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectDevice(String deviceId, String deviceName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // Written in order id then name; the service must read them in that order,
                    // since a Parcel has no field labels.
                    data.writeString(deviceId);
                    data.writeString(deviceName);
                    boolean transact = this.remote.transact(1, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().connectDevice(deviceId, deviceName);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // Code 9 with a descriptor-only payload, like startScan.
                    boolean transact = this.remote.transact(9, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().disconnect();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openLink(int mode, String deviceId, String deviceName, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // Layout: int mode, string id, string name, int flags; sendInfo repeats it and
                    // appends one string.
                    data.writeInt(mode);
                    data.writeString(deviceId);
                    data.writeString(deviceName);
                    data.writeInt(flags);
                    boolean transact = this.remote.transact(8, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().openLink(mode, deviceId, deviceName, flags);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                // Stays false unless the reply's int is nonzero.
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    boolean transact = this.remote.transact(14, data, reply, 0);
                    // Returning inside try still runs finally, so the parcels are recycled on this
                    // path too.
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        return IShareLinkManagerStub.getDefaultImpl().isConnected();
                    }
                    // The exception check comes before readInt because the reply holds the
                    // exception header first, then the result.
                    reply.readException();
                    // Booleans travel as ints: 1 gives true, 0 gives false, and any nonzero value
                    // counts as true.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSharing() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // Code 13, one below isConnected's 14; the reply is decoded the same way.
                    boolean transact = this.remote.transact(13, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        return IShareLinkManagerStub.getDefaultImpl().isSharing();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isScanning() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    // Code 15, with the same exception-then-int decoding as the other two queries.
                    boolean transact = this.remote.transact(15, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        return IShareLinkManagerStub.getDefaultImpl().isScanning();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendInfo(int mode, String deviceId, String deviceName, int flags, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.pcsuite.pcconnect.IShareLinkManager");
                    data.writeInt(mode);
                    data.writeString(deviceId);
                    data.writeString(deviceName);
                    data.writeInt(flags);
                    // The extra info string goes last, after the fields shared with openLink,
                    // under code 27.
                    data.writeString(info);
                    boolean transact = this.remote.transact(27, data, reply, 0);
                    if (!transact && IShareLinkManagerStub.getDefaultImpl() != null) {
                        IShareLinkManagerStub.getDefaultImpl().sendInfo(mode, deviceId, deviceName, flags, info);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IShareLinkManager2 getDefaultImpl() {
            // May return null; each proxy method checks before delegating.
            return IShareLinkManagerProxy.defaultImpl;
        }

        public static IShareLinkManager2 asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy, so callers must check before use.
            if (iBinder == null) {
                return null;
            }
            // Non-null only when the binder is a local Binder registered under this descriptor,
            // that is, when the service runs in this process.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.vivo.pcsuite.pcconnect.IShareLinkManager");
            // A local object that is not an IShareLinkManager2 is still wrapped in a proxy, so the
            // result is always usable as this interface.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IShareLinkManager2)) ? new IShareLinkManagerProxy(iBinder) : (IShareLinkManager2) queryLocalInterface;
        }
    }
}

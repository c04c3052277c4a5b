/*
 * Defines a callback contract of fourteen events and carries it between processes with Binder. The
 * events are open and scan results, discovered devices, incoming requests and their failure or
 * rejection, connect, disconnect and connect failure, the NFC forms of those three, the start of a
 * BLE connect, and an old NFC version found. A sender holds a Proxy from Stub.asInterface, which
 * writes an interface token and then each call's arguments into a parcel and transacts it under a
 * fixed code. The receiving Stub's onTransact checks the token, reads the arguments in the same
 * order and calls the matching abstract method of a subclass. Every call waits for the reply, so
 * an exception written by the receiver reaches the caller.
 */
package com.vivo.share.connect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.connbase.nfc.NfcTouchedInfo;

import java.util.List;

/**
 * Implementations receive the events. Each method may throw RemoteException when it is reached
 * through a Proxy.
 */
public interface ShareLinkObserver extends IInterface
{
    /**
     * Receiving side: a subclass implements the abstract methods, and Binder hands each incoming
     * transaction to onTransact, which decodes it.
     */
    public abstract class Stub extends Binder
        implements ShareLinkObserver
    {

        /**
         * Codes 1 to 14 name each method on the wire. The Proxy passes the same numbers as
         * literals, so any change here must be made there too, and both processes must agree on
         * them.
         */
        static final int TRANSACTION_onOpenResult = 1;
        static final int TRANSACTION_onScanResult = 2;
        static final int TRANSACTION_onDeviceDiscover = 3;
        static final int TRANSACTION_onRequest = 4;
        static final int TRANSACTION_onRequestFailed = 5;
        static final int TRANSACTION_onRejected = 6;
        static final int TRANSACTION_onConnected = 7;
        static final int TRANSACTION_onDisconnected = 8;
        static final int TRANSACTION_onConnectFailed = 9;
        static final int TRANSACTION_onNfcConnected = 10;
        static final int TRANSACTION_onNfcDisconnected = 11;
        static final int TRANSACTION_onNfcConnectFailed = 12;
        static final int TRANSACTION_onStartBleConnect = 13;
        static final int TRANSACTION_onNfcOldVersionFound = 14;
        /**
         * Holds the same text the methods build by joining the package name and
         * ".ShareLinkObserver". That joined string is what gets written, checked and attached.
         */
        private static final String DESCRIPTOR = "com.vivo.share.connect.ShareLinkObserver";

        /**
         * Sending side: wraps the IBinder of another process and turns each interface call into a
         * transaction on it.
         */
        private static class Proxy
            implements ShareLinkObserver
        {

            /**
             * The binder of the receiving Stub. asBinder returns it so the wrapped object can be
             * passed on or compared.
             */
            private IBinder mRemote;

            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Returns the joined descriptor text, the same name the Stub attaches and enforces.
             */
            public String getInterfaceDescriptor()
            {
                return (new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString();
            }

            /**
             * The pattern every Proxy method shares: take a data parcel and a reply parcel from
             * the pool, and write the interface token and then the arguments. It then transacts
             * with flags 0, so the call blocks until onTransact finishes, and lets readException
             * rethrow any exception the receiver wrote. The finally block returns both parcels to
             * the pool even when transact or readException throws.
             */
            public void onOpenResult(boolean result)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    // Booleans travel as an int, 1 for true and 0 for false, and the Stub reads
                    // any non-zero int as true.
                    _data.writeInt(result ? 1 : 0);
                    mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the receiver put in the reply. For these void methods
                    // the reply carries nothing else.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            public void onScanResult(boolean result)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeInt(result ? 1 : 0);
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * Writes eleven values in parameter order, and onTransact reads them back in that same
             * order. For example, writing version before signal here would swap those two values
             * on the receiving side.
             */
            public void onDeviceDiscover(boolean isMatch, String deviceId, String name, int signal, int version, int brand, int type, boolean isBleSupported, String remoteAddress, boolean supportNfc, int deviceInfoType)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeInt(isMatch ? 1 : 0);
                    _data.writeString(deviceId);
                    _data.writeString(name);
                    _data.writeInt(signal);
                    _data.writeInt(version);
                    _data.writeInt(brand);
                    _data.writeInt(type);
                    _data.writeInt(isBleSupported ? 1 : 0);
                    _data.writeString(remoteAddress);
                    _data.writeInt(supportNfc ? 1 : 0);
                    _data.writeInt(deviceInfoType);
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * fileSize is the only long in this interface and is written with writeLong. The Stub
             * must read it with readLong at the same position, after count and before mediaType.
             */
            public void onRequest(String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeString(deviceName);
                    _data.writeString(fileName);
                    _data.writeInt(count);
                    _data.writeLong(fileSize);
                    _data.writeString(mediaType);
                    _data.writeInt(showThumbnail ? 1 : 0);
                    _data.writeInt(senderSameAccount ? 1 : 0);
                    mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * No arguments are sent: only the token is written, and the transaction code alone
             * tells the receiver which event happened.
             */
            public void onRequestFailed()
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            public void onRejected()
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * Writes the address and port, then three flags as ints, then extraData. The Stub
             * reads all six back in that order.
             */
            public void onConnected(String address, int port, boolean peerVivoFlag, boolean isOwner, boolean isSenderVivo, String extraData)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeString(address);
                    _data.writeInt(port);
                    _data.writeInt(peerVivoFlag ? 1 : 0);
                    _data.writeInt(isOwner ? 1 : 0);
                    _data.writeInt(isSenderVivo ? 1 : 0);
                    _data.writeString(extraData);
                    mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            public void onDisconnected()
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * The error code passes through unchanged as an int.
             */
            public void onConnectFailed(int errorCode)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeInt(errorCode);
                    mRemote.transact(9, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * writeTypedList stores the list size and then each NfcTouchedInfo. A null list is
             * written as size -1, which the Stub's createTypedArrayList turns back into null,
             * while an empty list stays empty.
             */
            public void onNfcConnected(List<NfcTouchedInfo> nfcTouchedInfoList, String remoteIp, int port, boolean isSender)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeTypedList(nfcTouchedInfoList);
                    _data.writeString(remoteIp);
                    _data.writeInt(port);
                    _data.writeInt(isSender ? 1 : 0);
                    mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            public void onNfcDisconnected()
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    mRemote.transact(11, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * Same layout as onConnectFailed but under code 12, so the receiver can tell an NFC
             * failure from the other one.
             */
            public void onNfcConnectFailed(int errCode)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeInt(errCode);
                    mRemote.transact(12, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * Same single-flag layout as onOpenResult and onScanResult, told apart only by code
             * 13.
             */
            public void onStartBleConnect(boolean result)
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    _data.writeInt(result ? 1 : 0);
                    mRemote.transact(13, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * Token only, so code 14 by itself signals the event.
             */
            public void onNfcOldVersionFound()
                throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                    mRemote.transact(14, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            /**
             * Called from asInterface when the binder does not belong to this process.
             */
            Proxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }
        }


        /**
         * Registers this object as the local implementation under the descriptor.
         * queryLocalInterface on this binder then returns it, so asInterface in the same process
         * skips the Proxy.
         */
        public Stub()
        {
            attachInterface(this, (new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
        }

        /**
         * A null binder gives null. A binder from the same process answers queryLocalInterface
         * with the Stub itself, which is returned and called directly without parcels. Any other
         * binder is wrapped in a new Proxy on each call.
         */
        public static ShareLinkObserver asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            } else
            {
                android.os.IInterface iin = obj.queryLocalInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                if (iin != null && (iin instanceof ShareLinkObserver))
                {
                    return (ShareLinkObserver)iin;
                } else
                {
                    return new Proxy(obj);
                }
            }
        }

        /**
         * A Stub is its own binder, so it can be passed straight to another process.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Decodes one incoming call. Each known code first runs enforceInterface, which throws if
         * the caller's token names a different interface. It then reads the arguments, calls the
         * abstract method, writes an empty exception header and returns true to mark the code as
         * handled. If the method throws, writeNoException is skipped and the exception leaves this
         * method.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws RemoteException
        {
            switch (code)
            {
            // Answers the platform's descriptor query with the interface name, with no token
            // check.
            case INTERFACE_TRANSACTION: 
                reply.writeString((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                return true;

            case TRANSACTION_onOpenResult: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                // Any non-zero int becomes true, matching the 1 or 0 the Proxy writes.
                onOpenResult(data.readInt() != 0);
                reply.writeNoException();
                return true;

            case TRANSACTION_onScanResult: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onScanResult(data.readInt() != 0);
                reply.writeNoException();
                return true;

            case TRANSACTION_onDeviceDiscover: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                // Java evaluates arguments left to right, so the reads consume the parcel in the
                // order the Proxy wrote: flag, id, name, four ints, flag, address, flag, info
                // type.
                onDeviceDiscover(data.readInt() != 0, data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0, data.readString(), data.readInt() != 0, data.readInt());
                reply.writeNoException();
                return true;

            case TRANSACTION_onRequest: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                // readLong sits fourth, matching the Proxy's writeLong for fileSize.
                onRequest(data.readString(), data.readString(), data.readInt(), data.readLong(), data.readString(), data.readInt() != 0, data.readInt() != 0);
                reply.writeNoException();
                return true;

            case TRANSACTION_onRequestFailed: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onRequestFailed();
                reply.writeNoException();
                return true;

            case TRANSACTION_onRejected: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onRejected();
                reply.writeNoException();
                return true;

            case TRANSACTION_onConnected: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                // Reads string, int, three flags and string, in the order onConnected in the Proxy
                // writes them.
                onConnected(data.readString(), data.readInt(), data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, data.readString());
                reply.writeNoException();
                return true;

            case TRANSACTION_onDisconnected: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onDisconnected();
                reply.writeNoException();
                return true;

            case TRANSACTION_onConnectFailed: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onConnectFailed(data.readInt());
                reply.writeNoException();
                return true;

            case TRANSACTION_onNfcConnected: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                // createTypedArrayList rebuilds the elements with NfcTouchedInfo.CREATOR and
                // returns null when the Proxy wrote a null list.
                onNfcConnected(data.createTypedArrayList(NfcTouchedInfo.CREATOR), data.readString(), data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                return true;

            case TRANSACTION_onNfcDisconnected: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onNfcDisconnected();
                reply.writeNoException();
                return true;

            case TRANSACTION_onNfcConnectFailed: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onNfcConnectFailed(data.readInt());
                reply.writeNoException();
                return true;

            case TRANSACTION_onStartBleConnect: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onStartBleConnect(data.readInt() != 0);
                reply.writeNoException();
                return true;

            case TRANSACTION_onNfcOldVersionFound: 
                data.enforceInterface((new StringBuilder()).append("com.vivo.share.connect").append(".ShareLinkObserver").toString());
                onNfcOldVersionFound();
                reply.writeNoException();
                return true;
            }
            // Codes other than 1 to 14 and the descriptor query go to Binder's default handling,
            // which returns false for codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }


    }


    public abstract void onConnectFailed(int errorCode)
        throws RemoteException;

    public abstract void onConnected(String address, int port, boolean peerVivoFlag, boolean isOwner, boolean isSenderVivo, String extraData)
        throws RemoteException;

    /**
     * The parameter order here is also the order on the wire, so it must match both the Proxy
     * writes and the onTransact reads.
     */
    public abstract void onDeviceDiscover(boolean isMatch, String deviceId, String name, int signal, int version, int brand, int type, boolean isBleSupported, String remoteAddress, boolean supportNfc, int deviceInfoType)
        throws RemoteException;

    public abstract void onDisconnected()
        throws RemoteException;

    public abstract void onNfcConnectFailed(int errCode)
        throws RemoteException;

    /**
     * nfcTouchedInfoList arrives as null when the sender passed null.
     */
    public abstract void onNfcConnected(List<NfcTouchedInfo> nfcTouchedInfoList, String remoteIp, int port, boolean isSender)
        throws RemoteException;

    public abstract void onNfcDisconnected()
        throws RemoteException;

    public abstract void onNfcOldVersionFound()
        throws RemoteException;

    public abstract void onOpenResult(boolean result)
        throws RemoteException;

    public abstract void onRejected()
        throws RemoteException;

    /**
     * fileSize is a long, and count is an int written just before it.
     */
    public abstract void onRequest(String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount)
        throws RemoteException;

    public abstract void onRequestFailed()
        throws RemoteException;

    public abstract void onScanResult(boolean result)
        throws RemoteException;

    public abstract void onStartBleConnect(boolean result)
        throws RemoteException;
}

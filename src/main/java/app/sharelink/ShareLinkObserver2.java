/*
 * Declares the binder callback contract the share-link service calls into, plus a Stub that
 * unpacks incoming transactions into those methods. Each transaction code from 1 to 17 checks the
 * interface token, reads its arguments from the parcel in a fixed order, calls the matching method
 * and writes a no-exception header to the reply. Booleans travel as ints where non-zero is true. A
 * Device travels as a presence int followed by its parcel data. Codes 3, 11 and 16 also write the
 * Device back after the call, and code 15 writes the byte array back, so the caller must read
 * these trailing values in that same order.
 */
package app.sharelink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.pcsuite.pcconnect.Device;

/**
 * Method order in this interface has no tie to transaction codes. That mapping exists only in
 * Stub.onTransact.
 */
public interface ShareLinkObserver2 extends IInterface {
    void onShareStateChanged() throws RemoteException;

    void onOpenWifi() throws RemoteException;

    void onWifiEnabled() throws RemoteException;

    void onConnectStateChanged() throws RemoteException;

    void onConnected(String type, boolean isSender, boolean isSecure, int ownerId) throws RemoteException;

    void onConnectFailed(int errorCode) throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onOpenResult(boolean isSuccess) throws RemoteException;

    void onScanResult(boolean isSuccess) throws RemoteException;

    void onDeviceFound(boolean isSameAccount, Device device) throws RemoteException;

    void onDeviceDiscover(boolean isSameAccount, Device device, int deviceType) throws RemoteException;

    void onDeviceChanged(boolean isAdd, boolean isRemove, boolean isUpdate, Device device) throws RemoteException;

    void onDeviceInfo(String progress, String direction, String transferred, int totalCount) throws RemoteException;

    void onPairingRequest(String info, String mac, String sessionId) throws RemoteException;

    void onPairingResult(String result) throws RemoteException;

    /**
     * One of the two methods whose String result goes back in the reply.
     */
    String getShareInfo(String mac, String name) throws RemoteException;

    /**
     * bytes acts as in-out, because the stub sends the array back to the caller after this
     * returns, including any changes made to it.
     */
    String transferData(String data, byte[] bytes) throws RemoteException;

    public abstract static class Stub extends Binder implements ShareLinkObserver2 {
        /**
         * Interface token that enforceInterface checks on each call and that INTERFACE_TRANSACTION
         * returns. The calling side must write the same token, or enforceInterface throws a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.vivo.pcsuite.pcconnect.ShareLinkObserver";

        public Stub() {
            // Lets queryLocalInterface return this object for callers in the same process, so
            // their calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // An INTERFACE_TRANSACTION is answered in the else branch by writing the descriptor.
            if (code != INTERFACE_TRANSACTION) {
                // Shared holder for the optional Device of codes 3, 11 and 16. It stays null when
                // the presence int is 0.
                Device _arg1 = null;
                boolean _arg0 = false;
                boolean _arg02 = false;
                boolean _arg03 = false;
                switch (code) {
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        // Any non-zero int reads as true: 2 gives true, 0 gives false.
                        if (data.readInt() != 0) {
                            _arg0 = true;
                        }
                        onOpenResult(_arg0);
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            _arg03 = true;
                        }
                        onScanResult(_arg03);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        // Wire order is the flag int, then the presence int, then the Device
                        // fields.
                        boolean _arg04 = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            _arg1 = Device.CREATOR.createFromParcel(data);
                        }
                        onDeviceFound(_arg04, _arg1);
                        reply.writeNoException();
                        if (_arg1 != null) {
                            reply.writeInt(1);
                            // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE. The device is written back
                            // after the observer has seen it, behind its own presence int.
                            _arg1.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        // Read order is the type string, then isSender and isSecure, then ownerId
                        // read inline as the last argument.
                        String _arg05 = data.readString();
                        if (data.readInt() != 0) {
                            _arg02 = true;
                        }
                        boolean _arg2 = data.readInt() != 0;
                        onConnected(_arg05, _arg02, _arg2, data.readInt());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        onDisconnected();
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        onConnectFailed(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        onShareStateChanged();
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        onConnectStateChanged();
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        onPairingRequest(data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        onPairingResult(data.readString());
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        boolean _arg06 = data.readInt() != 0;
                        // The three change flags come before the Device presence int, in the order
                        // add, remove, update.
                        boolean _arg1_tmp = data.readInt() != 0;
                        boolean _arg22 = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            _arg1 = Device.CREATOR.createFromParcel(data);
                        }
                        onDeviceChanged(_arg06, _arg1_tmp, _arg22, _arg1);
                        reply.writeNoException();
                        if (_arg1 != null) {
                            reply.writeInt(1);
                            _arg1.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 12:
                        data.enforceInterface(DESCRIPTOR);
                        onOpenWifi();
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(DESCRIPTOR);
                        onWifiEnabled();
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates call arguments left to right, so the two strings are read
                        // as mac then name.
                        String _result = getShareInfo(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 15:
                        data.enforceInterface(DESCRIPTOR);
                        String _arg07 = data.readString();
                        // Parcel.createByteArray gives null when the sender wrote a null array.
                        byte[] _arg12 = data.createByteArray();
                        String _result2 = transferData(_arg07, _arg12);
                        reply.writeNoException();
                        reply.writeString(_result2);
                        // Written after the result string, so the caller reads the string first.
                        reply.writeByteArray(_arg12);
                        return true;
                    case 16:
                        data.enforceInterface(DESCRIPTOR);
                        boolean _arg08 = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            _arg1 = Device.CREATOR.createFromParcel(data);
                        }
                        // deviceType is the last field, read only after any Device data.
                        onDeviceDiscover(_arg08, _arg1, data.readInt());
                        reply.writeNoException();
                        if (_arg1 != null) {
                            reply.writeInt(1);
                            _arg1.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 17:
                        data.enforceInterface(DESCRIPTOR);
                        // Read order is three strings, then totalCount.
                        onDeviceInfo(data.readString(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which handles system codes and
                        // returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}

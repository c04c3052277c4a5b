/*
 * Turns a callback interface into a VData payload. It crosses a Parcel as a strong binder and is
 * rebuilt through the Stub's asInterface, giving the reader either the local object or a proxy.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.IBinder;
import android.os.Parcel;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;

public class VRegisterData extends VData {

    private IVivoAlgoCallbackInterface mCallback;

    public VRegisterData(IVivoAlgoCallbackInterface callback) {
        super(VRegisterData.class.getName());
        this.mCallback = callback;
    }

    public static VRegisterData readFromParcel(Parcel in) {
        IBinder binder = in.readStrongBinder();
        IVivoAlgoCallbackInterface callback = IVivoAlgoCallbackInterface.Stub.asInterface(binder);
        return new VRegisterData(callback);
    }

    public static void writeToParcel(VRegisterData self, Parcel dest, int flags) {
        // The callback must be non-null here, because asBinder is called on it directly.
        dest.writeStrongBinder(self.mCallback.asBinder());
    }

    @Override
    public void checkData() throws UnsupportedInputException {
        return;
    }

    public IVivoAlgoCallbackInterface getCallback() {
        return mCallback;
    }
}

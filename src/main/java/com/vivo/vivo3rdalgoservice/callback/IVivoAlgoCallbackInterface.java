/*
 * Binder interface that reports three stages of an algorithm run back to a client. Image load
 * completion carries a result code and a long. Algorithm processing completion carries a result
 * code, a long, buffers, shared memory, compositions and four int arrays. Post-processing
 * completion carries a result code and an optional composition. Stub decodes the transaction code
 * in onTransact and calls the matching abstract method, while Proxy, returned by asInterface for a
 * remote binder, encodes the same arguments in a blocking transaction. Each Stub branch reads in
 * exactly the order its Proxy method writes, so a change to either side's field order must be
 * mirrored on the other.
 */
package com.vivo.vivo3rdalgoservice.callback;

import android.hardware.HardwareBuffer;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public interface IVivoAlgoCallbackInterface extends IInterface {
    abstract class Stub extends Binder implements IVivoAlgoCallbackInterface {
        private static final String DESCRIPTOR =
                "com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface";
        /**
         * Codes are 1 for image load, 2 for algorithm processing and 3 for post-processing. They
         * are part of the wire contract with the peer process, so both sides must number them the
         * same.
         */
        static final int TRANSACTION_onAlgoProcessCompleted = 2;
        static final int TRANSACTION_onImageLoadCompleted = 1;
        static final int TRANSACTION_onPostProcessCompleted = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Resolves the binder the same way as the other binder interfaces: a binder from this
         * process yields the Stub directly, a remote one gets a Proxy, and null yields null.
         */
        public static IVivoAlgoCallbackInterface asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IVivoAlgoCallbackInterface)
                return (IVivoAlgoCallbackInterface) iInterface;
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Checks codes 1, 2 and 3 in turn; unknown codes fall through to Binder, and
         * INTERFACE_TRANSACTION answers with the descriptor without checking a token. Each handled
         * code writes writeNoException, since every Proxy call blocks and then reads the reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onImageLoadCompleted) {
                if (code != TRANSACTION_onAlgoProcessCompleted) {
                    if (code != TRANSACTION_onPostProcessCompleted) {
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // After the result code, a 1 or 0 presence flag guards the composition, so a
                    // null composition from the sender arrives as null.
                    int result = data.readInt();
                    CaptureResultComposition captureResultComposition = null;
                    if (data.readInt() != 0) {
                        captureResultComposition = CaptureResultComposition.CREATOR.createFromParcel(data);
                    }
                    onPostProcessCompleted(result, captureResultComposition);
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so these reads follow the Proxy's write
                // order: int, long, buffer array, shared-memory array, composition array, then the
                // four int arrays. createTypedArray and createIntArray return null for an array
                // written as null, so the handler must accept null for any of them.
                onAlgoProcessCompleted(data.readInt(), data.readLong(),
                        data.createTypedArray(HardwareBuffer.CREATOR),
                        data.createTypedArray(SharedMemory.CREATOR),
                        data.createTypedArray(CaptureResultComposition.CREATOR),
                        data.createIntArray(),
                        data.createIntArray(),
                        data.createIntArray(),
                        data.createIntArray());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads the result code, then the long, matching the write order of
            // onImageLoadCompleted in Proxy.
            int result = data.readInt();
            long algoInfo = data.readLong();
            onImageLoadCompleted(result, algoInfo);
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IVivoAlgoCallbackInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IVivoAlgoCallbackInterface.Stub.DESCRIPTOR;
            }

            /**
             * Blocks until the remote handler returns, and readException rethrows any exception
             * the remote side wrote back. Both parcels go back to the pool in finally, even when
             * transact fails.
             */
            public void onAlgoProcessCompleted(int result, long algoResults,
                                               HardwareBuffer[] outputBuffers,
                                               SharedMemory[] shms,
                                               CaptureResultComposition[] captureResultCompositions,
                                               int[] helperCameraIds,
                                               int[] sensorSizeWidths,
                                               int[] sensorSizeHeights,
                                               int[] subPixelActiveAreaWidths) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IVivoAlgoCallbackInterface.Stub.DESCRIPTOR);
                    data.writeInt(result);
                    data.writeLong(algoResults);
                    // Typed arrays are written with flags 0, so each element's writeToParcel
                    // receives no return-value flag; a null array is written so that the reader
                    // gets null back.
                    data.writeTypedArray(outputBuffers, 0);
                    data.writeTypedArray(shms, 0);
                    data.writeTypedArray(captureResultCompositions, 0);
                    data.writeIntArray(helperCameraIds);
                    data.writeIntArray(sensorSizeWidths);
                    data.writeIntArray(sensorSizeHeights);
                    data.writeIntArray(subPixelActiveAreaWidths);
                    this.mRemote.transact(IVivoAlgoCallbackInterface.Stub.TRANSACTION_onAlgoProcessCompleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Carries only two scalar values, so unlike the post-process call no presence flag is
             * needed.
             */
            public void onImageLoadCompleted(int result, long algoInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IVivoAlgoCallbackInterface.Stub.DESCRIPTOR);
                    data.writeInt(result);
                    data.writeLong(algoInfo);
                    this.mRemote.transact(IVivoAlgoCallbackInterface.Stub.TRANSACTION_onImageLoadCompleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onPostProcessCompleted(int result, CaptureResultComposition composition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IVivoAlgoCallbackInterface.Stub.DESCRIPTOR);
                    data.writeInt(result);
                    // The flag precedes the composition so the reader knows whether there is one
                    // to decode.
                    if (composition != null) {
                        data.writeInt(1);
                        composition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(IVivoAlgoCallbackInterface.Stub.TRANSACTION_onPostProcessCompleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * The Stub calls this on the binder thread that received the transaction while the sender
     * blocks, so long work here delays the sending side.
     */
    void onAlgoProcessCompleted(int id, long algoResults,
                                HardwareBuffer[] outputBuffers,
                                SharedMemory[] shms,
                                CaptureResultComposition[] captureResultCompositions,
                                int[] helperCameraIds,
                                int[] sensorSizeWidths,
                                int[] sensorSizeHeights,
                                int[] subPixelActiveAreaWidths)
            throws RemoteException;

    void onImageLoadCompleted(int result, long algoInfo)
            throws RemoteException;

    void onPostProcessCompleted(int result, CaptureResultComposition composition)
            throws RemoteException;
}

/*
 * Defines a Binder IPC contract for an algorithm service, plus the standard Android Stub/Proxy
 * pair that carries each call across processes. A client turns an IBinder into this interface with
 * Stub.asInterface; if the binder lives in another process, every call goes through Proxy, which
 * packs the arguments into a Parcel under a numeric transaction code. On the service side,
 * Stub.onTransact unpacks that Parcel in the same order and calls the concrete implementation,
 * then writes any result or exception back. The two sides stay compatible only while DESCRIPTOR,
 * the transaction codes and the per-method read/write order match exactly. Five methods are
 * one-way and return before the service runs them; the rest block until a reply arrives.
 */
package com.vivo.vivo3rdalgoservice;

import android.hardware.HardwareBuffer;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgoservice.algosupport.AlgoCombination;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoSupportInfo;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;
import com.vivo.vivo3rdalgoservice.algosupport.ParameterInfo;
import com.vivo.vivo3rdalgoservice.callback.IResultCallback;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;

import java.util.List;

/**
 * Each method below takes its arguments and returns its result as Parcelables, primitives, arrays
 * or binders, because every value has to cross a process boundary through Proxy and Stub.
 */
public interface IVivo3rdAlgoInterface extends IInterface {
    /**
     * One-way call: the proxy does not wait, so an exception thrown inside the service's
     * implementation never reaches the caller.
     */
    void algoInit(long handle, CaptureResultComposition captureResultComposition) throws RemoteException;

    /**
     * One-way call whose nine arguments are packed strictly in declaration order. Any array may be
     * null; the receiving side then gets null rather than an empty array.
     */
    void algoProcess(long handle, long requestId, HardwareBuffer[] hardwareBuffers, SharedMemory[] sharedMemories, CaptureResultComposition[] compositions, int[] intArray, int[] secondIntArray, int[] thirdIntArray, int[] fourthIntArray) throws RemoteException;

    void algoRelease(long handle, CaptureResultComposition captureResultComposition) throws RemoteException;

    /**
     * Two-way call: the composition goes in, and a possibly different composition (or null) comes
     * back in the reply.
     */
    CaptureResultComposition getData(long handle, CaptureResultComposition captureResultComposition) throws RemoteException;

    void process(long handle, CaptureResultComposition captureResultComposition) throws RemoteException;

    /**
     * The four requirement and info queries share one shape: a long and an algorithm name go in,
     * and a list of Parcelables comes back that can be null if the service returned null.
     */
    List<FrameInfo> queryAlgoInputFramesRequirement(long handle, String algoName) throws RemoteException;

    List<ParameterInfo> queryAlgoInputParamsRequirement(long handle, String algoName) throws RemoteException;

    List<FrameInfo> queryAlgoOutputFramesInfo(long handle, String algoName) throws RemoteException;

    List<ParameterInfo> queryAlgoOutputParamsInfo(long handle, String algoName) throws RemoteException;

    /**
     * The boolean travels as an int, where 0 means false and any other value means true.
     */
    boolean queryAlgoSupport(long handle, String algoName) throws RemoteException;

    List<AlgoSupportInfo> queryAlgoSupportList(long handle) throws RemoteException;

    String queryAlgoVersion(long handle, String algoName) throws RemoteException;

    String queryServiceVersion() throws RemoteException;

    List<AlgoCombination> querySupportedAlgoCombinations(long handle) throws RemoteException;

    /**
     * Passes the callback as a live binder rather than a copy, so the service can call back into
     * the client later; the long result comes straight from the service's implementation.
     */
    long register(IVivoAlgoCallbackInterface iVivoAlgoCallbackInterface) throws RemoteException;

    void setData(long handle, CaptureResultComposition captureResultComposition) throws RemoteException;

    /**
     * Two-way call that returns the service's int result; the interface gives that int no further
     * meaning.
     */
    int startProcess(long handle, CaptureResultComposition captureResultComposition) throws RemoteException;

    /**
     * Two-way although void, so the caller blocks until the service finishes and receives any
     * exception the service wrote into the reply.
     */
    void stopProcessWithBuffer(long handle, HardwareBuffer[] hardwareBuffers, SharedMemory[] sharedMemories, CaptureResultComposition[] compositions) throws RemoteException;

    /**
     * Blocking form that waits for a VResult; submitRequestAsync below sends the same arguments
     * but returns immediately with nothing.
     */
    VResult submitRequest(IResultCallback iResultCallback, VRequest vRequest) throws RemoteException;

    void submitRequestAsync(IResultCallback iResultCallback, VRequest vRequest) throws RemoteException;

    /**
     * Two-way, so unregister completes on the service before the caller goes on, unlike the
     * one-way algoRelease.
     */
    void unregister(long handle) throws RemoteException;

    /**
     * Service-side base class: an implementation extends Stub and supplies the interface methods,
     * and onTransact routes each incoming transaction code to them.
     */
    public static abstract class Stub extends Binder implements IVivo3rdAlgoInterface {
        /**
         * Written first into every request and checked by enforceInterface on arrival. Both
         * processes must use this exact string, or every call fails the check.
         */
        private static final String DESCRIPTOR = "com.vivo.vivo3rdalgoservice.IVivo3rdAlgoInterface";
        /**
         * Each transaction code is the wire identity of one method, and Proxy and onTransact must
         * agree on it. Renumbering breaks clients built against the old numbers, even though the
         * order of these declarations does not matter.
         */
        static final int TRANSACTION_algoInit = 2;
        static final int TRANSACTION_algoProcess = 1;
        static final int TRANSACTION_algoRelease = 3;
        static final int TRANSACTION_getData = 16;
        static final int TRANSACTION_process = 17;
        static final int TRANSACTION_queryAlgoInputFramesRequirement = 7;
        static final int TRANSACTION_queryAlgoInputParamsRequirement = 9;
        static final int TRANSACTION_queryAlgoOutputFramesInfo = 8;
        static final int TRANSACTION_queryAlgoOutputParamsInfo = 10;
        static final int TRANSACTION_queryAlgoSupport = 6;
        static final int TRANSACTION_queryAlgoSupportList = 11;
        static final int TRANSACTION_queryAlgoVersion = 5;
        static final int TRANSACTION_queryServiceVersion = 4;
        static final int TRANSACTION_querySupportedAlgoCombinations = 12;
        static final int TRANSACTION_register = 13;
        static final int TRANSACTION_setData = 15;
        static final int TRANSACTION_startProcess = 18;
        static final int TRANSACTION_stopProcessWithBuffer = 19;
        static final int TRANSACTION_submitRequest = 20;
        static final int TRANSACTION_submitRequestAsync = 21;
        static final int TRANSACTION_unregister = 14;

        /**
         * Client-side implementation used when the service lives in another process; each method
         * packs its arguments, calls transact on the remote binder and, for two-way calls, unpacks
         * the reply.
         */
        private static class Proxy implements IVivo3rdAlgoInterface {
            /**
             * The only state the proxy holds; every call sends its request through this binder.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Body pattern shared by all proxy methods: obtain a pooled Parcel, write the token
             * and the arguments, call transact, then recycle in finally so the Parcel goes back to
             * the pool even if transact throws.
             */
            public void algoInit(long handle, CaptureResultComposition captureResultComposition) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    // Nullable Parcelables travel as a presence int (1 = present, 0 = null)
                    // followed by the object's fields; onTransact reads that int first to decide
                    // whether to unpack an object.
                    if (captureResultComposition != null) {
                        data.writeInt(1);
                        captureResultComposition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for the
                    // service, so no reply Parcel is needed and null is passed.
                    this.mRemote.transact(Stub.TRANSACTION_algoInit, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * No reply Parcel is obtained here either, because this call is also sent one-way.
             */
            public void algoProcess(long handle, long requestId, HardwareBuffer[] hardwareBuffers, SharedMemory[] sharedMemories, CaptureResultComposition[] compositions, int[] intArray, int[] secondIntArray, int[] thirdIntArray, int[] fourthIntArray) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeLong(requestId);
                    // writeTypedArray records the length first, writing -1 for a null array, so
                    // createTypedArray on the receiving side can rebuild either the array or null.
                    data.writeTypedArray(hardwareBuffers, 0);
                    data.writeTypedArray(sharedMemories, 0);
                    data.writeTypedArray(compositions, 0);
                    // The four int arrays are written one after another with nothing to tell them
                    // apart, so only their position links each one to its parameter on the
                    // receiving side.
                    data.writeIntArray(intArray);
                    data.writeIntArray(secondIntArray);
                    data.writeIntArray(thirdIntArray);
                    data.writeIntArray(fourthIntArray);
                    this.mRemote.transact(Stub.TRANSACTION_algoProcess, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void algoRelease(long handle, CaptureResultComposition captureResultComposition) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    if (captureResultComposition != null) {
                        data.writeInt(1);
                        captureResultComposition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_algoRelease, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Lets the framework and Parcel.writeStrongBinder get at the underlying remote binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Two-way pattern: a second pooled Parcel holds the reply, and both are recycled in
             * finally after the result has been fully read out of the reply.
             */
            public CaptureResultComposition getData(long handle, CaptureResultComposition captureResultComposition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    if (captureResultComposition != null) {
                        data.writeInt(1);
                        captureResultComposition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a synchronous call: the thread blocks until the service's
                    // onTransact has filled the reply.
                    this.mRemote.transact(Stub.TRANSACTION_getData, data, reply, 0);
                    // Must run before any result is read, because the service writes an exception
                    // header first; if the service recorded an exception, this rethrows it here in
                    // the client.
                    reply.readException();
                    // Mirrors the service's presence int: 0 means the service returned null, and
                    // any other value means a CaptureResultComposition follows.
                    if (reply.readInt() != 0) {
                        return CaptureResultComposition.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void process(long handle, CaptureResultComposition captureResultComposition) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    if (captureResultComposition != null) {
                        data.writeInt(1);
                        captureResultComposition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_process, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * createTypedArrayList returns null when the service wrote a null list (length -1);
             * otherwise it builds a new ArrayList from the reply.
             */
            public List<FrameInfo> queryAlgoInputFramesRequirement(long handle, String algoName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    // A null algoName is written as a null string and arrives at the service as
                    // null.
                    data.writeString(algoName);
                    this.mRemote.transact(Stub.TRANSACTION_queryAlgoInputFramesRequirement, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(FrameInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<ParameterInfo> queryAlgoInputParamsRequirement(long handle, String algoName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeString(algoName);
                    this.mRemote.transact(Stub.TRANSACTION_queryAlgoInputParamsRequirement, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(ParameterInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<FrameInfo> queryAlgoOutputFramesInfo(long handle, String algoName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeString(algoName);
                    this.mRemote.transact(Stub.TRANSACTION_queryAlgoOutputFramesInfo, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(FrameInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<ParameterInfo> queryAlgoOutputParamsInfo(long handle, String algoName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeString(algoName);
                    this.mRemote.transact(Stub.TRANSACTION_queryAlgoOutputParamsInfo, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(ParameterInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The local starts as false and becomes true only when the reply int is nonzero,
             * matching the 1/0 the service writes.
             */
            public boolean queryAlgoSupport(long handle, String algoName) throws RemoteException {
                boolean supported = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeString(algoName);
                    this.mRemote.transact(Stub.TRANSACTION_queryAlgoSupport, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        supported = true;
                    }
                    return supported;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<AlgoSupportInfo> queryAlgoSupportList(long handle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    this.mRemote.transact(Stub.TRANSACTION_queryAlgoSupportList, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(AlgoSupportInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads the service's string straight from the reply, so it may be null if the service
             * returned null.
             */
            public String queryAlgoVersion(long handle, String algoName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeString(algoName);
                    this.mRemote.transact(Stub.TRANSACTION_queryAlgoVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only call that sends just the interface token, with no handle or name after it.
             */
            public String queryServiceVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_queryServiceVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<AlgoCombination> querySupportedAlgoCombinations(long handle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    this.mRemote.transact(Stub.TRANSACTION_querySupportedAlgoCombinations, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(AlgoCombination.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * writeStrongBinder passes the callback as a binder reference that the service side
             * turns back into an interface. A null callback is sent as a null binder.
             */
            public long register(IVivoAlgoCallbackInterface iVivoAlgoCallbackInterface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iVivoAlgoCallbackInterface != null ? iVivoAlgoCallbackInterface.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_register, data, reply, 0);
                    reply.readException();
                    // The service writes this long right after the no-exception header, so it must
                    // be read with readLong, not readInt.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Unlike the other composition-only calls, setData is two-way: the caller waits, and
             * service exceptions come back through readException.
             */
            public void setData(long handle, CaptureResultComposition captureResultComposition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    if (captureResultComposition != null) {
                        data.writeInt(1);
                        captureResultComposition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Nothing follows the exception header in the reply, so only readException is
                    // called.
                    this.mRemote.transact(Stub.TRANSACTION_setData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request layout as setData, but the reply also carries an int after the
             * exception header.
             */
            public int startProcess(long handle, CaptureResultComposition captureResultComposition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    if (captureResultComposition != null) {
                        data.writeInt(1);
                        captureResultComposition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_startProcess, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the handle and then the three arrays in this order, and onTransact reads them
             * in the same order; it waits for completion without returning a value.
             */
            public void stopProcessWithBuffer(long handle, HardwareBuffer[] hardwareBuffers, SharedMemory[] sharedMemories, CaptureResultComposition[] compositions) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeTypedArray(hardwareBuffers, 0);
                    data.writeTypedArray(sharedMemories, 0);
                    data.writeTypedArray(compositions, 0);
                    this.mRemote.transact(Stub.TRANSACTION_stopProcessWithBuffer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the callback binder and then a nullable VRequest; the reply holds a nullable
             * VResult using the same presence-int scheme.
             */
            public VResult submitRequest(IResultCallback iResultCallback, VRequest vRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iResultCallback != null ? iResultCallback.asBinder() : null);
                    if (vRequest != null) {
                        data.writeInt(1);
                        vRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_submitRequest, data, reply, 0);
                    reply.readException();
                    // The presence int is read first; only a nonzero value makes the VResult
                    // creator consume the rest of the reply.
                    return reply.readInt() != 0 ? VResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as submitRequest but sent one-way, so any result can only come back
             * through the callback binder.
             */
            public void submitRequestAsync(IResultCallback iResultCallback, VRequest vRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iResultCallback != null ? iResultCallback.asBinder() : null);
                    if (vRequest != null) {
                        data.writeInt(1);
                        vRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_submitRequestAsync, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends only the handle and waits until the service has handled it.
             */
            public void unregister(long handle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(handle);
                    this.mRemote.transact(Stub.TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface can find it
         * when the binder is used inside the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local implementation when the
         * binder belongs to this process, or wraps a remote binder in a new Proxy.
         */
        public static IVivo3rdAlgoInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object of the wrong type is also wrapped in a Proxy rather than cast, so the
            // cast below never fails.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IVivo3rdAlgoInterface)) {
                return new Proxy(iBinder);
            }
            return (IVivo3rdAlgoInterface) queryLocalInterface;
        }

        /**
         * A Stub is itself the binder, so it returns this.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a binder thread in the service process. It decodes the arguments in exactly the
         * order the matching Proxy method wrote them, calls the implementation, and for two-way
         * codes writes the no-exception header and then the result. It returns true for every
         * handled code.
         */
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's query for the descriptor, answered in the
            // else branch; every other code goes through the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Shared by all cases and left null unless the incoming presence int is nonzero,
                // so a case that skips the object leaves null for its method.
                VRequest vRequest = null;
                CaptureResultComposition captureResultComposition = null;
                switch (code) {
                    case TRANSACTION_algoProcess:
                        // Rejects the call with an exception if the caller wrote a different
                        // interface token, before any argument is read.
                        parcel.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the two longs, three typed
                        // arrays and four int arrays are read in exactly the order Proxy wrote
                        // them. No reply is written because the call is one-way.
                        algoProcess(parcel.readLong(), parcel.readLong(), parcel.createTypedArray(HardwareBuffer.CREATOR), parcel.createTypedArray(SharedMemory.CREATOR), parcel.createTypedArray(CaptureResultComposition.CREATOR), parcel.createIntArray(), parcel.createIntArray(), parcel.createIntArray(), parcel.createIntArray());
                        return true;
                    case TRANSACTION_algoInit:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The readInt inside the argument list runs after the readLong, which
                        // keeps the handle-then-presence order the proxy used.
                        algoInit(parcel.readLong(), parcel.readInt() != 0 ? CaptureResultComposition.CREATOR.createFromParcel(parcel) : null);
                        return true;
                    case TRANSACTION_algoRelease:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The handle is read into a local first because the presence int and the
                        // optional object follow it in the Parcel.
                        long releaseHandle = parcel.readLong();
                        if (parcel.readInt() != 0) {
                            captureResultComposition = CaptureResultComposition.CREATOR.createFromParcel(parcel);
                        }
                        algoRelease(releaseHandle, captureResultComposition);
                        return true;
                    case TRANSACTION_queryServiceVersion:
                        parcel.enforceInterface(DESCRIPTOR);
                        String queryServiceVersion = queryServiceVersion();
                        // The no-exception header always comes before the payload, because the
                        // proxy's readException consumes it before reading the string.
                        reply.writeNoException();
                        reply.writeString(queryServiceVersion);
                        return true;
                    case TRANSACTION_queryAlgoVersion:
                        parcel.enforceInterface(DESCRIPTOR);
                        String queryAlgoVersion = queryAlgoVersion(parcel.readLong(), parcel.readString());
                        reply.writeNoException();
                        reply.writeString(queryAlgoVersion);
                        return true;
                    case TRANSACTION_queryAlgoSupport:
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean queryAlgoSupport = queryAlgoSupport(parcel.readLong(), parcel.readString());
                        reply.writeNoException();
                        // Encodes the boolean as 1 or 0, which the proxy decodes as nonzero.
                        reply.writeInt(queryAlgoSupport ? 1 : 0);
                        return true;
                    case TRANSACTION_queryAlgoInputFramesRequirement:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<FrameInfo> queryAlgoInputFramesRequirement = queryAlgoInputFramesRequirement(parcel.readLong(), parcel.readString());
                        reply.writeNoException();
                        // writeTypedList writes -1 for a null list, which the proxy's
                        // createTypedArrayList turns back into null.
                        reply.writeTypedList(queryAlgoInputFramesRequirement);
                        return true;
                    case TRANSACTION_queryAlgoOutputFramesInfo:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<FrameInfo> queryAlgoOutputFramesInfo = queryAlgoOutputFramesInfo(parcel.readLong(), parcel.readString());
                        reply.writeNoException();
                        reply.writeTypedList(queryAlgoOutputFramesInfo);
                        return true;
                    case TRANSACTION_queryAlgoInputParamsRequirement:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<ParameterInfo> queryAlgoInputParamsRequirement = queryAlgoInputParamsRequirement(parcel.readLong(), parcel.readString());
                        reply.writeNoException();
                        reply.writeTypedList(queryAlgoInputParamsRequirement);
                        return true;
                    case TRANSACTION_queryAlgoOutputParamsInfo:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<ParameterInfo> queryAlgoOutputParamsInfo = queryAlgoOutputParamsInfo(parcel.readLong(), parcel.readString());
                        reply.writeNoException();
                        reply.writeTypedList(queryAlgoOutputParamsInfo);
                        return true;
                    case TRANSACTION_queryAlgoSupportList:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<AlgoSupportInfo> queryAlgoSupportList = queryAlgoSupportList(parcel.readLong());
                        reply.writeNoException();
                        reply.writeTypedList(queryAlgoSupportList);
                        return true;
                    case TRANSACTION_querySupportedAlgoCombinations:
                        parcel.enforceInterface(DESCRIPTOR);
                        List<AlgoCombination> querySupportedAlgoCombinations = querySupportedAlgoCombinations(parcel.readLong());
                        reply.writeNoException();
                        reply.writeTypedList(querySupportedAlgoCombinations);
                        return true;
                    case TRANSACTION_register /*13*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Converts the received binder back into a callback interface; for a
                        // remote client that is a callback proxy, and a null binder gives null.
                        long register = register(com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface.Stub.asInterface(parcel.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeLong(register);
                        return true;
                    case TRANSACTION_unregister:
                        parcel.enforceInterface(DESCRIPTOR);
                        unregister(parcel.readLong());
                        reply.writeNoException();
                        return true;
                    // Decodes the handle and then the optional composition, calls the
                    // implementation, and replies with only the no-exception header.
                    case TRANSACTION_setData /*15*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        long setDataHandle = parcel.readLong();
                        if (parcel.readInt() != 0) {
                            captureResultComposition = CaptureResultComposition.CREATOR.createFromParcel(parcel);
                        }
                        setData(setDataHandle, captureResultComposition);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getData /*16*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        long getDataHandle = parcel.readLong();
                        if (parcel.readInt() != 0) {
                            captureResultComposition = CaptureResultComposition.CREATOR.createFromParcel(parcel);
                        }
                        CaptureResultComposition data = getData(getDataHandle, captureResultComposition);
                        reply.writeNoException();
                        // Writes the same presence int the proxy checks before creating a
                        // CaptureResultComposition.
                        if (data != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                            // write as a method return value.
                            data.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_process /*17*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        long processHandle = parcel.readLong();
                        if (parcel.readInt() != 0) {
                            captureResultComposition = CaptureResultComposition.CREATOR.createFromParcel(parcel);
                        }
                        process(processHandle, captureResultComposition);
                        // Returns without touching the reply because process is sent one-way.
                        return true;
                    case TRANSACTION_startProcess /*18*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        long startProcessHandle = parcel.readLong();
                        if (parcel.readInt() != 0) {
                            captureResultComposition = CaptureResultComposition.CREATOR.createFromParcel(parcel);
                        }
                        int startProcess = startProcess(startProcessHandle, captureResultComposition);
                        reply.writeNoException();
                        // The int goes after the no-exception header, matching the proxy's
                        // readException then readInt.
                        reply.writeInt(startProcess);
                        return true;
                    case TRANSACTION_stopProcessWithBuffer /*19*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Argument order here has to match the proxy: handle, hardware buffers,
                        // shared memories, then compositions.
                        stopProcessWithBuffer(parcel.readLong(), parcel.createTypedArray(HardwareBuffer.CREATOR), parcel.createTypedArray(SharedMemory.CREATOR), parcel.createTypedArray(CaptureResultComposition.CREATOR));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_submitRequest /*20*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        // Rebuilt from the incoming binder before the request is read, because the
                        // proxy wrote the callback first.
                        IResultCallback callback = com.vivo.vivo3rdalgoservice.callback.IResultCallback.Stub.asInterface(parcel.readStrongBinder());
                        if (parcel.readInt() != 0) {
                            vRequest = VRequest.CREATOR.createFromParcel(parcel);
                        }
                        VResult submitRequest = submitRequest(callback, vRequest);
                        reply.writeNoException();
                        if (submitRequest != null) {
                            reply.writeInt(1);
                            // Uses the return-value flag and presence int, mirroring getData's
                            // reply.
                            submitRequest.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_submitRequestAsync /*21*/:
                        parcel.enforceInterface(DESCRIPTOR);
                        IResultCallback asyncCallback = com.vivo.vivo3rdalgoservice.callback.IResultCallback.Stub.asInterface(parcel.readStrongBinder());
                        if (parcel.readInt() != 0) {
                            vRequest = VRequest.CREATOR.createFromParcel(parcel);
                        }
                        submitRequestAsync(asyncCallback, vRequest);
                        // No reply is written for this one-way code; any outcome has to go through
                        // the callback.
                        return true;
                    default:
                        // Codes this interface does not handle go to Binder's default handling.
                        return super.onTransact(code, parcel, reply, flags);
                }
            } else {
                // Answers the descriptor query with DESCRIPTOR alone, without an exception header.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}

/*
 * Wraps one algorithm context on the remote algorithm service. Each instance takes a process-wide
 * index when it is constructed, and its methods build a VRequest for one command, tagged with the
 * connection's client id and that index. Every request goes through submit, which validates the
 * request data, checks the connection and stamps the client id by reflection. It then rejects
 * commands the connected service version cannot support, and calls the remote service
 * synchronously or asynchronously. Process requests first pass LightStream, which may drop the
 * frame, and service results are forwarded back to LightStream through onResultCallback.
 */
package com.vivo.vivo3rdalgointerface;

import android.os.RemoteException;
import android.os.SharedMemory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algorithm.LightStream;
import com.vivo.vivo3rdalgoservice.callback.AbortCallback;
import com.vivo.vivo3rdalgoservice.callback.FlushCallback;
import com.vivo.vivo3rdalgoservice.callback.IResultCallback;
import com.vivo.vivo3rdalgoservice.callback.InitCallback;
import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.callback.ReleaseCallback;
import com.vivo.vivo3rdalgoservice.callback.ResultCallback;
import com.vivo.vivo3rdalgoservice.datastruct.AbortParam;
import com.vivo.vivo3rdalgoservice.datastruct.CreateParam;
import com.vivo.vivo3rdalgoservice.datastruct.DestroyParam;
import com.vivo.vivo3rdalgoservice.datastruct.FlushParam;
import com.vivo.vivo3rdalgoservice.datastruct.InitParam;
import com.vivo.vivo3rdalgoservice.datastruct.ProcessParam;
import com.vivo.vivo3rdalgoservice.datastruct.QueryParam;
import com.vivo.vivo3rdalgoservice.datastruct.ReleaseParam;
import com.vivo.vivo3rdalgoservice.datastruct.VData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.datastruct.VSharedMemory;
import com.vivo.vivo3rdalgoservice.debug.Log;

import java.lang.reflect.Field;

/**
 * @Description: Algo context creates, initializes and destroys global resources of algo
 */
public class VivoAlgoContext {

    private static final Log.Tag TAG = new Log.Tag(VivoAlgoContext.class.getSimpleName());

    /**
     * Shared by all instances and only changed under the lock below, so two concurrent
     * constructions never receive the same index.
     */
    private static int mAlgoContextIndexCounter = 0;
    private static final Object mAlgoContextIndexCounterLock = new Object();

    /**
     * Set once by the constructor and passed into every request this context builds.
     */
    private int mAlgoContextIndex;

    /* package */ VivoAlgoContext() {
        generateAlgoContextIndex();
    }

    /**
     * generateAlgoContextIndex
     * Description: Generate a unique index identifying next algo context instance
     */
    private void generateAlgoContextIndex() {
        synchronized (mAlgoContextIndexCounterLock) {
            // Post-increment: the first context gets 0, the next 1, and so on; the counter is
            // never reset.
            mAlgoContextIndex = mAlgoContextIndexCounter++;
        }
        Log.d(TAG, "new algo context index " + mAlgoContextIndex);
    }

    private static String getServiceVersion() {
        return VivoAlgoInterface.getInstance().getServiceVersion();
    }

    /**
     * Delegates to VivoAlgoInterface; submit uses it to compare the connected service version with
     * the minimum a command needs.
     */
    private static boolean isVersionSatisfied(String currentVersion, String requiredVersion) {
        return VivoAlgoInterface.isVersionSatisfied(currentVersion, requiredVersion);
    }

    /**
     * submit callback data from service to light stream
     * @param frameNumber
     * @param result
     */
    public static void onResultCallback(int frameNumber, VResult result) {
        LightStream.onResultCallback(frameNumber, result);
    }

    /**
     * Closes the shared memory of every input and output image of an image request and nulls each
     * reference, so a repeated call skips them. Non-image data is left untouched. Only the
     * asynchronous process path in submit calls this.
     */
    private static void releaseResource(VRequest vReq) {
        VData vData = vReq.getData();
        if (vData instanceof VImageData) {
            VImageData vImageData = (VImageData) vData;
            for (VImageIPC vImageIPC : vImageData.getInImages()) {
                if (vImageIPC != null && vImageIPC.mImageDataShmem != null) {
                    vImageIPC.mImageDataShmem.close();
                    vImageIPC.mImageDataShmem = null;
                }
            }
            for (VImageIPC vImageIPC : vImageData.getOutImages()) {
                if (vImageIPC != null && vImageIPC.mImageDataShmem != null) {
                    vImageIPC.mImageDataShmem.close();
                    vImageIPC.mImageDataShmem = null;
                }
            }
        }
    }

    /**
     * Writes VRequest's private mClientId by reflection. If the field is missing or inaccessible,
     * the error is only logged and the request keeps whatever id it had. submit calls this again,
     * so the id current at submission wins.
     */
    static void setClientId(VRequest vRequest, long val) {
        try {
            Field f = VRequest.class.getDeclaredField("mClientId");
            f.setAccessible(true);
            f.set(vRequest, val);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Error in find mClientId");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in access mClientId");
        }
    }

    /**
     * submit
     * Description: Register your asynchronous callback, submit the VRequest, and invoke the VAlgoService
     * @param vReq VRequest
     * @param aCb the AsyncCallback you want to use
     * @throws RemoteException for IPC failure
     * @throws ServiceNotConnectException for unsuccessful service connection
     */
    static VResult submit(VRequest vReq, IResultCallback.Stub aCb)
            throws RemoteException, ServiceNotConnectException, UnsupportedInputException {
        // Normal entry point. With reconnect false, the connection is checked before sending, and
        // a failed remote call triggers another check.
        return submit(vReq, aCb, false);
    }

    /**
     * With reconnect true, the initial connection check is skipped, and a RemoteException from the
     * remote call does not lead to a further check.
     */
    static VResult submit(VRequest vReq, IResultCallback.Stub aCb, boolean reconnect)
            throws RemoteException, ServiceNotConnectException, UnsupportedInputException {
        Log.d(TAG, vReq.getCommandType() + " E, " + vReq + " cb " + (aCb != null));
        if (vReq.getData() != null) {
            // checkData can throw before anything is sent; a request without data skips
            // validation.
            vReq.getData().checkData();
        }

        VResult vRes = null;
        int ret = 0;
        if (!reconnect) {
            ret = ServiceConnection.getInstance().checkConnectionForRequest(vReq, aCb);
        }
        // A nonzero code from the connection check ends the call with a null result and nothing
        // sent. With reconnect true, ret stays 0.
        if (ret != 0) {
            Log.e(TAG, vReq.getCommandType() + " while not connected, try to connect to service");
            return vRes;
        }
        // Stamped after the connection check so the request carries the current connection's
        // client id, even if an older one was set when it was built.
        setClientId(vReq, ServiceConnection.getInstance().mClientId);
        String requiredServiceVersion;
        switch (vReq.getCommandType()) {
            case "init":
            case "query":
            case "flush":
            case "create":
            case "destroy":
            case "process":
            case "release":
                requiredServiceVersion = "1.1.0.0";
                break;
            case "abort":
                requiredServiceVersion = "1.1.4.0";
                break;
            case "check_algo_resdata":
            case "write_algo_resdata":
            case "clear_app_cachedataa":
                requiredServiceVersion = "1.1.6.0";
                break;
            default:
                requiredServiceVersion = null;
        }
        if (!isVersionSatisfied(getServiceVersion(), requiredServiceVersion)) {
            Log.e(TAG, "service version cannot support api: " + vReq.getCommandType() + ", requiredServiceVersion = " + requiredServiceVersion);
            // Thrown before any IPC, outside the try blocks below, so it reaches the caller.
            throw new RemoteException("Service version cannot support this API");
        }
        if (vReq.getCommandType().equals("process")) {
            // When LightStream drops the frame, nothing is sent and submit returns null. The
            // callback is cast to ProcessRequestCallback, so a process request must carry that
            // type or null.
            if (!LightStream.dropFrame(vReq, (ProcessRequestCallback) aCb)) {
                try {
                    if (vReq.isAsyncProcess()) {
                        ServiceConnection.getInstance().mRemoteService.submitRequestAsync(aCb, vReq);
                        // Only the asynchronous process path calls releaseResource, right after
                        // the submission returns; the synchronous branch below does not.
                        releaseResource(vReq);
                    } else {
                        // The return value is not kept, so submit yields null for every process
                        // request.
                        ServiceConnection.getInstance().mRemoteService.submitRequest(aCb, vReq);
                    }
                } catch (IllegalArgumentException iae) {
                    Log.e(TAG, vReq.getCommandType() + " failed, " + vReq + ", IllegalArgumentException: " + iae.getMessage());
                    // Convert the runtime exception to a checked exception so clients of this API can handle it
                    throw new UnsupportedInputException(iae.getMessage());
                } catch (RemoteException re) {
                    // The RemoteException is not rethrown; after logging and the optional
                    // connection check, submit continues to the exit log and returns null.
                    Log.e(TAG, vReq.getCommandType() + " failed, " + vReq + ", RemoteException: " + re.getMessage());
                    // Connect the binder again if it is invalid
                    if (!reconnect && ServiceConnection.getInstance().checkConnectionForRequest(vReq, aCb) != 0) {
                        Log.e(TAG, vReq.getCommandType() + " when not connected, reconnect");
                    }
                }
            }
        } else {
            try {
                if (vReq.isAsyncProcess()) {
                    // Asynchronous requests report only through the callback, so vRes stays null.
                    ServiceConnection.getInstance().mRemoteService.submitRequestAsync(aCb, vReq);
                } else {
                    // Only synchronous non-process requests yield a VResult here; query depends on
                    // this.
                    vRes = ServiceConnection.getInstance().mRemoteService.submitRequest(aCb, vReq);
                }
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, vReq.getCommandType() + " failed, " + vReq + ", IllegalArgumentException: " + iae.getMessage());
                // Convert the runtime exception to a checked exception so clients of this API can handle it
                throw new UnsupportedInputException(iae.getMessage());
            } catch (RemoteException re) {
                Log.e(TAG, vReq.getCommandType() + " failed, " + vReq + ", RemoteException: " + re.getMessage());
                // Connect the binder again if it is invalid
                if (!reconnect && ServiceConnection.getInstance().checkConnectionForRequest(vReq, aCb) != 0) {
                    Log.e(TAG, vReq.getCommandType() + " while not connected, try to reconnect");
                }
            }
        }

        Log.d(TAG, vReq.getCommandType() + " X, " + vReq + " cb " + (aCb != null));
        return vRes;
    }

    public void abort(AbortParam abortParam, AbortCallback callback) throws RemoteException, ServiceNotConnectException, UnsupportedInputException {
        VRequest request = new VRequest(abortParam, ServiceConnection.getInstance().mClientId, mAlgoContextIndex);
        submit(request, callback);
    }

    public void checkAlgoResourceData(@NonNull CaptureResultComposition composition, ResultCallback callback) throws
            RemoteException, ServiceNotConnectException, UnsupportedInputException {
        // Assembled with setters instead of a parameter object and marked asynchronous, so the
        // outcome arrives only through the callback. A null composition is not attached.
        VRequest request = new VRequest();
        setClientId(request, ServiceConnection.getInstance().mClientId);
        request.setAlgoContextIndex(mAlgoContextIndex);
        request.setAsyncProcess(true);
        request.setCommandType("check_algo_resdata");
        if (composition != null) request.setExtraInfo(composition);
        submit(request, callback);
    }

    public void clearAlgoCacheData(@Nullable CaptureResultComposition composition, ResultCallback callback) throws
            RemoteException, ServiceNotConnectException, UnsupportedInputException {
        VRequest request = new VRequest();
        // The command string must match the one in submit's version switch exactly, or no minimum
        // version is found for it.
        request.setCommandType("clear_app_cachedataa");
        setClientId(request, ServiceConnection.getInstance().mClientId);
        request.setAlgoContextIndex(mAlgoContextIndex);
        request.setAsyncProcess(true);
        if (composition != null) request.setExtraInfo(composition);
        submit(request, callback);
    }

    /* package */ void create() throws RemoteException, ServiceNotConnectException {
        // The context index travels inside CreateParam, and the two-argument VRequest constructor
        // is used. UnsupportedInputException is logged here, so callers only see RemoteException
        // or ServiceNotConnectException.
        CreateParam cp = new CreateParam(mAlgoContextIndex);
        VRequest request = new VRequest(cp, ServiceConnection.getInstance().mClientId);
        try {
            submit(request, null);
        } catch (com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException e) {
            Log.e(TAG, request.getCommandType() + " failed, " + request + ", UnsupportedInputException: " + e.getMessage());
        }
    }

    /* package */ void destroy(DestroyParam dp) throws RemoteException, ServiceNotConnectException {
        // No callback is passed, and input errors are only logged, as in create.
        VRequest request = new VRequest(dp, ServiceConnection.getInstance().mClientId, mAlgoContextIndex);
        try {
            submit(request, null);
        } catch (com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException e) {
            Log.e(TAG, request.getCommandType() + " failed, " + request + ", UnsupportedInputException: " + e.getMessage());
        }
    }

    public void flush(FlushParam flushParam, FlushCallback callback) throws RemoteException, ServiceNotConnectException, UnsupportedInputException {
        VRequest request = new VRequest(flushParam, ServiceConnection.getInstance().mClientId, mAlgoContextIndex);
        submit(request, callback);
    }

    public void init(InitParam initParam, InitCallback callback) throws RemoteException, ServiceNotConnectException, UnsupportedInputException {
        VRequest request = new VRequest(initParam, ServiceConnection.getInstance().mClientId, mAlgoContextIndex);
        submit(request, callback);
    }

    public void process(@NonNull ProcessParam processParam, ProcessRequestCallback callback) throws RemoteException, ServiceNotConnectException, UnsupportedInputException {

        // submit's result is ignored; process requests never return a result synchronously.
        VRequest request = new VRequest(processParam, ServiceConnection.getInstance().mClientId, mAlgoContextIndex);
        submit(request, callback);
    }

    public CaptureResultComposition query(@NonNull CaptureResultComposition composition) throws RemoteException, ServiceNotConnectException {
        // Sent with a null callback; the composition the service returns comes back in the
        // VResult's extra info.
        QueryParam qp = new QueryParam(false);
        VRequest request = new VRequest(qp, ServiceConnection.getInstance().mClientId, mAlgoContextIndex);
        request.setExtraInfo(composition);
        VResult vResult = null;
        try {
            vResult = submit(request, null);
        } catch (UnsupportedInputException e) {
            Log.e(TAG, request.getCommandType() + " failed, " + request + ", UnsupportedInputException: " + e.getMessage());
        }
        // Null when submit produced no result: not connected, a caught IPC failure, rejected
        // input, or an asynchronous request.
        return vResult != null ? vResult.getExtraInfo() : null;
    }

    public void release(ReleaseParam releaseParam, ReleaseCallback callback) throws RemoteException, ServiceNotConnectException, UnsupportedInputException {
        VRequest request = new VRequest(releaseParam, ServiceConnection.getInstance().mClientId, mAlgoContextIndex);
        submit(request, callback);
    }

    public void writeAlgoResourceData(@NonNull SharedMemory sharedMemory, @NonNull CaptureResultComposition composition, @Nullable ResultCallback callback)
            throws RemoteException, ServiceNotConnectException, UnsupportedInputException {
        // Unlike the other two resource-data commands, this one does not set the async flag, so it
        // keeps VRequest's default.
        VRequest request = new VRequest();
        setClientId(request, ServiceConnection.getInstance().mClientId);
        request.setAlgoContextIndex(mAlgoContextIndex);
        request.setCommandType("write_algo_resdata");
        request.setExtraInfo(composition);
        // The shared memory is wrapped as request data, so checkData in submit validates it before
        // sending.
        VData vData = new VSharedMemory(sharedMemory);
        request.setData(vData);
        submit(request, callback);
    }

}

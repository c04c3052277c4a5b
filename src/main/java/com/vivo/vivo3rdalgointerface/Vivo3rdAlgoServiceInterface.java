/*
 * Connects a camera app to a separate algorithm service: it binds by Intent, registers a binder
 * callback, and forwards init, process, release, start and stop requests and metadata reads and
 * writes over AIDL. Each asynchronous request takes an id from a shared counter, is stored as
 * RequestData in a static map, has that id written into its metadata under RequestID, and runs as
 * a Runnable on a private Looper thread. The binder callback reads the echoed id, calls the
 * caller's callback and removes the entry. Requests left processing while the service is down are
 * reposted after a reconnect, and a static counter throttles single-image lightstream RAW frames.
 */
package com.vivo.vivo3rdalgointerface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.IVivo3rdAlgoInterface;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoCombination;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoInfo;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoSupportInfo;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;
import com.vivo.vivo3rdalgoservice.algosupport.ParameterInfo;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;
import com.vivo.vivo3rdalgoservice.datastruct.VImage;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.debug.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Vivo3rdAlgoServiceInterface {

    private static final Log.Tag TAG = new Log.Tag("Vivo3rdAlgoInterface");

    static {
        // Loads the native library behind getScanline when the class is first initialized, before
        // mInstance and the handler thread exist; if the library cannot load, class initialization
        // fails.
        System.loadLibrary("GetScanline");
    }

    /**
     * Counts single-image lightstream RAW frames sent to the service whose load has not yet been
     * reported. algoProcessImpl raises it and lowers it again on a failed send,
     * onImageLoadCompleted lowers it but never below 0, and a completed stop-process request sets
     * it to 0. Every access is guarded by mProcessNumLock.
     */
    private static int staticProcessNum = 0;
    private static final Object mProcessNumLock = new Object();

    /**
     * Compared for equality with the current-mode value read from a frame's metadata. Only RAW10
     * or RAW_SENSOR frames whose mode equals it go through the drop-frame throttle in
     * algoProcessImpl.
     */
    private static final long LIGHTSTREAM_MODE = 0x0100000000000000L;

    /* request type for algo requests */
    private static final int REQUEST_TYPE_ALGO_PROCESS = 0;
    /**
     * Stored in RequestData.requestType. onAlgoProcessCompleted dispatches on it, and
     * startAllUnfinishedTask reposts only the process, init and release types.
     */
    private static final int REQUEST_TYPE_ALGO_INIT = 1;
    private static final int REQUEST_TYPE_ALGO_RELEASE = 2;
    private static final int REQUEST_TYPE_COMMON_PROCESS = 3;
    private static final int REQUEST_TYPE_COMMON_IMAGE_PROCESS = 4;
    private static final int REQUEST_TYPE_ALGO_STARTPROCESS = 5;
    private static final int REQUEST_TYPE_ALGO_STOPPROCESS = 6;

    /* request state for algo requests */
    private static final int REQUEST_STATE_INIT = 0;
    /**
     * A request is INIT when built and PROCESSING once its Impl method starts. PROCESSING is set
     * before the connection check, so a request that fails because the service is down is still
     * picked up for retry. PROCESSED is set when a service callback arrives.
     */
    private static final int REQUEST_STATE_PROCESSING = 1;
    private static final int REQUEST_STATE_PROCESSED = 2;

    /**
     * RequestID is written into every outgoing composition so the binder callbacks can find the
     * matching RequestData. The feedback keys are read back in onPostProcessCompleted. The
     * frame-flag value is what algoAbort matches against.
     */
    private static final String TAG_MODE_TYPE = "vivo.feedback.modetype";
    private static final String TAG_REQUEST_ID = "RequestID";
    private static final String TAG_FRAME_FLAG = "vivo.control.frameFlag";
    private static final String TAG_ZOOM_RATIO = "vivo.feedback.lightstreamZoomRatio";
    private static final String TAG_ZOOM_CROPREGION = "vivo.feedback.lightstreamCropRegion";
    private static final String TAG_REQUEST_TYPE = "RequestType";
    private static final String TAG_SHARED_FD = "vivo.feedback.sharedFd";

    private static final int INPUTRAW_DEFAULT_HOLD_BUFNUM = 35;

    /* max retry times for one request */
    private static final int MAXIMUM_RETRY_TIMES = 10;

    /* service connect state */
    private static final int STATE_NOT_CONNECTED = 0;
    /**
     * Only these two states are used. checkConnection treats the service as connected when
     * mRemoteService is non-null and the state is not NOT_CONNECTED.
     */
    private static final int STATE_CONNECTED = 2;

    /* error number definitions */
    public static final int ERROR_NONE = 0;
    /**
     * ERROR_NONE is 0 and the others are negative. ERROR_INVALID_INPUT,
     * ERROR_SERVICE_NOT_CONNECTED and ERROR_REMOTE_EXCEPTION reach callers as errorNo in
     * completion callbacks, and checkConnection returns ERROR_SERVICE_NOT_CONNECTED.
     */
    public static final int ERROR_INVALID_CONTEXT = -100001;
    public static final int ERROR_INVALID_STATE = -100002;
    public static final int ERROR_SERVICE_NOT_CONNECTED = -100003;
    public static final int ERROR_INVALID_INPUT = -100004;
    public static final int ERROR_REMOTE_EXCEPTION = -100005;
    public static final int ERROR_MAXIMUM_RETRY = -100006;

    /**
     * Singleton built during static initialization. The constructor is private, so the mConnection
     * instance field exists once, and all other state is static and shared by every caller.
     */
    static Vivo3rdAlgoServiceInterface mInstance = new Vivo3rdAlgoServiceInterface();

    /**
     * Connection state shared across threads. It is written by ServiceConnectedRunnable, the
     * disconnect task and both unbind methods, and read by every call that talks to the service.
     * mClientId is the id returned by register and is sent with each service call; 0 means not
     * registered.
     */
    static IVivo3rdAlgoInterface mRemoteService = null;
    private static int mState = STATE_NOT_CONNECTED;
    private static com.vivo.vivo3rdalgoservice.callback.ServiceCallback mServiceCallback = null;
    private static AlgoTaskHandler mHandler = null;
    private static Context mContext = null;
    static long mClientId = 0;

    /**
     * Request ids start at 1. mRequestMap holds each id's RequestData from the moment it is built
     * until a completion callback, a failure path or a drop removes it. The caller thread, the
     * handler thread and binder threads all use the map.
     */
    private static final Object mRequestIdCounterLock = new Object();
    private static long mRequestIdCounter = 0;
    private static ConcurrentHashMap<Long, RequestData> mRequestMap = new ConcurrentHashMap<>();

    /**
     * The one binder callback object registered with the service; its methods look up the caller's
     * callback through mRequestMap.
     */
    private static final VivoAlgoCallbackInterface mVivoAlgoCallback = new VivoAlgoCallbackInterface();

    /**
     * Set by getServiceVersion after the first query that does not throw.
     */
    private static String mServiceVersion = null;

    /**
     * algoAbort holds this lock while flagging requests, and algoProcessImpl holds it while it
     * checks the flag and reads the Images, so the two never interleave.
     */
    private static final Object mAbortLock = new Object();

    /**
     * Both connection events are posted to the handler thread when it exists, so state changes
     * happen in order with queued request tasks. Before the handler is created they run inline on
     * the calling thread.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected E");
            Runnable task = new ServiceConnectedRunnable(service);
            if (mHandler != null) {
                mHandler.post(task);
            } else {
                task.run();
            }
            Log.d(TAG, "onServiceConnected X");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected E");
            // Clears the registration so the next connect registers again, then rebinds at once.
            // Entries already in mRequestMap stay and are retried when onServiceConnected runs.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onServiceDisconnected run E");
                    mState = STATE_NOT_CONNECTED;
                    mClientId = 0;
                    linkToService();
                    Log.d(TAG, "onServiceDisconnected run X");
                }
            };
            if (mHandler != null) {
                mHandler.post(task);
            } else {
                task.run();
            }
            Log.d(TAG, "onServiceDisconnected X");
        }
    };
    /**
     * Private Looper thread started by the static block below. mHandler is assigned only after
     * Looper.prepare runs on that thread, so calls made before then see a null mHandler and run
     * their task synchronously on the caller's thread.
     */
    private static Thread mHandlerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "creating handler");
            Looper.prepare();
            mHandler = new AlgoTaskHandler();
            Log.d(TAG, "handler created");
            Looper.loop();
        }
    });

    static {
        mHandlerThread.start();
    }

    private Vivo3rdAlgoServiceInterface() {
    }

    /**
     * Returns the shared instance; bindService must be called on it before any service request can
     * succeed.
     */
    public static Vivo3rdAlgoServiceInterface getInstance() {
        return mInstance;
    }

    /**
     * Sets the service callback only if none is set yet, so a later call with a different callback
     * is ignored. setServiceCallback replaces it unconditionally.
     */
    public static Vivo3rdAlgoServiceInterface getInstance(@NonNull com.vivo.vivo3rdalgoservice.callback.ServiceCallback callback) {
        Log.d(TAG, "getInstance E");
        if (mServiceCallback == null) {
            mServiceCallback = callback;
        }
        Log.d(TAG, "getInstance X");
        return mInstance;
    }

    /**
     * Native helper given plane 0's buffer, plane 2's buffer and the row stride of a YUV Image.
     * Its result is stored as that image's scanline value and sent to the service.
     */
    public static native int getScanline(ByteBuffer y, ByteBuffer uv, int stride);

    public static String getAlgoServiceInterfaceVersion() {
        return "1.0.3.1";
    }

    /**
     * Queries the bound service once and caches the answer. An exception is logged and yields null
     * without caching, and a null from the service is not kept either, so in both cases the next
     * call queries again.
     */
    private String getServiceVersion() {
        if (mServiceVersion != null) {
            return mServiceVersion;
        }

        String version = null;
        try {
            version = queryServiceVersion();
            mServiceVersion = version;
        } catch (Exception e) {
            Log.e(TAG, "get service version failed, " + e.getMessage());
        }

        return version;
    }

    private boolean isVersionSatisfied(String thisVersion, String theOtherVersion) {
        if (thisVersion == null || theOtherVersion == null) {
            Log.e(TAG, "check version failed, version is null");
            return false;
        }

        String[] thisVerStr = thisVersion.split("\\.");
        String[] theOtherVerStr = theOtherVersion.split("\\.");

        if (thisVerStr.length != 4 || theOtherVerStr.length != 4) {
            Log.e(TAG, "check version failed, version segment number != 4, " + thisVersion + " " + theOtherVersion);
            return false;
        }

        for (int i = 0; i < 4; i++) {
            int thisVerSeg = Integer.parseInt(thisVerStr[i]);
            int theOtherVerSeg = Integer.parseInt(theOtherVerStr[i]);

            if (thisVerSeg > theOtherVerSeg) {
                return true;
            } else if (thisVerSeg < theOtherVerSeg) {
                return false;
            }
        }

        return true;
    }

    /**
     * Binds by explicit action and package, with BIND_AUTO_CREATE starting the service if needed.
     * A true result only means the bind was started; the IBinder arrives later through
     * mConnection. Runs again after disconnects and remote failures. Returns false while no
     * context has been stored by bindService.
     */
    private boolean linkToService() {
        Log.d(TAG, "linkToService E");
        boolean result = false;

        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.vivo3rdalgoservice");
            intent.setPackage("com.vivo.vivo3rdalgoservice");

            result = mContext.bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        } else {
            Log.e(TAG, "linkToService failed, context is null");
        }

        Log.d(TAG, "linkToService X");
        return result;
    }

    /**
     * Flags every pending request whose frameFlag equals the argument; the argument is a frame
     * flag, not a request id. Image requests without the frame-flag tag carry -1 and shared-memory
     * requests keep the default 0, so passing either value flags all such requests at once.
     */
    private void setAbortedToRequest(long reqId, boolean isAborted) {
        synchronized (mAbortLock) {
            Iterator<RequestData> iter = mRequestMap.values().iterator();
            while (iter.hasNext()) {
                RequestData requestData = iter.next();
                if (requestData != null && requestData.frameFlag == reqId) {
                    requestData.isAborted = isAborted;
                }
            }
        }
    }

    /**
     * Validates the arrays, stores the request under a new id, and stamps that id into each
     * capture result before the task is queued. hwBuffs and captureResults must be non-empty. A
     * null element in captureResults, hwBuffs or images throws InvalidInputException before an id
     * is taken, so nothing is left in mRequestMap. images may be empty, and sharedMemories is not
     * checked.
     */
    private long buildAlgoProcessRequest(long modeType, @NonNull Image[] images, @NonNull HardwareBuffer[] hwBuffs, SharedMemory[] sharedMemories, @NonNull CaptureResultComposition[] captureResults, @NonNull AlgoProcCallback callback) throws InvalidInputException {
        if (hwBuffs.length <= 0 || captureResults.length <= 0 || captureResults[0] == null) {
            Log.e(TAG, "algoProcess failed, hwBuffs.length <= 0 || captureResults.length <= 0");
            throw new InvalidInputException("hwBuffs.length <= 0 || captureResults.length <= 0");
        }

        for (CaptureResultComposition results : captureResults) {
            if (results == null) {
                Log.e(TAG, "buildAlgoProcessRequest for image failed, some elements in captureResults are null");
                throw new InvalidInputException("some elements in captureResults are null");
            }
        }

        for (HardwareBuffer buffers : hwBuffs) {
            if (buffers == null) {
                Log.e(TAG, "buildAlgoProcessRequest for image failed, some elements in hwBuffs are null");
                throw new InvalidInputException("some elements in hwBuffs are null");
            }
        }
        for (Image image : images) {
            if (image == null) {
                Log.e(TAG, "buildAlgoProcessRequest for image failed, some elements in images are null");
                throw new InvalidInputException("some elements in images are null");
            }
        }

        long reqId = getNewRequestId();
        Log.d(TAG, "buildAlgoProcessRequest for image, reqId = " + reqId);
        AlgoProcessInputPack in = new AlgoProcessInputPack(reqId, modeType, images, hwBuffs, sharedMemories, captureResults, callback, null, null, null, null);
        // The frame flag is taken from the first capture result only and defaults to -1 when the
        // tag is absent. The cast unboxes a Long, so the tag must hold a Long. algoAbort later
        // matches on this value.
        long frameFlag = -1;
        Object frameFlagObj = in.captureResults[0].getMetadata(TAG_FRAME_FLAG);

        if (frameFlagObj != null) {
            frameFlag = (long) frameFlagObj;
        }
        Log.d(TAG, "buildAlgoProcessRequest for image, frameFlag = " + frameFlag);
        RequestData requestData = new RequestData(reqId, REQUEST_TYPE_ALGO_PROCESS, in, null, null, null, null);
        requestData.frameFlag = frameFlag;
        mRequestMap.put(reqId, requestData);
        // Adds the callFromSysCamApp entry and the request id to every capture result. The service
        // echoes the id back, which is how onAlgoProcessCompleted finds this entry.
        for (CaptureResultComposition composition : in.captureResults) {
            composition.putMetadata("vivo.control.callFromSysCamApp", Integer.valueOf(1));
            composition.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
        }
        return reqId;
    }

    /**
     * Builds a request from caller-supplied shared memories. The width, height, stride and
     * scanline arrays must each match sharedMemories in length, so 2 memories with 3 widths throws
     * InvalidInputException. Unlike the Image path, no frame flag or callFromSysCamApp entry is
     * set, so frameFlag stays 0.
     */
    private long buildAlgoProcessRequest(long modeType, @NonNull SharedMemory[] sharedMemories, @NonNull int[] widths, @NonNull int[] heights, @NonNull int[] strides, @NonNull int[] scanlines, @NonNull CaptureResultComposition[] captureResults, @NonNull AlgoProcCallback callback) throws InvalidInputException {
        if (sharedMemories.length <= 0 || captureResults.length <= 0 || sharedMemories.length != widths.length || sharedMemories.length != heights.length || sharedMemories.length != strides.length || sharedMemories.length != scanlines.length) {
            Log.e(TAG, "buildAlgoProcessRequest failed, sharedMemories.length <= 0 || captureResults.length <= 0 || sharedMemories.length != widths/heights/strides/scanlines.length");
            throw new InvalidInputException("sharedMemories.length <= 0 || captureResults.length <= 0 || sharedMemories.length != widths/heights/strides/scanlines.length");
        }

        for (CaptureResultComposition results : captureResults) {
            if (results == null) {
                Log.e(TAG, "buildAlgoProcessRequest failed, some elements in captureResults are null");
                throw new InvalidInputException("some elements in captureResults are null");
            }
        }

        for (SharedMemory buffers : sharedMemories) {
            if (buffers == null) {
                Log.e(TAG, "buildAlgoProcessRequest failed, some elements in sharedMemories are null");
                throw new InvalidInputException("some elements in sharedMemories are null");
            }
        }

        long reqId = getNewRequestId();
        Log.d(TAG, "buildAlgoProcessRequest, reqId = " + reqId);
        AlgoProcessInputPack in = new AlgoProcessInputPack(reqId, modeType, null, null, sharedMemories, captureResults, callback, widths, heights, strides, scanlines);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_ALGO_PROCESS, in, null, null, null, null));
        for (CaptureResultComposition composition : in.captureResults) {
            composition.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
        }
        return reqId;
    }

    /**
     * Registers an init request; metadata and callback may both be null, in which case
     * algoInitImpl sends a fresh empty composition.
     */
    private long buildAlgoInitRequest(CaptureResultComposition metadata, AlgoInitCallback callback) {
        long reqId = getNewRequestId();
        Log.d(TAG, "buildAlgoInitRequest, reqId = " + reqId);
        AlgoInitInputPack in = new AlgoInitInputPack(reqId, metadata, callback);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_ALGO_INIT, null, in, null, null, null));
        if (metadata != null) {
            metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
        }
        return reqId;
    }

    /**
     * Mirrors buildAlgoInitRequest for release; the entry's releaseInput is filled, and null
     * metadata is replaced later by algoReleaseImpl.
     */
    private long buildAlgoReleaseRequest(CaptureResultComposition metadata, AlgoReleaseCallback callback) {
        long reqId = getNewRequestId();
        Log.d(TAG, "buildAlgoReleaseRequest, reqId = " + reqId);
        AlgoReleaseInputPack in = new AlgoReleaseInputPack(reqId, metadata, callback);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_ALGO_RELEASE, null, null, in, null, null));
        if (metadata != null) {
            metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
        }
        return reqId;
    }

    /**
     * Ids are unique within the process and start at 1. The lock makes the pre-increment atomic
     * across threads.
     */
    private long getNewRequestId() {
        synchronized (mRequestIdCounterLock) {
            return ++mRequestIdCounter;
        }
    }

    /**
     * Runs on the handler thread. The state becomes PROCESSING before the connection check, so
     * when the service is down the thrown ServiceNotConnectedException leaves the entry in place,
     * and startAllUnfinishedTask resends it after the reconnect that checkConnection starts. The
     * entry is removed only when the service reports completion.
     */
    private void algoInitImpl(long reqId) throws RemoteException, ServiceNotConnectedException, InvalidStateException {
        Log.d(TAG, "algoInitImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(Long.valueOf(reqId));
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }

        if (mInstance.checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoInitImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }

        if (requestData == null) {
            Log.e(TAG, "algoInitImpl failed, request data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        } else {
            CaptureResultComposition metadata = null;
            AlgoInitInputPack in = requestData.initInput;
            if (in != null) {
                metadata = in.metadata;
            }
            // A fresh composition is used when none was given, so the request id can still travel
            // to the service for the callback lookup.
            if (metadata == null) {
                metadata = new CaptureResultComposition();
            }
            metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
            try {
                mRemoteService.algoInit(mClientId, metadata);
            } catch (RemoteException e) {
                // A binder failure starts a rebind while the entry stays PROCESSING, so it is sent
                // again when the service reconnects. The rethrown exception carries no message.
                mInstance.linkToService();
                Log.e(TAG, "algoInitImpl failed, RemoteException " + e.getMessage() + ", reqId =" + reqId);

                throw new RemoteException();
            }
        }
        Log.d(TAG, "algoInitImpl X, reqId = " + reqId);
    }

    /**
     * Sends one process request. It validates the input, stops if the caller aborted the frame,
     * fills sizes from the Images, applies the lightstream throttle, then makes the binder call.
     * Client-side SharedMemory handles are closed after success, abort, drop or a non-binder
     * failure. After a RemoteException they stay open.
     */
    private void algoProcessImpl(long reqId) throws RemoteException, ServiceNotConnectedException, InvalidStateException, InvalidInputException {
        Log.d(TAG, "algoProcessImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(Long.valueOf(reqId));
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoProcessImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }
        if (requestData == null || requestData.procInput == null) {
            Log.e(TAG, "algoProcessImpl failed, input data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);

            throw new InvalidStateException();
        } else {
            AlgoProcessInputPack in = requestData.procInput;
            // Needs at least one hardware buffer or shared memory and at least one capture result.
            // in is non-null here because procInput was checked just above.
            if (in != null && (((in.hwBuffs != null && in.hwBuffs.length > 0) || (in.sharedMemories != null && in.sharedMemories.length > 0)) && in.captureResults != null && in.captureResults.length > 0)) {
                int format = 0;
                int frameNum = 0;
                boolean drop = false;
                // Under mAbortLock the abort check and all Image reads happen together. Once
                // algoAbort returns, this code has either finished reading the Images or will see
                // the flag and stop.
                synchronized (mAbortLock) {
                    {
                        RequestData rd = mRequestMap.get(Long.valueOf(reqId));
                        // An aborted or already removed request ends here: its entry is removed
                        // and its shared memories closed before the exception, which
                        // AlgoProcessRunnable only logs. The caller's callback is not called.
                        if (rd == null || rd.isAborted) {
                            mRequestMap.remove(reqId);
                            if (in.sharedMemories != null) {
                                for (SharedMemory mem : in.sharedMemories) {
                                    mem.close();
                                }
                            }

                            throw new InvalidInputException("Image has closed.");
                        }
                    }

                    // Only the Image path fills these arrays here; the shared-memory path keeps
                    // the caller's arrays. format comes from the first image alone and stays 0
                    // when there are no Images.
                    if (in != null && in.images != null && in.images.length > 0) {
                        in.widths = new int[in.images.length];
                        in.heights = new int[in.images.length];
                        in.strides = new int[in.images.length];
                        in.scanlines = new int[in.images.length];
                        format = in.images[0].getFormat();
                        for (int i = 0; i < in.images.length; i++) {
                            Image image = in.images[i];
                            if (image != null) {
                                in.widths[i] = image.getWidth();
                                in.heights[i] = image.getHeight();
                                in.strides[i] = image.getPlanes()[0].getRowStride();
                                // Scanlines are computed only for NV21 and YUV_420_888, from plane
                                // 0 and plane 2. Any other format leaves the entry at the array
                                // default of 0.
                                if (image.getFormat() == ImageFormat.NV21 ||
                                        image.getFormat() == ImageFormat.YUV_420_888) {
                                    in.scanlines[i] = getScanline(image.getPlanes()[0].getBuffer(),
                                            image.getPlanes()[2].getBuffer(), in.strides[i]);
                                }
                            }
                        }
                    }
                }
                // Writes the id again each time the request is sent, including on a retry after
                // reconnect.
                for (CaptureResultComposition composition : in.captureResults) {
                    composition.putMetadata(TAG_REQUEST_ID, Long.valueOf(requestData.requestId));
                }
                // format is 0 unless Images were given, so this throttle applies only to the Image
                // path, and in.images is non-null inside it.
                if (format == ImageFormat.RAW10 || format == ImageFormat.RAW_SENSOR) {
                    // The mode is read from the composition's own metadata first and from the
                    // vendor key of the attached CaptureResult otherwise. A missing value counts
                    // as 0 and does not match LIGHTSTREAM_MODE.
                    Long mode1 = (Long) in.captureResults[0].getMetadata("vivo.control.currentModeEx");
                    if (mode1 == null && in.captureResults[0].getCaptureResult() != null) {
                        mode1 = in.captureResults[0].getCaptureResult().get(new CaptureResult.Key<Long>("vivo.control.currentModeEx", Long.class));
                    }
                    if ((mode1 == null ? 0 : mode1.longValue()) == LIGHTSTREAM_MODE) {
                        if (in.captureResults[0].getCaptureResult() != null) {
                            frameNum = (int) in.captureResults[0].getCaptureResult().getFrameNumber();
                        }
                        // With the default threshold of 35, a counter at 36 drops the frame, while
                        // a counter at 35 lets it through and becomes 36. A dropped frame gets
                        // drop.frame set to true and an immediate onImageLoadCompleted with
                        // ERROR_NONE. Its entry is removed and no binder call is made. The
                        // threshold metadata, when present, must be an Integer.
                        synchronized (mProcessNumLock) {
                            Integer defaultHoldBuffer = (Integer) in.captureResults[0].getMetadata("vivo.streamer.buffer.threshold");
                            int threshold = defaultHoldBuffer != null ? defaultHoldBuffer.intValue() : 35;
                            if (staticProcessNum > threshold) {
                                in.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                                in.callback.onImageLoadCompleted(ERROR_NONE, in.captureResults[0]);
                                mRequestMap.remove(reqId);
                                if (in.sharedMemories != null) {
                                    for (SharedMemory mem : in.sharedMemories) {
                                        mem.close();
                                    }
                                }
                                Log.d(TAG, "algoProcessImpl X, ignore requestId = " + reqId + ", frameNum: " + frameNum + ",staticProcessNum: " + staticProcessNum);
                                return;
                            }
                            // An accepted frame is marked as not dropped. Only single-image
                            // requests raise the counter. drop records that this path was taken,
                            // so the failure handlers below can undo it.
                            in.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", false);
                            if (in.images.length == 1) {
                                staticProcessNum++;
                            }
                            drop = true;
                        }
                    }
                }

                try {
                    // Sends the client id with all buffers and per-image sizes. Completion arrives
                    // later on a binder thread through VivoAlgoCallbackInterface.
                    mRemoteService.algoProcess(mClientId, in.modeType, in.hwBuffs, in.sharedMemories, in.captureResults, in.widths, in.heights, in.strides, in.scanlines);
                } catch (RemoteException e) {
                    // For a throttled frame, a binder failure undoes the count, reports the frame
                    // as dropped and removes the entry, so it is not retried. Other requests keep
                    // their entry and are retried once linkToService reconnects.
                    if (drop) {
                        synchronized (mProcessNumLock) {
                            if (in.images.length == 1) {
                                staticProcessNum--;
                            }
                        }
                        in.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                        in.callback.onImageLoadCompleted(ERROR_NONE, in.captureResults[0]);
                        mRequestMap.remove(reqId);
                    }
                    Log.e(TAG, "algoProcessImpl failed, RemoteException " + e.getMessage() + ", reqId = " + reqId);
                    mInstance.linkToService();
                    throw e;
                } catch (Exception e) {
                    if (drop) {
                        synchronized (mProcessNumLock) {
                            if (in.images.length == 1) {
                                staticProcessNum--;
                            }
                        }
                        in.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                        in.callback.onImageLoadCompleted(ERROR_NONE, in.captureResults[0]);
                    }
                    mRequestMap.remove(reqId);
                    if (in.sharedMemories != null) {
                        for (SharedMemory mem : in.sharedMemories) {
                            mem.close();
                        }
                    }
                    Log.e(TAG, "algoProcessImpl failed, Exception " + e.getMessage() + ", reqId = " + reqId);
                    throw e;
                }

                // The client-side handles are closed once the call returns. The entry stays in the
                // map until a completion callback removes it.
                if (in.sharedMemories != null) {
                    for (SharedMemory mem : in.sharedMemories) {
                        mem.close();
                    }
                }
                Log.d(TAG, "algoProcessImpl X, reqId = " + reqId + " frameNum = " + frameNum);
            } else {
                // Reports the bad input through the caller's callback, with ERROR_INVALID_INPUT
                // and the original pack, before the entry is removed.
                Log.e(TAG, "algoProcessImpl failed, input is invalid, reqId = " + reqId);
                if (in.callback != null) {
                    in.callback.onAlgoProcessCompleted(ERROR_INVALID_INPUT, in);
                }
                mRequestMap.remove(reqId);
                throw new InvalidInputException("((hwBuffs == null || hwBuffs.length <= 0) && (sharedMemories == null || sharedMemories.length <= 0)) || captureResults == null || captureResults.length <= 0");
            }
        }
    }

    /**
     * Same flow as algoInitImpl but sends algoRelease with the release pack's metadata. A failed
     * or unconnected send keeps the entry PROCESSING for reposting on reconnect.
     */
    private void algoReleaseImpl(long reqId) throws RemoteException, ServiceNotConnectedException, InvalidStateException {
        Log.d(TAG, "algoReleaseImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(Long.valueOf(reqId));
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }

        if (mInstance.checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoReleaseImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }

        if (requestData == null) {
            Log.e(TAG, "algoReleaseImpl failed, request data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        } else {
            CaptureResultComposition metadata = null;
            AlgoReleaseInputPack in = requestData.releaseInput;
            if (in != null) {
                metadata = in.metadata;
            }
            if (metadata == null) {
                metadata = new CaptureResultComposition();
            }
            metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
            try {
                mRemoteService.algoRelease(mClientId, metadata);
            } catch (RemoteException e) {
                mInstance.linkToService();
                Log.e(TAG, "algoReleaseImpl failed, RemoteException " + e.getMessage() + ", reqId = " + reqId);
                throw new RemoteException();
            }
        }
        Log.d(TAG, "algoReleaseImpl X, reqId = " + reqId);
    }

    /**
     * Sends metadata from an AlgoInitInputPack like algoInitImpl, but removes the entry right
     * after a successful call instead of waiting for a callback. startAllUnfinishedTask does not
     * repost this request type, so a start that fails for lack of connection is not resent.
     */
    private void algoStartProcessImpl(long reqId) throws RemoteException, ServiceNotConnectedException, InvalidStateException {
        Log.d(TAG, "algoStartProcessImpl E, reqId = " + reqId);
        RequestData requestData = mRequestMap.get(Long.valueOf(reqId));
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }

        if (mInstance.checkConnection() != ERROR_NONE) {
            Log.e(TAG, "algoStartProcessImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }

        if (requestData == null) {
            Log.e(TAG, "algoStartProcessImpl failed, request data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        } else {
            CaptureResultComposition metadata = null;
            AlgoInitInputPack in = requestData.initInput;
            if (in != null) {
                metadata = in.metadata;
            }
            if (metadata == null) {
                metadata = new CaptureResultComposition();
            }
            metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
            try {
                mRemoteService.startProcess(mClientId, metadata);
            } catch (RemoteException e) {
                mInstance.linkToService();
                Log.e(TAG, "algoStartProcessImpl failed, RemoteException " + e.getMessage() + ", reqId =" + reqId);
                throw new RemoteException();
            }
        }
        mRequestMap.remove(reqId);
        Log.d(TAG, "algoStartProcessImpl X, reqId = " + reqId);
    }

    /**
     * Called synchronously by stopProcessWithBuffer. Requires at least one hardware buffer or
     * shared memory and one capture result, re-stamps the id, and sends the buffers. Shared
     * memories are closed only after a successful call, and the entry stays until
     * onAlgoProcessCompleted reports the stop.
     */
    private void stopProcessWithBufferImpl(long reqId) throws RemoteException, ServiceNotConnectedException, InvalidStateException, InvalidInputException {
        RequestData requestData = mRequestMap.get(Long.valueOf(reqId));
        if (requestData != null) {
            requestData.requestState = REQUEST_STATE_PROCESSING;
        }
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "stopProcessWithBufferImpl while not connected, try to connect to service, reqId = " + reqId);
            throw new ServiceNotConnectedException();
        }
        if (requestData == null || requestData.stopProcInput == null) {
            Log.e(TAG, "stopProcessWithBufferImpl failed, input data is null, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new InvalidStateException();
        } else {
            AlgoStopProcessPack in = requestData.stopProcInput;
            if (in != null && (((in.hardwareBuffers != null && in.hardwareBuffers.length > 0) || (in.sharedMemories != null && in.sharedMemories.length > 0)) && in.captureResults != null && in.captureResults.length > 0)) {
                for (CaptureResultComposition composition : in.captureResults) {
                    composition.putMetadata(TAG_REQUEST_ID, Long.valueOf(requestData.requestId));
                }
                try {
                    mRemoteService.stopProcessWithBuffer(mClientId, in.hardwareBuffers, in.sharedMemories, in.captureResults);
                } catch (RemoteException e) {
                    // A binder failure starts a rebind before it propagates, and
                    // stopProcessWithBuffer then reports ERROR_REMOTE_EXCEPTION.
                    Log.e(TAG, "stopProcessWithBufferImpl failed, RemoteException " + e.getMessage() + ", reqId = " + reqId);
                    mInstance.linkToService();
                    throw e;
                } catch (Exception e) {
                    Log.e(TAG, "stopProcessWithBufferImpl failed, Exception " + e.getMessage() + ", reqId = " + reqId);
                    throw e;
                }
                if (in.sharedMemories != null) {
                    for (SharedMemory mem : in.sharedMemories) {
                        mem.close();
                    }
                }
            } else {
                // Reports ERROR_INVALID_INPUT and removes the entry here. When the exception
                // reaches stopProcessWithBuffer, its remove returns null and the callback is not
                // called a second time.
                Log.e(TAG, "stopProcessWithBufferImpl failed, input is invalid, reqId = " + reqId);
                if (in.callback != null) {
                    in.callback.onAlgoStopProcessCompleted(ERROR_INVALID_INPUT, in);
                }
                mRequestMap.remove(reqId);
                throw new InvalidInputException("(sharedMemories == null || sharedMemories.length <= 0) || captureResults == null || captureResults.length <= 0");
            }
        }
    }

    /**
     * Returns ERROR_SERVICE_NOT_CONNECTED when there is no binder proxy or the state is not
     * connected, and starts a bind as a side effect. The bind completes asynchronously, so the
     * current call still fails; callers either throw or rely on the retry in
     * startAllUnfinishedTask.
     */
    private int checkConnection() {
        int result = ERROR_NONE;
        if (mRemoteService == null || mState == STATE_NOT_CONNECTED) {
            result = ERROR_SERVICE_NOT_CONNECTED;
            boolean linkRet = linkToService();
            Log.e(TAG, "found not connected, try connect to service, result = " + linkRet);
        }
        return result;
    }

    /**
     * The argument is compared with each request's frameFlag, not its id. Only requests not yet
     * sent are stopped; once algoProcessImpl has made the binder call, the flag has no further
     * effect.
     */
    public void algoAbort(long reqId) {
        Log.d(TAG, "algoAbort for image E: frameFlag=" + reqId);
        setAbortedToRequest(reqId, true);
        Log.d(TAG, "algoAbort for image X: reqId=" + reqId);
    }

    /**
     * The convenience overloads pass null for whichever of metadata and callback is missing.
     */
    public void algoInit() {
        algoInit(null, null);
    }

    public void algoInit(@NonNull AlgoInitCallback callback) {
        algoInit(null, callback);
    }

    public void algoInit(CaptureResultComposition metadata) {
        algoInit(metadata, null);
    }

    /**
     * Queues the init request on the handler thread and returns at once;
     * callback.onAlgoInitCompleted fires when the service reports completion. Before the handler
     * exists the request runs synchronously, and its exceptions are logged by AlgoInitRunnable
     * rather than thrown.
     */
    public void algoInit(CaptureResultComposition metadata, AlgoInitCallback callback) {
        Log.d(TAG, "algoInit E " + metadata + " " + callback);
        long reqId = buildAlgoInitRequest(metadata, callback);
        Runnable task = new AlgoInitRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(task);
        } else {
            task.run();
        }
        Log.d(TAG, "algoInit X");
    }

    /**
     * The request is built on the caller's thread, so input errors throw InvalidInputException
     * here, while the send runs later on the handler thread. The Images are read only when the
     * task runs, so they must stay open until then, or until algoAbort has been called with their
     * frame flag.
     */
    public void algoProcess(long modeType, @NonNull Image[] images, @NonNull HardwareBuffer[] hwBuffs, SharedMemory[] sharedMemories, @NonNull CaptureResultComposition[] captureResults, @NonNull AlgoProcCallback callback) throws InvalidInputException {
        Log.d(TAG, "algoProcess for image E");
        long reqId = buildAlgoProcessRequest(modeType, images, hwBuffs, sharedMemories, captureResults, callback);
        Runnable task = new AlgoProcessRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(task);
        } else {
            task.run();
        }
        Log.d(TAG, "algoProcess for image X");
    }

    /**
     * Uses modeType 0 and sends the caller's width, height, stride and scanline arrays unchanged.
     * This class closes the SharedMemory objects once the request is sent, dropped or fails with a
     * non-binder error.
     */
    public void algoProcess(@NonNull SharedMemory[] sharedMemories, @NonNull int[] widths, @NonNull int[] heights, @NonNull int[] strides, @NonNull int[] scanlines, @NonNull CaptureResultComposition[] captureResults, @NonNull AlgoProcCallback callback) throws InvalidInputException {
        Log.d(TAG, "algoProcess E");
        long reqId = buildAlgoProcessRequest(0, sharedMemories, widths, heights, strides, scanlines, captureResults, callback);
        Runnable task = new AlgoProcessRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(task);
        } else {
            task.run();
        }
        Log.d(TAG, "algoProcess X");
    }

    public void algoRelease() {
        algoRelease(null, null);
    }

    public void algoRelease(@NonNull AlgoReleaseCallback callback) {
        algoRelease(null, callback);
    }

    public void algoRelease(CaptureResultComposition metadata) {
        algoRelease(metadata, null);
    }

    /**
     * Queues the release the same way as algoInit; callback.onAlgoReleaseCompleted fires when the
     * service reports completion.
     */
    public void algoRelease(CaptureResultComposition metadata, AlgoReleaseCallback callback) {
        Log.d(TAG, "algoRelease E " + metadata + " " + callback);
        long reqId = buildAlgoReleaseRequest(metadata, callback);
        Runnable task = new AlgoReleaseRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(task);
        } else {
            task.run();
        }
        Log.d(TAG, "algoRelease X");
    }

    /**
     * Stores the context used by every later rebind and unbind. A true result only means binding
     * started; onServiceConnected registers the callback later, so service calls made right after
     * this can still fail with ServiceNotConnectedException. Throws ServiceConnectFailedException
     * when bindService returns false.
     */
    public void bindService(@NonNull Context context) throws ServiceConnectFailedException {
        Log.d(TAG, "bindService E " + context);
        mContext = context;
        boolean result = linkToService();
        if (!result) {
            throw new ServiceConnectFailedException();
        }
        Log.d(TAG, "bindService X");
    }

    /**
     * Synchronous read. It writes a fresh id into the caller's metadata without registering it in
     * mRequestMap, then returns the service's composition directly.
     */
    public CaptureResultComposition get(CaptureResultComposition metadata) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "get E " + metadata);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "get failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(getNewRequestId()));
        CaptureResultComposition metadataRet = null;
        try {
            metadataRet = mRemoteService.getData(mClientId, metadata);
        } catch (RemoteException e) {
            Log.e(TAG, "get failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "get X");
        return metadataRet;
    }

    /**
     * The entry is in the map before the binder call, so a reply on a binder thread finds it
     * through the COMMON_PROCESS branch of onAlgoProcessCompleted. If the service is not
     * connected, the entry is removed and the exception thrown, so unlike the algo requests this
     * one is not retried. The caller's metadata also gains the request type.
     */
    public void process(@NonNull CaptureResultComposition metadata, @NonNull ProcessCallback callback) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "process request E");
        long reqId = getNewRequestId();
        Log.d(TAG, "process request, reqId = " + reqId);
        ProcessDataPack in = new ProcessDataPack(reqId, metadata, callback);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_COMMON_PROCESS, null, null, null, in, null));
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "process request while not connected, try to connect to service, reqId = " + reqId);
            mRequestMap.remove(reqId);
            throw new ServiceNotConnectedException();
        }
        metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
        metadata.putMetadata(TAG_REQUEST_TYPE, REQUEST_TYPE_COMMON_PROCESS);
        try {
            mRemoteService.process(mClientId, metadata);
        } catch (Exception e) {
            Log.e(TAG, "process request failed, " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "process request X");
    }

    /**
     * Reads the content provider directly and needs no binder connection. Columns 0 and 1 hold
     * name and version, an empty provider yields an empty list, and a null cursor is reported as a
     * RemoteException.
     */
    public List<AlgoInfo> queryAlgoInfoList(@NonNull Context context) throws RemoteException {
        Log.d(TAG, "queryAlgoInfoList E");
        List<AlgoInfo> ret = new ArrayList<AlgoInfo>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            Log.d(TAG, "queryAlgoInfoList row count " + cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                AlgoInfo info = new AlgoInfo();
                info.algoName = cursor.getString(0);
                info.algoVersion = cursor.getString(1);
                ret.add(info);
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoInfoList failed, cursor is null");
            throw new RemoteException("queryAlgoInfoList failed, cursor is null");
        }

        Log.d(TAG, "queryAlgoInfoList X");
        return ret;
    }

    /**
     * Provider rows hold camera type, format, and minimum and maximum frame numbers in columns 0
     * to 3; algoName is passed as the selection string.
     */
    public List<FrameInfo> queryAlgoInputFramesRequirement(@NonNull Context context, @NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoInputFramesRequirement E " + algoName);
        List<FrameInfo> ret = new ArrayList<FrameInfo>();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/inFrameInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, algoName, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                FrameInfo fInfo = new FrameInfo();
                fInfo.cameraType = cursor.getString(0);
                fInfo.format = cursor.getString(1);
                fInfo.minFrameNumber = cursor.getInt(2);
                fInfo.maxFrameNumber = cursor.getInt(3);
                ret.add(fInfo);
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoInputFramesRequirement failed, cursor is null");
            throw new RemoteException("queryAlgoInputFramesRequirement failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoInputFramesRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Binder variant: needs a live connection and returns whatever list the service sends, which
     * may be null.
     */
    public List<FrameInfo> queryAlgoInputFramesRequirement(@NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoInputFramesRequirement E " + algoName);
        List<FrameInfo> ret = null;
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoInputFramesRequirement failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        try {
            ret = mRemoteService.queryAlgoInputFramesRequirement(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoInputFramesRequirement failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoInputFramesRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Each row holds name, type, range kind and range count in columns 0 to 3, followed by the
     * range values. For intRange or doubleRange, pair j occupies columns 4+2j and 5+2j, so a count
     * of 2 reads (4,5) and (6,7). validStrVals uses one column per value from column 4. An unknown
     * kind leaves all three lists null. Range throws IllegalArgumentException when the lower bound
     * exceeds the upper.
     */
    public List<ParameterInfo> queryAlgoInputParamsRequirement(@NonNull Context context, @NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoInputParamsRequirement E " + algoName);
        List<ParameterInfo> ret = new ArrayList<ParameterInfo>();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/inParamsInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, algoName, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                ParameterInfo pInfo = new ParameterInfo();
                pInfo.name = cursor.getString(0);
                pInfo.type = cursor.getString(1);
                pInfo.range = new ParameterInfo.ParameterRange();
                String rangeType = cursor.getString(2);
                int rangeCount = cursor.getInt(3);

                if ("intRange".compareTo(rangeType) == 0) {
                    pInfo.range.intRange = new ArrayList<Range<Long>>();
                    for (int j = 0; j < rangeCount; j++) {
                        Range<Long> rLong = new Range<Long>(cursor.getLong(j * 2 + 4), cursor.getLong(j * 2 + 5));
                        pInfo.range.intRange.add(rLong);
                    }
                } else if ("doubleRange".compareTo(rangeType) == 0) {
                    pInfo.range.doubleRange = new ArrayList<Range<Double>>();
                    for (int j = 0; j < rangeCount; j++) {
                        Range<Double> rDouble = new Range<Double>(cursor.getDouble(j * 2 + 4), cursor.getDouble(j * 2 + 5));
                        pInfo.range.doubleRange.add(rDouble);
                    }
                } else if ("validStrVals".compareTo(rangeType) == 0) {
                    pInfo.range.validStrVals = new ArrayList<String>();
                    for (int j = 0; j < rangeCount; j++) {
                        String sVal = cursor.getString(j + 4);
                        pInfo.range.validStrVals.add(sVal);
                    }
                }

                ret.add(pInfo);
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoInputParamsRequirement failed, cursor is null");
            throw new RemoteException("queryAlgoInputParamsRequirement failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoInputParamsRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Binder variant of the input parameter query; requires a live connection and returns the
     * service's list as is.
     */
    public List<ParameterInfo> queryAlgoInputParamsRequirement(@NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoInputParamsRequirement E " + algoName);
        List<ParameterInfo> ret = null;
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoInputParamsRequirement failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        try {
            ret = mRemoteService.queryAlgoInputParamsRequirement(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoInputParamsRequirement failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoInputParamsRequirement X, ret = " + ret);
        return ret;
    }

    /**
     * Same column layout as queryAlgoInputFramesRequirement, read from the outFrameInfo path.
     */
    public List<FrameInfo> queryAlgoOutputFramesInfo(@NonNull Context context, @NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoOutputFramesInfo E " + algoName);
        List<FrameInfo> ret = new ArrayList<FrameInfo>();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/outFrameInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, algoName, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                FrameInfo fInfo = new FrameInfo();
                fInfo.cameraType = cursor.getString(0);
                fInfo.format = cursor.getString(1);
                fInfo.minFrameNumber = cursor.getInt(2);
                fInfo.maxFrameNumber = cursor.getInt(3);
                ret.add(fInfo);
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoOutputFramesInfo failed, cursor is null");
            throw new RemoteException("queryAlgoOutputFramesInfo failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoOutputFramesInfo X, ret = " + ret);
        return ret;
    }

    public List<FrameInfo> queryAlgoOutputFramesInfo(@NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoOutputFramesInfo E " + algoName);
        List<FrameInfo> ret = null;
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoOutputFramesInfo failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        try {
            ret = mRemoteService.queryAlgoOutputFramesInfo(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoOutputFramesInfo failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoOutputFramesInfo X, ret = " + ret);
        return ret;
    }

    /**
     * Same row and range parsing as queryAlgoInputParamsRequirement, applied to the outParamsInfo
     * rows.
     */
    public List<ParameterInfo> queryAlgoOutputParamsInfo(@NonNull Context context, @NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoOutputParamsInfo E " + algoName);
        List<ParameterInfo> ret = new ArrayList<ParameterInfo>();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/outParamsInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, algoName, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                ParameterInfo pInfo = new ParameterInfo();
                pInfo.name = cursor.getString(0);
                pInfo.type = cursor.getString(1);
                pInfo.range = new ParameterInfo.ParameterRange();
                String rangeType = cursor.getString(2);
                int rangeCount = cursor.getInt(3);

                if ("intRange".compareTo(rangeType) == 0) {
                    pInfo.range.intRange = new ArrayList<Range<Long>>();
                    for (int j = 0; j < rangeCount; j++) {
                        Range<Long> rLong = new Range<Long>(cursor.getLong(j * 2 + 4), cursor.getLong(j * 2 + 5));
                        pInfo.range.intRange.add(rLong);
                    }
                } else if ("doubleRange".compareTo(rangeType) == 0) {
                    pInfo.range.doubleRange = new ArrayList<Range<Double>>();
                    for (int j = 0; j < rangeCount; j++) {
                        Range<Double> rDouble = new Range<Double>(cursor.getDouble(j * 2 + 4), cursor.getDouble(j * 2 + 5));
                        pInfo.range.doubleRange.add(rDouble);
                    }
                } else if ("validStrVals".compareTo(rangeType) == 0) {
                    pInfo.range.validStrVals = new ArrayList<String>();
                    for (int j = 0; j < rangeCount; j++) {
                        String sVal = cursor.getString(j + 4);
                        pInfo.range.validStrVals.add(sVal);
                    }
                }

                ret.add(pInfo);
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoOutputParamsInfo failed, cursor is null");
            throw new RemoteException("queryAlgoOutputParamsInfo failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoOutputParamsInfo X, ret = " + ret);
        return ret;
    }

    public List<ParameterInfo> queryAlgoOutputParamsInfo(@NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoOutputParamsInfo E " + algoName);
        List<ParameterInfo> ret = null;
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoOutputParamsInfo failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        try {
            ret = mRemoteService.queryAlgoOutputParamsInfo(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoOutputParamsInfo failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoOutputParamsInfo X, ret = " + ret);
        return ret;
    }

    /**
     * True when any row's column 0 equals algoName exactly, case included. The loop scans every
     * row instead of stopping at the first match.
     */
    public boolean queryAlgoSupport(@NonNull Context context, @NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoSupport E " + algoName);
        boolean ret = false;
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                if (algoName.compareTo(cursor.getString(0)) == 0) {
                    ret = true;
                }
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoSupport failed, cursor is null");
            throw new RemoteException("queryAlgoSupport failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoSupport X, ret = " + ret);
        return ret;
    }

    /**
     * Binder variant; needs a live connection and returns the service's answer.
     */
    public boolean queryAlgoSupport(@NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoSupport E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoSupport failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        boolean ret = false;
        try {
            ret = mRemoteService.queryAlgoSupport(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoSupport failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoSupport X, ret = " + ret);
        return ret;
    }

    /**
     * Binder variant of the support list; the result may be null if the service returns none.
     */
    public List<AlgoSupportInfo> queryAlgoSupportList() throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoSupportList E");
        List<AlgoSupportInfo> ret = null;
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoSupportList failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        try {
            ret = mRemoteService.queryAlgoSupportList(mClientId);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoSupportList failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoSupportList X, ret = " + ret);
        return ret;
    }

    /**
     * Columns: 0 is the name, 2 and 3 are back and front support as text, and 4 is the camera type
     * count, followed by one type per column from 5, so a count of 2 reads columns 5 and 6.
     * Boolean.parseBoolean yields true only for "true" in any case, so a null or any other value
     * means false.
     */
    public List<AlgoSupportInfo> queryAlgoSupportList(Context context) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoSupportList E");
        List<AlgoSupportInfo> ret = new ArrayList<>();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                AlgoSupportInfo info = new AlgoSupportInfo();
                info.algoName = cursor.getString(0);
                info.backCamSupport = Boolean.parseBoolean(cursor.getString(2));
                info.frontCamSupport = Boolean.parseBoolean(cursor.getString(3));
                int cameraTypeCount = cursor.getInt(4);
                for (int j = 0; j < cameraTypeCount; j++) {
                    info.cameraTypes.add(cursor.getString(j + 5));
                }
                ret.add(info);
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoSupportList failed, cursor is null");
            throw new RemoteException("queryAlgoSupportList failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoSupportList X");
        return ret;
    }

    /**
     * Returns column 1 of the last row whose name matches, or null when none matches; rows where
     * moveToPosition fails are skipped.
     */
    public String queryAlgoVersion(@NonNull Context context, @NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoVersion E " + algoName);
        String ret = null;
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor.moveToPosition(i) && algoName.compareTo(cursor.getString(0)) == 0) {
                    ret = cursor.getString(1);
                }
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryAlgoSupport failed, cursor is null");
            throw new RemoteException("queryAlgoSupport failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoVersion X, ret = " + ret);
        return ret;
    }

    /**
     * Binder variant; needs a live connection and returns the service's version string for
     * algoName.
     */
    public String queryAlgoVersion(@NonNull String algoName) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryAlgoVersion E " + algoName);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryAlgoVersion failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        String version = null;
        try {
            version = mRemoteService.queryAlgoVersion(mClientId, algoName);
        } catch (RemoteException e) {
            Log.e(TAG, "queryAlgoVersion failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryAlgoVersion X, ret = " + version);
        return version;
    }

    /**
     * Finds the rows for algoName in allAlgoInfo and parses column 2 of each into string metadata.
     * Entries from all matching rows go into one composition, and the composition is empty when
     * nothing matches.
     */
    public CaptureResultComposition queryCaptureResultComposition(@NonNull Context context, @NonNull String algoName) throws RemoteException {
        Log.d(TAG, "queryCaptureResultComposition E " + algoName);
        CaptureResultComposition captureResultComposition = new CaptureResultComposition();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/allAlgoInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, null, null, null);
        if (cursor != null) {
            Log.d(TAG, "queryCaptureResultComposition cursor count:" + cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Log.d(TAG, "queryCaptureResultComposition cursor algoName:" + cursor.getString(0));
                if (algoName.compareTo(cursor.getString(0)) == 0) {
                    String kv = cursor.getString(2);
                    if (kv != null) {
                        // Parsing skips the first character and treats each comma as the end of a
                        // pair. For "{a:1,bb:22," the comma at 4 scans indexes 1 to 2, finds ':'
                        // at 2 and stores a as "1"; the comma at 10 scans 5 to 8, finds ':' at 7
                        // and stores bb as "22". Text after the last comma is ignored, and a colon
                        // just before a comma is not searched, so a pair with an empty value is
                        // skipped.
                        int left = 1, mid = 1;
                        for (int j = 0; j < kv.length(); j++) {
                            if (kv.charAt(j) == ',') {
                                left = mid;
                                for (int k = left; k < j - 1; k++) {
                                    if (kv.charAt(k) == ':') {
                                        captureResultComposition.putMetadata(kv.substring(left, k), kv.substring(k + 1, j));
                                    }
                                }
                                mid = j + 1;
                            }
                        }
                    }
                }
            }

            cursor.close();
            Log.d(TAG, "queryCaptureResultComposition X,");
            return captureResultComposition;
        } else {
            Log.e(TAG, "queryCaptureResultComposition failed, cursor is null");
            throw new RemoteException("queryCaptureResultComposition failed, cursor is null");
        }
    }

    /**
     * Matches camType against column 0 of the clarityInfo rows and stops at the first match.
     */
    public boolean queryFrameClaritySupport(@NonNull Context context, @NonNull String camType) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryFrameClaritySupport E " + camType);
        boolean ret = false;
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/clarityInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                if (camType.compareTo(cursor.getString(0)) == 0) {
                    ret = true;
                    break;
                }
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryFrameClaritySupport failed, cursor is null");
            throw new RemoteException("queryFrameClaritySupport failed, cursor is null");
        }
        Log.d(TAG, "queryFrameClaritySupport X, ret = " + ret);
        return ret;
    }

    /**
     * Returns column 0 of every clarityInfo row in cursor order, which is empty when the provider
     * has no rows.
     */
    public List<String> queryFrameClaritySupportList(Context context) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryFrameClaritySupportList E");
        List<String> ret = new ArrayList<>();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/clarityInfo");
        Cursor cursor = context.getContentResolver().query(infoUri, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                ret.add(cursor.getString(0));
            }
            cursor.close();
        } else {
            Log.e(TAG, "queryFrameClaritySupportList failed, cursor is null");
            throw new RemoteException("queryFrameClaritySupportList failed, cursor is null");
        }
        Log.d(TAG, "queryFrameClaritySupportList X");
        return ret;
    }

    /**
     * Binder call that sends no client id; getServiceVersion caches its result.
     */
    public String queryServiceVersion() throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "queryServiceVersion E");
        String ret = null;
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "queryServiceVersion failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        try {
            ret = mRemoteService.queryServiceVersion();
        } catch (RemoteException e) {
            Log.e(TAG, "queryServiceVersion failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "queryServiceVersion X, ret = " + ret);
        return ret;
    }

    /**
     * Binder variant; needs a live connection and returns the service's list.
     */
    public List<AlgoCombination> querySupportedAlgoCombinations() throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "querySupportedAlgoCombinations E");
        List<AlgoCombination> ret = null;
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "querySupportedAlgoCombinations failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        try {
            ret = mRemoteService.querySupportedAlgoCombinations(mClientId);
        } catch (RemoteException e) {
            Log.e(TAG, "querySupportedAlgoCombinations failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "querySupportedAlgoCombinations X, ret = " + ret);
        return ret;
    }

    /**
     * Each row holds a combination size in column 0 followed by that many names, so a size of 3
     * reads columns 1 to 3.
     */
    public List<AlgoCombination> querySupportedAlgoCombinations(Context context) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "querySupportedAlgoCombinations E");
        List<AlgoCombination> ret = new ArrayList<>();
        Uri infoUri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider/algoCombination");
        Cursor cursor = context.getContentResolver().query(infoUri, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                AlgoCombination combination = new AlgoCombination();
                int comboSize = cursor.getInt(0);
                for (int j = 0; j < comboSize; j++) {
                    combination.algoCombination.add(cursor.getString(j + 1));
                }
                ret.add(combination);
            }
            cursor.close();
        } else {
            Log.e(TAG, "querySupportedAlgoCombinations failed, cursor is null");
            throw new RemoteException("querySupportedAlgoCombinations failed, cursor is null");
        }
        Log.d(TAG, "querySupportedAlgoCombinations X");
        return ret;
    }

    /**
     * Synchronous write, like get: the caller's metadata gains a fresh, unregistered request id
     * before setData.
     */
    public void set(CaptureResultComposition metadata) throws RemoteException, ServiceNotConnectedException {
        Log.d(TAG, "set E " + metadata);
        if (checkConnection() != ERROR_NONE) {
            Log.e(TAG, "set failed, service not connected, please run bindService() before process");
            throw new ServiceNotConnectedException();
        }
        metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(getNewRequestId()));
        try {
            mRemoteService.setData(mClientId, metadata);
        } catch (RemoteException e) {
            Log.e(TAG, "setData failed, RemoteException " + e.getMessage());
            throw e;
        }
        Log.d(TAG, "set X");
    }

    /**
     * Replaces any existing callback. It is notified on the handler thread after each connect and
     * on whichever thread runs the unbind.
     */
    public void setServiceCallback(@NonNull com.vivo.vivo3rdalgoservice.callback.ServiceCallback callback) {
        Log.d(TAG, "set callback");
        mServiceCallback = callback;
    }

    /**
     * Builds and queues a start request without a callback, writing the request id into the
     * caller's metadata. Failures are only logged by AlgoStartProcessRunnable.
     */
    public void startProcess(@NonNull CaptureResultComposition metadata) {
        long reqId = getNewRequestId();
        Log.d(TAG, "startProcess, reqId = " + reqId);
        AlgoInitInputPack in = new AlgoInitInputPack(reqId, metadata, null);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_ALGO_STARTPROCESS, null, in, null, null, null));
        if (metadata != null) {
            metadata.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
        }
        Runnable task = new AlgoStartProcessRunnable(reqId);
        if (mHandler != null) {
            mHandler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * Runs on the caller's thread, not the handler. On failure the entry is removed and the
     * callback receives an error.
     * onAlgoProcessCompleted removes the entry and resets the throttle counter.
     */
    public void stopProcessWithBuffer(HardwareBuffer[] hardwareBuffers, SharedMemory[] sharedMemories, @NonNull CaptureResultComposition[] resultComposition, @NonNull AlgoStopProcCallback callback) {
        // Registered through the second RequestData constructor, so only stopProcInput is set. The
        // capture results get the same callFromSysCamApp entry and id stamp as Image process
        // requests.
        long reqId = getNewRequestId();
        Log.d(TAG, "stopProcessWithBuffer reqId = " + reqId);
        AlgoStopProcessPack in = new AlgoStopProcessPack(reqId, hardwareBuffers, sharedMemories, resultComposition, callback);
        mRequestMap.put(reqId, new RequestData(reqId, REQUEST_TYPE_ALGO_STOPPROCESS, in));
        for (CaptureResultComposition composition : in.captureResults) {
            composition.putMetadata("vivo.control.callFromSysCamApp", Integer.valueOf(1));
            composition.putMetadata(TAG_REQUEST_ID, Long.valueOf(reqId));
        }
        try {
            mInstance.stopProcessWithBufferImpl(reqId);
        } catch (Exception e) {
            Log.e(TAG, "stopProcessWithBuffer run failed, " + e.getMessage());
            // An error is reported only while the entry is still present.
            // ServiceNotConnectedException maps to ERROR_SERVICE_NOT_CONNECTED, and any other
            // failure that left the entry in place, such as a RemoteException, maps to
            // ERROR_REMOTE_EXCEPTION.
            if (mRequestMap.remove(reqId) != null) {
                callback.onAlgoStopProcessCompleted(e instanceof ServiceNotConnectedException ? ERROR_SERVICE_NOT_CONNECTED : ERROR_REMOTE_EXCEPTION, in);
            }
        }
        Log.d(TAG, "stopProcessWithBuffer X");
    }

    /**
     * Posts the unbind to the handler so it runs after requests already queued. The task
     * unregisters the client id, logging any error, unbinds, marks the state disconnected and
     * notifies the service callback. The given context replaces the stored one.
     */
    public void unbindService(@NonNull Context context) {
        Log.d(TAG, "unbindService E " + context);
        mContext = context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "unbindService run E");
                if (mRemoteService != null) {
                    try {
                        mRemoteService.unregister(mClientId);
                    } catch (RemoteException e) {
                        Log.e(TAG, "unbindService unregister failed, " + e.getMessage());
                    }
                }

                mClientId = 0;
                // An explicit unbind does not deliver onServiceDisconnected, so no rebind follows;
                // the connection state is reset here instead.
                mContext.unbindService(mConnection);
                mState = STATE_NOT_CONNECTED;

                if (mServiceCallback != null) {
                    mServiceCallback.onServiceDisconnected();
                }
                Log.d(TAG, "unbindService run X");
            }
        };
        if (mHandler != null) {
            mHandler.post(task);
        } else {
            task.run();
        }
        Log.d(TAG, "unbindService X");
    }

    /**
     * Same steps as unbindService, but run immediately on the caller's thread, ahead of any tasks
     * still queued on the handler.
     */
    public void unbindServiceInstantly(@NonNull Context context) {
        Log.d(TAG, "unbindServiceInstantly E " + context);
        mContext = context;

        if (mRemoteService != null) {
            try {
                mRemoteService.unregister(mClientId);
            } catch (RemoteException e) {
                Log.e(TAG, "unbindServiceInstantly unregister failed, " + e.getMessage());
            }
        }

        mClientId = 0;
        mContext.unbindService(mConnection);
        mState = STATE_NOT_CONNECTED;

        if (mServiceCallback != null) {
            mServiceCallback.onServiceDisconnected();
        }
        Log.d(TAG, "unbindServiceInstantly X");
    }

    /**
     * Bookkeeping for one pending request. Every builder shown fills one pack field, chosen by
     * requestType. requestState and retriedTimes drive the reconnect retries, while frameFlag and
     * isAborted serve algoAbort.
     */
    static class RequestData {
        long requestId;
        int requestType;
        long frameFlag;
        int requestState = REQUEST_STATE_INIT;
        AlgoProcessInputPack procInput;
        AlgoInitInputPack initInput;
        AlgoReleaseInputPack releaseInput;
        ProcessDataPack commonProcInput;
        ProcessImageDataPack commonImageProcData;
        AlgoStopProcessPack stopProcInput;
        /**
         * Raised by one each time startAllUnfinishedTask reposts the request, and compared with
         * MAXIMUM_RETRY_TIMES.
         */
        int retriedTimes = 0;
        /**
         * Set by algoAbort under mAbortLock and checked once in algoProcessImpl before the send.
         */
        boolean isAborted = false;

        RequestData(long reqId, int reqType, AlgoProcessInputPack procIn, AlgoInitInputPack initIn, AlgoReleaseInputPack releaseIn, ProcessDataPack commonIn, ProcessImageDataPack commonImageIn) {
            requestId = reqId;
            requestType = reqType;
            procInput = procIn;
            initInput = initIn;
            releaseInput = releaseIn;
            commonProcInput = commonIn;
            commonImageProcData = commonImageIn;
            stopProcInput = null;
        }

        /**
         * Used for stop-process requests; frameFlag stays 0 and the other pack fields stay null.
         */
        RequestData(long reqId, int reqType, AlgoStopProcessPack stopProcIn) {
            requestId = reqId;
            requestType = reqType;
            stopProcInput = stopProcIn;
        }
    }

    private static class VivoAlgoCallbackInterface extends IVivoAlgoCallbackInterface.Stub {
        /**
         * Binder stub registered at connect time. Its methods run on binder threads, concurrently
         * with the handler thread, and deliver results by looking up the request id that the
         * service echoes back in the metadata.
         */
        @Override
        public void onAlgoProcessCompleted(int result, long reqId, HardwareBuffer[] hwBuffs, SharedMemory[] sharedMemories, CaptureResultComposition[] captureResults,
                                           int[] widths, int[] heights, int[] strides, int[] scanlines) throws RemoteException {
            Log.d(TAG, "onAlgoProcessCompleted E, result = " + result);
            // The lookup id comes from the first capture result that carries a Long under
            // RequestID, as stamped when the request was built and sent.
            if (captureResults == null || captureResults.length <= 0) {
                Log.e(TAG, "onAlgoProcessCompleted failed, captureResultCompositions is null");
                return;
            }
            long requestId = 0;
            boolean isReqIdGot = false;
            for (int i = 0; i < captureResults.length; i++) {
                Object obj = captureResults[i].getMetadata(TAG_REQUEST_ID);
                if (obj instanceof Long) {
                    requestId = (Long) obj;
                    isReqIdGot = true;
                    break;
                }
            }
            if (!isReqIdGot) {
                Log.e(TAG, "onAlgoProcessCompleted failed, request data not found");
                return;
            }
            RequestData requestData = mRequestMap.get(Long.valueOf(requestId));
            if (requestData != null) {
                Log.d(TAG, "onAlgoProcessCompleted callback, gotReqId = " + isReqIdGot
                        + ", reqId = " + requestId + ", result = " + result + ", type = " + requestData.requestType);

                requestData.requestState = REQUEST_STATE_PROCESSED;
                // Each branch builds a fresh pack from the service's returned buffers and metadata
                // together with the caller's original callback (and Images, for process requests),
                // then calls it. Init, release and common process see only captureResults[0].
                // Start-process has no branch because its entry is removed right after sending.
                if (requestData.requestType == REQUEST_TYPE_ALGO_PROCESS) {
                    AlgoProcessInputPack in = requestData.procInput;
                    if (in != null && in.callback != null) {
                        AlgoProcessInputPack out = new AlgoProcessInputPack(requestId, in.modeType, in.images, hwBuffs, sharedMemories, captureResults, in.callback, widths, heights, strides, scanlines);
                        in.callback.onAlgoProcessCompleted(result, out);
                    } else {
                        Log.e(TAG, "onAlgoProcessCompleted callback for algoProcess failed, in is null, reqId = " + requestId);
                    }
                } else if (requestData.requestType == REQUEST_TYPE_ALGO_INIT) {
                    AlgoInitInputPack in = requestData.initInput;
                    if (in != null && in.callback != null) {
                        AlgoInitInputPack out = new AlgoInitInputPack(requestId, captureResults[0], in.callback);
                        in.callback.onAlgoInitCompleted(result, out);
                    } else {
                        Log.e(TAG, "onAlgoProcessCompleted callback for algoInit failed, in is null, reqId = " + requestId);
                    }
                } else if (requestData.requestType == REQUEST_TYPE_ALGO_RELEASE) {
                    AlgoReleaseInputPack in = requestData.releaseInput;
                    if (in != null && in.callback != null) {
                        AlgoReleaseInputPack out = new AlgoReleaseInputPack(requestId, captureResults[0], in.callback);
                        in.callback.onAlgoReleaseCompleted(result, out);
                    } else {
                        Log.e(TAG, "onAlgoProcessCompleted callback for algoRelease failed, in is null, reqId = " + requestId);
                    }
                } else if (requestData.requestType == REQUEST_TYPE_COMMON_PROCESS) {
                    ProcessDataPack in = requestData.commonProcInput;
                    if (in != null && in.callback != null) {
                        ProcessDataPack out = new ProcessDataPack(requestId, captureResults[0], in.callback);
                        in.callback.onProcessCompleted(result, out);
                    } else {
                        Log.e(TAG, "onProcessCompleted callback for process request failed, in is null, reqId = " + requestId);
                    }
                } else if (requestData.requestType == REQUEST_TYPE_ALGO_STOPPROCESS) {
                    AlgoStopProcessPack in = requestData.stopProcInput;
                    synchronized (mProcessNumLock) {
                        staticProcessNum = 0;
                    }
                    if (in != null && in.callback != null) {
                        AlgoStopProcessPack out = new AlgoStopProcessPack(requestId, hwBuffs, sharedMemories, captureResults, in.callback);
                        in.callback.onAlgoStopProcessCompleted(result, out);
                    } else {
                        Log.e(TAG, "onAlgoProcessCompleted callback for algoProcess failed, in is null, reqId = " + requestId);
                    }
                }
                // The entry is removed after the callback returns, so the callback still finds it
                // in the map while it runs.
                mRequestMap.remove(Long.valueOf(requestId));
            } else {
                Log.e(TAG, "onAlgoProcessCompleted failed, requestData is null, reqId = " + requestId);
                return;
            }

            Log.d(TAG, "onAlgoProcessCompleted X");
        }

        /**
         * Uses the reqId argument directly. For a process request with a callback, each load
         * report lowers the throttle counter by one, never below 0, whether or not that frame was
         * counted. A nonzero errorNo marks the frame dropped. Only errorNo -2 also removes the
         * entry; otherwise it waits for a completion callback.
         */
        @Override
        public void onImageLoadCompleted(int errorNo, long reqId) throws RemoteException {
            Log.d(TAG, "onImageLoadCompleted E");
            RequestData requestData = mRequestMap.get(Long.valueOf(reqId));
            if (requestData != null) {
                AlgoProcessInputPack in = requestData.procInput;
                if (in != null && in.callback != null) {
                    synchronized (mProcessNumLock) {
                        if (staticProcessNum > 0) {
                            staticProcessNum--;
                        }
                    }
                    if (errorNo != 0) {
                        in.captureResults[0].putMetadata("vivo.feedback.streamer.drop.frame", true);
                    }
                    in.callback.onImageLoadCompleted(errorNo, in.captureResults[0]);
                }
                if (errorNo == -2) {
                    mRequestMap.remove(Long.valueOf(reqId));
                }
            } else {
                Log.e(TAG, "onImageLoadCompleted failed, requestData is null, reqId = " + reqId);
                return;
            }

            Log.d(TAG, "onImageLoadCompleted X");
        }

        /**
         * Delivers a processed result that arrives as a file descriptor in metadata. Request id,
         * zoom ratio and mode type are unboxed from the metadata, so the service must always send
         * them; the descriptor and crop region may be null.
         */
        @RequiresApi(api = Build.VERSION_CODES.O_MR1)
        @Override
        public void onPostProcessCompleted(int errorNo, CaptureResultComposition metadata) {
            Log.d(TAG, "onPostProcessCompleted E");
            long reqId = (long) metadata.getMetadata(TAG_REQUEST_ID);
            ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) metadata.getMetadata(TAG_SHARED_FD);
            float zoomRatio = (float) metadata.getMetadata(TAG_ZOOM_RATIO);
            int[] cropRegion = (int[]) metadata.getMetadata(TAG_ZOOM_CROPREGION);
            long modeType = (long) metadata.getMetadata(TAG_MODE_TYPE);
            RequestData requestData = mRequestMap.get(Long.valueOf(reqId));
            if (requestData != null) {
                requestData.requestState = REQUEST_STATE_PROCESSED;
                if (requestData.requestType == REQUEST_TYPE_ALGO_PROCESS) {
                    SharedMemory sharedMemory = null;
                    if (parcelFileDescriptor != null) {
                        // The constructor that takes a FileDescriptor is reached by reflection
                        // with setAccessible and given a dup of the received descriptor, so the
                        // SharedMemory owns its own fd apart from parcelFileDescriptor, which is
                        // closed below. Any failure is logged and leaves sharedMemory null, and
                        // the callback then gets no shared memory.
                        try {
                            Class clazz = Class.forName("android.os.SharedMemory");
                            Constructor constructor = clazz.getDeclaredConstructor(FileDescriptor.class);
                            constructor.setAccessible(true);
                            sharedMemory = (SharedMemory) constructor.newInstance(Os.dup(parcelFileDescriptor.getFileDescriptor()));
                        } catch (InstantiationException | InvocationTargetException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | ErrnoException e) {
                            Log.e(TAG, "" + e);
                        }
                    }

                    AlgoProcessInputPack in = requestData.procInput;
                    if (in != null && in.callback != null) {
                        // Zoom ratio and crop region are copied into the caller's first capture
                        // result, which the output pack reuses; hardware buffers are null in this
                        // output.
                        if (in.captureResults.length > 0) {
                            in.captureResults[0].putMetadata(TAG_ZOOM_RATIO, zoomRatio);
                            in.captureResults[0].putMetadata(TAG_ZOOM_CROPREGION, cropRegion);
                        }
                        SharedMemory[] algoShareService;
                        if (sharedMemory != null) {
                            algoShareService = new SharedMemory[1];
                            algoShareService[0] = sharedMemory;
                        } else {
                            algoShareService = null;
                        }
                        AlgoProcessInputPack out = new AlgoProcessInputPack(reqId, modeType, in.images, null, algoShareService, in.captureResults, in.callback,
                                in.widths, in.heights, in.strides, in.scanlines);
                        in.callback.onAlgoProcessCompleted(errorNo, out);
                    } else {
                        Log.e(TAG, "onPostProcessCompleted callback for algoProcess failed, in is null, reqId = " + reqId);
                    }
                    // Closed as soon as the callback returns, so the callback must finish with the
                    // memory before returning.
                    if (sharedMemory != null) {
                        sharedMemory.close();
                    }
                }
                // Entries of any other request type are just removed.
                mRequestMap.remove(Long.valueOf(reqId));
            } else {
                Log.e(TAG, "onPostProcessCompleted failed, requestData is null, reqId = " + reqId);
                // Without a matching entry only the descriptor is closed, and no callback runs.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close parcel file descriptor failed, " + e.getMessage());
                    }
                }
                return;
            }
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    Log.e(TAG, "close parcel file descriptor failed, " + e.getMessage());
                }
            }
            Log.d(TAG, "onPostProcessCompleted X");
        }
    }

    /**
     * Each runnable carries only the id, so a retry looks the request up again in mRequestMap.
     * Every exception from the Impl method is logged and swallowed, leaving the entry for retry or
     * cleanup as that method decided.
     */
    private static class AlgoStartProcessRunnable implements Runnable {
        private long mReqId = 0;

        AlgoStartProcessRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoStartProcess run E, reqId = " + mReqId);
            try {
                mInstance.algoStartProcessImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoStartProcess run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoStartProcess run X, reqId = " + mReqId);
        }
    }

    /**
     * Same pattern for process requests; algoProcessImpl itself calls the caller's callback on
     * invalid input or on a throttle drop.
     */
    private static class AlgoProcessRunnable implements Runnable {
        private long mReqId = 0;

        AlgoProcessRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoProcess run E, reqId = " + mReqId);
            try {
                mInstance.algoProcessImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoProcess run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoProcess run X, reqId = " + mReqId);
        }
    }

    private static class AlgoInitRunnable implements Runnable {
        private long mReqId = 0;

        AlgoInitRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoInit run E, reqId = " + mReqId);
            try {
                mInstance.algoInitImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoInit run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoInit run X, reqId = " + mReqId);
        }
    }

    private static class AlgoReleaseRunnable implements Runnable {
        private long mReqId = 0;

        AlgoReleaseRunnable(long reqId) {
            mReqId = reqId;
        }

        @Override
        public void run() {
            Log.d(TAG, "algoRelease run E, reqId = " + mReqId);
            try {
                mInstance.algoReleaseImpl(mReqId);
            } catch (Exception e) {
                Log.e(TAG, "algoRelease run failed, " + e.getMessage());
            }
            Log.d(TAG, "algoRelease run X, reqId = " + mReqId);
        }
    }

    /**
     * Created on mHandlerThread after Looper.prepare, so the no-argument Handler constructor binds
     * it to that thread's Looper, and every posted task runs there in post order.
     */
    private static class AlgoTaskHandler extends Handler {

        /**
         * Called by ServiceConnectedRunnable on the handler thread after each connect. Reposts
         * process, init and release requests left PROCESSING by a failed send, each at most
         * MAXIMUM_RETRY_TIMES times; a request that failed during three outages has retriedTimes 3
         * and is resent. Requests still in INIT are already queued and are left alone.
         */
        void startAllUnfinishedTask() {
            Log.d(TAG, "startAllUnfinishedTask in handler, possible num " + mRequestMap.entrySet());
            Iterator iter = mRequestMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                RequestData data = (RequestData) entry.getValue();
                if (data != null && data.requestState == REQUEST_STATE_PROCESSING && data.retriedTimes < MAXIMUM_RETRY_TIMES) {
                    Log.d(TAG, "start unfinished task, reqId = " + entry.getKey());
                    data.retriedTimes++;
                    if (data.requestType == REQUEST_TYPE_ALGO_PROCESS) {
                        Runnable task = new AlgoProcessRunnable((Long) entry.getKey());
                        post(task);
                    } else if (data.requestType == REQUEST_TYPE_ALGO_INIT) {
                        Runnable task = new AlgoInitRunnable((Long) entry.getKey());
                        post(task);
                    } else if (data.requestType == REQUEST_TYPE_ALGO_RELEASE) {
                        Runnable task = new AlgoReleaseRunnable((Long) entry.getKey());
                        post(task);
                    }
                }
            }
        }
    }

    /**
     * Registers the callback only when mClientId is 0, so a new client id is obtained after every
     * disconnect or unbind. A failed register leaves the id at 0, yet the state still becomes
     * connected. Unfinished requests are posted before the app's onServiceConnected is called, and
     * they run after this task finishes.
     */
    private static class ServiceConnectedRunnable implements Runnable {
        IBinder mService = null;

        ServiceConnectedRunnable(IBinder service) {
            mService = service;
        }

        @Override
        public void run() {
            Log.d(TAG, "onServiceConnected run E");
            mRemoteService = IVivo3rdAlgoInterface.Stub.asInterface(mService);
            if (mClientId == 0) {
                try {
                    mClientId = mRemoteService.register(mVivoAlgoCallback);
                    Log.d(TAG, "register id " + mClientId);
                } catch (RemoteException e) {
                    Log.e(TAG, "register failed");
                }
            }

            mState = STATE_CONNECTED;
            Log.d(TAG, "start unfinished requests " + mHandler);
            if (mHandler != null) {
                mHandler.startAllUnfinishedTask();
            }
            if (mServiceCallback != null) {
                mServiceCallback.onServiceConnected();
            }
            Log.d(TAG, "onServiceConnected run X");
        }
    }

    /**
     * Serves as the queued input and as the result given to AlgoInitCallback, whose metadata is
     * then the service's returned composition. Start-process requests also carry their metadata in
     * this pack.
     */
    public static class AlgoInitInputPack {
        public long requestId;
        public CaptureResultComposition metadata;
        public AlgoInitCallback callback;

        AlgoInitInputPack(long reqId, CaptureResultComposition meta, AlgoInitCallback cb) {
            requestId = reqId;
            metadata = meta;
            callback = cb;
        }
    }

    /**
     * Serves as the queued input and as the result given to AlgoReleaseCallback, whose metadata is
     * then the service's first returned composition.
     */
    public static class AlgoReleaseInputPack {
        public long requestId;
        public CaptureResultComposition metadata;
        public AlgoReleaseCallback callback;

        AlgoReleaseInputPack(long reqId, CaptureResultComposition meta, AlgoReleaseCallback cb) {
            requestId = reqId;
            metadata = meta;
            callback = cb;
        }
    }

    /**
     * Input and result of process(); on completion, metadata is the service's first returned
     * composition.
     */
    public static class ProcessDataPack {
        public long requestId;
        public CaptureResultComposition metadata;
        public ProcessCallback callback;

        ProcessDataPack(long reqId, CaptureResultComposition meta, ProcessCallback cb) {
            requestId = reqId;
            metadata = meta;
            callback = cb;
        }
    }

    /**
     * Result container passed to ProcessImageCallback.onProcessImageCompleted.
     */
    public static class ProcessImageOutput {
        public VImage[] inImages;
        public VImageIPC[] processedInImages;
        public VImageIPC[] outImages;
        public CaptureResultComposition[] metadata;

        ProcessImageOutput(VImage[] ins, VImageIPC[] n, VImageIPC[] outs, CaptureResultComposition[] meta) {
            inImages = ins;
            processedInImages = n;
            outImages = outs;
            metadata = meta;
        }
    }

    /**
     * Type of RequestData.commonImageProcData, bundling input and output images, metadata and the
     * callback.
     */
    public static class ProcessImageDataPack {
        public long requestId;
        public VImage[] inImages;
        public VImage[] outImages;
        public CaptureResultComposition[] metadata;
        public ProcessImageCallback callback;

        ProcessImageDataPack(long reqId, VImage[] ins, VImage[] outs, CaptureResultComposition[] meta, ProcessImageCallback cb) {
            requestId = reqId;
            inImages = ins;
            outImages = outs;
            metadata = meta;
            callback = cb;
        }
    }

    /**
     * Input to stopProcessWithBuffer and, rebuilt with the service's returned buffers, the result
     * given to AlgoStopProcCallback. callback is package-private, unlike the other fields.
     */
    public static class AlgoStopProcessPack {
        public long requestId;
        public HardwareBuffer[] hardwareBuffers;
        public SharedMemory[] sharedMemories;
        public CaptureResultComposition[] captureResults;
        AlgoStopProcCallback callback;

        public AlgoStopProcessPack(long reqId, HardwareBuffer[] hwbUffers, SharedMemory[] shareMems, CaptureResultComposition[] capture, AlgoStopProcCallback cb) {
            requestId = reqId;
            hardwareBuffers = hwbUffers;
            sharedMemories = shareMems;
            callback = cb;
            captureResults = capture;
        }
    }

    /**
     * Carries one process request in both directions. As input on the Image path, the size arrays
     * stay null until algoProcessImpl fills them. As output, it holds the service's buffers and
     * sizes with the caller's Images and callback.
     */
    public static class AlgoProcessInputPack {
        public long requestId;
        public long modeType;
        public Image[] images;
        public HardwareBuffer[] hwBuffs;
        public SharedMemory[] sharedMemories;
        public CaptureResultComposition[] captureResults;
        public AlgoProcCallback callback;

        public int[] widths;
        public int[] heights;
        public int[] strides;
        public int[] scanlines;

        AlgoProcessInputPack(long reqId, long mode, Image[] in, HardwareBuffer[] hwBuffers, SharedMemory[] shareMems, CaptureResultComposition[] cr,
                             AlgoProcCallback cb, int[] widthsIn, int[] heightsIn, int[] stridesIn, int[] scanlinesIn) {
            requestId = reqId;
            modeType = mode;
            images = in;
            hwBuffs = hwBuffers;
            sharedMemories = shareMems;
            captureResults = cr;
            callback = cb;

            widths = widthsIn;
            heights = heightsIn;
            strides = stridesIn;
            scanlines = scanlinesIn;
        }
    }

    /**
     * The message is fixed by overriding getMessage, so getMessage returns it even though no
     * message is passed to Exception.
     */
    public static class ServiceConnectFailedException extends Exception {
        private String mMessage = "Cannot connect to service, the system couldn't find the service or " +
                "you don't have permission to bind to it";

        ServiceConnectFailedException() {
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    public static class InvalidInputException extends Exception {
        private String mMessage;

        InvalidInputException(String msg) {
            mMessage = msg;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    public static class ServiceNotConnectedException extends Exception {
        private String mMessage = "Service not connected, please run bindService() before process";

        ServiceNotConnectedException() {
        }

        ServiceNotConnectedException(String msg) {
            mMessage = msg;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    public static class InvalidStateException extends Exception {
        private String mMessage = "Invalid state, service internal error, please try again";

        InvalidStateException() {
        }

        @Override
        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * onAlgoProcessCompleted runs on a binder thread for service results, and on the handler
     * thread for invalid input. onImageLoadCompleted is optional and is also called for frames
     * dropped by the throttle, with drop.frame set in the composition.
     */
    public static abstract class AlgoProcCallback {
        public abstract void onAlgoProcessCompleted(int errorNo, AlgoProcessInputPack result);

        public void onImageLoadCompleted(int errorNo, CaptureResultComposition result) {
        }
    }

    public static abstract class AlgoReleaseCallback {
        public abstract void onAlgoReleaseCompleted(int errorNo, AlgoReleaseInputPack result);
    }

    public static abstract class AlgoInitCallback {
        public abstract void onAlgoInitCompleted(int errorNo, AlgoInitInputPack result);
    }

    public static abstract class AlgoStopProcCallback {
        public abstract void onAlgoStopProcessCompleted(int errorNo, AlgoStopProcessPack result);
    }

    public static abstract class ProcessCallback {
        public abstract void onProcessCompleted(int errorNo, ProcessDataPack result);
    }

    public static abstract class ProcessImageCallback {
        public abstract void onProcessImageCompleted(int errorNo, ProcessImageOutput result);
    }

    /**
     * Nested subclass of the service library's ServiceCallback that adds no members.
     */
    public static abstract class ServiceCallback extends com.vivo.vivo3rdalgoservice.callback.ServiceCallback {
    }
}

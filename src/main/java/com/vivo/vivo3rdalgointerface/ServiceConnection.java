/*
 * Keeps one process-wide binding to a remote algorithm service and runs its connection lifecycle
 * on a private looper thread. bindService asks the system to bind. When the connection arrives,
 * ServiceConnectedRunnable wraps the binder, registers a client id, resubmits queued async
 * requests, marks the state connected and wakes any waiters. While disconnected,
 * checkConnectionForRequest queues async requests under mWaitCondLock and throws for synchronous
 * ones. On disconnect the binding is either re-established or, when the app is in the background
 * and the version check passes, unregistered and dropped.
 */
package com.vivo.vivo3rdalgointerface;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.HardwareBuffer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SharedMemory;

import androidx.annotation.NonNull;

import com.vivo.vivo3rdalgointerface.exception.ServiceConnectFailedException;
import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.IVivo3rdAlgoInterface;
import com.vivo.vivo3rdalgoservice.callback.IResultCallback;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;
import com.vivo.vivo3rdalgoservice.callback.ServiceCallback;
import com.vivo.vivo3rdalgoservice.datastruct.RegisterParam;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.debug.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class ServiceConnection {
    private static final Log.Tag TAG = new Log.Tag("VivoAlgoInterface");
    /**
     * Negative codes, so any failure is distinguishable from ERROR_NONE by sign.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_INVALID_CONTEXT = -100001;
    public static final int ERROR_INVALID_STATE = -100002;
    public static final int ERROR_SERVICE_NOT_CONNECTED = -100003;
    public static final int ERROR_INVALID_INPUT = -100004;
    public static final int ERROR_REMOTE_EXCEPTION = -100005;
    public static final int ERROR_MAXIMUM_RETRY = -100006;
    /**
     * isServiceConnected treats any value other than STATE_NOT_CONNECTED as connected.
     */
    private static final int STATE_NOT_CONNECTED = 0;
    private static final int STATE_CONNECTED = 2;

    /**
     * Created during class initialisation, before the static block below runs, so getInstance() is
     * already non-null there.
     */
    private static ServiceConnection mInstance = new ServiceConnection();
    private ServiceCallback mServiceCallback = null;
    IVivo3rdAlgoInterface mRemoteService = null;
    /**
     * Zero means no registration. ServiceConnectedRunnable registers only while this is 0, and
     * every unbind or disconnect path resets it to 0.
     */
    long mClientId = 0;

    private int mState = STATE_NOT_CONNECTED;
    private Context mContext = null;
    /**
     * Assigned by mHandlerThread once its looper is prepared. Until then it is null, and the
     * lifecycle code runs its runnables inline on the calling thread instead of posting them.
     */
    Handler mHandler = null;

    /**
     * Guards mDelayedRequests and the switch to STATE_CONNECTED; mCond is signalled after that
     * switch.
     */
    private final Lock mWaitCondLock = new ReentrantLock();
    private Condition mCond = mWaitCondLock.newCondition();
    private static final long WAIT_CONNECTION_DONE_TIME_NANOS = TimeUnit.SECONDS.toNanos(5);

    /**
     * Pairs an async request with its result callback so it can be submitted again once the
     * service connects.
     */
    public class DelayedRequest {
        VRequest request;
        IResultCallback.Stub callback;

        DelayedRequest(VRequest request, IResultCallback.Stub callback) {
            this.request = request;
            this.callback = callback;
        }
    }
    /**
     * Touched only by the methods suffixed Locked, which in this class are called with
     * mWaitCondLock held.
     */
    private List<DelayedRequest> mDelayedRequests = new LinkedList<>();

    /**
     * Binder stub handed to the service inside RegisterParam when the client registers.
     */
    private final IVivoAlgoCallbackInterface mVivoAlgoCallback = new IVivoAlgoCallbackInterface.Stub() {
        @Override
        public void onImageLoadCompleted(final int requestId,
                final long inputId) throws RemoteException {

        }

        @Override
        public void onAlgoProcessCompleted(final int requestId,
                final long inputId,
                final HardwareBuffer[] hardwareBuffers,
                final SharedMemory[] sharedMemorys,
                final CaptureResultComposition[] captureResultCompositions,
                final int[] successMask,
                final int[] failureMask,
                final int[] errorMask,
                final int[] errorCode) throws RemoteException {

        }

        @Override
        public void onPostProcessCompleted(int requestId,
                CaptureResultComposition result)
                throws RemoteException {

        }
    };

    static {
        // Starts the looper thread as soon as the class loads, so mHandler becomes available
        // without any explicit setup call.
        getInstance().mHandlerThread.start();
    }

    public boolean isMainThread() {
        // Threads without a looper get null from myLooper(), so they count as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    static ServiceConnection getInstance() {
        return mInstance;
    }

    /**
     * Finds the running process whose name equals this package and reports background when its
     * importance is anything other than IMPORTANCE_FOREGROUND. A missing manager, a missing list
     * or no matching process all return false, so onServiceDisconnected then treats the app as
     * foreground and rebinds.
     */
    private boolean isInBackground() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(mContext.getPackageName())) {
                        Log.d(TAG, "service importance is " + appProcess.importance);
                        return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            } else {
                Log.e(TAG, "app processes is null");
            }
        } else {
            Log.e(TAG, "activity manager is null");
        }
        Log.d(TAG, "app process not found");
        return false;
    }

    private boolean linkToService() {
        Log.d(TAG, "linkToService E");
        boolean result = false;
        if (mContext != null) {
            Intent intent = new Intent();
            // Action plus explicit package. Android rejects implicit intents for bindService.
            intent.setAction("com.vivo.vivo3rdalgoservice");
            intent.setPackage("com.vivo.vivo3rdalgoservice");
            // A true result only means the bind was accepted. The binder itself arrives later
            // through mConnection.onServiceConnected.
            result = mContext.bindService(intent,
                    mConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        } else {
            Log.e(TAG, "linkToService failed, context is null");
        }

        Log.d(TAG, "linkToService X");
        return result;
    }

    /**
     * Creates a Handler on this thread's looper and loops forever, so every posted connect,
     * disconnect and unbind step runs one at a time in posting order.
     */
    private Thread mHandlerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "creating handler");
            Looper.prepare();
            ServiceConnection.getInstance().mHandler = new Handler();
            Log.d(TAG, "handler created");
            Looper.loop();
        }
    });

    void setServiceCallback(@NonNull ServiceCallback callback) {
        Log.d(TAG, "setServiceCallback E");
        this.mServiceCallback = callback;
        Log.d(TAG, "setServiceCallback X");
    }

    /**
     * Stores the context for later unbinding and for isInBackground. A false result from
     * bindService becomes ServiceConnectFailedException.
     */
    void bindService(@NonNull Context context) throws ServiceConnectFailedException {
        Log.d(TAG, "bindService E " + context);
        mContext = context;
        boolean status = linkToService();
        if (!status) {
            throw new ServiceConnectFailedException();
        }
        Log.d(TAG, "bindService X");
    }

    /**
     * Posts the teardown to the handler so it runs after any connection work already queued there.
     * Unregister failures and the IllegalArgumentException from unbinding a connection that isn't
     * bound are logged, and teardown continues.
     */
    public void unbindService(@NonNull Context context) {
        Log.d(TAG, "unbindService E " + context);
        mContext = context;

        Runnable r = new Runnable() {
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

                // Cleared so the next onServiceConnected registers a fresh client id.
                mClientId = 0;
                try {
                    mContext.unbindService(mConnection);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "unbindService unbind failed, " + e.getMessage());
                }
                mState = STATE_NOT_CONNECTED;
                if (mServiceCallback != null) {
                    mServiceCallback.onServiceDisconnected();
                }
                Log.d(TAG, "unbindService run X");
            }
        };

        if (mHandler != null) {
            mHandler.post(r);
        } else {
            r.run();
        }

        Log.d(TAG, "unbindService X");
    }

    /**
     * Same teardown as unbindService, but done at once on the caller's thread rather than queued
     * behind pending handler work.
     */
    void unbindServiceInstantly(@NonNull Context context) {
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
        try {
            mContext.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unbindServiceInstantly unbind failed, " + e.getMessage());
        }
        mState = STATE_NOT_CONNECTED;
        if (mServiceCallback != null) {
            mServiceCallback.onServiceDisconnected();
        }
        Log.d(TAG, "unbindServiceInstantly X");
    }

    boolean isServiceConnected() {
        // mRemoteService is kept after a disconnect, so the state check is what reports the loss.
        return (mRemoteService != null) && (mState != STATE_NOT_CONNECTED);
    }

    void addDelayedRequestLocked(VRequest request, IResultCallback.Stub callback) {
        mDelayedRequests.add(new DelayedRequest(request, callback));
    }

    /**
     * The list is snapshotted and cleared before anything is submitted. Submissions that throw are
     * logged and dropped, not requeued, and non-async requests are dropped with an error.
     */
    void startDelayedRequestsLocked() {
        DelayedRequest[] requests = mDelayedRequests.toArray(new DelayedRequest[0]);
        mDelayedRequests.clear();
        for (DelayedRequest r: requests) {
            if (r.request.isAsyncProcess()) {
                // Stamps the id from the registration that just ran. Queued requests were built
                // before one existed, and it stays 0 if registration failed.
                r.request.setClientId(ServiceConnection.getInstance().mClientId);
                Log.d(TAG, "delayed request E, " + r.request);
                try {
                    VivoAlgoContext.submit(r.request, r.callback, true);
                } catch (RemoteException e) {
                    Log.e(TAG, r.request.getCommandType() + " failed, " + r.request
                            + ", RemoteException: " + e.getMessage());
                } catch (ServiceNotConnectException e) {
                    Log.e(TAG, r.request.getCommandType() + " failed, " + r.request
                            + ", ServiceNotConnectException: " + e.getMessage());
                } catch (UnsupportedInputException e) {
                    Log.e(TAG, r.request.getCommandType() + " failed, " + r.request
                            + ", UnsupportedInputException: " + e.getMessage());
                }
                Log.d(TAG, "delayed request X, " + r.request);
            } else {
                Log.e(TAG, "delayed request failed, not async, " + r.request);
            }
        }
    }

    /**
     * checkConnectionImpl(false) never blocks; it only triggers a rebind. If still disconnected,
     * an async request is queued and ERROR_SERVICE_NOT_CONNECTED (-100003) is returned, while a
     * synchronous one throws ServiceNotConnectException.
     */
    int checkConnectionForRequest(VRequest request, IResultCallback.Stub callback)
            throws ServiceNotConnectException {
        int status = ERROR_NONE;
        status = checkConnectionImpl(false);
        if (status != ERROR_NONE) {
            if (request.isAsyncProcess()) {
                mWaitCondLock.lock();
                // Re-checked under the same lock the connect runnable holds while draining the
                // queue and setting STATE_CONNECTED. A request added after that drain would never
                // be submitted, so when this finds the connection done it returns ERROR_NONE
                // without queueing.
                if (!isServiceConnected()) {
                    Log.d(TAG, "not connected, delay async request " + request);
                    addDelayedRequestLocked(request, callback);
                } else {
                    status = ERROR_NONE;
                }
                mWaitCondLock.unlock();
            } else {
                Log.e(TAG, "not connected, error");
                throw new ServiceNotConnectException();
            }
        }

        return status;
    }


    /**
     * Static, so it reaches all shared state through getInstance(); normally it runs on the
     * handler thread.
     */
    private static class ServiceConnectedRunnable implements Runnable {
        IBinder mService = null;
        ServiceConnectedRunnable(IBinder service) {
            this.mService = service;
        }

        @Override
        public void run() {
            Log.d(TAG, "onServiceConnected run E, "
                    + ServiceConnection.getInstance().mVivoAlgoCallback);
            ServiceConnection.getInstance().mRemoteService = IVivo3rdAlgoInterface.Stub.asInterface(mService);
            if (ServiceConnection.getInstance().mClientId == 0) {
                try {
                    String version = ServiceConnection.getInstance().mRemoteService.queryServiceVersion();
                    if (VivoAlgoInterface.isVersionSatisfied(version, "1.1.0.0")) {
                        RegisterParam param = new RegisterParam(ServiceConnection.getInstance().mVivoAlgoCallback, null);
                        VRequest request = new VRequest(param);
                        Long clientId = (Long) ServiceConnection.getInstance().mRemoteService
                                .submitRequest(null, request)
                                .getExtraInfo().getMetadata("clientId");
                        ServiceConnection.getInstance().mClientId = clientId == null ? 0 : clientId;
                        Log.d(TAG, "register using submit request " + version);
                    } else {
                        Log.e(TAG, "register failed, version too low");
                    }
                    Log.d(TAG, "register id " + ServiceConnection.getInstance().mClientId);
                } catch (RemoteException e) {
                    Log.e(TAG, "register failed");
                }
            }

            Log.d(TAG, "start unfinished requests " + ServiceConnection.getInstance().mHandler);

            // Drain, mark connected, then signal, all under one lock. Waiters in
            // checkConnectionImpl therefore wake only after queued requests were resubmitted. The
            // client callback runs after unlocking.
            ServiceConnection.getInstance().mWaitCondLock.lock();
            ServiceConnection.getInstance().startDelayedRequestsLocked();
            ServiceConnection.getInstance().mState = STATE_CONNECTED;
            ServiceConnection.getInstance().mCond.signalAll();
            ServiceConnection.getInstance().mWaitCondLock.unlock();

            if (ServiceConnection.getInstance().mServiceCallback != null) {
                ServiceConnection.getInstance().mServiceCallback.onServiceConnected();
            }
            Log.d(TAG, "onServiceConnected run X");
        }
    }

    /**
     * Both system callbacks post their work to mHandler, so connect and disconnect handling stay
     * ordered with the unbind runnables.
     */
    private android.content.ServiceConnection mConnection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected E");
            Runnable r = new ServiceConnectedRunnable(service);
            if (mHandler != null) {
                mHandler.post(r);
            } else {
                r.run();
            }
            Log.d(TAG, "onServiceConnected X");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected E");
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onServiceDisconnected run E");
                    // Marked disconnected first so isServiceConnected returns false during the
                    // reconnect, even though mRemoteService still holds the old binder.
                    mState = STATE_NOT_CONNECTED;
                    // Both conditions must hold to unregister, unbind and stay disconnected;
                    // otherwise linkToService binds again. For example, a foreground app always
                    // rebinds, whatever isServiceVersionSatisfied returns.
                    if (VivoAlgoInterface.getInstance().isServiceVersionSatisfied("1.1.5.0") && isInBackground()) {
                        if (mRemoteService != null) {
                            try {
                                mRemoteService.unregister(mClientId);
                            } catch (RemoteException e) {
                                Log.e(TAG, "onServiceDisconnected unregister failed, " + e.getMessage());
                            }
                        }
                        mContext.unbindService(mConnection);
                        Log.d(TAG, "onServiceDisconnected do not reconnect");
                    } else {
                        linkToService();
                    }
                    // Cleared on both paths so a later connection registers again.
                    mClientId = 0;
                    if (ServiceConnection.getInstance().mServiceCallback != null) {
                        ServiceConnection.getInstance().mServiceCallback.onServiceDisconnected();
                    }
                    Log.d(TAG, "onServiceDisconnected run X");
                }
            };
            if (mHandler != null) {
                mHandler.post(r);
            } else {
                r.run();
            }

            Log.d(TAG, "onServiceDisconnected X");
        }
    };

    /**
     * When disconnected it always calls linkToService. It waits up to 5 s for STATE_CONNECTED only
     * if async is true and it is not on the main thread. For example, a worker calling with true
     * whose connection lands after 1 s is woken by signalAll and gets ERROR_NONE, while with no
     * connection it returns -100003 after the timeout.
     */
    private int checkConnectionImpl(boolean async) {
        int status = ERROR_NONE;
        if (!isServiceConnected()) {
            // async is enabled and isn't main thread - try waiting for service connection
            status = ERROR_SERVICE_NOT_CONNECTED;
            boolean rc = linkToService();
            if ((!isMainThread()) && async) {
                Log.e(TAG, "found not connected, try connect to service, result = " + rc + ", waiting for connection done");
                mWaitCondLock.lock();
                try {
                    // Checked under the lock so a signal already sent before this point cannot be
                    // missed.
                    if (mState == STATE_NOT_CONNECTED) {
                        mCond.awaitNanos(WAIT_CONNECTION_DONE_TIME_NANOS);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "wait for connection done, InterruptedException " + e.getMessage());
                } finally {
                    mWaitCondLock.unlock();
                }
            } else {
                Log.e(TAG, "found not connected, try connect to service, result = " + rc);
            }
        }

        // Checked again because the connection may have completed during the wait or on another
        // thread.
        if (isServiceConnected()) {
            return ERROR_NONE;
        }

        return status;
    }
}

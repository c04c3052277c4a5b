/*
 * Process-wide client that binds to an external recycle-bin service over AIDL, sends file paths to
 * it and passes its result codes to one caller-supplied listener. connect must run first: it
 * builds the ServiceConnection and the callback stub, then starts the bind. On connection the
 * callback is registered, availability is published to RecycleStatus and bindLatch is released.
 * deleteFilesToRecycle and isRecycleEnable wait up to five seconds on that latch before using
 * service. A disconnect marks the service unavailable and rebinds, for at most ten disconnects.
 * release unregisters, unbinds and clears the connection so that connect can set up again.
 */
package app.recycle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.AppLog;
import app.webshare.ShareApi;
import recycle.aidl.RecycleService;
import recycle.aidl.RecycleServiceCallback.RecycleServiceCallbackStub;
import status.RecycleStatus;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 回收站服务客户端
 */
public class RecycleClient {
    /**
     * Log tag used by every message in this class.
     */
    public static String TAG = "FileRecycleService";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RecycleClient instance;

    /**
     * Remote proxy, set in onServiceConnected and cleared on disconnect and release; null means
     * not connected.
     */
    private RecycleService service;
    /**
     * Non-null from connect until release, which also makes a second connect return early.
     */
    private ServiceConnection connection;
    //添加一个异步处理的flag信号
    private CountDownLatch bindLatch;
    // 回调
    private RecycleServiceCallbackStub callback;

    /**
     * Counts disconnects; the first ten trigger a rebind.
     */
    private int reconnectCount = 0;
    private int bindAttempts = 0;

    /**
     * Keeps the listener from the latest deleteFilesToRecycle call until the service's callback
     * delivers a code.
     */
    private ListenerHolder listenerHolder = new ListenerHolder();

    private RecycleClient() {}

    /**
     * Starts an asynchronous bind with BIND_AUTO_CREATE; it returns early without a new latch when
     * a proxy is already held or no context exists.
     */
    private void bindService() {
        AppLog.debug(TAG, "[bindService]:mRecycleService=" + service);
        try {
            if (service != null || ShareApi.getContext() == null) {
                return;
            }
            Intent intent = new Intent("com.android.filemanager.intent.action.recycle");
            intent.setPackage("com.android.filemanager");
            // A fresh latch for each bind, so callers after a reconnect wait for the new
            // connection and not on the old, already released one.
            bindLatch = new CountDownLatch(1);
            // On a false result only a log line is written; callers then find service still null
            // after their wait.
            boolean isBindSuccess = ShareApi.getContext().getApplicationContext()
                    .bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!isBindSuccess) {
                AppLog.debug(TAG, "bind RecycleService failed");
            }
        } catch (Exception ex) {
            // Any exception here is logged and not rethrown.
            AppLog.error(TAG, "[bindService] error", ex);
        }
    }

    /**
     * 单例
     * @return RecycleClient
     */
    public static RecycleClient getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized(RecycleClient.class) {
                if (instance == null) {
                    instance = new RecycleClient();
                }
            }
        }
        return instance;
    }

    /**
     * 当前服务状态下刷新可用状态
     */
    private void refreshEnableState(boolean isDisConnect) {
        // On disconnect no remote call is made, because the proxy is about to be dropped.
        if (isDisConnect) {
            RecycleStatus.setAvailable(0);
            AppLog.info(TAG, "refreshRecycleEnableState UNAVAILABLE DisConnect");
            return;
        }
        try {
            // Expects service to be non-null; the answer is published as 1 when recycling is on
            // and 0 otherwise, as the log text states.
            if (this.service.isRecycling()) {
                RecycleStatus.setAvailable(1);
                AppLog.info(TAG,"refreshRecycleEnableState AVAILABLE isRecycleEnable=true");
            } else {
                RecycleStatus.setAvailable(0);
                AppLog.info(TAG, "refreshRecycleEnableState UNAVAILABLE isRecycleEnable=false");
            }
        } catch (RemoteException e) {
            // A failed remote call counts as unavailable.
            RecycleStatus.setAvailable(0);
            AppLog.info(TAG, "refreshRecycleEnableState UNAVAILABLE e:" + e.getClass().getName());
        }
    }

    /**
     * 删除文件到回收站
     *
     * @param paths 文件列表
     */
    public void deleteFilesToRecycle(ArrayList<String> paths, Listener listener) {
        String packageName = ShareApi.getContext().getPackageName();
        // With an empty list nothing is sent and the listener is never stored or called.
        if (paths.size() == 0) {
            return;
        }

        try {
            // Returns on connection or after five seconds; whether it timed out is not checked,
            // and the null check below decides.
            bindLatch.await(5, TimeUnit.SECONDS);
            if (service == null) {
                AppLog.debug(TAG, "[deleteFilesToRecycle]: mRecycleService=null, connected service failed");
                // Not connected: returns without storing or calling the listener.
                return;
            }
            AppLog.debug(TAG, "[deleteFilesToRecycle]: startDeleteFiles.");

            // 存储回调
            listenerHolder.setListener(listener);

            // The listener is stored before the request goes out, so a fast result still finds it;
            // a second call before the result replaces the first listener, and the first is never
            // called.
            service.startRecycle(paths, packageName);
        } catch (Exception ex) {
            // If the remote call fails here, the stored listener stays in the holder until the
            // next result or replacement.
            AppLog.error(TAG, "deleteFilesToRecycle fail", ex);
        }
    }

    /**
     * 判断是否能删除到回收站
     * @return 是否
     */
    public boolean isRecycleEnable () {
        // Without feature support the service is never contacted and false is returned.
        boolean isSupported = RecycleStatus.Feature.supported;
        boolean isEnable = false;
        if (isSupported) {
            try {
                // Blocks the calling thread for up to five seconds while the bind is pending.
                bindLatch.await(5, TimeUnit.SECONDS);
                if (service != null) {
                    isEnable = service.isRecycling();
                } else {
                    AppLog.debug(TAG, "[isRecycleEnable]: mRecycleService is null");
                }
            } catch (Exception e) {
                AppLog.debug(TAG, "[isRecycleEnable]: exp=" + e.toString());
                // Any failure, such as a remote error or an interrupted wait, reports false.
                isEnable = false;
            }
            AppLog.debug(TAG, "[isRecycleEnable]: able = " + isEnable);
        }
        return isEnable;
    }

    /**
     * 连接
     */
    public synchronized void connect() {
        // Setup runs once per connect/release cycle; later calls return at once.
        if (connection != null) {
            return;
        }

        // 连接
        connection = new ServiceConnection() {
            // Runs on the main thread after the bind succeeds; callback is already set, because
            // connect creates it before binding.
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                service = RecycleService.RecycleServiceStub.asInterface(iBinder);
                AppLog.debug(TAG, "[onServiceConnected]: mRecycleService="
                        + String.valueOf(service));
                // Released after registering the callback, so waiting callers reach the
                // service once the callback is registered.
                try {
                    //注册回调
                    service.registerCallback(callback);
                    //初始刷新状态
                    refreshEnableState(false);
                } catch (Exception ex) {
                    AppLog.error(TAG,
                            "RecycleService.registerCallback fail",
                            ex);
                }
                // Released even when registration fails, so waiting callers don't sit out the full
                // timeout; they then reach a service with no callback.
                bindLatch.countDown();
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                AppLog.debug(TAG,
                        "[onServiceDisconnected]: mReBindCount=" + reconnectCount);
                refreshEnableState(true);
                // Cleared before rebinding, because bindService returns early while a proxy is
                // still held.
                service = null;
                // Disconnects 0 through 9 rebind; from the tenth disconnect on, no rebind is
                // attempted.
                if (reconnectCount < 10) {
                    bindService();
                }
                reconnectCount++;
            }
        };

        // 回调
        callback = new RecycleServiceCallbackStub() {
            // Runs on a binder thread when the service finishes a request; res is only logged.
            @Override
            public void onResult(int code, String res) throws RemoteException {
                // The stored listener gets the code once and is reset to NOOP, so a repeated
                // result reaches no one; availability is then read again from the service.
                AppLog.debug(TAG,
                        "[onDeleteFinish]: code= " + code + ", json = " + res);

                // 执行回调
                listenerHolder.notify(code);
                //回调时刷新状态
                refreshEnableState(false);
            }
        };

        // 连接服务
        bindService();
    }

    /**
     * 释放
     */
    public synchronized void release() {
        AppLog.debug(TAG, "[release]");

        // Failures are logged, and the finally block still clears service and connection.
        try {
            // 取消回调
            if (service != null && callback != null) {
                service.unregisterCallback(callback);
            }
            // An explicit unbind does not deliver onServiceDisconnected, so no rebind follows.
            if (ShareApi.getContext() != null && connection != null) {
                ShareApi.getContext().unbindService(connection);
            }
            AppLog.debug(TAG, "[release] success!");
        } catch (Throwable e) {
            AppLog.error(TAG, "[release] error!!!",e);
        } finally {
            service = null;
            connection = null;
        }

        // callback 释放
        if (callback != null) {
            // The next connect builds a new stub.
            callback = null;
        }
    }
}

/*
 * Runs as a bound Android service that starts the web-share stack in onCreate and tears it down in
 * onDestroy. Startup sets the shared context, initialises routing, modules, the download and
 * upload managers, the controller and the HTTP server. initialize() then resets the recent-file
 * query state, creates a main-looper handler, and hands that handler to the recent-files router
 * and the media store observer. Messages with what 1150976 on that handler reach handleMessage,
 * which asks the router for a query. A WebScanStartEvent from EventBus moves the service to the
 * foreground once.
 */
package com.vivo.easyshare.web.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import analytics2.AnalysisHelper;
import analytics2.AnalysisUtils;

import app.webshare.ShareApi;
import de.greenrobot.event.EventBus;
import app.channel.HttpServer;
import app.channel.WebController;
import app.web2.RouterConfig;
import app.recent2.RecentDbManager;
import app.web.WebDownloadManager;
import app.webshare.event.WebScanStartEvent;
import app.executor.FixedThreadPoolManager;
import app.executor.SingleThreadManager;
import recent.files.RecentFilesRouter;
import handler.WeakHandler;
import app.util.LogUtils;
import network.WebMessageBroadcaster;
import notification.ShareNotificationManager;
import notification.WebNotificationBuilder;
import media.observer.MediaStoreObserver;
import media.observer.SingleThreadWorker;
import app.router.RouterInterface;
import startup.ModuleInitializer;
import webshare.session.WebShareStateNotifier;
import app.upload.WebUploadManager;

public class WebObserver extends Service {
    /**
     * The binder has no members, so binding gives clients a handle but no methods to call.
     */
    private final LocalBinder binder = new LocalBinder();
    private Context appContext = null;

    /**
     * These three are set in initialize(), so they stay null until onCreate has run.
     */
    public MediaStoreObserver contentObserver = null;
    public ServiceHandler serviceHandler = null;
    public RouterInterface recentFilesHelper = null;

    /**
     * Only what 1150976 is handled; arg1 is the recent-file type and arg2 the flag, as
     * scheduleFileChanges sets them. Other message codes are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 1150976:
                LogUtils.logInfoWithTag("RecentFilesRouter", "handle message : MESSAGE_FILE_ONCHANGE and type = " + msg.arg1);
                recentFilesHelper.onQueryRequested(msg.arg1, msg.arg2);
                break;
        }
    }

    public class LocalBinder extends Binder {
    }


    /**
     * Holds the service weakly. When service is null, the message still goes through the base dispatch
     * but gets no service handling.
     */
    protected static class ServiceHandler extends WeakHandler<WebObserver> {
        public ServiceHandler(WebObserver service, Looper looper) {
            super(service, looper);
        }

        /**
         * Base dispatch always runs first; service handling runs only while the weakly held
         * service is still reachable.
         */
        @Override
        public void dispatchMessage(Message msg, WebObserver service) {
            super.dispatchMessage(msg, service);
            if (service != null) {
                service.handleMessage(msg);
            }
        }
    }


    private void initContentObserver() {
        LogUtils.logInfoWithTag("RecentFilesRouter", "init content Observer ");
        // serviceHandler must exist before this point because the observer is built with it;
        // initialize() creates the handler first for that reason.
        contentObserver = new MediaStoreObserver(serviceHandler);
        contentObserver.register();
    }

    private void initialize() {
        appContext = ShareApi.getAppContext().getApplicationContext();
        // Resets the static query state shared with RecentFilesRouter: the last query time and the
        // four timestamp slots, indexes 0 to 3, all become -1.
        RecentFilesRouter.lastQueryTime = -1;
        for (int index = 0; index < 4; index++) {
            RecentFilesRouter.timestamps[index] = -1L;
        }
        serviceHandler = new ServiceHandler(this, Looper.getMainLooper());
        recentFilesHelper = new recent.RecentFilesRouter(serviceHandler, appContext);
        initContentObserver();
        // While no query time has been recorded, an initial query is queued for each type after 50
        // ms.
        if (RecentFilesRouter.lastQueryTime == -1) {
            scheduleFileChanges(50L);
        }
    }

    private void scheduleFileChanges(long timeout) {
        if (serviceHandler != null) {
            for (int type = 0; type < RecentFilesRouter.maxRecentEntries; type++) {
                // Each type's message carries its own lock object as the token, so this removes
                // only that type's pending message. Two calls within 50 ms therefore leave one
                // queued message per type rather than two.
                serviceHandler.removeMessages(1150976, RecentFilesRouter.locks[type]);
                Message msg = serviceHandler.obtainMessage(1150976);
                msg.arg1 = type;
                msg.arg2 = RecentFilesRouter.FLAG_ON;
                msg.obj = RecentFilesRouter.locks[type];
                serviceHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    public void stopContentObserver() {
        // Does nothing before initialize() has run; otherwise it unregisters the observer, then
        // clears its start time.
        if (appContext != null && contentObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver.clearStartTime();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logDebugWithTag("WebObserver", "WebObserver Observer onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebugWithTag("WebObserver", "WebObserver onCreate");

        // Sets the context only when none is set yet, so initialize() can read it back as
        // non-null.
        if (null == ShareApi.getAppContext()) {
            ShareApi.setContext(getApplicationContext());
        }
        RouterConfig.init();
        ModuleInitializer.init();
        WebDownloadManager.getInstance().register();
        WebUploadManager.getInstance().start();
        WebController.getInstance().init();
        HttpServer.getInstance().start();

        // Recent-file setup runs only after the servers and managers above are started, and
        // EventBus registration comes last.
        initialize();
        WebMessageBroadcaster.getInstance().register();
        ShareNotificationManager.getInstance().registerStatusReceiver();
        WebShareStateNotifier.notifyPreConnect();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebugWithTag("WebObserver", "WebObserver onDestroy");
        // Catching Throwable means super.onDestroy still runs if any release step fails.
        try {
            releaseResources();
        } catch (Throwable throwable) {
            LogUtils.logErrorWithTagAndThrowable("WebObserver", "onDestroy error", throwable);
        }
        super.onDestroy();
    }

    /**
     * Makes startForeground happen at most once per service instance; nothing in this class sets
     * it back to false.
     */
    private boolean isForeground;
    public void onEvent(final WebScanStartEvent e){
        LogUtils.logVerboseWithTag("WebObserver", "WebConnectedEvent: connected");
        if (!isForeground) {
            isForeground = true;
            startForeground(102, WebNotificationBuilder.getInstance().createForegroundBuilder(this).build());
        }
    }

    private void releaseResources() {
        // Analytics are reported first, with download totals before upload totals, then the
        // servers and managers are stopped.
        AnalysisUtils.reportUploadFinish(AnalysisHelper.getInstance().getDownloadStats(), AnalysisHelper.getInstance().getDownloadTime(), 2);
        AnalysisUtils.reportUploadFinish(AnalysisHelper.getInstance().getUploadStats(), AnalysisHelper.getInstance().getUploadTime(), 1);
        AnalysisUtils.reportTransferEnd();
        stopForeground(true);
        HttpServer.getInstance().stop();
        WebDownloadManager.getInstance().exit();
        WebUploadManager.getInstance().exitUpload();
        WebController.getInstance().onDestroy();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            stopForeground(true);
        }
        // The router and the observer are released before the recent database closes and the
        // thread pools shut down.
        if (recentFilesHelper != null) {
            recentFilesHelper.release();
        }
        stopContentObserver();
        RecentDbManager.getInstance().close();
        SingleThreadManager.getInstance().shutdown();
        FixedThreadPoolManager.getInstance().shutdown();
        SingleThreadWorker.getInstance().shutdown();
        WebMessageBroadcaster.getInstance().unregister();
        ShareNotificationManager.getInstance().unregisterStatusReceiver();
        EventBus.getDefault().unregister(this);
        WebShareStateNotifier.disconnect();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtils.logDebugWithTag("WebObserver", "WebObserver onTaskRemoved " + rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.logDebugWithTag("WebObserver", "WebObserver Observer onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start request arrives.
        return START_NOT_STICKY;
    }
}

/*
 * Singleton that binds to a remote share service, tracks whether it is open, and forwards its
 * public calls to a ShareService delegate. init runs only when the delegate's isConnected is true.
 * It stores the application, initialises the delegate, registers the STATE_CHANGE receiver and
 * binds the service. On connection the outer binder is asked for sub-binder 3, and a task posted
 * through the delegate keeps the remote interface, links a death recipient and runs
 * checkVivoShare. That check, also run by each state broadcast, pushes availability to the
 * delegate through setStates. The needNextAction flag makes the check either perform the pending
 * action once the service is open, or ask it to open while it is closed.
 */
package lanlera;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.BroadcastUtils;

import app.log.AppLog;
import app.share.ShareListener;
import app.share.ShareService;
import ipc.VivoShareServiceExt;
import share.NoopShareController;

import java.util.concurrent.atomic.AtomicBoolean;

public class VivoShareManager {

    private static final String TAG = "LanleRaManager";

    /**
     * Empty anonymous listener passed to delegate.initSdk in init; it adds no behaviour of its
     * own.
     */
    private final ShareListener listener = new ShareListener() {
    };

    /**
     * Assigned inside a task posted after connection and cleared by releaseService after binder
     * death; while it is null, checkVivoShare reports the service as unavailable.
     */
    private VivoShareServiceExt remoteService;
    /**
     * Marks an action waiting for the service to open. It is cleared by a state-201 broadcast or
     * just before performNextAction runs.
     */
    private AtomicBoolean needNextAction = new AtomicBoolean(false);

    /**
     * Assigned only in init, before registerStateReceiver and bindVivoShareService dereference it,
     * so those two must not run first.
     */
    private Application application;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if ((action != null) && action.equals("com.vivo.share.STATE_CHANGE")) {
                int state = intent.getIntExtra("vivoshare_state", -1);
                boolean isVivoShareAutoClose = intent.getBooleanExtra("is_vivoshare_auto_close", false);
                AppLog.info(TAG, "onReceive vivoshare state: " + state + ", isVivoShareAutoClose = " + isVivoShareAutoClose);
                // Clearing the flag before the recheck means checkVivoShare neither calls
                // openVivoShare nor performNextAction for this event.
                if (state == 201) {
                    needNextAction.set(false);
                }

                // -1 is the default passed to getIntExtra, so a broadcast without a state extra is
                // logged but triggers no recheck.
                if (state != -1) {
                    checkVivoShare(isVivoShareAutoClose);
                }
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = IVivoShareServiceBinder.Stub.asInterface(service);
            if (serviceBinder != null) {
                try {
                    // queryBinder is a synchronous remote call made in the connection callback;
                    // only the interface wrapping and the state check are deferred through
                    // postTask.
                    IBinder remote = serviceBinder.queryBinder(3);
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            long startTime = SystemClock.uptimeMillis();

                            remoteService = VivoShareServiceExt.Stub.asInterface(remote);
                            if (remoteService != null) {
                                // 添加死亡代理
                                try {
                                    // Linking lets binderDied clear remoteService if the remote
                                    // process dies; a failure is only logged, and the service is
                                    // still used.
                                    remoteService.asBinder().linkToDeath(deathRecipient, 0);
                                } catch (RemoteException e) {
                                    AppLog.error(TAG, "linkToDeath error " + e.getMessage());
                                }
                                // Initial sync passes false, so a closed service is reported with
                                // clearIfLiving true.
                                checkVivoShare(false);

                                AppLog.info(TAG, "onServiceConnected cost = " + (SystemClock.uptimeMillis() - startTime));
                            }
                        }
                    });

                } catch (RemoteException e) {
                    AppLog.error(TAG, "bind service exception " + e.getMessage());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.info(TAG, "onServiceDisconnected()");
            // Only the outer binder is dropped here; remoteService stays set until binderDied
            // posts releaseService.
            serviceBinder = null;
        }
    };

    /**
     * Does nothing when remoteService is null; a RemoteException is only logged.
     */
    private void openVivoShare(int source) {
        AppLog.info(TAG, "openVivoShare()");
        if (remoteService != null) {
            try {
                remoteService.openVivoShare(source);
            } catch (RemoteException e) {
                AppLog.error(TAG, "openVivoShare error " + e.getMessage());
            }
        }
    }

    private void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.share.STATE_CHANGE");
        BroadcastUtils.registerReceiver(application, stateReceiver, intentFilter);
    }

    private void bindVivoShareService() {
        Intent intent = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
        // setPackage makes the intent explicit, which Android requires for bindService, and limits
        // it to this app's own package. BIND_AUTO_CREATE creates the service if it is not running.
        intent.setPackage(application.getPackageName());
        application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            AppLog.info(TAG, "service death and clear");
            // binderDied runs on a binder thread; posting the release sends the clearing through
            // the same postTask path that assigned remoteService.
            postTask(new Runnable() {
                @Override
                public void run() {
                    releaseService();
                }
            });

        }
    };

    private void releaseService() {
        if (remoteService != null) {
            IBinder binder = remoteService.asBinder();
            if (binder != null) {
                // Any exception from unlinking is ignored, so the reference is still nulled, for
                // example when linkToDeath had failed.
                try {
                    binder.unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                }
            }
            remoteService = null;
        }
    }

    /**
     * Three outcomes. Not bound gives setStates(false, true). Open (state 200) gives
     * setStates(true, false) and runs the pending action once. Closed gives setStates(false,
     * !isVivoShareAutoClose) and, if an action is pending, asks the service to open with source
     * 107. The later state broadcast then rechecks and performs it.
     */
    private void checkVivoShare(boolean isVivoShareAutoClose) {
        if (remoteService == null) {
            AppLog.info(TAG, "checkVivoShare() service not bind");
            updateVivoShareState(false, true);
        } else if (isVivoShareOpened()) {
            updateVivoShareState(true, false);
            AppLog.info(TAG, "checkVivoShare() vivoShareAvailable ok. needNextAction = " + needNextAction.get());
            if (needNextAction.get()) {
                // The flag is cleared before performNextAction, so a recheck triggered meanwhile
                // does not run the action a second time.
                needNextAction.set(false);
                performNextAction();
            }
        } else {
            AppLog.info(TAG, "checkVivoShare() vivoShareAvailable off. needNextAction = " + needNextAction.get() + ", isVivoShareAutoClose = " + isVivoShareAutoClose);
            updateVivoShareState(false, !isVivoShareAutoClose);
            if (needNextAction.get()) {
                openVivoShare(107);
            }
        }
    }

    /**
     * Never reassigned in this class, so every forwarding method below reaches this
     * NoopShareController instance.
     */
    private ShareService delegate = new NoopShareController();
    private IVivoShareServiceBinder serviceBinder;

    private VivoShareManager() {
    }

    /**
     * The holder class is initialised on first access, so the JVM creates the single instance
     * lazily and at most once, even across threads.
     */
    public static VivoShareManager getInstance() {
        return InstanceHolder.instance;
    }

    private void configureRxPurgePeriod() {
        // RxJava 2 reads this property for its scheduler purge interval, here 3600 seconds; it
        // takes effect only if set before RxJava reads it.
        System.setProperty("rx2.purge-period-seconds", "3600");
    }

    /**
     * Synchronous remote query: only a state of exactly 200 counts as open. A null service or a
     * RemoteException yields false, and the call time is logged.
     */
    private boolean isVivoShareOpened() {
        long startTime = SystemClock.uptimeMillis();
        boolean isVivoShareOpen = false;
        if (remoteService != null) {
            try {
                isVivoShareOpen = remoteService.getVivoShareState() == 200;
            } catch (RemoteException e) {
                AppLog.error(TAG, "confirm VivoShare state error " + e.getMessage());
            }
        }
        AppLog.info(TAG, "isVivoShareOpened  = " + isVivoShareOpen + ", cost = " + (SystemClock.uptimeMillis() - startTime));

        return isVivoShareOpen;
    }


    public boolean isVivoShareAvailable() {
        return delegate.isVivoShareAvailable();
    }


    public void setAutoClose(boolean enable) {
        delegate.setAutoConnect(enable);
    }


    public void postTask(Runnable task) {
        delegate.postTask(task);
    }

    public void notifyConnectFailed(int code) {
        delegate.onConnectFailed(code);
    }

    public void notifyOpened(String path, int code, boolean success) {
        delegate.connectTo(path, code, success);
    }

    public void notifyProgress(boolean success, String path, String id, int current, int total, int percent) {
        delegate.startTransfer(success, path, id, current, total, percent);
    }

    public void notifyDisconnected() {
        delegate.onDisconnected();
    }

    public void resetState() {
        delegate.startDiscovery();
    }

    public void setConnected(boolean connected) {
        delegate.setDiscoverable(connected);
    }

    /**
     * Called from checkVivoShare once the service reports open; it forwards to the delegate's
     * stopTransfer.
     */
    public void performNextAction() {
        delegate.stopTransfer();
    }

    public void clearState() {
        delegate.stopDiscovery();
    }

    public void updateVivoShareState(boolean vivoShareAvailable, boolean clearIfLiving) {
        delegate.setStates(vivoShareAvailable, clearIfLiving);
    }

    /**
     * Gates init: with isConnected false, init only logs and returns.
     */
    public boolean isReady() {
        return delegate.isConnected();
    }

    public boolean isWorking() {
        return delegate.isServerRunning();
    }

    public int getState() {
        return delegate.getConnectState();
    }

    public String getVersionName() {
        return delegate.getLocalIp();
    }

    public String getPackageInfo() {
        return delegate.getDeviceName();
    }

    /**
     * Each call that passes the isReady check registers the receiver and binds the service again.
     */
    public void init(Application application) {
        AppLog.info(TAG, "Application init()");
        if (isReady()) {
            configureRxPurgePeriod();
            this.application = application;
            delegate.initSdk(application, listener);
            registerStateReceiver();
            bindVivoShareService();
        } else {
            AppLog.info(TAG, "Application init() ignore");
        }
    }

    /**
     * Independent of init; it only starts the delegate's service with the given application.
     */
    public void attachApplication(Application app) {
        delegate.startService(app);
    }

    public boolean isBound() {
        return delegate.isEnabled();
    }

    public boolean isAutoCloseEnabled() {
        return delegate.isReceiving();
    }

    private static final class InstanceHolder {
        private static final VivoShareManager instance = new VivoShareManager();
    }

}

/*
 * Reads device status values that a system engine publishes through a binder service and shared
 * memory, and returns the values a configured event asks for. start checks the engine package's
 * metadata switch, registers a handler for message 1 on the "statusThread" dispatcher and
 * schedules the first bind. Each message 1 runs retryBind, which calls doBind and reposts itself
 * with a growing delay on failure. doBind looks up the binder by reflection, wraps it, fetches the
 * shared-memory holder and links a death watcher that clears both and schedules a rebind. The
 * binder, the holder and one static lock are shared by these paths and by readStatusMap, which
 * deserializes a string map from shared memory for getEventStatuses.
 */
package aie.status;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.MessageDispatcher;
import com.vivo.vcodetransfer.EventTransferNative;
import com.vivo.vcodetransfer.IEventTransfer;
import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AieStatusManager {
    private static final String TAG = RuleUtil.genTag(AieStatusManager.class);
    /**
     * Guards eventTransfer and sharedMemoryHolder during binding, binder death and reads;
     * synchronized is reentrant, so retryBind can hold it while doBind takes it again.
     */
    private static final Object lock = new Object();
    private static IEventTransfer eventTransfer = null;
    private static ASharedMemoryHolderCompat sharedMemoryHolder;
    /**
     * Counts binds that failed in a row since the last success, and sets the backoff delay in
     * retryBind.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    private AieStatusManager() {}

    /**
     * -1: not support
     * 1: support
     */
    public static int readSystemStatusSwitch(Context context) {
        // Stays -1 when the package is not installed; if the metadata lacks the key, Bundle.getInt
        // yields 0, so only an explicit 1 enables the feature in start.
        int switchValue = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo aie_info = packageManager.getApplicationInfo("com.vivo.aiengine", PackageManager.GET_META_DATA);
            if (aie_info != null && aie_info.metaData != null) {
                Bundle bundle = aie_info.metaData;
                switchValue = bundle.getInt("system_status_service_switch");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "aie not support mobile status");
        }
        return switchValue;
    }

    /**
     * Posts an empty message whose what is taskId; only what 1 has a handler, registered in
     * registerStatusCallback.
     */
    private void scheduleBind(int taskId, long delayMs) {
        MessageDispatcher.getInstance().sendEmptyMessageDelayed("statusThread", taskId, delayMs);
    }

    private void retryBind() {
        boolean result = false;
        LogUtil.d(TAG, "try to bind aie. mRetryCount:" + retryCount.get());
        synchronized (lock) {
            result = doBind();
            if (result) {
                retryCount.set(0);
                LogUtil.d(TAG, "bind aie success!");
                // Drops any retry already queued, so a success is not followed by another bind
                // attempt.
                MessageDispatcher.getInstance().removeMessages("statusThread", 1);
            } else {
                LogUtil.d(TAG, "bind aie fail!");
                // Backoff example: the first failure raises the count from 0 to 1 and waits 3000
                // ms; the fourth raises it to 4 and waits 12000 ms; after that the count stays at
                // 4 and each failure waits 30 minutes.
                if (retryCount.get() <= 3) {
                    scheduleBind(1, 3 * 1000 * retryCount.incrementAndGet());
                } else {
                    scheduleBind(1, 30 * 60 * 1000);
                }
            }
        }
    }

    private boolean doBind() {
        LogUtil.i(TAG, "dobind.");
        synchronized (lock) {
            try {
                // A cached binder that is still alive is reused; only a missing or dead one leads
                // to a new lookup.
                if (eventTransfer == null || !eventTransfer.asBinder().isBinderAlive()) {
                    IBinder binder;
                    try {
                        // ServiceManager is not public API, so checkService is reached by
                        // reflection; a null result when the service is not registered is handled
                        // below.
                        Class<?> cls = Class.forName("android.os.ServiceManager");
                        Method getService = cls.getDeclaredMethod("checkService", String.class);
                        binder = (IBinder) getService.invoke(null, "vcode");
                    } catch (Exception e) {
                        LogUtil.e(TAG, "getService error.");
                        return false;
                    }
                    if (binder == null) {
                        LogUtil.e(TAG, "getService error.");
                        return false;
                    }
                    eventTransfer = EventTransferNative.asInterface(binder);
                    if (eventTransfer == null) {
                        return false;
                    }
                }
                // The holder is fetched again on every bind that reaches this point, even when the
                // binder was reused.
                sharedMemoryHolder = eventTransfer.getASharedMemoryHolderCompat();
                if (sharedMemoryHolder == null) {
                    return false;
                }
                // Each successful call links a new watcher, so that binder death clears the cached
                // state and queues a rebind.
                eventTransfer.asBinder().linkToDeath(new BinderDeathWatcher(),0);
                return true;
            } catch (RemoteException e) {
                LogUtil.e(TAG, "get AShm error. " + e.getMessage());
            } catch (Exception e) {
                LogUtil.e(TAG, "get AShm unexcepted error. " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Non-static inner class, so its scheduleBind call runs on the enclosing manager instance.
     */
    final class BinderDeathWatcher implements IBinder.DeathRecipient {
        public BinderDeathWatcher() {
        }

        @Override
        public void binderDied() {
            LogUtil.i(TAG, "binderDied");
            synchronized (lock) {
                if (eventTransfer != null) {
                    // The shared memory is released before the references are dropped, under the
                    // lock, so readStatusMap cannot read it during teardown.
                    sharedMemoryHolder.release();
                    eventTransfer = null;
                    sharedMemoryHolder = null;
                }
            }
            // Posted outside the lock; the rebind goes through retryBind and so follows its
            // backoff.
            scheduleBind(1, 1000);
        }
    }

    public static AieStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static class SingletonHolder {
        private static final AieStatusManager INSTANCE = new AieStatusManager();
    }

    /**
     * Returns null when not bound, when the shared memory holds no data, or when deserialization
     * fails; otherwise the map read from shared memory.
     */
    private Map<String, String> readStatusMap() {
        synchronized (lock) {
            if (eventTransfer == null || sharedMemoryHolder == null) {
                return null;
            }
            Map<String, String> aiStatus = null;
            ObjectInputStream in = null;
            try {
                byte[] data = sharedMemoryHolder.getAshMemData();
                if (data == null) {
                    return null;
                }
                in = new ObjectInputStream(new ByteArrayInputStream(data)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        // Only classes accepted by isStatusClass may appear in the stream; any
                        // other class fails with InvalidClassException, so the method returns
                        // null.
                        Class<?> cls = super.resolveClass(desc);
                        if (!isStatusClass(cls)) {
                            throw new InvalidClassException(desc.getName(), "unexpected class in status data");
                        }
                        return cls;
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces)
                            throws IOException, ClassNotFoundException {
                        // Dynamic proxy objects are refused outright, with the same null result.
                        throw new InvalidClassException("proxy classes are not expected in status data");
                    }
                };
                Object object = in.readObject();
                // Only the outer type is checked; a non-Map object makes this cast throw, caught
                // by the generic handler, leaving aiStatus null.
                aiStatus = (Map<String, String>) object;
            } catch (IOException | ClassNotFoundException e) {
                LogUtil.e(TAG, "getStatus error");
            } catch (Exception e) {
                LogUtil.e(TAG, "getStatus error");
            } finally {
                IoUtil.closeQuietly(in);
            }
            return aiStatus;
        }
    }

    /**
     * Unwraps array types to their element type, then accepts primitives and classes under
     * java.lang. or java.util.; for example, String[][] reduces to java.lang.String and passes,
     * while a class from any other package fails.
     */
    private static boolean isStatusClass(Class<?> cls) {
        Class<?> type = cls;
        while (type.isArray()) {
            type = type.getComponentType();
        }
        if (type.isPrimitive()) {
            return true;
        }
        String name = type.getName();
        return name.startsWith("java.lang.") || name.startsWith("java.util.");
    }

    private void registerStatusCallback() {
        MessageDispatcher.getInstance().registerCallback("statusThread", 1, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    // Only message 1 triggers retryBind; returning true marks every message as
                    // handled.
                    if (msg.what == 1) {
                        retryBind();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns null when the event has no config or no status names; otherwise a map with one entry
     * per configured name.
     */
    public Map<String, String> getEventStatuses(final String module, final String event) {
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(module, event);
        if (eventConfig == null) {
            return null;
        }
        List<String> statusList = eventConfig.getStatusNames();
        if (statusList == null || statusList.size() == 0) {
            return null;
        }
        Map<String, String> aiStatus = readStatusMap();
        Map<String, String> mobileStatus = new ArrayMap<>();
        for (String status : statusList) {
            // Example: for names [a, b] and a shared map {a=1}, the result is {a=1, b=-100}; if
            // the map cannot be read at all, it is {a=-101, b=-101}.
            String statusValue = "-100";
            if (aiStatus != null) {
                statusValue = aiStatus.get(status);
                if (statusValue == null) {
                    statusValue = "-100";
                }
            } else {
                statusValue = "-101";
            }
            mobileStatus.put(status, statusValue);
        }
        return mobileStatus;
    }

    public void start() {
        int nSwitch = AieStatusManager.readSystemStatusSwitch(TrackerConfigImpl.getInstance().getContext());
        // Binding starts only when the switch reads exactly 1; the callback is registered before
        // the first message is posted, so that message has a handler.
        if (nSwitch == 1) {
            registerStatusCallback();
            scheduleBind(1, 1000L);
        } else {
            LogUtil.e(TAG,  "failed! aie not support mobile status");
        }
    }
}

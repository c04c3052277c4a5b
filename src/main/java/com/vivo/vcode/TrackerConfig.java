/*
 * Keeps the static settings for the tracking SDK and starts it up. Each setter stores its value in
 * a static field right away and queues a task that pushes it to the ITrackerConfig from
 * TrackerRegistry. A setter called before the registry is ready still takes effect, because init's
 * background task replays the stored enabled, power-mode, oversea and Eip values. init runs once
 * under an AtomicBoolean guard. It resolves the module id on the caller's thread and does the
 * direct-boot and registry setup on the executor. Some settings take effect only if they are set
 * before init, such as activity observation.
 */
package com.vivo.vcode;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import tracker.registry.TrackerRegistry;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.fbe.DirectBootCompat;
import com.vivo.vcode.impl.transfer.NativeTransfer;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.identifier.IIdentifier;
import com.vivo.vcodeimpl.identifier.IdentifierManager;

import observer.ActivityObserverManager;

import executor.TaskExecutor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 这里封装一些通用的配置项<p/>
 */
@Keep
public final class TrackerConfig {
    /**
     * This is bit 1 of the power-mode value; bit 0 is MODE_SCREEN, so both reports are enabled
     * with the value 3.
     */
    public static final byte MODE_POWER = 2;
    public static final byte MODE_SCREEN = 1;
    private static final String TAG = RuleUtil.genTag(TrackerConfig.class);
    //启动事件
    private static ArrayList<String> sFirstLaunchEvent;
    //应用的模块id
    private static String sModuleId;
    //初始化锁
    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    //上报模式，按位组合 MODE_SCREEN / MODE_POWER
    private static int sPowerModule = 0;
    /**
     * Kept locally so that init can replay it if setUseEip ran before the registry existed.
     */
    private static boolean sUseEip = false;
    /**
     * Defaults to on. Tracker.onDataEvent reads it synchronously, so a change here gates data
     * events at once, even before the queued push reaches the config.
     */
    private static boolean sTrackerEnabled = true;
    //自动统计app界面时长
    private static boolean sActivityDurationAutoStat = false;
    //会话超时时间（毫秒）
    private static long sSessionTimeoutMillis = 30000L;
    /**
     * The last identifier given to setIdentifier; initByComponent passes it to init when it has to
     * start the SDK itself.
     */
    private static IIdentifier mIdentifier = null;
    /**
     * Read only by init, so it must be set before init to have any effect.
     */
    private static boolean isObserverActivity = false;
    //是否在海外
    private static boolean sOverSea = false;
    
    private TrackerConfig() {
    }
    
    public static ArrayList<String> getFirstLaunchEvent() {
        return sFirstLaunchEvent;
    }
    
    /**
     * Package-private, so Tracker can fill in missing module ids; it is null before init, or when
     * the app defines no module id.
     */
    static String getModuleId() {
        return sModuleId;
    }
    
    /**
     * Returns the locally stored value, 30000 ms by default, whether or not the config has been
     * initialized.
     */
    public static long getSessionTimeoutMillis() {
        return sSessionTimeoutMillis;
    }
    
    /**
     * 初始化代码统计
     *
     * @param context      应用环境
     * @param identifier   自定义设备标识
     */
    public static void init(Application context, boolean enableDebug, IIdentifier identifier) {
        init((Context) context, enableDebug, identifier);
    }
    
    /**
     * 初始化代码统计
     *
     * @param context      应用Context（推荐ApplicationContext）
     * @param identifier   自定义设备标识
     */
    public static void init(final Context context, boolean enableDebug, IIdentifier identifier) {
        // The compare-and-set lets exactly one caller run the startup path; a concurrent or later
        // caller takes the else branch.
        if (isInit.compareAndSet(false, true)) {
            // The module id is resolved on the caller's thread, so Tracker can use it as a default
            // as soon as init returns, before the background setup is done.
            sModuleId = ModuleUtil.getMyModuleId(context);
            if (sModuleId == null) {
                LogUtil.i(TAG, "self-app moduleId not defined");
            }
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DirectBootCompat.appInit(context);
                    Context dContext = DirectBootCompat.getGlobalContext();
                    // If direct boot gives no context, the registry is never initialized, and
                    // every later Tracker and TrackerConfig task finds no config or tracker and
                    // does nothing.
                    if (dContext == null) {
                        LogUtil.i(TAG, " DContext empty");
                        return;
                    }
                    LogUtil.i(TAG, "init sdk :" + 31008L);
                    TrackerRegistry.init(dContext);
                    ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                    if (config != null) {
                        if (identifier != null) {
                            IdentifierManager.getInstance().setIdentifier(identifier);
                        } else {
                            IdentifierManager.getInstance().setIdentifier(null);
                        }
                        // The static fields are read when this task runs, so values set after init
                        // was called but before the task ran are picked up.
                        config.setTrackerEnable(sTrackerEnabled);
                        config.setPowerModule(sPowerModule);
                        config.setOverSea(sOverSea);
                        config.setUseEip(sUseEip);
                        config.init(31008L, 31008L, dContext);
                    }
                }
            });
            // Activity observation is registered only when the context is an Application and
            // setObserverActivity(true) was called earlier; a plain Context skips it.
            if (context instanceof Application && isObserverActivity) {
                ActivityObserverManager.getInstance().register((Application) context, sModuleId);
            }
            // Runs synchronously even when the background setup later stops for lack of a
            // direct-boot context.
            NativeTransfer.init(sModuleId, enableDebug);
        } else {
            // A repeated init ignores its context and debug flag; only the identifier is applied,
            // through setIdentifier.
            LogUtil.i(TAG, "has already init! not init again!");
            setIdentifier(identifier);
        }
    }
    
    /**
     * 按组件初始化
     */
    public static void initByComponent(Application context, boolean enableDebug,
                                       final ModuleInfo info) {
        initByComponent((Context) context, enableDebug, info);
    }
    
    /**
     * 按组件初始化，未初始化时先执行init
     */
    public static void initByComponent(final Context context, boolean enableDebug,
                                       final ModuleInfo info) {
        // The check-then-init is not atomic, but init's own compare-and-set makes a racing second
        // call harmless.
        if (!isInit.get()) {
            LogUtil.i(TAG, "vcode not init yet, init vcode first!");
            init(context, enableDebug, mIdentifier);
        }
        // The component init is queued whether or not init has just run; it does nothing if the
        // registry has no config when the task runs.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    config.initByComponent(info);
                }
            }
        });
    }
    
    private static void initVisualization(Context context, String moduleId) {
        if (context != null && !TextUtils.isEmpty(moduleId)) {
            try {
                Class<?> clazz = Class.forName("com.vivo.vcode.visualization2.VcodeVisualAPI");
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                Object visualApi = getInstance.invoke(null);
                Class[] paramTypes = new Class[2];
                paramTypes[0] = Context.class;
                paramTypes[1] = String.class;
                Method create = clazz.getMethod("create", paramTypes);
                create.invoke(visualApi, context, moduleId);
            } catch (ClassNotFoundException | NoSuchMethodException
                    | IllegalAccessException | InvocationTargetException e) {
                LogUtil.d(TAG, "initVisualization\uff1a" + e.getMessage());
            }
        }
    }
    
    /**
     * 是否上报省电模式
     *
     * @return true do report, false don't
     */
    public static boolean isPowerSavingEnabled() {
        // Tests bit 1. For 3, 3 >> 1 is 1 and 1 % 2 is 1, giving true; for MODE_SCREEN (1), 1 >> 1
        // is 0, giving false. A negative value such as -1 gives -1 % 2 == -1, so it is false.
        return (sPowerModule >> 1) % 2 == 1;
    }
    
    /**
     * 是否上报灭屏模式
     *
     * @return true do report, false don't
     */
    public static boolean isScreenEnabled() {
        // Tests bit 0. For 3 it is 1, giving true; for MODE_POWER (2) it is 0, giving false.
        return sPowerModule % 2 == 1;
    }
    
    public static boolean isTrackerEnabled() {
        return sTrackerEnabled;
    }
    
    public static void setActivityDurationAutoStat(boolean activityDurationAutoStat) {
        // The value is pushed only when it changes. Since the default is false, calling with false
        // before any true does nothing. If the config is missing when the task runs, the local
        // flag still changes and a repeat call with the same value will not retry.
        if (sActivityDurationAutoStat != activityDurationAutoStat) {
            sActivityDurationAutoStat = activityDurationAutoStat;
            final boolean enable = activityDurationAutoStat;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                    if (config != null) {
                        config.setActivityDurationAutoStat(enable);
                    }
                }
            });
        }
    }
    
    /**
     * 统计批量参数设置
     *
     * @param batchCount       批量条数
     * @param batchMinInterval 批量最小间隔
     */
    public static void setBatchParam(final int batchCount, final int batchMinInterval) {
        // Nothing is stored locally, so batch settings made before the registry has a config are
        // lost rather than replayed by init.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    config.setBatchParam(batchCount, batchMinInterval);
                }
            }
        });
    }
    
    /**
     * 已废弃，无操作
     */
    @Deprecated
    public static void setCustomIdentifier(
            String imeiSlot0, String imeiSlot1,
            String meid, String emmcid, String irisId,
            String customImeiId,
            String customEmmcid, String customMeid, String customIrisId) {
    }
    
    /**
     * 设置调试模式，会输出本地log
     */
    public static void setDebug() {
        TestUtil.setLogDebug();
    }
    
    /**
     * 配置启动前事件
     *
     * @param eventIds 事件id
     */
    public static void setFirstLaunchEvent(final ArrayList<String> eventIds) {
        // Every id is checked before anything is stored. One illegal id rejects the whole list and
        // keeps the previous setting, and an empty or null list is also rejected.
        if (eventIds != null && eventIds.size() >= 1) {
            for (String eventId : eventIds) {
                if (!RuleUtil.isLegalEventId(eventId)) {
                    LogUtil.e(TAG, "setFirstLaunchEvent invalid eventId:" + eventId);
                    return;
                }
            }
            // The caller's list object itself is stored, so later changes the caller makes to it
            // show through getFirstLaunchEvent.
            sFirstLaunchEvent = eventIds;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                    if (config != null) {
                        config.setFirstLaunchEvent(eventIds);
                    }
                }
            });
        } else {
            LogUtil.e(TAG, "setFirstLaunchEvent invalid params");
        }
    }
    
    /**
     * 废弃，无操作<p/>
     * use {@link TrackerConfig#setIdentifier(IIdentifier)} instead
     */
    @Deprecated
    public static void setIdentifier(int imeiType) throws IllegalAccessException {
    }
    
    /**
     * 废弃，无操作<p/>
     * use {@link TrackerConfig#setIdentifier(IIdentifier)} instead
     */
    @Deprecated
    public static void setIdentifier(String imeiId, int stop) {
    }
    
    /**
     * 设置自定义设备标识
     *
     * @param identifier 自定义设备标识
     */
    public static void setIdentifier(final IIdentifier identifier) {
        // The identifier is handed to IdentifierManager only if the registry already has a config
        // when the task runs; otherwise only the local copy below keeps it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    if (identifier != null) {
                        IdentifierManager.getInstance().setIdentifier(identifier);
                    } else {
                        IdentifierManager.getInstance().setIdentifier(null);
                    }
                }
            }
        });
        // Stored synchronously, so a later initByComponent that has to call init passes this
        // identifier along.
        mIdentifier = identifier;
    }
    
    /**
     * 开启或者关闭日志限制
     */
    public static void setLogLimit(boolean isLogLimit) {
        LogUtil.setLogLimit(isLogLimit);
    }
    
    /**
     * 是否注册activity生命周期监听,默认false
     * 需在初始化之前设置
     *
     * @param isObserverActivity 是否IsObserverActivity
     */
    public static void setObserverActivity(boolean isObserverActivity) {
        // Only init reads this flag, so calling this after init has no effect on observation.
        TrackerConfig.isObserverActivity = isObserverActivity;
    }
    
    /**
     * 启用海外模式
     */
    public static void setOverSea() {
        // The flag can only be set to true here; no shown method turns it back off.
        sOverSea = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    config.setOverSea(sOverSea);
                }
            }
        });
    }
    
    /**
     * 设置省电模式
     *
     * @param powerModule 模式
     */
    public static void setPowerModule(final int powerModule) {
        // The value is not checked. Other bits beyond the two mode flags are stored and forwarded
        // as given, and the local copy drives isScreenEnabled and isPowerSavingEnabled at once.
        sPowerModule = powerModule;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    config.setPowerModule(powerModule);
                }
            }
        });
    }
    
    /**
     * 省电模式，已废弃，无操作
     */
    @Deprecated
    public static void setPowerSavingEnable(boolean saveEnable)
            throws IllegalAccessException {
    }
    
    /**
     * 设置会话超时时间
     *
     * @param milliseconds 单位毫秒
     */
    public static void setSessionTimeoutMillis(final long milliseconds) {
        // Any value, zero or negative included, is stored and forwarded unchecked.
        sSessionTimeoutMillis = milliseconds;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    config.setSessionTimeoutMillis(milliseconds);
                }
            }
        });
    }
    
    /**
     * 已废弃，无操作
     */
    @Deprecated
    public static void setStopEmmcid() throws IllegalAccessException {
    }
    
    /**
     * 已废弃，无操作
     */
    @Deprecated
    public static void setStopImei() throws IllegalAccessException {
    }
    
    /**
     * 设置是否启用统计
     *
     * @param enable 是否开启
     */
    public static void setTrackerEnable(final boolean enable) {
        // The local flag changes at once, so Tracker.onDataEvent is gated right away; the config
        // gets the value only when the task runs.
        sTrackerEnabled = enable;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    config.setTrackerEnable(enable);
                }
            }
        });
    }
    
    /**
     * 设置是否使用Eip
     *
     * @param useEip 是否使用Eip
     */
    public static void setUseEip(final boolean useEip) {
        // Stored for init to replay, and also pushed to an existing config.
        sUseEip = useEip;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITrackerConfig config = TrackerRegistry.getTrackerConfig();
                if (config != null) {
                    config.setUseEip(useEip);
                }
            }
        });
    }
    
    @Deprecated
    public static void setVivoIdentifier() {
    
    }
}

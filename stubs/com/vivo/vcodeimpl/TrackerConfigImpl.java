package com.vivo.vcodeimpl;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.interf.ITrackerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: keeps the settings it is
 * given; nothing is uploaded, so none of them changes what happens.
 */
public class TrackerConfigImpl implements ITrackerConfig {
    private final Context context;
    private final List<ModuleInfo> components = new CopyOnWriteArrayList<>();
    private volatile long sdkVersion;
    private volatile boolean trackerEnabled = true;
    private volatile int powerModule;
    private volatile boolean overSea;
    private volatile boolean useEip;
    private volatile boolean activityDurationAutoStat;
    private volatile int batchCount;
    private volatile int batchMinInterval;
    private volatile ArrayList<String> firstLaunchEvent;
    private volatile long sessionTimeoutMillis;

    public TrackerConfigImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(long sdkVersion, long minVersion, Context context) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void initByComponent(ModuleInfo info) {
        components.add(info);
    }

    @Override
    public void setTrackerEnable(boolean enable) {
        trackerEnabled = enable;
    }

    @Override
    public void setPowerModule(int powerModule) {
        this.powerModule = powerModule;
    }

    @Override
    public void setOverSea(boolean overSea) {
        this.overSea = overSea;
    }

    @Override
    public void setUseEip(boolean useEip) {
        this.useEip = useEip;
    }

    @Override
    public void setActivityDurationAutoStat(boolean enable) {
        activityDurationAutoStat = enable;
    }

    @Override
    public void setBatchParam(int batchCount, int batchMinInterval) {
        this.batchCount = batchCount;
        this.batchMinInterval = batchMinInterval;
    }

    @Override
    public void setFirstLaunchEvent(ArrayList<String> eventIds) {
        firstLaunchEvent = eventIds;
    }

    @Override
    public void setSessionTimeoutMillis(long milliseconds) {
        sessionTimeoutMillis = milliseconds;
    }
}

package com.vivo.vcodeimpl;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.interf.ITrackerConfig;

import java.util.ArrayList;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): keeps the settings it is given; nothing is reported anywhere.
 */
public class TrackerConfigImpl implements ITrackerConfig {
    private final Context context;
    private boolean initialized;
    private ModuleInfo moduleInfo;
    private boolean trackerEnabled = true;
    private int powerModule;
    private boolean overSea;
    private boolean useEip;
    private boolean activityDurationAutoStat;
    private int batchCount;
    private int batchMinInterval;
    private ArrayList<String> firstLaunchEvents = new ArrayList<>();
    private long sessionTimeoutMillis;

    public TrackerConfigImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(long sdkVersion, long moduleVersion, Context context) {
        initialized = true;
    }

    @Override
    public void initByComponent(ModuleInfo info) {
        moduleInfo = info;
    }

    @Override
    public void setTrackerEnable(boolean enable) {
        trackerEnabled = enable;
    }

    public boolean isTrackerEnabled() {
        return trackerEnabled;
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
        firstLaunchEvents = eventIds;
    }

    @Override
    public void setSessionTimeoutMillis(long milliseconds) {
        sessionTimeoutMillis = milliseconds;
    }
}

package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the settings the
 * TrackerConfig front hands on.
 */
public interface ITrackerConfig {
    void init(long sdkVersion, long minVersion, Context context);

    void initByComponent(ModuleInfo info);

    void setTrackerEnable(boolean enable);

    void setPowerModule(int powerModule);

    void setOverSea(boolean overSea);

    void setUseEip(boolean useEip);

    void setActivityDurationAutoStat(boolean enable);

    void setBatchParam(int batchCount, int batchMinInterval);

    void setFirstLaunchEvent(ArrayList<String> eventIds);

    void setSessionTimeoutMillis(long milliseconds);
}

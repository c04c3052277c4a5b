package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the tracker settings the app's TrackerConfig hands on.
 */
public interface ITrackerConfig {
    void init(long sdkVersion, long moduleVersion, Context context);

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

package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.single.SingleEvent;

/**
 * Stand-in for the analytics SDK's reporter (an analytics service isn't rebuilt): it accepts the
 * calls the upgrade library makes and sends nothing.
 */
public class VivoDataReport {
    private static final VivoDataReport INSTANCE = new VivoDataReport();

    public static VivoDataReport getInstance() {
        return INSTANCE;
    }

    public void initBySDK(Context context, String appId, String sdkVersion) {
    }

    public void setIdentifiers(String appId, int identifiers) {
    }

    public void setOverseaIdentifiers(String appId, int identifiers) {
    }

    public void onSingleDelayEventBySDK(String appId, SingleEvent event) {
    }

    public void onSingleImemediateEventBySDK(String appId, SingleEvent event) {
    }

    public void flush(String appId) {
    }
}

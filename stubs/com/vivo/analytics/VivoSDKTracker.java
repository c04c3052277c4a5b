package com.vivo.analytics;

import com.vivo.analytics.config.AppIdConfig;

/**
 * Stand-in for the analytics SDK's tracker setup (an analytics service isn't rebuilt).
 */
public class VivoSDKTracker {
    public static void setAppIdConfig(String appId, AppIdConfig config) {
    }
}

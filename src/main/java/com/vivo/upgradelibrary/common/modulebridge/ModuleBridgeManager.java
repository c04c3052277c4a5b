/*
 * Central registry of the host application and pluggable hooks, shared through
 * ModuleBridgeHolder.manager. Callers assign the public fields directly, and the getters
 * substitute no-op or empty implementations for unset hooks, so other code can call them without
 * null checks. The string, report and context-listener fallbacks are created once and kept, while
 * the activity-callback fallback is made anew on each call. getContext must return non-null before
 * AppPackageInfo.refresh and PackageVersionHelper can look up packages.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;
import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextListener;
import com.vivo.upgradelibrary.common.modulebridge.bridge.NetworkInfoProvider;
import com.vivo.upgradelibrary.common.modulebridge.bridge.SecurityHandler;
import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;
import com.vivo.upgradelibrary.common.report.IReportManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstallTimer;
import com.vivo.upgradelibrary.normal.exitApp.ActivityTracker;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public final class ModuleBridgeManager {
    public Application application;
    public IUserConfig userConfig;
    /**
     * Must name an AppUpdateInfo type with a no-argument constructor, because newAppUpdateInfo
     * instantiates it reflectively.
     */
    public Class<?> updateInfoClass;
    public String appId;
    public String sdkVersionName;
    public Class<?> identifierClass;
    public Class<?> requestClass;
    public UpgradeModel upgradeProvider;
    public StringProvider stringProvider;
    public IReportManager reporter;
    public OnInstallCallback installCallback;
    public int sdkVersion;
    public ICountryCode countryCodeProvider;
    public ActivityCallback activityCallback;
    public SecurityHandler securityHandler;
    public SilentInstallTimer silentTimer;
    public InstallTask installer;
    public NetworkInfoProvider networkInfoProvider;
    public ContextListener contextListener;
    public IIdentifierInter identifierProvider;
    public HashMap<Integer, Class> upgradeClasses;

    public ActivityCallback getActivityCallback() {
        ActivityCallback activityCallback = this.activityCallback;
        return activityCallback != null ? activityCallback : new NoOpActivityCallback();
    }

    public void registerActivityCallback(ActivityTracker callback) {
        // Reads the application from the shared manager rather than from this; for the holder's
        // instance the two are the same. With no application the callback is neither registered
        // nor stored, so getActivityCallback keeps returning a no-op.
        Application application = ModuleBridgeHolder.manager.application;
        if (application != null) {
            this.activityCallback = callback;
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    public Context getContext() {
        // Prefers the application context and falls back to the Application itself. Returns null
        // when no application has been set.
        return this.application != null && this.application.getApplicationContext() != null ? this.application.getApplicationContext() : this.application;
    }

    public StringProvider getStringProvider() {
        if (stringProvider == null) {
            stringProvider = new EmptyStringProvider();
        }
        return stringProvider;
    }

    public AppUpdateInfo newAppUpdateInfo() {
        try {
            Class<?> clz = this.updateInfoClass;
            // Any failure is logged and yields null. This includes an unset class
            // (NullPointerException), a missing or inaccessible constructor, and a class that is
            // not an AppUpdateInfo (ClassCastException).
            Constructor<?> cst = clz.getDeclaredConstructor();
            return (AppUpdateInfo) cst.newInstance();
        } catch (Throwable t) {
            UpgradeLog.logErrorWithThrowable("ModuleBridgeManager", "Exception:" + t, t);
        }
        return null;
    }

    public IReportManager getReporter() {
        if (reporter == null) {
            reporter = new NoOpReportListener();
        }
        return reporter;
    }

    public ContextListener getContextListener() {
        if (contextListener == null) {
            contextListener = new NoOpContextListener();
        }
        return contextListener;
    }
}

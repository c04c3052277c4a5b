package com.torviria.resmap;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.resmap.map.DeviceResMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Follows configuration changes for the dialogs made by the library: when night mode, the
 * global theme or the screen changes while a dialog exists, the attributes of its views that
 * follow that change are read again from the resources.
 */
public final class ConfigMonitor implements ComponentCallbacks {
    private static final ConfigMonitor INSTANCE = new ConfigMonitor();

    private final Set<Dialog> mDialogs = Collections.newSetFromMap(new WeakHashMap<>());
    private Context mAppContext;
    private Configuration mLastConfig;

    private ConfigMonitor() {
    }

    public static ConfigMonitor get() {
        return INSTANCE;
    }

    public synchronized void onDialogCreate(Dialog dialog) {
        mDialogs.add(dialog);
        if (mAppContext == null) {
            mAppContext = dialog.getContext().getApplicationContext();
            mLastConfig = new Configuration(mAppContext.getResources().getConfiguration());
            mAppContext.registerComponentCallbacks(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        List<Dialog> dialogs;
        int changes;
        synchronized (this) {
            changes = changesOf(mLastConfig, newConfig);
            mLastConfig = new Configuration(newConfig);
            dialogs = new ArrayList<>(mDialogs);
        }
        if (changes == 0) {
            return;
        }
        DeviceResMap.get(mAppContext).refreshDeviceConfig(mAppContext);
        for (Dialog dialog : dialogs) {
            Window window = dialog.getWindow();
            if (window != null) {
                refresh(window.getDecorView(), changes);
            }
        }
    }

    /** The ViewAttrConstant.CHANGE_* bits that differ between two configurations. */
    static int changesOf(Configuration from, Configuration to) {
        int diff = from.diff(to);
        int changes = 0;
        if ((diff & ActivityInfo.CONFIG_UI_MODE) != 0) {
            changes |= ViewAttrConstant.CHANGE_NIGHT_MODE;
        }
        if ((diff & ActivityInfo.CONFIG_FONT_SCALE) != 0) {
            changes |= ViewAttrConstant.CHANGE_FONT_SCALE;
        }
        if ((diff & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE)) != 0) {
            changes |= ViewAttrConstant.CHANGE_SCREEN;
        }
        return changes;
    }

    private static void refresh(View view, int changes) {
        BaseViewAttr attr = ParserUtil.getViewAttr(view);
        if (attr != null) {
            attr.onChanged(changes);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refresh(group.getChildAt(i), changes);
            }
        }
    }

    @Override
    public void onLowMemory() {
    }
}

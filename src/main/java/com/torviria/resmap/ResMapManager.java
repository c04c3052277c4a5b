package com.torviria.resmap;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.map.DeviceResMap;
import com.torviria.resmap.map.RomVersionResMap;

/**
 * Entry to the resource maps: a widget wraps its context by ROM version (resources named
 * x_rom13_5 answer with the variant nearest the phone's version) or by device type (x answers
 * with x_4_pad, x_4_fold ... where those exist), and reads its styled attributes through it.
 */
public final class ResMapManager {
    private static Boolean sFitClassLoad;

    private ResMapManager() {
    }

    public static ContextBridge byRomVer(Context context) {
        return new ContextBridge(context, RomVersionResMap.get(context));
    }

    public static ContextBridge byDeviceType(Context context) {
        return new ContextBridge(context, DeviceResMap.get(context));
    }

    /**
     * The widget's styled attributes, with the default style mapped like any other resource
     * (Widget.Rom13_5 answers with the style of the phone's version).
     */
    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr,
                                              int defStyleRes) {
        int styleRes = defStyleRes;
        if (context instanceof ContextBridge && defStyleRes != 0) {
            styleRes = ((ContextBridge) context).getResMapId(defStyleRes);
        }
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, styleRes);
    }

    /**
     * Whether the resources' implementation can be shared by reflection, which lets a bridge be
     * made from the class loader alone (API 35 and later) instead of copying assets and
     * configuration.
     */
    public static boolean isFitClassLoad() {
        if (sFitClassLoad == null) {
            boolean fit;
            try {
                Resources.class.getDeclaredField("mResourcesImpl");
                fit = true;
            } catch (NoSuchFieldException e) {
                fit = false;
            }
            sFitClassLoad = fit;
        }
        return sFitClassLoad;
    }
}

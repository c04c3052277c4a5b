/*
 * Serves integer-id resource lookups from a wrapped base Resources, first passing each id through
 * a pluggable MapInterface so a request for one resource can return another. The static from()
 * picks a constructor based on the SDK level and ResMapManager.isFitClassLoad(), and falls back to
 * the simple constructor if that throws. Both constructors call checkImpl, which uses reflection
 * to copy the base's internal mResourcesImpl into this instance, so inherited methods that are not
 * overridden read the same data. resMapHelper installs the mapper; name-based getValue and
 * getConfiguration go to the base without any mapping.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.map.MapInterface;

import utils.TraceLog;

import java.io.InputStream;
import java.lang.reflect.Field;

public class ResourcesBridge extends Resources {
    static final String TAG = "ResourcesBridge";
    private final Resources mBase;
    /**
     * Mapper used by getMapId until resMapHelper installs another; passing null to resMapHelper
     * restores this default.
     */
    private MapInterface mapHelper = ContextBridge.EmptyResHelper.INSTANCE;

    static ResourcesBridge from(Resources resources, Context context) {
        try {
            // The context constructor is only chosen on VANILLA_ICE_CREAM or later, and only when
            // isFitClassLoad() is true; otherwise the superclass is built from the base's assets,
            // metrics and configuration.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && ResMapManager.isFitClassLoad()) ?
                    new ResourcesBridge(resources, context) : new ResourcesBridge(resources);
        } catch (Exception e) {
            TraceLog.e(TAG, "ResourcesBridge init error:", e);
        }
        // Reached only after the catch logs the failure, so callers always get an instance backed
        // by the base.
        return new ResourcesBridge(resources);
    }

    public ResourcesBridge(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        mBase = resources;
        checkImpl();
    }

    public ResourcesBridge(Resources resources, Context context) {
        // This super call receives no assets or metrics, so the instance depends on checkImpl
        // adopting the base's implementation.
        super(context.getClassLoader());
        mBase = resources;
        checkImpl();
    }

    /**
     * Looked up once, on first use, and shared by every instance.
     */
    private static Field mResourcesImplField;
    // Shares the base Resources' internal implementation with this instance via reflection
    void checkImpl() {
        try {
            if (mResourcesImplField == null) {
                mResourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
                mResourcesImplField.setAccessible(true);
            }
            // The field is compared first, so it is written and logged only when this instance's
            // implementation differs from the base's.
            Object base = mResourcesImplField.get(mBase);
            if (base != mResourcesImplField.get(this)) {
                mResourcesImplField.set(this, base);
                TraceLog.d(TAG, "checkImpl(), impl changed");
            }
        } catch (Exception ignored) {
        }
    }

    Resources getBase() {
        return mBase;
    }

    /**
     * Asks the mapper for a replacement id; an unchanged result means no mapping. For example, if
     * the mapper returns id B for id A, getString(A) returns the string stored under B.
     */
    int getMapId(int resId) {
        int mapId = mapHelper.getMapId(mBase, resId);
        // Both names are resolved through the base only when debug logging is on and the id
        // actually changed.
        if(mapId != resId && TraceLog.isDebug) {
            TraceLog.d(TAG, "getMapId(), origin:"+mBase.getResourceName(resId)+",  dest:"+mBase.getResourceName(mapId));
        }
        return mapId;
    }

    /**
     * Returns this so the call can be chained right after construction or from().
     */
    ResourcesBridge resMapHelper(MapInterface helper) {
        mapHelper = helper == null ? ContextBridge.EmptyResHelper.INSTANCE : helper;
        return this;
    }

    /**
     * True only when the mapper returned a different id, so the cost is one full mapper call.
     */
    public boolean hasMapId(int id) {
        return getMapId(id) != id;
    }

    /**
     * Each id-based override below follows the same pattern: it maps the id, then delegates to the
     * base, which performs the lookup and throws if the mapped id is missing.
     */
    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        getBase().getValue(getMapId(id), outValue, resolveRefs);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        return getBase().getQuantityString(getMapId(id), quantity, formatArgs);
    }

    @Override
    public String getString(int id) {
        return getBase().getString(getMapId(id));
    }

    @Override
    public CharSequence getText(int id) {
        return getBase().getText(getMapId(id));
    }

    @Override
    public InputStream openRawResource(int id) {
        return getBase().openRawResource(getMapId(id));
    }

    @Override
    public String getQuantityString(int id, int quantity) {
        return getBase().getQuantityString(getMapId(id), quantity);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        return getBase().getString(getMapId(id), formatArgs);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        return getBase().getText(getMapId(id), def);
    }

    /**
     * Lookups by name bypass the mapper, so they always read the original resource.
     */
    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) {
        getBase().getValue(name, outValue, resolveRefs);
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) {
        return getBase().openRawResource(getMapId(id), value);
    }

    @Override
    public XmlResourceParser getAnimation(int id) {
        return getBase().getAnimation(getMapId(id));
    }

    @Override
    public boolean getBoolean(int id) {
        return getBase().getBoolean(getMapId(id));
    }

    @Override
    public int getColor(int id, Resources.Theme theme) {
        return getBase().getColor(getMapId(id), theme);
    }

    @Override
    public ColorStateList getColorStateList(int id, Resources.Theme theme) {
        return getBase().getColorStateList(getMapId(id), theme);
    }

    /**
     * Reports the base's configuration rather than the one this instance was constructed with.
     */
    @Override
    public Configuration getConfiguration() {
        return getBase().getConfiguration();
    }

    @Override
    public float getDimension(int id) {
        return getBase().getDimension(getMapId(id));
    }

    @Override
    public int getDimensionPixelOffset(int id) {
        return getBase().getDimensionPixelOffset(getMapId(id));
    }

    @Override
    public int getDimensionPixelSize(int id) {
        return getBase().getDimensionPixelSize(getMapId(id));
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Resources.Theme theme) {
        return getBase().getDrawableForDensity(getMapId(id), density, theme);
    }

    @Override
    public float getFloat(int id) {
        // Before Q the base call is skipped and the superclass reads the original, unmapped id
        // through the shared implementation.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getBase().getFloat(getMapId(id)) : super.getFloat(id);
    }

    @Override
    public Typeface getFont(int id) {
        return getBase().getFont(getMapId(id));
    }

    @Override
    public int[] getIntArray(int id) {
        return getBase().getIntArray(getMapId(id));
    }

    @Override
    public int getInteger(int id) {
        return getBase().getInteger(getMapId(id));
    }

    @Override
    public XmlResourceParser getLayout(int id) {
        return getBase().getLayout(getMapId(id));
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        return getBase().getQuantityText(getMapId(id), quantity);
    }

    /**
     * Returns the mapped target's name, so callers see which resource was actually served.
     */
    @Override
    public String getResourceName(int id) {
        return getBase().getResourceName(getMapId(id));
    }

    @Override
    public String[] getStringArray(int id) {
        return getBase().getStringArray(getMapId(id));
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        return getBase().getTextArray(getMapId(id));
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) {
        getBase().getValueForDensity(getMapId(id), density, outValue, resolveRefs);
    }

    @Override
    public XmlResourceParser getXml(int id) {
        return getBase().getXml(getMapId(id));
    }

    @Override
    public TypedArray obtainTypedArray(int id) {
        return getBase().obtainTypedArray(getMapId(id));
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) {
        return getBase().openRawResourceFd(getMapId(id));
    }

}

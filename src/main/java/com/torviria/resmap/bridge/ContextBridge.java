package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.torviria.resmap.map.MapInterface;

/**
 * A context whose resources pass each id through a MapInterface first (ResourcesBridge), so a
 * widget asking for x_rom13_5 gets the variant of its ROM version or device. Views inflated
 * through it get it as their context and map their own lookups too. Theme attributes keep the
 * values of the base context's theme.
 */
public class ContextBridge extends ContextWrapper {
    private final ResourcesBridge mResources;
    private boolean mFitConfig;
    private LayoutInflater mInflater;

    public ContextBridge(Context base, MapInterface helper) {
        super(base);
        mResources = ResourcesBridge.from(base.getResources(), base).resMapHelper(helper);
    }

    /**
     * With fit set, the resources follow the base context's configuration after a change (night
     * mode, screen size) instead of keeping the one they were made with.
     */
    public ContextBridge fitConfig(boolean fit) {
        mFitConfig = fit;
        return this;
    }

    @Override
    public Resources getResources() {
        if (mFitConfig) {
            mResources.checkImpl();
        }
        return mResources;
    }

    /** The id a lookup of resId is answered from. */
    public int getResMapId(int resId) {
        return mResources.getMapId(resId);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }

    /** The map that leaves every id as it is. */
    public static final class EmptyResHelper implements MapInterface {
        public static final EmptyResHelper INSTANCE = new EmptyResHelper();

        private EmptyResHelper() {
        }

        @Override
        public int getMapId(Resources resources, int resId) {
            return resId;
        }
    }
}

/*
 * Base class for pieces drawn by a VListItemSelectorDrawable owner. Every hook here is empty, and
 * subclasses override draw, enter, exit and end. setup and onBoundsChange both route to
 * onTargetSelectorChanged, and invalidateSelf forwards to the owner with false.
 */
package com.torviria.widget.vclickdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class VSelectorComponent {
    private static final String TAG = "VivoSelectorComponent";

    protected VListItemSelectorDrawable mOwner;

    protected boolean mHasFinishedExit;

    protected long mEnterStartedAtMillis;

    public VSelectorComponent(VListItemSelectorDrawable owner) {
        mOwner = owner;
    }

    protected final void invalidateSelf() {
        mOwner.invalidateSelf(false);
    }

    public void onBoundsChange() {
        onTargetSelectorChanged();
    }

    protected void onTargetSelectorChanged() {}

    public void draw(Canvas canvas, Paint paint) {}

    public void drawRoundRect(Canvas canvas, Paint paint,int radius,
                              boolean top, boolean bottom,
                              boolean left, boolean right){};

    public void drawRoundRect(int radiusTop,int radiusBottom,Canvas canvas, Paint paint){};

    public void enter() {}

    public void exit() {}

    /**
     * Returns mHasFinishedExit, which this base class never sets; subclasses are expected to set
     * it.
     */
    public boolean hasFinishedExit() {
        return mHasFinishedExit;
    }

    public void end() {}

    public final void setup() {
        onTargetSelectorChanged();
    }


}

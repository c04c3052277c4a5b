/*
 * A plain View that draws nothing of its own. showCoverView switches it between VISIBLE and
 * INVISIBLE.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VBoundsCoverView extends View {
    public VBoundsCoverView(Context context) {
        this(context, null);
    }

    public VBoundsCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBoundsCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBoundsCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showCoverView(boolean isShow) {
        // INVISIBLE rather than GONE, so hiding the cover keeps its layout space and the
        // surrounding views do not move.
        setVisibility(isShow ? VISIBLE : INVISIBLE);
    }
}

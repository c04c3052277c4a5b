/*
 * Lays out dialog buttons in a LinearLayout whose divider is a 1-pixel-wide GradientDrawable, with
 * its height taken from the dialogButtonPanelDivider dimension. The divider is resolved at
 * construction, after a configuration change and whenever refreshButtonDivider is called. If the
 * attribute is unset, or its dimension is 0 px, the divider is removed.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VDialogButtonPanel extends LinearLayout {

    private int dividerHeightResId = 0;
    private GradientDrawable dividerDrawable = null;

    public VDialogButtonPanel(Context context) {
        this(context, null);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VDialog);
        dividerHeightResId = array.getResourceId(R.styleable.VDialog_dialogButtonPanelDivider, 0);
        array.recycle();
        dividerDrawable = new GradientDrawable();
        dividerDrawable.setSize(1, dividerHeightResId != 0 ? getResources().getDimensionPixelSize(dividerHeightResId) : 0);
        refreshDividerDrawable();
    }

    private void refreshDividerDrawable() {

        if (dividerHeightResId != 0) {
            int height = getResources().getDimensionPixelSize(dividerHeightResId);
            if (height != 0) {
                dividerDrawable.setSize(1, height);
                // Clearing first matters because LinearLayout ignores setDividerDrawable when
                // given the instance it already holds, so the resized drawable would not be
                // measured again.
                setDividerDrawable(null);
                setDividerDrawable(dividerDrawable);
                return;
            }

        }
        setDividerDrawable(null);


    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dimensions can differ per configuration, so the height is read again.
        refreshDividerDrawable();
    }

    /**
     * refresh divider
     */
    public void refreshButtonDivider() {
        refreshDividerDrawable();
    }
}

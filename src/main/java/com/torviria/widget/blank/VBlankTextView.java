/*
 * A text view that remembers its android:textColor resource and the UI mode at creation. When a
 * configuration change brings a different UI mode, it reloads that color. It only does this if
 * VBlankConfig's flag was on when the view was built.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.NightModeUtils;

public class VBlankTextView extends TextView {

    private int textColorResId = 0;
    private int uiMode = 0;
    private boolean autoUpdateNightMode = false;

    public VBlankTextView(Context context) {
        this(context, null);
    }

    public VBlankTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The flag is read once here, so changing VBlankConfig later affects only views created
        // afterwards.
        autoUpdateNightMode = VBlankConfig.isAutoUpdateNightMode();
        uiMode = context.getResources().getConfiguration().uiMode;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VBlankTextView);
        // This stays 0 when the color is not a resource reference, and such views never recolor.
        textColorResId = typedArray.getResourceId(R.styleable.VBlankTextView_android_textColor, 0);
        typedArray.recycle();
        NightModeUtils.setNightMode(this, 0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Comparing against the stored mode skips changes that leave uiMode the same.
        if (autoUpdateNightMode && uiMode != newConfig.uiMode) {
            uiMode = newConfig.uiMode;
            if (textColorResId != 0) {
                setTextColor(getContext().getResources().getColor(textColorResId));
            }
        }
    }

}

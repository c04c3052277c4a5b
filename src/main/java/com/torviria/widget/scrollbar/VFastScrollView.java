package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose vertical scroll bar can be switched on and held on screen (the privacy
 * text, the web-share dialogs), instead of fading after each scroll.
 */
public class VFastScrollView extends ScrollView {
    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    /**
     * true keeps the bar shown; false lets it fade again when scrolling stops.
     */
    public void setScrollBarShow(boolean show) {
        setScrollbarFadingEnabled(!show);
        if (show) {
            awakenScrollBars();
        }
    }
}

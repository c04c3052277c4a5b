/*
 * A switch button that passes a touch to its base class only when a TouchFilter is set and accepts
 * the event's action.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BbkMoveBoolButton;

public class VivoshareSwitchButton extends BbkMoveBoolButton {
    private TouchFilter touchFilter;

    public VivoshareSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // android.widget.BbkMoveBoolButton, android.view.View
    public boolean onTouchEvent(MotionEvent e) {
        TouchFilter touchFilter = this.touchFilter;
        if (touchFilter != null && touchFilter.accept(e.getAction())) {
            return super.onTouchEvent(e);
        }
        // Rejected events, and all events when no filter is set, are still reported as handled.
        // They never reach views beneath, and the switch does not react.
        return true;
    }

    public void setEvent(TouchFilter filter) {
        this.touchFilter = filter;
    }

    interface TouchFilter {
        boolean accept(int action);
    }
}

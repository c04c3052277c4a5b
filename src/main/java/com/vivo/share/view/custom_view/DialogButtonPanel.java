/*
 * A dialog button row that checks, after each normal layout, the last text line of every visible
 * Button for an ellipsis. If any is cut off, the row switches to a vertical stack, stretches each
 * Button to full width, centred, and hides every other child.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class DialogButtonPanel extends LinearLayout {
    public DialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setStacked(boolean stacked) {
        // 1 is VERTICAL and 0 HORIZONTAL; only true is ever passed, so a stacked panel does not
        // return to a row here.
        setOrientation(stacked ? 1 : 0);
    }

    @Override // android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean isStack = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && (child instanceof Button)) {
                Button btn = (Button) child;
                if (btn.getText() != null) {
                    int line = btn.getLineCount();
                    int ellipsisCount = 0;
                    // Before its text is laid out a button has no Layout, so it counts as not
                    // ellipsized and cannot trigger stacking.
                    if (btn.getLayout() != null) {
                        ellipsisCount = btn.getLayout().getEllipsisCount(line - 1);
                    }
                    if (ellipsisCount != 0) {
                        isStack = true;
                        setStacked(true);
                    }
                }
            }
        }
        if (isStack) {
            for (int i2 = 0; i2 < getChildCount(); i2++) {
                View child2 = getChildAt(i2);
                if (child2 instanceof Button) {
                    // -1 is MATCH_PARENT, the measured height is kept, and 17 is Gravity.CENTER.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, child2.getMeasuredHeight());
                    layoutParams.gravity = 17;
                    child2.setLayoutParams(layoutParams);
                } else {
                    // 8 is GONE.
                    child2.setVisibility(8);
                }
            }
        }
    }
}

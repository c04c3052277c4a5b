package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The dialog's button row. When its visible buttons don't fit side by side, needsRemeasure
 * tells the panel (DialogButtonPanel, DialogButtonVosPanel) to stack them.
 */
public class BaseDialogButtonPanel extends LinearLayout {
    protected boolean needsRemeasure;

    public BaseDialogButtonPanel(Context context) {
        super(context);
    }

    public BaseDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDialogButtonPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The visible children, in order.
     */
    public ArrayList<View> getButtonList() {
        ArrayList<View> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                buttons.add(child);
            }
        }
        return buttons;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOrientation() != HORIZONTAL) {
            return;
        }
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int wanted = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (View button : getButtonList()) {
            button.measure(unspecified, unspecified);
            wanted += button.getMeasuredWidth();
            ViewGroup.LayoutParams params = button.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                wanted += ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin;
            }
        }
        needsRemeasure = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && wanted > available;
        // The buttons were measured unbounded above; measure them again for the real layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

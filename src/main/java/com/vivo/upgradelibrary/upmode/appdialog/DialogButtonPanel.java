/*
 * Rebuilds the dialog's button row after the standard LinearLayout layout. When the panel is
 * horizontal and the inherited needsRemeasure flag is set, the panel is emptied and refilled from
 * getButtonList() in reverse order, and each button is stretched to full width and centred.
 * Measuring is left to the parent class unchanged.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.util.ArrayList;

public class DialogButtonPanel extends BaseDialogButtonPanel {
    public static final String TAG = "DialogButtonPanel";

    public DialogButtonPanel(Context context) {
        super(context);
    }

    public DialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        UpgradeLog.logDebug(TAG, "onLayout");

        if (getOrientation() == HORIZONTAL) {
            ArrayList<View> btnArr = getButtonList();

            // Nothing is rebuilt unless the flag is set, so the children placed by super.onLayout
            // stay as they are. Removing all views first keeps addView from rejecting a button
            // that is still attached to this panel.
            if (needsRemeasure) {
                removeAllViews();

                // re-add the buttons in reverse order
                for (int i = btnArr.size() - 1; i >= 0; i--) {
                    addView(btnArr.get(i));
                }

                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);

                    if (view != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                                .getLayoutParams();
                        // Each re-added child gets MATCH_PARENT width and centred gravity.
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.gravity = Gravity.CENTER;
                        view.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * A list view that measures to the height its items need, not the height its parent offers, and
 * holds a flag that reports true only once.
 */
package com.vivo.share.view.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.recyclerview.VRecyclerView;

public class ShareListView extends VRecyclerView {
    private boolean firstPass = true;

    public ShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST mode (Integer.MIN_VALUE) with a very large bound removes the parent's height
        // limit.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
    }

    public boolean takeFirstPass() {
        boolean fistPass = firstPass;
        if (fistPass) {
            firstPass = false;
            return true;
        }
        return false;
    }
}

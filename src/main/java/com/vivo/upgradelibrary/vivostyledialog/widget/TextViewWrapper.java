/*
 * TextColorTarget for a plain TextView. Only the text colour is applied; the follow-system and
 * draw-type settings are ignored.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.view.View;
import android.widget.TextView;

/**
 * @Description 普通 TextView 适配
 */

public final class TextViewWrapper implements TextColorTarget {
    public final TextView textView;

    public TextViewWrapper(TextView textView) {
        this.textView = textView;
    }

    @Override
    public View getView() {
        return textView;
    }

    @Override
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public TextView getTextView() {
        return textView;
    }

    /**
     * A plain TextView has no follow-system colour, so the flag has no effect.
     */
    @Override
    public void setFollowSystemColor(boolean followSystemColor) {

    }

    /**
     * The draw type has no effect here.
     */
    @Override
    public void setDrawType(int drawType) {

    }
}

/*
 * TextColorTarget for a VButton. The colour is applied to both text and stroke, and the
 * follow-system and draw-type settings are passed to the button.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.view.View;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

/**
 * @Description 单实例按钮操作
 */

public final class VButtonWrapper implements TextColorTarget {
    public final VButton button;

    public VButtonWrapper(VButton button) {
        this.button = button;
    }

    @Override
    public View getView() {
        return button;
    }

    @Override
    public void setTextColor(int color) {
        //主题色
        button.setTextColor(color);
        // The stroke takes the same colour, so the outline matches the text.
        button.setStrokeColor(color);
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        // 跟随系统强调颜色
        button.setFollowColor(followSystemColor);
    }

    @Override
    public void setDrawType(int drawType) {
        button.setDrawType(drawType);
    }

    @Override
    public TextView getTextView() {
        // Returns the button's inner text view rather than the button itself, which getView
        // returns.
        return button.getButtonTextView();
    }
}

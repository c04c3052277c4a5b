/*
 * Base holder for a blank-page action button: the constructor keeps the context and builds the
 * view through initButton, which subclasses override. Here initButton returns a plain Button and
 * every setter does nothing. createOperateButton always builds a VOperateButton, and the style
 * constants run from 0 (S) to 4 (PAD).
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class OperateButton {
    public static final int Button_Style_S = 0;
    public static final int Button_Style_M = 1;
    public static final int Button_Style_L = 2;
    public static final int Button_Style_XL = 3;
    public static final int Button_Style_PAD = 4;

    /**
     * Defaults to true; the base setter leaves it unchanged.
     */
    protected boolean mUseDefaultButtonColor = true;
    public Context mContext;
    public View mView;

    public OperateButton(Context context, int style) {
        mContext = context;
        // initButton runs inside this constructor, so an override executes before the subclass's
        // own field initialisers have run.
        mView = initButton(context, style);
    }

    public static OperateButton createOperateButton(Context context, int style) {
        return new VOperateButton(context, style);
    }

    public View initButton(Context context, int style) {
        return new Button(context);
    }

    public View getView() {
        return mView;
    }

    public void setMinWidth(int minWidth) {
    }

    public void setMaxWidth(int maxWidth) {
    }

    public void setMinHeight(int minHeight) {
    }

    public void setMaxHeight(int maxHeight) {
    }

    public void setMaxLines(int maxLines) {
    }

    public void setText(CharSequence text) {
    }

    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
    }

    public void setCommonStyle(int style, float fontScale, boolean useCustomFont) {
    }
}

/*
 * Lets callers colour a plain TextView or a VButton the same way; an implementation may ignore the
 * follow-system and draw-type settings.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.view.View;
import android.widget.TextView;

/**
 * @Description 文本颜色操作目标抽象接口
 */

public interface TextColorTarget {

    View getView();

    TextView getTextView();

    void setTextColor(int color);

    void setFollowSystemColor(boolean followSystemColor);

    void setDrawType(int drawType);

}

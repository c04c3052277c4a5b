/*
 * Dialog check box that, when a global theme applies, takes its text color from a
 * dialog_text_color color resource looked up by name and records that id in the view's
 * TextViewAttr. Both constructor chains repeat the lookup and remember the current uiMode. When
 * auto night-mode update is on, a later uiMode change resets the default colors. setTextAppearance
 * reapplies the stored color.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.ResUtils;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.widget.selection.VCheckBox;

public class VDialogCustomCheckBox extends VCheckBox {
    private int uiMode = 0;
    private int textColorResId = 0;

    public VDialogCustomCheckBox(Context context) {
        this(context, null);
    }

    public VDialogCustomCheckBox(Context context, int defStyleRes) {
        // This constructor takes the selection type from VDialogUtils instead of reading attrs.
        super(context, defStyleRes, VDialogUtils.getSelectionType());
        uiMode = context.getResources().getConfiguration().uiMode;
        //配置全局资源
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            textColorResId = ResUtils.getIdentifier(context, "dialog_text_color", "color", "vivo");
            // A lookup result of 0 means the resource was not found, so the text color stays as
            // the style set it. The 0 is still passed to setGlobalTextColor below.
            if(textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr instanceof TextViewAttr) {
                TextViewAttr attr = (TextViewAttr) baseViewAttr;
                attr.setGlobalTextColor(textColorResId);
            }
        }
    }

    public VDialogCustomCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogCustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogCustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        uiMode = context.getResources().getConfiguration().uiMode;
        //配置全局资源
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            textColorResId = ResUtils.getIdentifier(context, "dialog_text_color", "color", "vivo");
            if(textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr instanceof TextViewAttr) {
                TextViewAttr attr = (TextViewAttr) baseViewAttr;
                attr.setGlobalTextColor(textColorResId);
            }
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            // Comparing uiMode skips the reset for configuration changes, such as rotation, that
            // leave it unchanged.
            if (uiMode != newConfig.uiMode) {
                uiMode = newConfig.uiMode;
                resetDefaultColor(getContext(), true, true, true, true);
            }
        }
    }

    /**
     * 当设置样式时，清除textcolor属性生效，此时需要还原设置
     */
    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        if (textColorResId != 0) {
            setTextColor(context.getResources().getColor(textColorResId));
        }
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
        // This does not call setTextColor itself. The stored id is reapplied by setTextAppearance
        // and is written into the view attr here.
        BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
        if (baseViewAttr instanceof TextViewAttr) {
            TextViewAttr attr = (TextViewAttr) baseViewAttr;
            attr.setTextColor(this.textColorResId);
        }
    }
}

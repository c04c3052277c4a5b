/*
 * A checked text view whose check mark comes from a VCheckBox and whose text colour is mapped
 * through a ROM-version resource bridge unless a global theme is applied. For accessibility it
 * reports itself as a check box with framework checked and not-checked state text, and it
 * announces the opposite state on click. vCheckBox must exist before initDrawable runs, because
 * initDrawable reads it.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.selection.VCheckBox;

public class VCheckBoxTextView extends VCustomCheckedTextView {

    private VCheckBox vCheckBox = null;
    /**
     * The bridge is chosen by ROM version. It supplies the styled attributes, the resource id
     * mapping and the accessibility strings.
     */
    private ContextBridge mContext;
    /**
     * The mapped colour resource id. 0 leaves the text colour untouched.
     */
    private int mTextColorResId = 0;

    public VCheckBoxTextView(Context context) {
        this(context, null);
    }

    public VCheckBoxTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCheckBoxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCheckBoxTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        vCheckBox = new VCheckBox(context, 0, VDialogUtils.getSelectionType());
        initDrawable();
        // When a global theme applies, the colour attribute is not read or applied here.
        if (!VDialogUtils.isApplyGlobalTheme(context)) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VCustomTextView);
            // Falls back to the rom13.5 main-item colour when android:textColor is not set.
            int srcColor = a.getResourceId(R.styleable.VCustomTextView_android_textColor, R.color.torviria_dialog_list_main_item_text_color_rom13_5);
            a.recycle();
            // Maps the source id to the id for the current ROM. The result is also stored on the
            // view's TextViewAttr record when it has one.
            mTextColorResId = mContext.getResMapId(srcColor);
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr instanceof TextViewAttr) {
                TextViewAttr textViewAttr = (TextViewAttr) baseViewAttr;
                textViewAttr.setTextColor(mTextColorResId);
            }
            if (mTextColorResId != 0) {
                setTextColor(context.getResources().getColor(mTextColorResId));
            }
        }
    }

    @Override
    protected void initDrawable() {
        super.initDrawable();
        // Colours are reset before the drawable is fetched, and the drawable variant depends on
        // whether night-mode adaptation is enabled.
        vCheckBox.resetDefaultColor(getContext(), true, true, true, true);
        setCheckMarkDrawable(vCheckBox.getDrawable(VThemeIconUtils.isNightModeAdaptEnabled()));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CheckBox.class.getName());
        // State text requires API 30 or later. If either framework string fails to resolve, the
        // method returns with only the class name changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int id1 = ThumbnailCache.getIdentifier(mContext, "checked", "string", "android");
            int id2 = ThumbnailCache.getIdentifier(mContext, "not_checked", "string", "android");
            if (id1 == -1 || id2 == -1) {
                return;
            } else {
                String stateDescription = info.isChecked() ? mContext.getString(id1) : mContext.getString(id2);
                info.setStateDescription(stateDescription);
            }

        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Announces the opposite of the current checked state before default click handling runs.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {//双击状态通知
            if (!isChecked()) {
                int id = ThumbnailCache.getIdentifier(mContext, "checked", "string", "android");
                if (id != -1) {
                    announceForAccessibility(ThumbnailCache.getString(mContext, id));
                }
            } else {
                int id = ThumbnailCache.getIdentifier(mContext, "not_checked", "string", "android");
                if (id != -1) {
                    announceForAccessibility(ThumbnailCache.getString(mContext, id));
                }
            }
        }
        return super.performAccessibilityAction(action, arguments);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

}

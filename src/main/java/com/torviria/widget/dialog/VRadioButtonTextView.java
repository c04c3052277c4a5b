/*
 * Shows a dialog list item as a radio-style checked text view whose check mark drawable comes from
 * a VRadioButton built with the selection type shared through VDialogUtils. Unless the global
 * theme is applied, the text color is read from the layout attributes, mapped for the ROM version
 * and recorded in the view's attribute record. For accessibility it reports itself as a
 * RadioButton with selected or not-selected state text, and it announces the state change when a
 * click arrives through accessibility.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.selection.VRadioButton;

public class VRadioButtonTextView extends VCustomCheckedTextView {
    private ContextBridge mContext;
    private VRadioButton vRadioButton = null;
    private int mTextColorResId = 0;

    public VRadioButtonTextView(Context context) {
        this(context, null);
    }

    public VRadioButtonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRadioButtonTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VRadioButtonTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Attributes and strings are resolved through this ROM-version bridge rather than the
        // plain context.
        mContext = ResMapManager.byRomVer(context);
        // The selection type is read at construction, so changing it later does not affect
        // existing views.
        vRadioButton = new VRadioButton(context, VDialogUtils.getSelectionType());
        // Called only after vRadioButton is assigned, because the override below dereferences it.
        initDrawable();

        if (!VDialogUtils.isApplyGlobalTheme(context)) {
            final TypedArray attrArray = mContext.obtainStyledAttributes(attrs, R.styleable.VCustomTextView);
            // Falls back to the dialog list main item color when android:textColor is not set; the
            // resolved id is mapped for the current ROM before use.
            mTextColorResId = mContext.getResMapId(attrArray.getResourceId(R.styleable.VCustomTextView_android_textColor, R.color.torviria_dialog_list_main_item_text_color_rom13_5));
            attrArray.recycle();
            BaseViewAttr viewAttr = ParserUtil.getOrCreateViewAttr(this);
            // Stores the color in the view's attribute record, so the resmap layer holds the
            // mapped color id for this view.
            if (viewAttr instanceof TextViewAttr) {
                ((TextViewAttr) viewAttr).setTextColor(mTextColorResId);
            }
            // A mapped id of 0 leaves the inherited text color unchanged.
            if (mTextColorResId != 0) {
                this.setTextColor(context.getResources().getColor(mTextColorResId));
            }
        }
    }

    @Override
    protected void initDrawable() {
        super.initDrawable();
        // Colors are reset before the drawable is fetched, so the check mark uses the current
        // theme; the drawable variant depends on whether night-mode adaptation is enabled.
        vRadioButton.resetDefaultColor(this.getContext(), true, true, true);
        this.setCheckMarkDrawable(vRadioButton.getDrawable(VThemeIconUtils.isNightModeAdaptEnabled()));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Clears any collection item info on the node.
        info.setCollectionItemInfo(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int selectedId = ThumbnailCache.getIdentifier(mContext, "selected", "string", "android");
            int noSelectedId = ThumbnailCache.getIdentifier(mContext, "not_selected", "string", "android");
            // The framework "selected" and "not_selected" strings are looked up by name, and the
            // state description is set only when both ids resolve to a value other than -1 or 0.
            if (selectedId != -1 && noSelectedId != -1 && selectedId != 0 && noSelectedId != 0) {
                info.setStateDescription(info.isChecked() ?
                        mContext.getString(selectedId) : mContext.getString(noSelectedId));
            }
        }
        info.setClassName(RadioButton.class.getName());
        // A checked, enabled item exposes no click or select action, so accessibility services
        // cannot activate the already chosen option again.
        if (info.isEnabled() && info.isChecked()) {
            info.setClickable(false);
            info.setCheckable(false);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle bundle) {
        // The announcement describes the state the click is expected to produce: an unchecked item
        // announces "selected", a checked one "not selected". The click itself is still handled by
        // the superclass afterwards.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            if (!isChecked()) {
                int selectedId = ThumbnailCache.getIdentifier(mContext, "selected", "string", "android");
                if (selectedId != -1 && selectedId != 0) {
                    CharSequence msg = ThumbnailCache.getString(mContext, selectedId);
                    announceForAccessibility(msg);
                }
            } else {
                int noSelectedId = ThumbnailCache.getIdentifier(mContext, "not_selected", "string", "android");
                if (noSelectedId != -1 && noSelectedId != 0) {
                    CharSequence noMsg = ThumbnailCache.getString(mContext, noSelectedId);
                    announceForAccessibility(noMsg);
                }
            }
        }
        return super.performAccessibilityAction(action, bundle);
    }
}

/*
 * Builds a checked list-item text view for dialogs. Its background is a list-item selector
 * drawable, chosen by region and ROM version. When the global theme applies, its text color comes
 * from a named color resource, and that id is recorded on the view's attribute record. The same
 * background choice is rebuilt on each configuration change. Text and background setters route
 * their values through DebugUtils before the superclass stores them.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

public class VCustomCheckedTextView extends CheckedTextView {
    public VCustomCheckedTextView(Context context) {
        this(context, null);
    }

    public VCustomCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCustomCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Any exception during setup is logged and swallowed, so the view is still created,
        // possibly without the selector background or the themed text color.
        try {
            Drawable drawable;
            if (VDialogUtils.isOverseas()) {
                drawable = new VListItemSelectorDrawable(getContext());
            } else {
                float romVersion = RomVersionUtils.getRomVersion(context);
                // From ROM version 15.0 up, the selector gets an explicit background color
                // resource; older versions and the overseas branch use the drawable's default
                // color.
                if (romVersion >= 15.0f) {
                    drawable = new VListItemSelectorDrawable(context, context.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0));
                } else {
                    drawable = new VListItemSelectorDrawable(context);
                }
            }
            setBackground(drawable);
            if (VDialogUtils.isApplyGlobalTheme(context)) {
                int textColorTextResId = ResourceUtils.getResId(context, "dialog_text_color", "color", "vivo");
                // ResourceUtils yields 0 when the named color is not found, and in that case the
                // inherited text color is kept.
                if (textColorTextResId != 0) {
                    setTextColor(context.getResources().getColor(textColorTextResId));
                }
                // The resolved id, which may be 0, is stored on the view's TextViewAttr as its
                // global text color.
                BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
                if (baseViewAttr instanceof TextViewAttr) {
                    TextViewAttr documentTextViewAttr = (TextViewAttr) baseViewAttr;
                    documentTextViewAttr.setGlobalTextColor(textColorTextResId);
                }
            }
        } catch (Exception e) {
            VLogger.error("error = " + e);
        }
    }

    /**
     * Empty hook that onConfigurationChanged calls before the background is rebuilt; subclasses
     * can override it.
     */
    protected void initDrawable() {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initDrawable();
        Drawable drawable;
        // Repeats the constructor's background choice, so the selector is recreated against the
        // new configuration; unlike the constructor, this path has no try/catch.
        if (VDialogUtils.isOverseas()) {
            drawable = new VListItemSelectorDrawable(getContext());
        } else {
            float romVersion = RomVersionUtils.getRomVersion(getContext());
            if (romVersion >= 15.0f) {
                drawable = new VListItemSelectorDrawable(getContext(), getContext().getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0));
            } else {
                drawable = new VListItemSelectorDrawable(getContext());
            }
        }
        setBackground(drawable);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every text value passes through DebugUtils.getDebugText with a fixed tag string before
        // being stored.
        super.setText(DebugUtils.getDebugText(text, "5.0.2.2"), type);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // View.setBackground delegates to this method, so the selector backgrounds set above are
        // also passed through wrapWithDebugStroke.
        super.setBackgroundDrawable(DebugUtils.wrapWithDebugStroke(background, "5.0.2.2"));
    }
}

/*
 * Button-like container that inflates an icon layout into itself and sends background changes to
 * that icon. initView attaches the layout, keeps the icon, applies ViewUtils.setClickEffect to the
 * whole view and keeps the icon out of night-mode and force-dark recoloring. Accessibility
 * services are told it is a Button.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import resources.SheetIds;
import resources.SheetLayouts;
import utils.ViewHelper;
import utils.ViewUtils;

public class VHotspotButton extends RelativeLayout {
    private ImageView buttonIcon;
    private Context context;

    public VHotspotButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        // With this as the root, the layout is attached and the returned view is this container
        // itself, so the click effect below covers the whole button.
        View inflate = LayoutInflater.from(this.context).inflate(SheetLayouts.hotspotButtonLayout, this);
        ImageView imageView = (ImageView) inflate.findViewById(SheetIds.hotspotButtonIcon);
        this.buttonIcon = imageView;
        ViewUtils.setClickEffect(inflate);
        ViewHelper.setNightMode(this.buttonIcon, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.buttonIcon.setForceDarkAllowed(false);
        }
    }

    public ImageView getButtonIcon() {
        return this.buttonIcon;
    }

    @Override // android.view.View
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(Button.class.getName());
    }

    @Override // android.view.View
    public void setBackground(Drawable drawable) {
        // The View constructor can call setBackground, for example for an XML background, before
        // initView has set buttonIcon; the drawable then stays on this layout.
        // super.setBackgroundDrawable is called because View.setBackground goes through
        // setBackgroundDrawable, which is overridden below.
        if (this.buttonIcon == null) {
            super.setBackgroundDrawable(drawable);
            return;
        }
        this.buttonIcon.setBackground(drawable);
    }

    @Override // android.view.View
    public void setBackgroundDrawable(Drawable drawable) {
        this.buttonIcon.setBackgroundDrawable(drawable);
    }

    @Override // android.view.View
    public void setBackgroundResource(int resId) {
        this.buttonIcon.setBackgroundResource(resId);
    }
}

/*
 * Wraps a VButton as the operate button and picks its style from the operate level. setCommonStyle
 * then applies colors, single-line ellipsized text and accessibility text. The size and text
 * setters forward to the wrapped button and do nothing before it exists. setUseDefaultButtonColor
 * only stores a flag that the next setCommonStyle reads, so it must be called first to take
 * effect.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;

public class VOperateButton extends OperateButton {

    private VButton mVButton;
    public VOperateButton(@NonNull Context context, int operateLevel) {
        super(context, operateLevel);
    }

    /**
     * Levels 0 to 4 map to the VButton_S, _M, _L, _XL and _PAD styles. Any other level, for
     * example -1 or 7, falls back to VButton_L, the same as level 2. Each call replaces mVButton
     * with a new button.
     */
    @Override
    public View initButton(Context context,  int operateLevel) {
        switch (operateLevel) {
            case 0:
                mVButton = new VButton(context,null,0,com.torviria.widget.button.R.style.VButton_S);
                break;
            case 1:
                mVButton = new VButton(context,null,0,com.torviria.widget.button.R.style.VButton_M);
                break;
            case 2:
                mVButton = new VButton(context,null,0,com.torviria.widget.button.R.style.VButton_L);
                break;
            case 3:
                mVButton = new VButton(context,null,0,com.torviria.widget.button.R.style.VButton_XL);
                break;
            case 4:
                mVButton = new VButton(context,null,0,com.torviria.widget.button.R.style.VButton_PAD);
                break;
            default:
                mVButton = new VButton(context,null,0,com.torviria.widget.button.R.style.VButton_L);
                break;
        }
        return mVButton;
    }

    @Override
    public void setCommonStyle(@ColorInt int buttonColor, float fr, boolean followColor) {
        // The superclass runs first, and the styling below applies only once initButton has set
        // mVButton.
        super.setCommonStyle(buttonColor, fr, followColor);
        if (mVButton != null) {
            mVButton.setFollowFillet(true);
            mVButton.setFollowColor(followColor);
            // When this flag is off, none of the branches below run and the text and stroke colors
            // are left as they were.
            if (mUseDefaultButtonColor) {
                // A color of 0 counts as none given, so fully transparent black cannot be passed
                // explicitly. Any other value wins over the theme.
                if (buttonColor != 0) {
                    // 优先使用外部传入的颜色
                    mVButton.setTextColor(buttonColor);
                    mVButton.setStrokeColor(buttonColor);
                } else {
                    // Falls back to the accent color. When a global theme is applied, neither
                    // color is set here; an accent of 0 selects the default stroke color resource.
                    buttonColor = VThemeIconUtils.getAccentColor(mContext);
                    if (!GlobalThemeUtils.isApplyGlobalTheme(mContext)) {
                        if (buttonColor == 0) {
                            // 没有强调色时使用默认描边色
                            mVButton.setTextColor(mContext.getResources().getColor(com.torviria.widget.button.R.color.torviria_button_stroke_color_rom13_0));
                            mVButton.setStrokeColor(mContext.getResources().getColor(com.torviria.widget.button.R.color.torviria_button_stroke_color_rom13_0));
                        } else {
                            // 系统强调色，并且没有外部传值
                            mVButton.setTextColor(buttonColor);
                            mVButton.setStrokeColor(buttonColor);
                        }
                    }
                }
            }

            // Forced on every call, so an earlier setMaxLines is reset to one line here.
            mVButton.getButtonTextView().setMaxLines(1);
            mVButton.getButtonTextView().setEllipsize(TextUtils.TruncateAt.END);
            // Each call installs a fresh delegate over the previous one. It reads the button text
            // when the node info is built, so later setText calls are reflected.
            ViewCompat.setAccessibilityDelegate(mVButton, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (mVButton != null) {
                        TextView buttonText = mVButton.getButtonTextView();
                        if (buttonText != null) {
                            CharSequence text = buttonText.getText();
                            if (!TextUtils.isEmpty(text)) {
                                info.setText(text);

                                // State description is only available from API 30 onward, so older
                                // releases get only the text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    info.setStateDescription(text);
                                }
                            }
                            // Runs even for empty text, which then becomes the content description
                            // while the node text stays unset.
                            info.setContentDescription(text);
                            info.setRoleDescription(mContext.getText(R.string.torviria_blank_button_roledescription));
                            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        if (mVButton != null){
            mVButton.setMaxHeight(maxHeight);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Also recenters the text and sets end ellipsizing; a later setCommonStyle call resets the
        // max lines to 1.
        if (mVButton != null) {
            TextView buttonText = mVButton.getButtonTextView();
            if (buttonText != null) {
                buttonText.setMaxLines(maxLines);
                buttonText.setGravity(Gravity.CENTER);
                buttonText.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        if (mVButton != null) {
            mVButton.setMaxWidth(maxWidth);
        }
    }

    @Override
    public void setMinHeight(int minHeight) {
        if (mVButton != null) {
            mVButton.setMinHeight(minHeight);
        }
    }

    @Override
    public void setMinWidth(int minWidth) {
        if (mVButton != null) {
            mVButton.setMinWidth(minWidth);
        }
    }

    @Override
    public void setText(CharSequence text) {
        if (mVButton != null) {
            mVButton.setText(text);
        }
    }

    @Override
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        // Unlike the other overrides, this does not touch the button; it only changes what the
        // next setCommonStyle call does.
        mUseDefaultButtonColor = useDefaultButtonColor;
    }

}

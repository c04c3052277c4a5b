package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.MediaUtils;
import com.torviria.core.utils.ThumbnailCache;

/**
 * The toolbar in edit mode: a text button at the start (cancel), a title in the middle and a
 * text button at the end (select all, done) that can show a loading drawable in place of its
 * text. A thin line may be drawn under the title.
 */
public class VEditLayout extends RelativeLayout {
    private final VEditLayoutButton mLeftButton;
    private final VEditLayoutButton mRightButton;
    private final TextView mCenterTitle;
    private final Paint mLinePaint = new Paint();
    private int mHorLineColor;
    private int mHorLineOriginAlpha;
    private boolean mShowHorLine;
    private Drawable mLoadingDrawable;
    private boolean mRightButtonLoading;

    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
        super(context, null, defStyleAttr, defStyleRes);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setWillNotDraw(false);
        int startPadding = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
        int endPadding = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_end_padding_rom13_5);
        setPaddingRelative(startPadding, 0, endPadding, 0);

        mLeftButton = new VEditLayoutButton(context, null, 0, 0, toolbar);
        mLeftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_START);
        left.addRule(CENTER_VERTICAL);
        addView(mLeftButton, left);

        mRightButton = new VEditLayoutButton(context, null, 0, 0, toolbar);
        mRightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right.addRule(ALIGN_PARENT_END);
        right.addRule(CENTER_VERTICAL);
        addView(mRightButton, right);

        mCenterTitle = new TextView(context);
        mCenterTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        mCenterTitle.setGravity(Gravity.CENTER);
        mCenterTitle.setSingleLine(true);
        mCenterTitle.setEllipsize(TextUtils.TruncateAt.END);
        mCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThumbnailCache.getDimensionPixelSize(context,
                VToolbarUtils.romMergeTextSizeResId_editTitleView(toolbar)));
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        center.addRule(END_OF, mLeftButton.getId());
        center.addRule(START_OF, mRightButton.getId());
        addView(mCenterTitle, center);
    }

    public void loadThemeColorFromAttrs(TypedArray attrs, boolean isUpdate) {
        int appearance = attrs.getResourceId(R.styleable.VToolbar_titleTextAppearance, 0);
        if (!ThumbnailCache.isValidResId(appearance)) {
            return;
        }
        TypedArray title = getContext().obtainStyledAttributes(appearance, R.styleable.VToolbarTitleView);
        int colorResId = title.getResourceId(R.styleable.VToolbarTitleView_android_textColor, 0);
        title.recycle();
        if (ThumbnailCache.isValidResId(colorResId)) {
            mCenterTitle.setTextColor(ThumbnailCache.getColorStateList(getContext(), colorResId));
        }
    }

    // Centre title

    public TextView getCenterTitle() {
        return mCenterTitle;
    }

    public CharSequence getCenterTitleViewText() {
        return mCenterTitle.getText();
    }

    public void setCenterTitleText(CharSequence text) {
        mCenterTitle.setText(text);
    }

    public void setCenterTitleTextAppearance(int resId) {
        mCenterTitle.setTextAppearance(resId);
    }

    public void setCenterTitleTextColor(int color) {
        mCenterTitle.setTextColor(color);
    }

    public void setCenterTitleContentDescription(String description) {
        mCenterTitle.setContentDescription(description);
    }

    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt where) {
        mCenterTitle.setEllipsize(where);
    }

    public void setCenterTitleShadowLayer(float radius, float dx, float dy, int color) {
        mCenterTitle.setShadowLayer(radius, dx, dy, color);
    }

    public void setFontScaleLevel_CenterTitle(int level) {
        MediaUtils.setFontScaleLevel(getContext(), mCenterTitle, level);
    }

    public void setMaxEms(int maxEms) {
        mCenterTitle.setMaxEms(maxEms);
    }

    public void setMaxLines(int maxLines) {
        mCenterTitle.setSingleLine(maxLines == 1);
        mCenterTitle.setMaxLines(maxLines);
    }

    /** Lets talkback land on the title first when the edit layout shows. */
    public void setTalkbackAutoFoucusTitleView(boolean focusTitle) {
        if (focusTitle) {
            mCenterTitle.post(new Runnable() {
                @Override
                public void run() {
                    mCenterTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            });
        }
    }

    /** Moves the start button and the title sideways together (a start-side panel opening). */
    public void translateXForLeftSide(float translationX) {
        mLeftButton.setTranslationX(translationX);
        mCenterTitle.setTranslationX(translationX / 2f);
    }

    // Buttons

    public TextView getLeftButton() {
        return mLeftButton;
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    public CharSequence getLeftButtonText() {
        return mLeftButton.getText();
    }

    public CharSequence getRightButtonText() {
        return mRightButton.getText();
    }

    public void setLeftButtonText(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeftButton.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    public void setLeftButtonEnable(boolean enable) {
        mLeftButton.setEnabled(enable);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public void setLeftButtonAlpha(float alpha) {
        mLeftButton.setAlpha(alpha);
    }

    public void setRightButtonAlpha(float alpha) {
        mRightButton.setAlpha(alpha);
    }

    public void setLeftButtonBackground(int resId) {
        mLeftButton.setButtonBackground(resId);
    }

    public void setRightButtonBackground(int resId) {
        mRightButton.setButtonBackground(resId);
    }

    public void setLeftButtonContentDescription(String description) {
        mLeftButton.setContentDescription(description);
    }

    public void setRightButtonContentDescription(String description) {
        mRightButton.setContentDescription(description);
    }

    public void setLeftButtonTextAppearance(int resId) {
        mLeftButton.setButtonAppearance(resId);
    }

    public void setRightButtonTextAppearance(int resId) {
        mRightButton.setButtonAppearance(resId);
    }

    public void setLeftButtonTextColor(int color) {
        mLeftButton.setTextColorAndFollow(ColorStateList.valueOf(color), false);
    }

    public void setRightButtonTextColor(int color) {
        mRightButton.setTextColorAndFollow(ColorStateList.valueOf(color), false);
    }

    public void setLeftButtonTextColor(ColorStateList colors, boolean followSystem) {
        mLeftButton.setTextColorAndFollow(colors, followSystem);
    }

    public void setRightButtonTextColor(ColorStateList colors, boolean followSystem) {
        mRightButton.setTextColorAndFollow(colors, followSystem);
    }

    public void setLeftButtonViewUIMode(int mode) {
        mLeftButton.setButtonViewUIMode(mode);
    }

    public void setRightButtonViewUIMode(int mode) {
        mRightButton.setButtonViewUIMode(mode);
    }

    public int getLeftButtonViewUIMode() {
        return mLeftButton.getCurEditButtonViewMode();
    }

    public int getRightButtonViewUIMode() {
        return mRightButton.getCurEditButtonViewMode();
    }

    public void setFontScaleLevel_LeftButton(int level) {
        MediaUtils.setFontScaleLevel(getContext(), mLeftButton, level);
    }

    public void setFontScaleLevel_RightButton(int level) {
        MediaUtils.setFontScaleLevel(getContext(), mRightButton, level);
    }

    /** Background, text colour and text size resources, and a Typeface style. */
    @Deprecated
    public void setLeftButtonStyle(int background, int textColor, int textSize, int textStyle) {
        applyButtonStyle(mLeftButton, background, textColor, textSize, textStyle);
    }

    @Deprecated
    public void setRightButtonStyle(int background, int textColor, int textSize, int textStyle) {
        applyButtonStyle(mRightButton, background, textColor, textSize, textStyle);
    }

    private void applyButtonStyle(VEditLayoutButton button, int background, int textColor, int textSize, int textStyle) {
        if (ThumbnailCache.isValidResId(background)) {
            button.setButtonBackground(background);
        }
        if (ThumbnailCache.isValidResId(textColor)) {
            button.setTextColorAndFollow(ThumbnailCache.getColorStateList(getContext(), textColor), false);
        }
        if (ThumbnailCache.isValidResId(textSize)) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThumbnailCache.getDimensionPixelSize(getContext(), textSize));
        }
        button.setTypeface(Typeface.create(button.getTypeface(), textStyle));
    }

    // The end button's loading state

    public void setRightButtonLoadingDrawableWidth(int width) {
        mRightButton.setImageDrawableWidth(width);
    }

    public void setRightButtonLoadingDrawableHeight(int height) {
        mRightButton.setImageDrawableHeight(height);
    }

    public void setRightButtonLoadingScaleType(VEditLayoutButton.ScaleType scaleType) {
        mRightButton.setScaleType(scaleType);
    }

    /** The text fades out and the loading drawable fades in and runs. */
    public void startRightButtonLoading(Drawable loadingDrawable) {
        mLoadingDrawable = loadingDrawable;
        mRightButtonLoading = loadingDrawable != null;
        mRightButton.setImageDrawableByAnim(loadingDrawable);
    }

    /** Runs the last loading drawable again. */
    public void restartRightButtonLoading() {
        startRightButtonLoading(mLoadingDrawable);
    }

    /** Stops at once and takes the drawable away. */
    public void stopRightButtonLoading() {
        mRightButtonLoading = false;
        mRightButton.stopDrawableAnim();
        mRightButton.setImageDrawable(null);
    }

    /** The drawable fades out while the given text fades in. */
    public void finishRightButtonLoading(CharSequence text) {
        mRightButtonLoading = false;
        mRightButton.setTextByAnim(text);
    }

    public boolean isRightButtonLoading() {
        return mRightButtonLoading;
    }

    // The line under the title

    public void updateSecondTitleHorLineColor(int color) {
        mHorLineColor = color;
        mHorLineOriginAlpha = Color.alpha(color);
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setSecondTitleHorLineColor(int color) {
        updateSecondTitleHorLineColor(color);
    }

    public void setSecondTitleHorLineVisibility(boolean visible) {
        mShowHorLine = visible;
        invalidate();
    }

    /** The line's alpha as a share (0 to 1) of its colour's own alpha. */
    public void setSecondTitleHorLineAlpha(float ratio) {
        if (ratio < 0 || ratio > 1) {
            return;
        }
        mLinePaint.setColor(mHorLineColor);
        mLinePaint.setAlpha(Math.round(ratio * mHorLineOriginAlpha));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowHorLine && mCenterTitle.getVisibility() == VISIBLE) {
            int bottom = mCenterTitle.getBottom();
            canvas.drawRect(mCenterTitle.getLeft(), bottom - ThumbnailCache.dp2Px(2), mCenterTitle.getRight(), bottom, mLinePaint);
        }
    }
}

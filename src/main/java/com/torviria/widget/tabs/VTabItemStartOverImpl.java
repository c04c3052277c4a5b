/*
 * Shows a tab as a FrameLayout around an inflated TextView with id tab_text, and draws an
 * indicator line under it. A single value, curProgress, runs from 0 for normal to 1 for selected
 * and drives everything. computeParams uses it to blend the text color, and in animType 0 also to
 * scale the text and widen it from minWidth to maxWidth. onDraw uses it for the line's length and
 * alpha. setSelected either jumps the progress straight to 0 or 1, or runs one of two lazily built
 * ValueAnimators that call computeParams on each frame. mTextView is only assigned in
 * onFinishInflate, so the view must be inflated from a layout holding that id before size, color
 * or layout calls reach computeParams.
 */
package com.torviria.widget.tabs;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.MediaUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.FileUtils;

public class VTabItemStartOverImpl extends FrameLayout implements VTabItem {
    private TextView mTextView;
    /**
     * 0 means fully normal, 1 fully selected; values in between appear only while an animator
     * runs.
     */
    private float curProgress = 0;
    /**
     * In type 0 the text scales and the line grows from the text's left edge; in type 1 the text
     * size stays fixed and a centered line is drawn. For any other value only the color blends,
     * updateWidth measures nothing and onDraw draws no line.
     */
    private int animType = 0;
    private int mSelectColor;
    private int mNormalColor;
    private int mCurrentColor;
    private int mIndicatorHeight;//indicator的高度
    private int mLineOffsetY;// 下划线偏移量

    private int mLineColor;
    private boolean enableSelectAni;
    private float mSelectSize;
    private float mNormalSize;
    /**
     * Only written in animType 0; onDraw reads it for a deselected item's line end.
     */
    private float curScale;
    float currentWidth; //实时宽度
    float maxWidth;//最大宽度
    float minWidth;//最小宽度
    private Context mContext;
    /**
     * 0 means the line uses the measured text width instead.
     */
    private int mLineWidth = 0;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mSelectAnimator;
    private ValueAnimator mNormalAnimator;
    /**
     * Milliseconds, applied to whichever animator setSelected starts.
     */
    private int mDuration = 300;
    public final Interpolator mInterpolator;
    private boolean mIsGlobalTheme = false;
    protected int mTabLayoutArea = AREA_TABLAYOUT_DEMESTIC;//所处区域
    protected static final int AREA_TABLAYOUT_DEMESTIC = 100;
    protected static final int AREA_TABLAYOUT_OVERSEAS = 200;

    public VTabItemStartOverImpl(Context context) {
        this(context, null);
    }

    public VTabItemStartOverImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabItemStartOverImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Cubic Bezier easing with control points (0.36, 0.3) and (0.1, 1.0): fast at first, then
        // settling slowly.
        mInterpolator = PathInterpolatorCompat.create(0.36F, 0.3F, 0.1F, 1.0F);
        mContext = context;
        initTab(context);
        // A FrameLayout without a background skips onDraw by default, and the indicator line is
        // drawn there.
        setWillNotDraw(false);
    }

    /**
     * Clamps f to 0..1, then interpolates each ARGB channel linearly. For example, start
     * 0xFF000000, end 0xFFFFFFFF and f 0.5 give 127.5 per color channel, which rounds to 128, so
     * the result is 0xFF808080.
     */
    private int computeColor(float f, int start, int end) {
        float newF = f;
        if (newF < 0) {
            newF = 0;
        }
        if (newF > 1) {
            newF = 1;
        }
        // The & 0xFF mask drops the sign bits that the arithmetic shift copies in from a high
        // alpha byte.
        float beginA = (start >> 24) & 0xFF;
        float beginR = (start >> 16) & 0xFF;
        float beginG = (start >> 8) & 0xFF;
        float beginB = (start) & 0xFF;

        float endA = (end >> 24) & 0xFF;
        float endR = (end >> 16) & 0xFF;
        float endG = (end >> 8) & 0xFF;
        float endB = (end) & 0xFF;

        float a = beginA + (endA - beginA) * newF;
        float r = beginR + (endR - beginR) * newF;
        float g = beginG + (endG - beginG) * newF;
        float b = beginB + (endB - beginB) * newF;
        // Shifting an alpha of 255 left by 24 sets the sign bit, which is the usual packed ARGB
        // int.
        return (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
    }

    private void computeParams() {
        // Runs for every animType, so color always follows progress.
        int newColor = computeColor(curProgress, mNormalColor, mSelectColor);
        mCurrentColor = newColor;
        mTextView.setTextColor(newColor);
        if (animType == 0) { // 大段美化
            // With normal 40px, select 48px and progress 0.5, the scale is 1 + 8/40 × 0.5 = 1.1.
            // mNormalSize must be nonzero.
            curScale = (1 + (mSelectSize - mNormalSize) / mNormalSize * curProgress);
            if (mTextView.getWidth() > 0) {
                // Pivot on the start edge (the right edge in RTL) so the text grows away from its
                // start; skipped before layout, when the width is still 0.
                mTextView.setPivotX(ViewUtils.isRtl(mTextView) ? mTextView.getWidth() : 0);
            }
            int baseLine = mTextView.getBaseline();
            if (baseLine > 0) {
                // Pivot on the baseline so glyph bottoms stay put while scaling; getBaseline gives
                // -1 when no baseline is known.
                mTextView.setPivotY(baseLine);
            }

            mTextView.setScaleX(curScale);
            mTextView.setScaleY(curScale);
            currentWidth = minWidth + (maxWidth - minWidth) * curProgress;
            // Scale does not affect layout, so the width is interpolated between the two measured
            // widths to keep the layout box close to the scaled text.
            mTextView.setWidth((int) currentWidth);
        }
        // Needed because the width changes and onMeasure adds height from the text's scaleY.
        requestLayout();
    }

    /**
     * Cancels each animator that is started or running and skips nulls. Cancel leaves curProgress
     * at the last frame value, so callers set it themselves afterwards.
     */
    private void endAnimator(Animator... an) {
        if (an == null) {
            return;
        }
        for (Animator animator : an) {
            if (animator == null) {
                continue;
            }
            if (animator.isStarted() || animator.isRunning()) {
                animator.cancel();
            }
        }
    }


    private void initTab(Context context) {
        // getDimensionPixelOffset truncates to whole pixels.
        mNormalSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_normal_text_size);
        mSelectSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_select_text_size);
        //指示器高度
        mIndicatorHeight = ThumbnailCache.getDimensionPixelSize(mContext, RomVersionUtils.getRomVersion(context) >= 14 ? R.dimen.torviria_vtablayout_item_indicator_height_rom14_0 : R.dimen.torviria_vtablayout_item_indicator_height_rom13_0);

        // The stroke width equals the indicator height, so the line is that thick, centered on the
        // y passed to drawLine.
        mLinePaint.setStrokeWidth(mIndicatorHeight);
        mLineColor = ContextCompat.getColor(context, R.color.torviria_vtablayout_item_indicator_color_rom13_0);
        mLinePaint.setColor(mLineColor);

        // 下划线偏移量
        mLineOffsetY = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_indicator_offset);

        // Cached here because onFinishInflate, which runs after the constructor, reads it.
        mIsGlobalTheme = ThemeUtils.isGlobalTheme(context);
    }

    /**
     * 更新宽度
     */
    private void updateWidth() {
        VTabLayout.disableFLayout(mContext, mTextView);

        if (animType == 0) { // 大段美化
            // Measures by setting the text view's own paint to each size in turn. It finishes on
            // mNormalSize, so the paint is left at the normal size and any scaling is done only
            // through scale properties.
            mTextView.getPaint().setTextSize(mSelectSize);
            maxWidth = mTextView.getPaint().measureText(mTextView.getText().toString());
            mTextView.getPaint().setTextSize(mNormalSize);
            minWidth = mTextView.getPaint().measureText(mTextView.getText().toString());

            // Matches the current selection, so the width is right without waiting for an
            // animation.
            mTextView.setWidth((int) (isSelected() ? maxWidth : minWidth));
        } else if (animType == 1) {
            mTextView.getPaint().setTextSize(mNormalSize);
            minWidth = mTextView.getPaint().measureText(mTextView.getText().toString());
            // Type 1 never changes size, so both widths are the same and the width stays fixed.
            maxWidth = minWidth;
            mTextView.setWidth((int) minWidth);
        }
        requestLayout();
    }

    @Override
    public void setAnimationDuration(int dur) {
        // Running animators also get the new value, though setSelected sets mDuration again on
        // every start.
        mDuration = dur;
        if (mSelectAnimator != null) {
            mSelectAnimator.setDuration(dur);
        }
        if (mNormalAnimator != null) {
            mNormalAnimator.setDuration(dur);
        }
    }

    @Override
    public void setIcon(Drawable drawable) {
        //not in this impl
    }

    @Override
    public void setSize(float normalSize, float selectSize) {
        mNormalSize = normalSize;
        mSelectSize = selectSize;
        // Measures first so computeParams interpolates between the new widths at the current
        // progress; this requires mTextView to be set.
        updateWidth();
        computeParams();

    }


    @Override
    public void setText(CharSequence text) {
        // Before inflation the text is dropped. After it, the TextWatcher calls updateWidth.
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    @Override
    public void enableSelectAni(boolean enable) {
        // Read only by the next setSelected; an animator already running is not affected.
        enableSelectAni = enable;
    }

    @Override
    public void setAnimType(int animType) {
        // Does not remeasure; the widths refresh on the next text change or setSize.
        this.animType = animType;
    }

    @Override
    public void setColors(ColorStateList colors) {
        // The normal color also becomes the current color at once; computeParams then blends by
        // progress, so a selected item still shows the select color.
        mCurrentColor = mNormalColor = colors.getColorForState(ENABLED_STATE_SET, mTextView.getCurrentTextColor());
        mSelectColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, mTextView.getCurrentTextColor());
        computeParams();
    }


    @Override
    public void setIndicatorColor(int color) {
        mLineColor = color;
        mLinePaint.setColor(color);
        // Only the paint changes, so a redraw is enough and no layout pass is needed.
        invalidate();
    }

    @Override
    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        mLinePaint.setStrokeWidth(height);
        invalidate();
    }

    @Override
    public void setIndicatorOffsetY(int offset) {
        mLineOffsetY = offset;
        invalidate();
    }

    public void setLineWidth(int width) {
        mLineWidth = width;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {

        // Compares with the state before super.setSelected runs, so repeated calls with the same
        // state start nothing.
        if (selected == this.isSelected()) { // 无状态变化不做操作
            return;
        }

        if (!enableSelectAni) {
            // Without animation, any running animator is stopped first so it cannot overwrite the
            // progress set next.
            endAnimator(mSelectAnimator, mNormalAnimator);
            curProgress = selected ? 1 : 0;
            computeParams();
            super.setSelected(selected);
            return;
        }
        ValueAnimator valueAnimator;
        PropertyValuesHolder valuesHolder;
        if (selected) {
            // Built once and reused; its listener writes curProgress and calls computeParams on
            // each frame.
            if (mSelectAnimator == null) {
                mSelectAnimator = new ValueAnimator();
                mSelectAnimator.setInterpolator(mInterpolator);
                mSelectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue("progress");
                        curProgress = value;
                        computeParams();
                    }
                });
            }
            // Cancels the opposite animator so two animators do not write curProgress at once.
            if (mNormalAnimator != null && mNormalAnimator.isRunning()) {
                mNormalAnimator.cancel();
            }
            // Always starts from 0, so reselecting during a deselect jumps back to 0 rather than
            // continuing from the current progress.
            valuesHolder = PropertyValuesHolder.ofFloat("progress", 0F, 1F);
            mSelectAnimator.setValues(valuesHolder);
            mSelectAnimator.setDuration(mDuration);
            valueAnimator = mSelectAnimator;
        } else {
            if (mNormalAnimator == null) {
                mNormalAnimator = new ValueAnimator();
                mNormalAnimator.setInterpolator(mInterpolator);
                mNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue("progress");
                        curProgress = value;
                        computeParams();
                    }
                });
            }
            if (mSelectAnimator != null && mSelectAnimator.isRunning()) {
                mSelectAnimator.cancel();
            }
            // Always starts from 1, for the same reason as the select path.
            valuesHolder = PropertyValuesHolder.ofFloat("progress", 1F, 0F);
            mNormalAnimator.setValues(valuesHolder);
            mNormalAnimator.setDuration(mDuration);
            valueAnimator = mNormalAnimator;
        }
        valueAnimator.start();
        // isSelected reports the new state only after this call, and onDraw reads it during the
        // animation.
        super.setSelected(selected);
    }


    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        mTabLayoutArea = tabLayoutArea;
    }

    public void setFontScaleLevel(Context context, int fontscale) {
        // Delegates scaling of the text view to MediaUtils at the given level.
        MediaUtils.applyFontScaleLevel(context, mTextView, fontscale);
    }

    @Override
    public TextView getTextView() {
        // Null until onFinishInflate has run.
        return mTextView;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    /**
     * In the domestic area, lineY is the text bottom plus the offset plus half the height, so the
     * top of the stroke sits exactly offset pixels below the text. In the other area the line is
     * placed by the view's bottom.
     */
    @Override
    public void onDraw(Canvas canvas) {
        float lineY;
        float lineStartX, lineEndX;
        // 国内区域下划线位于TextView下方，否则贴近底部
        lineY = mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC ? mTextView.getBottom() + mLineOffsetY + mIndicatorHeight / 2f : (getBottom() - mIndicatorHeight);
        if (animType == 0) { // 大段美化
            // In type 0 the line is drawn only in the domestic area.
            if (mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC) {
                lineStartX = mTextView.getLeft();
                // When selected, the end grows with progress: maxWidth 100 at progress 0.5 gives
                // 50. When deselecting, the end follows curScale instead.
                lineEndX = isSelected() ? (maxWidth * curProgress) : (maxWidth * curScale);
                // Selected items draw fully opaque; deselecting items fade with progress, for
                // example 0.5 × 255 gives 127.
                mLinePaint.setAlpha(isSelected() ? 255 : (int) (curProgress * 255));
                canvas.drawLine(lineStartX, lineY, lineEndX, lineY, mLinePaint);
            }
        } else if (animType == 1) {
            if (mLineWidth > 0) {
                // A set line width replaces minWidth, which in type 1 is used only for the line.
                minWidth = mLineWidth;
            }
            // Centers the line under the text: width 120 and minWidth 40 start it at 40. When
            // selected at progress 0.5 it ends at 60; when deselecting it keeps its full length
            // and only fades.
            float startX = (mTextView.getWidth() - minWidth) / 2;
            float lineWidthStartX = startX + (isSelected() ? (curProgress * minWidth) : minWidth);
            mLinePaint.setAlpha(isSelected() ? 255 : (int) (curProgress * 255));
            canvas.drawLine(startX, lineY, lineWidthStartX, lineY, mLinePaint);
        }
        // Children are drawn by dispatchDraw after onDraw, so the text is painted over the line.
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() { // 视图关联完成时
        super.onFinishInflate();
        // The layout must contain a TextView with this id, or the cast and every later use fail.
        mTextView = (TextView) findViewById(R.id.tab_text);
        // Both colors come from the text view's own color state list, falling back to its current
        // text color.
        mNormalColor = mTextView.getTextColors()
                .getColorForState(FrameLayout.ENABLED_STATE_SET, mTextView.getCurrentTextColor());
        mCurrentColor = mNormalColor;
        mSelectColor = mTextView.getTextColors()
                .getColorForState(FrameLayout.ENABLED_SELECTED_STATE_SET, mTextView.getCurrentTextColor());
        // R15默认文字颜色适配
        if (RomVersionUtils.getRomVersion(mContext) >= 15 && (mNormalColor == mContext.getResources().getColor(R.color.torviria_vtablayout_item_normal_color_rom13_0))) {
            mNormalColor = ThumbnailCache.getColor(mContext, R.color.torviria_vtablayout_item_normal_color_rom15_0);
        }

        // A global theme overrides both text colors and the line color with color resources looked
        // up by name.
        if (mIsGlobalTheme) {
            int globalColor = ThumbnailCache.getColor(mContext,
                    ThemeUtils.getIdentifier(mContext, "text_menu_color", "color", "vivo"));
            mSelectColor = globalColor;
            mNormalColor = ThumbnailCache.getColor(mContext, ThemeUtils.getIdentifier(mContext, "minelin_tmbsel_text_color_light", "color", "vivo"));
            mCurrentColor = mNormalColor;
            mLineColor = ThumbnailCache.getColor(mContext, ThemeUtils.getIdentifier(mContext, "title_btn_text_defualt_normal_light", "color", "vivo"));
            mLinePaint.setColor(mLineColor);
        }

        FileUtils.setupTextView(mTextView);
        mTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remeasures on each text change, so the widths follow the content.
                updateWidth();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTextView != null && isSelected()) {
            // When selected, the height becomes the measured height times the text's scaleY plus
            // the indicator height: 60 × 1.2 + 6 = 78.
            heightMeasureSpec = (int) (getMeasuredHeight() * mTextView.getScaleY()) + mIndicatorHeight;
            setMeasuredDimension(getMeasuredWidth(), heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pivots need a width and a baseline, which exist only after layout, so computeParams runs
        // again here.
        computeParams();
    }
}

package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.ThumbnailCache;

/**
 * The background of a clickable list row or dialog item: the press colour while the row is
 * pressed (or highlighted, or selected), drawn over the card colour of a card row. Card rows
 * round their corners by card position (radiusType: 1 alone, 2 top, 3 bottom, 4 middle);
 * setCustomRadius sets radius and corners directly. A mask, when given, shapes the press colour.
 */
public class VListItemSelectorDrawable extends Drawable {
    private static final int CARD_EXCLUSIVE = 1;
    private static final int CARD_TOP = 2;
    private static final int CARD_BOTTOM = 3;

    private final Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ColorStateList mColor;
    private ColorStateList mBackgroundColor;
    private final Drawable mMask;
    private int mRadius;
    private final boolean[] mCorners = {false, false, false, false};
    private boolean mPressed;
    private boolean mSelected;
    private boolean mHighlight;
    private int mAlpha = 255;

    public VListItemSelectorDrawable(Context context) {
        this(context, ThumbnailCache.getColor(context, R.color.torviria_vclickdrawable_background_rom13_5));
    }

    public VListItemSelectorDrawable(Context context, int color) {
        this(context, ColorStateList.valueOf(color), null);
    }

    public VListItemSelectorDrawable(Context context, ColorStateList color, Drawable mask) {
        mContext = context;
        mColor = color;
        mMask = mask;
    }

    /**
     * A card row's background: the card colour always, the press colour over it.
     */
    public VListItemSelectorDrawable(Context context, int radiusType, boolean select) {
        this(context, ThumbnailCache.getColor(context, R.color.torviria_vclickdrawable_card_click_background));
        mBackgroundColor = ColorStateList.valueOf(ThumbnailCache.getColor(context, R.color.torviria_vclickdrawable_card_default_background));
        mSelected = select;
        setRadiusType(radiusType);
    }

    public void setColor(ColorStateList color) {
        mColor = color;
        invalidateSelf();
    }

    public void setBackgroundDrawableColor(ColorStateList color) {
        mBackgroundColor = color;
        invalidateSelf();
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundDrawableColor(ColorStateList.valueOf(color));
    }

    /**
     * Takes the highlight colour of the context's current theme (night mode, ROM style).
     */
    public void updateIndicatorColor(Context context) {
        setColor(ColorStateList.valueOf(ThumbnailCache.getColor(context, R.color.torviria_vclickdrawable_item_high_light_background_rom13_5)));
    }

    public void setRadiusType(int radiusType) {
        boolean top = radiusType == CARD_EXCLUSIVE || radiusType == CARD_TOP;
        boolean bottom = radiusType == CARD_EXCLUSIVE || radiusType == CARD_BOTTOM;
        setCustomRadius(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vclickdrawable_radius), top, top, bottom, bottom);
    }

    public void setCustomRadius(int radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        mRadius = radius;
        mCorners[0] = leftTop;
        mCorners[1] = rightTop;
        mCorners[2] = rightBottom;
        mCorners[3] = leftBottom;
        invalidateSelf();
    }

    public void setSelectState(boolean select) {
        mSelected = select;
        invalidateSelf();
    }

    /**
     * Shows the press colour until the row's next state change, to point the user at the row.
     */
    public boolean highlightBackgroundInternal() {
        mHighlight = true;
        invalidateSelf();
        return true;
    }

    public int getPressAlpha() {
        return mAlpha;
    }

    /**
     * Redraws now; the flag is the caller's hint that only the press layer changed.
     */
    public void invalidateSelf(boolean pressLayerOnly) {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        mPath.reset();
        float r = mRadius;
        float[] radii = {mCorners[0] ? r : 0, mCorners[0] ? r : 0, mCorners[1] ? r : 0, mCorners[1] ? r : 0,
                mCorners[2] ? r : 0, mCorners[2] ? r : 0, mCorners[3] ? r : 0, mCorners[3] ? r : 0};
        mPath.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
        if (mBackgroundColor != null) {
            mPaint.setColor(mBackgroundColor.getColorForState(getState(), mBackgroundColor.getDefaultColor()));
            canvas.drawPath(mPath, mPaint);
        }
        if (mColor == null || !(mPressed || mSelected || mHighlight)) {
            return;
        }
        int color = mColor.getColorForState(getState(), mColor.getDefaultColor());
        if (mMask != null) {
            mMask.setBounds(getBounds());
            mMask.setTint(color);
            mMask.draw(canvas);
        } else {
            mPaint.setColor(color);
            mPaint.setAlpha(mPaint.getAlpha() * mAlpha / 255);
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed;
        }
        boolean changed = pressed != mPressed || mHighlight;
        mPressed = pressed;
        mHighlight = false;
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.G2PathCache;
import com.torviria.core.utils.ThumbnailCache;

/**
 * The pressed and selected background of list items and cards. A card colour, when set, fills
 * the bounds; while the view is pressed the press colour fades in over it through
 * VSelectorOpacity and fades out on release, and a selected item keeps it shown. Corners follow
 * the card style (0 none, 1 all, 2 top, 3 bottom) or setCustomRadius.
 * highlightBackgroundInternal flashes the press colour once, as a list does to point at an item.
 */
public class VListItemSelectorDrawable extends Drawable {
    private final Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final G2PathCache mPathCache = new G2PathCache();
    private final VSelectorOpacity mSelector;
    private ColorStateList mColor;
    private ColorStateList mBackgroundColor;
    private boolean mDefaultColor;
    private int mRadius;
    private boolean mTopLeft;
    private boolean mTopRight;
    private boolean mBottomRight;
    private boolean mBottomLeft;
    private boolean mPressed;
    private boolean mSelected;
    private int mAlpha = 255;

    public VListItemSelectorDrawable(Context context) {
        mContext = context;
        mSelector = new VSelectorOpacity(this, false);
        mDefaultColor = true;
        updateIndicatorColor(context);
    }

    /** color is a colour value, as the callers resolve it. */
    public VListItemSelectorDrawable(Context context, int color) {
        this(context, ColorStateList.valueOf(color), null);
    }

    /** The press shape comes from the corner radius; a mask is not needed for it. */
    public VListItemSelectorDrawable(Context context, ColorStateList colorStateList, Drawable mask) {
        mContext = context;
        mSelector = new VSelectorOpacity(this, false);
        mColor = colorStateList;
    }

    public VListItemSelectorDrawable(Context context, int cardStyle, boolean select) {
        this(context);
        setRadiusType(cardStyle);
        mSelected = select;
    }

    /** Resolves the default press colour again, after a night-mode change; a set colour stays. */
    public void updateIndicatorColor(Context context) {
        if (mDefaultColor) {
            mColor = ColorStateList.valueOf(ThumbnailCache.getColor(context, R.color.torviria_vclickdrawable_background_rom13_5));
            invalidateSelf();
        }
    }

    public void setColor(ColorStateList color) {
        mColor = color;
        mDefaultColor = false;
        invalidateSelf();
    }

    public void setCardBackgroundColor(int color) {
        setBackgroundDrawableColor(ColorStateList.valueOf(color));
    }

    public void setBackgroundDrawableColor(ColorStateList color) {
        mBackgroundColor = color;
        invalidateSelf();
    }

    public void setRadiusType(int cardStyle) {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vclickdrawable_radius);
        boolean top = cardStyle == 1 || cardStyle == 2;
        boolean bottom = cardStyle == 1 || cardStyle == 3;
        setCustomRadius(cardStyle == 0 ? 0 : radius, top, top, bottom, bottom);
    }

    public void setCustomRadius(int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        mRadius = radius;
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomRight = bottomRight;
        mBottomLeft = bottomLeft;
        invalidateSelf();
    }

    public void setSelectState(boolean select) {
        mSelected = select;
        invalidateSelf();
    }

    /** Fades the press colour in and out once; true, as the highlight is drawn here. */
    public boolean highlightBackgroundInternal() {
        mSelector.enter();
        mSelector.exit();
        return true;
    }

    /** The alpha the press colour fades in to: that of the colour itself. */
    public int getPressAlpha() {
        return Color.alpha(currentColor(mColor));
    }

    public void invalidateSelf(boolean unused) {
        invalidateSelf();
    }

    private int currentColor(ColorStateList list) {
        return list == null ? 0 : list.getColorForState(getState(), list.getDefaultColor());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (mBackgroundColor != null) {
            mPaint.setColor(currentColor(mBackgroundColor));
            mPaint.setAlpha(Color.alpha(currentColor(mBackgroundColor)) * mAlpha / 255);
            if (mRadius > 0) {
                canvas.drawPath(mPathCache.getPath(mRadius, bounds.left, bounds.top, bounds.right, bounds.bottom,
                        mTopLeft, mTopRight, mBottomRight, mBottomLeft), mPaint);
            } else {
                canvas.drawRect(bounds, mPaint);
            }
        }
        mPaint.setColor(currentColor(mColor));
        if (mSelected) {
            mPaint.setAlpha(getPressAlpha() * mAlpha / 255);
            if (mRadius > 0) {
                canvas.drawPath(mPathCache.getPath(mRadius, bounds.left, bounds.top, bounds.right, bounds.bottom,
                        mTopLeft, mTopRight, mBottomRight, mBottomLeft), mPaint);
            } else {
                canvas.drawRect(bounds, mPaint);
            }
        } else if (mRadius > 0) {
            mSelector.drawRoundRect(canvas, mPaint, mRadius, mTopLeft, mTopRight, mBottomRight, mBottomLeft);
        } else {
            mSelector.draw(canvas, mPaint);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        boolean enabled = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            } else if (s == android.R.attr.state_enabled) {
                enabled = true;
            }
        }
        pressed = pressed && enabled;
        if (pressed == mPressed) {
            return false;
        }
        mPressed = pressed;
        if (pressed) {
            mSelector.enter();
        } else {
            mSelector.exit();
        }
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

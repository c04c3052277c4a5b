/*
 * Draws a circular stroked arc whose sweep follows the Drawable level, sized to fit inside the
 * width of the bounds. Inflation from XML fills the style fields through readStyleAttributes. Each
 * draw recomputes the arc square from the current bounds, stroke width and inset, and
 * onLevelChange triggers a redraw so that a setLevel call shows on the next frame. One shared
 * Paint, created in the constructor as an anti-aliased stroke, is reconfigured on every draw.
 */
package com.minelin.funtouchui.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import progressresources.ProgressStyleable;

public class MinelinProgressDrawable extends Drawable {
    private int backgroundColor = 0;
    private int level = 0;
    /**
     * Only read when the level is 0, where it becomes the level used for the sweep; the default
     * 10000 yields a full ring.
     */
    private int maxLevel = 10000;
    /**
     * In degrees, as Canvas.drawArc measures them; -90 starts the arc at the top of the circle and
     * it sweeps clockwise.
     */
    private int startAngle = -90;
    private Rect bounds;
    private RectF arcBounds = null;
    private float strokeWidth = 0.0F;
    private float trackInset = 0.0F;
    private float alpha = 1.0F;
    private Paint paint = null;

    public MinelinProgressDrawable() {
        this((Drawable.ConstantState)null, (Resources)null);
    }

    public MinelinProgressDrawable(Drawable.ConstantState state, Resources res) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.arcBounds = new RectF();
        this.backgroundColor = -3355444;
    }

    private void drawProgress(Canvas canvas, int level) {
        this.paint.setColor(this.backgroundColor);
        this.paint.setAlpha((int)(this.alpha * 255.0F));
        // The sweep maps the 0–10000 level range onto 0–360 degrees: level 2500 gives 90 degrees,
        // a quarter ring from startAngle. A float alpha of 0.5 becomes paint alpha 127.
        canvas.drawArc(this.arcBounds, (float)this.startAngle, (float)level * 360.0F / 10000.0F, false, this.paint);
    }

    private void readStyleAttributes(TypedArray array) {
        // An absent attribute keeps the field's current value, except color and alpha, which fall
        // back to fixed defaults.
        this.maxLevel = array.getInteger(ProgressStyleable.maxLevel, this.maxLevel);
        this.backgroundColor = array.getColor(ProgressStyleable.color, -3355444);
        this.strokeWidth = array.getDimension(ProgressStyleable.strokeWidth, this.strokeWidth);
        this.startAngle = array.getInteger(ProgressStyleable.startAngle, this.startAngle);
        this.trackInset = array.getDimension(ProgressStyleable.inset, this.trackInset);
        this.alpha = array.getFloat(ProgressStyleable.alpha, 1.0F);
    }

    protected static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // With a theme, obtainStyledAttributes can resolve theme attribute references; without
        // one, only the raw attribute set is read.
        return theme == null ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public void draw(Canvas canvas) {
        this.bounds = this.getBounds();
        // The stroke is centred on the path, so half its width plus the inset comes off the
        // half-width: width 100, stroke 8 and inset 2 give radius 44 and an outer edge 48 from the
        // centre. Only the width is used, so in a tall rect the ring is still centred vertically.
        float radius = this.bounds.width() / 2.0F - this.strokeWidth / 2.0F - this.trackInset;
        this.arcBounds.set((float)this.bounds.centerX() - radius, (float)this.bounds.centerY() - radius, (float)this.bounds.centerX() + radius, (float)this.bounds.centerY() + radius);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.backgroundColor);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.level = this.getLevel();
        // A level of 0 draws the sweep for maxLevel instead of nothing, so an unset level shows
        // the whole track when maxLevel is the default.
        if (this.level > 0) {
            this.drawProgress(canvas, this.level);
        } else if (this.maxLevel > 0) {
            this.drawProgress(canvas, this.maxLevel);
        }

    }

    public int getOpacity() {
        return -3;
    }

    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(resources, parser, attrs, theme);
        TypedArray array = obtainAttributes(resources, theme, attrs, ProgressStyleable.attrs);
        this.readStyleAttributes(array);
        // The TypedArray must be recycled after reading and must not be touched afterwards.
        array.recycle();
    }

    protected boolean onLevelChange(int level) {
        // Without invalidateSelf, a level change would not repaint until something else
        // invalidated the drawable.
        this.invalidateSelf();
        return super.onLevelChange(level);
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }
}

/*
 * A stroked rectangle that also prints a version tag, both coloured from the version string it is
 * given; an empty string leaves it with no paint, stroke or text.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * 绘制调试版本标签和描边的drawable。
 */
public class TextBadgeDrawable extends GradientDrawable {
    private Paint textPaint;
    private String text;
    private int textColor;

    public TextBadgeDrawable(String text) {
        setup(text);
    }

    private void setup(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Example: "5.0.1" gives tag "V5" in blue; the tag is "" while debug output is off, so
            // nothing is printed.
            this.text = DebugUtils.getVersionTag(text);
            this.textColor = DebugUtils.getDebugColor(text);
            textPaint = new Paint();
            textPaint.setColor(textColor);
            textPaint.setTextSize(16f);
            setShape(RECTANGLE);
            setStroke(5, textColor);
        }
    }

    public void drawBadgeText(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            if (textPaint != null) {
                // Text sits at a fixed (10, 20) in canvas coordinates, not offset by the bounds;
                // it is painted before super.draw, so the stroke lies on top of it.
                canvas.drawText(text, 10, 20, textPaint);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawBadgeText(canvas);
        super.draw(canvas);
    }
}

package androidx.appcompat.widget.drawable;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;

import com.torviria.core.utils.ThumbnailCache;

/**
 * The rounded background of a toolbar text button, set inside the button by the given insets.
 * Mode 2 strokes the shape's outline, mode 3 fills it. A padding set with setDrawPadding is the
 * padding the button takes from this background.
 */
public class VToolbarInsetDrwable extends InsetDrawable {
    private final int mMode;
    private Rect mDrawPadding;

    public VToolbarInsetDrwable(Drawable drawable, Rect inset, int mode) {
        super(drawable, inset.left, inset.top, inset.right, inset.bottom);
        mMode = mode;
    }

    public void setDrawPadding(Rect drawPadding) {
        mDrawPadding = drawPadding == null ? null : new Rect(drawPadding);
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (mDrawPadding == null) {
            return super.getPadding(padding);
        }
        padding.set(mDrawPadding);
        return true;
    }

    /** Recolours the stroke (mode 2) or the fill (mode 3); a null background is skipped. */
    public static void setTintList(VToolbarInsetDrwable background, ColorStateList tint) {
        if (background == null || tint == null || !(background.getDrawable() instanceof GradientDrawable)) {
            return;
        }
        GradientDrawable shape = (GradientDrawable) background.getDrawable();
        if (background.mMode == 2) {
            shape.setStroke(ThumbnailCache.dp2PxFloat(1.8f), tint);
        } else {
            shape.setColor(tint);
        }
        background.invalidateSelf();
    }
}

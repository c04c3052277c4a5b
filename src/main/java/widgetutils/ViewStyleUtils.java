package widgetutils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.ThumbnailCache;

/** Text, colour, background and animation helpers of the toolbar's edit buttons. */
public final class ViewStyleUtils {
    private static final int BUTTON_TEXT_WEIGHT = 60;

    private ViewStyleUtils() {
    }

    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList getStateColorList(Context context, int resId) {
        return ThumbnailCache.getColorStateList(context, resId);
    }

    /** The colour with its own alpha scaled by fraction (0 to 1). */
    public static int blendColor(int color, float fraction) {
        return (color & 0x00FFFFFF) | (Math.round(Color.alpha(color) * fraction) << 24);
    }

    public static void setTextColors(TextView view, ColorStateList colors) {
        if (colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void refreshTextStyle(TextView view) {
        FileUtils.setTextWeight(view, BUTTON_TEXT_WEIGHT);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** fraction from 0 to 1 as the drawable's 0 to 255; a missing background is left alone. */
    public static void setBackgroundAlpha(Drawable background, float fraction) {
        if (background != null) {
            background.setAlpha(Math.round(Math.max(0f, Math.min(1f, fraction)) * 255));
        }
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(start, top, end, bottom);
    }

    public static void setCompatTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable != null) {
            DrawableCompat.setTintList(drawable, tint);
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
        }
    }

    /** An animated vector of the support library (as loaded before API 24). */
    public static boolean isCompatAnimated(Drawable drawable) {
        return drawable instanceof AnimatedVectorDrawableCompat;
    }

    public static boolean isCompatAnimationRunning(View view, Drawable drawable, boolean attached) {
        return drawable instanceof Animatable && ((Animatable) drawable).isRunning();
    }

    public static void startCompatAnimation(View view, Drawable drawable, boolean restart) {
        if (drawable instanceof Animatable) {
            if (restart) {
                ((Animatable) drawable).stop();
            }
            ((Animatable) drawable).start();
        }
    }

    public static void stopCompatAnimation(View view, Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}

package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import com.vivo.easyshare.web.R;

/**
 * One wrapped background drawable is shared by every caller.
 */
public class RecentAppDrawable extends DrawableWrapper {

    private static volatile RecentAppDrawable instance;

    protected RecentAppDrawable(Drawable drawable) {
        super(drawable);
    }

    public static RecentAppDrawable getRecentAppBackground(Context context) {
        if (instance == null) {
            synchronized (RecentAppDrawable.class) {
                if (instance == null) {
                    // The first caller's context supplies the resources, and contexts passed on
                    // later calls are ignored.
                    instance = new RecentAppDrawable(context.getResources().getDrawable(R.drawable.recent_app_bg));
                }
            }
        }

        return instance;
    }

    /**
     * Draws this background with the icon centred on it, the icon taking two thirds of the side.
     * The side is the background's intrinsic width, or 100 px when it has none.
     */
    public Bitmap createThumbnail(Drawable icon, Context context) {
        int size = getIntrinsicWidth() > 0 ? getIntrinsicWidth() : 100;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        synchronized (this) {
            setBounds(0, 0, size, size);
            draw(canvas);
        }
        int inset = size / 6;
        icon.setBounds(inset, inset, size - inset, size - inset);
        icon.draw(canvas);
        return bitmap;
    }
}

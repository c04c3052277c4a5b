/*
 * Static helpers for scroll-direction checks, dp-to-pixel conversion and screen size in pixels,
 * with fallbacks when the display metrics come back empty.
 */
package app.scroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

public class ScrollUtils {
    /**
     * Direction -1 asks about the top; a ListView goes through ListViewCompat.canScrollList, and
     * every other view through View.canScrollVertically.
     */
    public static boolean canScrollUp(View view) {
        return view instanceof ListView ? ListViewCompat.canScrollList((ListView) view,
                                                                       -1) : view.canScrollVertically(
                -1);
    }

    public static boolean canScrollRight(View view) {
        // Direction 1 asks whether content remains to the right; canScrollLeft passes -1 for the
        // left.
        return view.canScrollHorizontally(1);
    }

    public static boolean canScrollLeft(View view) {
        return view.canScrollHorizontally(-1);
    }

    public static boolean canScrollDown(View view) {
        return view instanceof ListView ? ListViewCompat.canScrollList((ListView) view,
                                                                       1) : view.canScrollVertically(
                1);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest value for positive input, e.g. 10 dp
        // at density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) ((((float) dp) *
                context.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Without a WindowManager the metrics stay at zero, so 2400 dp converted to pixels is
        // returned instead; getScreenWidth does the same with 1080 dp.
        if (displayMetrics.heightPixels == 0) {
            displayMetrics.heightPixels = dpToPx(context, 2400);
        }
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (displayMetrics.widthPixels == 0) {
            displayMetrics.widthPixels = dpToPx(context, 1080);
        }
        return displayMetrics.widthPixels;
    }
}

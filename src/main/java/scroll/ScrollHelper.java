/*
 * Static, stateless helpers that tell whether a view can scroll or sits at its top or bottom, plus
 * dp and screen-height conversions. isViewAtTop and isViewAtBottom dispatch on the view's runtime
 * type to the list, group and web view checks, and a CommonWebView2 is answered through the view
 * its getWebView returns.
 */
package scroll;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.vivo.ic.multiwebview.CommonWebView2;

public class ScrollHelper {
    /**
     * 判断竖直方向是否可以向上滚动
     */
    public static boolean canScrollUp(View view) {
        if (view == null) {
            return false;
        }

        // -1 asks about the direction toward the top. A CommonWebView2 whose getWebView is null
        // falls back to asking the wrapper itself.
        if (view instanceof CommonWebView2) {
            View internalWebView = ((CommonWebView2) view).getWebView();
            if (internalWebView != null) {
                return internalWebView.canScrollVertically(-1);
            }
        }

        return view.canScrollVertically(-1);
    }

    /**
     * 判断竖直方向是否可以向下滚动
     */
    public static boolean canScrollDown(View view) {
        if (view == null) {
            return false;
        }

        if (view instanceof CommonWebView2) {
            View internalWebView = ((CommonWebView2) view).getWebView();
            if (internalWebView != null) {
                return internalWebView.canScrollVertically(1);
            }
        }

        return view.canScrollVertically(1);
    }

    /**
     * Adding 0.5 before the cast rounds half up: 16 dp at density 2.75 gives 44.5, cast to 44. A
     * null context returns dp unchanged.
     */
    public static int dpToPx(Context context, int dp) {
        if (context == null)
            return dp;
        Resources r = context.getApplicationContext().getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        // With no metrics filled in, 2400 dp through dpToPx is used; with a null context that is
        // plain 2400.
        if (displayMetrics.heightPixels == 0) {
            displayMetrics.heightPixels = dpToPx(context, 2400);
        }
        return displayMetrics.heightPixels;
    }

    public static boolean isListAtBottom(AbsListView listView) {
        // Ordered so getChildAt is reached only when a child exists; true when the last adapter
        // item is visible and its bottom lies within the measured height.
        return listView != null
                && listView.getAdapter() != null
                && listView.getChildCount() > 0
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getMeasuredHeight();
    }

    public static boolean isListAtTop(AbsListView listView) {
        if (listView != null) {
            // Top is measured inside the top padding; with no children it counts as 0, so an empty
            // list rests on its first visible position alone.
            int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() - listView.getPaddingTop() : 0;
            return listView.getFirstVisiblePosition() == 0 && top == 0;
        }

        return false;
    }

    public static boolean isWebViewNearTop(CommonWebView2 commonWebView2, int distance) {
        return commonWebView2 != null && commonWebView2.getWebView() != null && commonWebView2.getWebView().getScrollY() < distance;
    }

    public static boolean isGroupAtBottom(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return false;
        }

        View scrollViewChild = viewGroup.getChildAt(0);
        if (scrollViewChild != null) {
            // Reads the first child as the scrolled content: child 1500, height 800, scrollY 700
            // gives 1500 <= 1500, so true.
            return scrollViewChild.getMeasuredHeight() <= viewGroup.getScrollY() + viewGroup.getHeight();
        }

        return false;
    }

    /**
     * 判断一个view是否滚动到底部
     *
     * @param distance 与底部距离
     */
    public static boolean isViewAtBottom(View view, int distance) {
        if (view == null) {
            return false;
        }

        // WebView and AbsListView are both ViewGroups, so their checks must precede
        // isGroupAtBottom. A CommonWebView2 with a null getWebView reaches canScrollDown(null),
        // which is false, so it counts as at bottom.
        if (view instanceof CommonWebView2 && ((CommonWebView2) view).getWebView() instanceof WebView) {
            return isWebViewAtBottom(((CommonWebView2) view).getWebView(), distance);
        }

        if (view instanceof CommonWebView2) {
            return !canScrollDown(((CommonWebView2) view).getWebView());
        }

        if (view instanceof WebView) {
            return isWebViewAtBottom((WebView) view, distance);
        }

        if (view instanceof AbsListView) {
            return isListAtBottom((AbsListView) view);
        }

        if (view instanceof ViewGroup) {
            return isGroupAtBottom((ViewGroup) view);
        }

        return false;
    }

    /**
     * 判断一个view是否滚到顶部
     *
     * @param distance 与顶部距离
     */
    public static boolean isViewAtTop(View view, int distance) {
        if (view == null) {
            return false;
        }

        if (view instanceof CommonWebView2) {
            return isWebViewNearTop((CommonWebView2) view, distance);
        }

        if (view instanceof AbsListView) {
            return isListAtTop((AbsListView) view);
        }

        // Lists ignore distance; every other view compares its absolute scroll offset to it.
        return Math.abs(view.getScrollY()) <= distance;
    }

    public static boolean isWebViewAtBottom(WebView webView, int distance) {
        // getScale turns content height into view pixels before the visible bottom is subtracted:
        // 1000 × 2 = 2000, minus 1200 height and 780 scrollY, leaves 20, at bottom for distance
        // 30.
        return webView != null && webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) <= distance;
    }
}

/*
 * Builds a title bar that overlays a CommonWebView2 page and leaves room for the status bar. A
 * FrameLayout stacks a full-width background, a hand-drawn back arrow and a centred single-line
 * title. Callers drive it through setImmAlpha, which eases the value, fades the background and
 * every child without an explicit alpha, shows or hides the whole bar and switches the status bar
 * icon style. All four alpha and colour setters use -1 to mean "follow the background", and
 * setImmColor recolours only the children still set to -1. The back arrow steps back in the web
 * history or else finishes the host activity.
 */
package immersive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.StatusBarUtils;
import com.vivo.ic.multiwebview.CommonWebView2;


public class ImmersiveTitleBar extends FrameLayout implements ImmersiveBar {
    protected CommonWebView2 webView;

    protected View background;
    protected BackIconView backIcon;
    protected TextView title;
    /**
     * These fields hold what callers last set, and -1 means automatic: alpha tracks the background
     * and colour is white on a dark background, black on a light one. -1 is also the int value of
     * Color.WHITE, so asking for an explicit white gives the automatic colour instead.
     */
    protected float backIconAlpha = -1;
    protected int backIconColor = -1;
    protected float titleAlpha = -1;
    protected int titleColor = -1;
    /**
     * The last colour passed to setImmColor; the automatic icon and title colours and the status
     * bar style are derived from it.
     */
    protected int immColor = -1;
    /**
     * The status bar style reported when the bar was created; setImmAlpha restores it whenever the
     * bar hides at alpha 0.
     */
    protected boolean lightStatusBar = false;

    protected int alphaOffset = 0;
    /**
     * This is assigned at the end of the constructor, so the resetDefaults call made there applies
     * alpha without easing.
     */
    protected Interpolator interpolator;

    public ImmersiveTitleBar(final CommonWebView2 webView) {
        super(webView.getContext());
        this.webView = webView;
        // It is read before any setter touches the status bar, so it reflects the host activity's
        // own style.
        this.lightStatusBar = StatusBarHelper.isLightStatusBar(webView.getActivity());
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());

        background = new View(webView.getContext());
        addView(background, new FrameLayout.LayoutParams(getImmWidth(), getImmHeight()));

        backIcon = new BackIconView(webView.getContext());
        // The icon is 39dp wide with 22dp left and 7dp right padding, which leaves a 10dp-wide
        // strip for the arrow; the top padding adds the status bar height so the arrow sits below
        // the status bar.
        LayoutParams llp = new LayoutParams(HttpClientUtils.dp2px(39f), getImmHeight());
        backIcon.setPadding(
                HttpClientUtils.dp2px(22f),
                HttpClientUtils.dp2px(16f) + statusBarHeight,
                HttpClientUtils.dp2px(7f),
                HttpClientUtils.dp2px(16f)
        );
        addView(backIcon, llp);

        title = new TextView(webView.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // The 55dp side padding keeps centred text clear of the back arrow, and the top padding of
        // the status bar height centres the text in the area below it.
        title.setPadding(
                HttpClientUtils.dp2px(55f),
                statusBarHeight,
                HttpClientUtils.dp2px(55f),
                0
        );
        LayoutParams titleParams = new LayoutParams(getImmWidth(), getImmHeight());
        addView(title, titleParams);

        // This runs after all children exist, because every setter writes to them.
        resetDefaults();
        // 拦截点击，避免穿透到下层网页
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the icon was hidden with an explicit alpha of 0, taps on it do nothing.
                if (backIcon.getAlpha() == 0) return;
                // It prefers going back in the web history and closes the host activity only when
                // there is nothing to go back to; a null activity is skipped.
                if (ImmersiveTitleBar.this.webView.canGoBackPage()) {
                    ImmersiveTitleBar.this.webView.goBackPage();
                } else {
                    Activity activity = ImmersiveTitleBar.this.webView.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });

        interpolator = new DecelerateInterpolator(1.6f);
    }

    /**
     * Trace: alpha 0 hides the bar. White has luminance 1.0, so it is not dark. The title and icon
     * colours are set to white, which equals -1, so they fall back to black. The result is a
     * hidden white bar with black content whose alpha follows the background.
     */
    public void resetDefaults() {
        setImmAlpha(0);
        setImmTitleAlpha(-1);
        setImmBackIconAlpha(-1);
        setImmColor(Color.WHITE);
        setImmTitleColor(Color.WHITE);
        setImmBackIconColor(Color.WHITE);
        setImmBackIconAlpha(-1);
        setImmAlphaOffset(0);
    }

    public CommonWebView2 getCommonWebView() {
        return webView;
    }

    public float getImmAlpha() {
        return background.getAlpha();
    }

    public int getImmAlphaOffset() {
        return alphaOffset;
    }

    public float getImmBackIconAlpha() {
        return backIcon.getAlpha();
    }

    public int getImmBackIconColor() {
        return backIcon.getColor();
    }

    public int getImmHeight() {
        // The height is 52dp of content plus the status bar height, because the bar extends behind
        // the status bar. For example, 156px of content with a 72px status bar gives 228px.
        return HttpClientUtils.dp2px(52f) + StatusBarUtils.getStatusBarHeight(getContext());
    }

    public float getImmTitleAlpha() {
        return title.getAlpha();
    }

    public int getImmTitleColor() {
        // It returns 0 when the text view has no colour list; otherwise it returns the default
        // colour and ignores state-specific colours.
        return title.getTextColors() == null ? 0 : title.getTextColors().getDefaultColor();
    }

    public int getImmWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    public void setCommonWebView(CommonWebView2 webView) {
        this.webView = webView;
    }

    public void setImmAlpha(float alpha) {
        if (interpolator != null) {
            // The decelerate curve with factor 1.6 maps x to 1 - (1 - x)^3.2. An input of 0.5
            // becomes about 0.89, so the bar turns opaque early in the range, while 0 and 1 map to
            // themselves.
            alpha = interpolator.getInterpolation(alpha);
        }
        background.setAlpha(alpha);
        // A child follows the eased value only while its alpha field is -1; an explicit alpha set
        // earlier is kept.
        if (backIconAlpha == -1) {
            backIcon.setAlpha(alpha);
        }
        if (titleAlpha == -1) {
            title.setAlpha(alpha);
        }

        // Any alpha above 0 takes the icon style from immColor, with light icons on a dark colour.
        // At 0 the bar becomes GONE, so it gets no touches, and the status bar style captured at
        // construction comes back.
        if (alpha > 0) {
            StatusBarHelper.setLightStatusBar(getCommonWebView().getActivity(), isDarkColor(immColor));
            if (getVisibility() != View.VISIBLE) setVisibility(View.VISIBLE);
        } else {
            StatusBarHelper.setLightStatusBar(getCommonWebView().getActivity(), lightStatusBar);
            if (getVisibility() != View.GONE) setVisibility(View.GONE);
        }
    }

    public void setImmAlphaOffset(int alphaOffset) {
        this.alphaOffset = alphaOffset;
    }

    public void setImmBackIconAlpha(float alpha) {
        backIconAlpha = alpha;
        // An explicit alpha detaches the icon from setImmAlpha. Passing -1 re-attaches it and
        // copies the background's current alpha straight away.
        if (alpha != -1) {
            backIcon.setAlpha(alpha);
        } else {
            backIcon.setAlpha(background.getAlpha());
        }
    }

    public void setImmBackIconColor(int color) {
        backIconColor = color;
        // Passing -1, which Color.WHITE also equals, picks white or black from the luminance of
        // immColor.
        if (color != -1) {
            backIcon.setColor(color);
        } else {
            boolean darkColor = isDarkColor(immColor);
            backIcon.setColor(darkColor ? Color.WHITE : Color.BLACK);
        }
    }

    /**
     * Icon and title are recoloured only while they have no explicit color: white on a dark
     * background, black on a light one. The status bar changes only while the background alpha is
     * above 0.
     */
    public void setImmColor(int color) {
        immColor = color;
        background.setBackgroundColor(color);
        boolean darkColor = isDarkColor(color);
        if (backIconColor == -1) {
            backIcon.setColor(darkColor ? Color.WHITE : Color.BLACK);
        }
        if (titleColor == -1) {
            title.setTextColor(darkColor ? Color.WHITE : Color.BLACK);
        }
        if (background.getAlpha() > 0) {
            StatusBarHelper.setLightStatusBar(getCommonWebView().getActivity(), darkColor);
        }
    }

    public void setImmTitleAlpha(float alpha) {
        titleAlpha = alpha;
        // The title follows the same rule as setImmBackIconAlpha.
        if (alpha != -1) {
            title.setAlpha(alpha);
        } else {
            title.setAlpha(background.getAlpha());
        }
    }

    public void setImmTitleColor(int color) {
        titleColor = color;
        if (color != -1) {
            title.setTextColor(color);
        } else {
            boolean darkColor = isDarkColor(immColor);
            title.setTextColor(darkColor ? Color.WHITE : Color.BLACK);
        }
    }

    public void setImmTitleText(String text) {
        title.setText(text);
    }


    /** A colour is dark when its luminance is below half, so light content goes on it. */
    private static boolean isDarkColor(int color) {
        // Luminance runs from 0 to 1. Pure red is about 0.21, so it counts as dark and gets white
        // content.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * Draws the back arrow as an open stroked chevron; the icon's colour exists only in its paint.
     */
    private class BackIconView extends View {

        Paint paint;
        Path path;

        public BackIconView(Context context) {
            super(context);

            paint = new Paint();
            paint.setStrokeWidth(HttpClientUtils.dp2px(2f));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
        }

        int getColor() {
            return paint.getColor();
        }

        void setColor(int color) {
            paint.setColor(color);
            // postInvalidate may be called from any thread and queues a redraw with the new
            // colour.
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);
            // 绘制左箭头形状的返回图标
            if (path == null && getWidth() > 0) {
                // This is the vertical middle of the padded area. With a 52dp bar, status bar
                // height s and the paddings above, the arrow spans s+16dp to s+36dp and its tip
                // sits at s+26dp.
                int sh = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
                int sleft = getPaddingLeft();
                int sright = getWidth() - getPaddingRight();
                int stop = getPaddingTop();
                int sbottom = getHeight() - getPaddingBottom();
                path = new Path();
                // The path runs from the top-right corner to the middle of the left edge and back
                // to the bottom-right, so the chevron points left.
                path.moveTo(sright, stop);
                path.lineTo(sleft, sh);
                path.lineTo(sright, sbottom);
            }
            if (path != null) {
                canvas.drawPath(path, paint);
            }
        }
    }


}

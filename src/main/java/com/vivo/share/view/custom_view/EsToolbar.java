/*
 * A toolbar whose blur alpha follows page scrolling and whose background depends on blur support
 * and ROM version. Each bind method hands the supplied ScrollBlurHandler the same listener.
 * Top-percentage reports go straight to setVToolbarBlureAlpha, and bottom reports are ignored.
 */
package com.vivo.share.view.custom_view;

import blur.BlurPercentListener;
import blur.ScrollBlurHandler;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;

public class EsToolbar extends VToolbar {
    private boolean showDivider = true;
    /**
     * One instance is shared by every bind call, so several bound scroll sources all write the
     * same blur alpha.
     */
    private BlurPercentListener blurCallback = new BlurPercentListener() {
        @Override // blur.BlurPercentListener
        public void onTopPercentChanged(float percent) {
            EsToolbar.this.setVToolbarBlureAlpha(percent);
        }

        @Override // blur.BlurPercentListener
        public void onBottomPercentChanged(float percent) {
        }
    };

    public EsToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindNestedScrollWithOffset(@NonNull NestedScrollView scrollView, View title, View menu, float startOffset, @NonNull ScrollBlurHandler<NestedScrollView> handler) {
        // dp2Px(12) converts 12 dp to pixels before it is passed on; startOffset goes through
        // unchanged.
        handler.calculateNestedScroll(scrollView, HttpClientUtils.dp2Px(12), 0, title, menu, startOffset, this.blurCallback);
    }

    public void bindWebView(@NonNull WebView webView, View title, View menu, @NonNull ScrollBlurHandler<WebView> handler) {
        // WebViews use the handler's legacy calculation, which takes no pixel offsets.
        handler.calculateNestedScrollLegacy(webView, title, menu, this.blurCallback);
    }

    public void bindNestedScroll(@NonNull NestedScrollView scrollView, View title, View menu, @NonNull ScrollBlurHandler<NestedScrollView> handler) {
        // Same pixel values as bindNestedScrollWithOffset, but through calculateScroll and without
        // a start offset.
        handler.calculateScroll(scrollView, HttpClientUtils.dp2Px(12), 0, title, menu, this.blurCallback);
    }

    /**
     * When BlurUtils.isSupportBlur is false, only ROM 15 or later gets the plain app background with the OS
     * background turned off. Older ROMs keep the default style. When it is true, blur is enabled
     * instead.
     */
    public void applyToolbarStyle() {
        if (!BlurUtils.isSupportBlur(getContext())) {
            if (DeviceUtils.isRomVersionAtLeast15()) {
                setUseVToolbarOSBackground(false);
                int color = getResources().getColor(R.color.appshare_es_normal_bg);
                setCustomVToolBarBackground(new ColorDrawable(color));
                return;
            }
            return;
        }
        // Blur path: the OS background is kept, and blur alpha starts at 0 until the first scroll
        // report raises it.
        setViewBlurEnabled(true);
        setVToolbarFitSystemBarHeight(true);
        setUseVToolbarOSBackground(true);
        setVToolbarBlureAlpha(0.0f);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override // com.torviria.widget.toolbar.VToolbar
    public void setVToolbarBlureAlpha(float alpha) {
        // Only delegates to the base class.
        super.setVToolbarBlureAlpha(alpha);
    }
}

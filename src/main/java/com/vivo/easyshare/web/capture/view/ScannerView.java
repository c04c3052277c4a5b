/*
 * Animates a scan-line bitmap down the viewfinder: startAnimation drives a repeating ValueAnimator
 * whose values move scanLineTop, and each update requests a redraw. onDraw paints the bitmap at
 * that offset and sends it back above the top once it passes scanRect. setShowTipText separately
 * fills a TextView with a tip whose address is underlined inside white text.
 */
package com.vivo.easyshare.web.capture.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.vivo.easyshare.web.R;

import app.util.FontSizeUtils;
import app.util.LocaleUtils;
import app.util.VivoNightModeUtils;

import app.webshare.ShareApi;

public class ScannerView extends ViewfinderView {

    Context context;

    int scanRect;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        maskColor = context.getResources().getColor(R.color.web_black_alpha);
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanner_line);
        scanRect = getResources().getDimensionPixelSize(R.dimen.web_scan_rect_width);
        // Starts the line fully above the top edge, so it slides into view instead of appearing
        // all at once.
        scanLineTop -= scanLineBitmap.getHeight();
    }

    @Override
    public void startAnimation() {
        // A running animator is cancelled and dropped so each call builds a fresh one sized to the
        // current measurement; scanRect then switches from the dimension resource to the view's
        // height.
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
            scanRect = getHeight();
        }

        if (scanAnimator == null) {
            // The sweep distance is the measured height capped at three quarters of the screen's
            // shorter side; on a 1080x2340 screen the cap is 810, so a view 1200 px tall sweeps
            // 0..810.
            int maxRectHeight = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 3 / 4;
            int availableRectHeight = getMeasuredHeight();
            int rectHeight = availableRectHeight > maxRectHeight ? maxRectHeight : availableRectHeight;
            scanAnimator = ValueAnimator.ofInt(0, rectHeight);
            scanAnimator.setDuration(2000);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Object animatedValue = valueAnimator.getAnimatedValue();
                    if (animatedValue != null) {
                        // Subtracting the bitmap height keeps the line's bottom edge at the
                        // animated value, and the redraw below lets onDraw pick up the new offset.
                        scanLineTop = (int) animatedValue - scanLineBitmap.getHeight();
                    }
                    postInvalidate();
                }
            });
        }
        scanAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        // The bitmap is decoded again when the field is null, so onDraw has something to draw
        // after reattachment.
        if (scanLineBitmap == null) {
            scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanner_line);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so nothing is painted.
        if (scanLineBitmap.isRecycled()) {
            return;
        }
        paint.setColor(maskColor);
        // Once the line's top passes scanRect minus its height, it restarts just above the view;
        // with scanRect 800 and a 20 px line, a top of 781 resets to -20.
        if (scanLineTop > (scanRect - scanLineBitmap.getHeight())) {
            scanLineTop = 0 - scanLineBitmap.getHeight();
        }
        canvas.drawBitmap(scanLineBitmap, 0, scanLineTop, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The tip text must contain the address passed into web_tip2, because it is split at the first
     * match; if the address is missing, indexOf gives -1 and substring throws. The parts before
     * and after are spanned white, the address is underlined, and the three parts are joined.
     */
    public void setShowTipText(TextView scanSuggest) {
        // One of two addresses is picked by ShareApi's device check.
        String url = ShareApi.isIqoo() ? "http://share-alt.example" : "http://share.example";
        String tip1 = getResources().getString(R.string.web_tip1) + "\n" + getResources().getString(R.string.web_tip2, url);
        String preUrl = tip1.substring(0, tip1.indexOf(url));
        String backUrl = tip1.substring(tip1.indexOf(url) + url.length()) +"\n" + getResources().getString(R.string.web_tip3);
        SpannableStringBuilder build_pre = new SpannableStringBuilder(preUrl);
        SpannableStringBuilder build_url = new SpannableStringBuilder(url);
        SpannableStringBuilder build_back = new SpannableStringBuilder(backUrl);
        ForegroundColorSpan normal_span = new ForegroundColorSpan(Color.WHITE);
        UnderlineSpan underline_span = new UnderlineSpan();
        build_pre.setSpan(normal_span, 0, preUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        build_url.setSpan(underline_span, 0, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        build_back.setSpan(normal_span, 0, backUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        build_pre.append(build_url).append(build_back);
        scanSuggest.setText(build_pre);
        VivoNightModeUtils.setViewNightMode(scanSuggest, 0);
        scanSuggest.setTextColor(getResources().getColor(R.color.web_white));
        // Chinese locales pass 5 and others pass 3 as the last scaleFontSize argument, which is
        // applied to web_qr_text_size in pixels.
        if (LocaleUtils.isChineseLocale(getContext())) {
            scanSuggest.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(getContext(), getResources().getDimensionPixelSize(R.dimen.web_qr_text_size), 5));
        } else {
            scanSuggest.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(getContext(), getResources().getDimensionPixelSize(R.dimen.web_qr_text_size), 3));
        }
    }
}

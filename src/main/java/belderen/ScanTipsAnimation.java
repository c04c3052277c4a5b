/*
 * Slides a tips panel in and out while moving oval and rect vertically by the panel's height, and
 * sets the content view's top margin. showTips needs the panel's measured height, so when that is
 * still 0 it waits for one layout pass before calling playShowAnimation. hideTips uses the current
 * height directly. Each path runs one AnimatorSet with a fade on the panel and two matching
 * translationY slides, and zeroes the translations when the set ends. Both paths cast content's
 * layout params to RelativeLayout.LayoutParams, so content must sit in a RelativeLayout.
 */
package belderen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;

import app.log.AppLog;

public class ScanTipsAnimation {

    public static void showTips(final View tips, final View oval, final View rect, final View content) {
        int h = tips.getHeight();
        if (h == 0) {
            // 高度为0时，等待布局完成后再执行动画
            tips.setVisibility(View.INVISIBLE);
            final ViewTreeObserver observer = tips.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it fire only once; left registered, every
                    // later layout pass would start the show animation again.
                    tips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int realH = tips.getHeight();
                    playShowAnimation(realH, tips, oval, rect, content);
                }
            });
        } else {
            playShowAnimation(h, tips, oval, rect, content);
        }

    }

    private static void playShowAnimation(int finalHeaderHeight, View tips, View oval, View rect,
                                          View content) {
        // content 的 topMargin 置为 0
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)
                content.getLayoutParams();
        // Clears the header_view_margin_top margin that hideTips sets when it finishes, so showing
        // after hiding starts from a zero margin.
        titleParams.topMargin = 0;
        content.setLayoutParams(titleParams);

        AnimatorSet set = new AnimatorSet();

        // tips alpha
        ObjectAnimator tips_showAnim = ObjectAnimator.ofFloat(tips, "alpha", 0.0f, 1.0f);
        tips_showAnim.setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f));
        tips_showAnim.setStartDelay(100L);
        tips_showAnim.setDuration(150L);

        //header translationY
        ObjectAnimator header_showAnim = ObjectAnimator.ofFloat(oval, "translationY", -finalHeaderHeight, 0f);
        header_showAnim.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f));
        header_showAnim.setDuration(350L);

        //content translationY
        ObjectAnimator content_showAnim = ObjectAnimator.ofFloat(rect, "translationY", -finalHeaderHeight, 0f);
        content_showAnim.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f));
        content_showAnim.setDuration(350L);


        // onAnimationEnd also runs when the set is cancelled, so the translations are reset to 0
        // either way.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tips.setVisibility(View.VISIBLE);
                oval.setTranslationY(0.0f);
                rect.setTranslationY(0.0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The panel may still be INVISIBLE from the deferred path or GONE from hideTips,
                // so it is made visible as soon as the set starts; the alpha animator supplies the
                // fade.
                tips.setVisibility(View.VISIBLE);
            }
        });

        set.playTogether(tips_showAnim, header_showAnim, content_showAnim);
        set.start();
        AppLog.info("ScanDialogAnimation", "enter tips");
    }

    public static void hideTips(final View tips, final View oval, final View rect, final View content) {
        AnimatorSet set = new AnimatorSet();

        // tips alpha. 先隐藏，再重置
        ObjectAnimator tips_hideAnim = ObjectAnimator.ofFloat(tips, "alpha", 1.0f, 0.0f);
        tips_hideAnim.setInterpolator(PathInterpolatorCompat.create(0.15f, 0.22f, 0.57f, 1f));
        tips_hideAnim.setDuration(150L);

        // content translationY
        float finalHeight = tips.getHeight() - tips.getResources()
                .getDimensionPixelSize(R.dimen.header_view_margin_top);
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(rect, "translationY", 0f, -finalHeight);
        contentAnim.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f));
        contentAnim.setDuration(350L);

        // header translationY
        ObjectAnimator headerAnim = ObjectAnimator.ofFloat(oval, "translationY", 0f, -finalHeight);
        headerAnim.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f));
        headerAnim.setDuration(350L);

        // on end, set content top margin to header_margin and reset translations
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // The margin change, hiding the panel and zeroing the translations all happen in one
            // callback, so the new layout replaces the translated positions together.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // content 的 topMargin 设为 header_margin
                RelativeLayout.LayoutParams contentLayout = (RelativeLayout.LayoutParams)
                        content.getLayoutParams();
                contentLayout.topMargin = tips.getResources().getDimensionPixelSize(R.dimen.header_view_margin_top);
                content.setLayoutParams(contentLayout);

                // reset ui
                tips.setVisibility(View.GONE);
                oval.setTranslationY(0.0f);
                rect.setTranslationY(0.0f);
            }
        });
        set.playTogether(tips_hideAnim, headerAnim, contentAnim);
        set.start();
        AppLog.info("ScanDialogAnimation", "exit tips");
    }
}

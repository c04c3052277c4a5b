/*
 * Variant of IconDrawable that holds a LottieDrawable, either passed in or built from a JSON
 * asset, and sends start, stop and setFinalFrame to it. When mDrawable is not a LottieDrawable,
 * each of those calls falls back to the parent's AnimatedVectorDrawable handling. The Context
 * passed to the drawable constructor is not used; the file-name constructor passes its Context on
 * for asset loading.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class IconLottieDrawable extends IconDrawable {
    public IconLottieDrawable(Context context, Drawable iconDrawable) {
        // The parent is given null and the field is then assigned directly, so no parent logic
        // runs on the drawable during construction.
        super(null);
        mDrawable = iconDrawable;
    }

    public IconLottieDrawable(Context context, String fileName) {
        super(null);
        mDrawable = getLottieDrawable(context, fileName);
    }

    public LottieDrawable getLottieDrawable(Context context, final String fileName) {
        final LottieDrawable lottieDrawable = new LottieDrawable();
        LottieCompositionFactory.fromAsset(context, fileName);
        // The drawable is returned before any composition is attached; the listener sets the
        // composition once the asset has loaded.
        LottieComposition.Factory.fromAssetFileName(context, fileName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieDrawable.setComposition(composition);
            }
        });
        return lottieDrawable;
    }

    @Override
    public void setFinalFrame() {
        if (mDrawable instanceof LottieDrawable) {
            ((LottieDrawable) mDrawable).setProgress(1f);
        } else {
            super.setFinalFrame();
        }
    }

    @Override
    public void start() {
        if (mDrawable instanceof LottieDrawable) {
            ((LottieDrawable) mDrawable).start();
        } else {
            super.start();
        }
    }

    @Override
    public void stop() {
        if (mDrawable instanceof LottieDrawable) {
            ((LottieDrawable) mDrawable).stop();
        } else {
            super.stop();
        }
    }
}

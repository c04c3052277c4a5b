package com.torviria.widget.components.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VProgressBarTest {

    /** As the transfer progress dialog drives it: the value set shows in the bar's drawable. */
    @Test
    public void progressValueShowsInTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VProgressBar bar = new VProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        bar.setMax(100);
        bar.setProgress(40);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());

        assertTrue(bar.getHeight() > 0);
        assertEquals(40, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idle();
        Drawable drawable = bar.getProgressDrawable();
        Drawable progress = drawable instanceof LayerDrawable
                ? ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.progress) : drawable;
        assertEquals(4000, progress.getLevel());
    }
}

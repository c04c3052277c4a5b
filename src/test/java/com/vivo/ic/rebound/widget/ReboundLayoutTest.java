package com.vivo.ic.rebound.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReboundLayoutTest {

    /** As the privacy page sets it up: pulled down at the top the content follows, damped, and springs back on release. */
    @Test
    public void pullAtTopMovesContentAndSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReboundLayout layout = new ReboundLayout(activity, null);
        ScrollView content = new ScrollView(activity);
        content.addView(new TextView(activity), new ScrollView.LayoutParams(-1, 3000));
        layout.addView(content);
        layout.setReboundMode(3);
        layout.setReboundView(content);
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);

        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int y = 340; y <= 700; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        float pulled = content.getTranslationY();
        assertTrue("pulled " + pulled, pulled > 0 && pulled < 400);

        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, 500, 700, 0));
        for (int i = 0; i < 120 && content.getTranslationY() != 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        assertEquals(0f, content.getTranslationY(), 0f);
    }
}

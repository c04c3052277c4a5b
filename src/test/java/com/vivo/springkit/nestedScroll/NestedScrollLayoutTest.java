package com.vivo.springkit.nestedScroll;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import scroll.NestedListenerAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NestedScrollLayoutTest {

    /** As the settings page listens: the content's scrolling and its pull past the top are reported. */
    @Test
    public void reportsScrollAndPull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollLayout layout = new NestedScrollLayout(activity);
        NestedScrollView content = new NestedScrollView(activity);
        TextView text = new TextView(activity);
        text.setMinHeight(3000);
        content.addView(text);
        layout.addView(content);
        final List<Integer> scrolls = new ArrayList<>();
        final List<Float> offsets = new ArrayList<>();
        layout.setNestedListener(new NestedListenerAdapter() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrolls.add(scrollY);
            }

            @Override
            public void onTransContent(float offset) {
                offsets.add(offset);
            }
        });
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);

        content.scrollTo(0, 200);
        content.scrollTo(0, 0);
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int y = 340; y <= 700; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }

        assertTrue(scrolls.toString(), scrolls.contains(200) && scrolls.contains(0));
        assertTrue(offsets.toString(), !offsets.isEmpty() && offsets.get(offsets.size() - 1) > 0);
    }
}

package com.torviria.widget.pageindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPageIndicatorTest {

    /** As the settings screen sets it: the page count decides how many dots take room. */
    @Test
    public void countSetsTheDotsMeasured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPageIndicator indicator = new VPageIndicator(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2));
        activity.setContentView(root);

        indicator.setCount(1);
        int oneWidth = measure(indicator);
        indicator.setCount(3);
        int threeWidth = measure(indicator);

        assertEquals(3, indicator.getCount());
        assertTrue(indicator.getHeight() > 0);
        assertTrue("3 dots wider than 1: " + oneWidth + " " + threeWidth, threeWidth > oneWidth);
    }

    private static int measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getMeasuredWidth();
    }
}

package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VButtonTest {

    /** As the guide and privacy screens use it: text, text colour and click listener, laid out in an activity. */
    @Test
    public void showsTextAndColourAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VButton button = new VButton(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(button);
        activity.setContentView(root);
        button.setText("Quit");
        button.setTextColor(Color.RED);
        final boolean[] clicked = {false};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());

        assertEquals("Quit", button.getButtonTextView().getText().toString());
        assertEquals(Color.RED, button.getButtonTextView().getCurrentTextColor());
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        button.performClick();
        assertTrue(clicked[0]);
    }
}

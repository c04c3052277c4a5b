package com.torviria.widget.blank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VBlankViewTest {

    /** As the guide screen builds it: text and two buttons; show fades it in, dismiss hides it. */
    @Test
    public void showAndDismissToggleVisibility() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBlankView blankView = new VBlankView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(blankView, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        View.OnClickListener none = v -> { };
        new VBlankView.Builder(blankView)
                .setText("No network")
                .setCenterButton("Retry", "Settings", none, none)
                .build();
        blankView.setVisibility(View.GONE);

        blankView.show();
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, blankView.getVisibility());
        assertTrue(blankView.getHeight() > 0);

        blankView.dismiss();
        assertEquals(View.GONE, blankView.getVisibility());
    }
}

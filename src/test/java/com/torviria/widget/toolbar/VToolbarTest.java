package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VToolbarTest {

    /** As the settings screens set it up: title, the built-in back icon, back and title taps, the divider. */
    @Test
    public void showsTitleAndBackIconAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = new VToolbar(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(toolbar, new FrameLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        final List<String> taps = new ArrayList<>();
        toolbar.setTitle("Share settings");
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> taps.add("back"));
        toolbar.setOnTitleClickListener(v -> taps.add("title"));
        toolbar.setTitleDividerVisibility(true);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Share settings", toolbar.getTitleViewText().toString());
        assertTrue(toolbar.getHeight() > 0);
        assertNotNull(toolbar.getNavigationIcon());
        View back = toolbar.getNavButtonView();
        assertTrue(back.getWidth() > 0);
        back.performClick();
        ((View) toolbar.getTitleTextView().getParent()).performClick();
        assertEquals("[back, title]", taps.toString());

        Bitmap bitmap = Bitmap.createBitmap(toolbar.getWidth(), toolbar.getHeight(), Bitmap.Config.ARGB_8888);
        toolbar.draw(new Canvas(bitmap));
        int withDivider = bitmap.getPixel(10, toolbar.getHeight() - 1);
        toolbar.setTitleDividerVisibility(false);
        bitmap.eraseColor(0);
        toolbar.draw(new Canvas(bitmap));
        assertTrue("divider drawn along the bottom", Color.alpha(withDivider) > 0);
        assertEquals(0, bitmap.getPixel(10, toolbar.getHeight() - 1));
    }
}

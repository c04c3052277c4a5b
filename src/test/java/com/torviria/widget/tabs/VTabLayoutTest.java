package com.torviria.widget.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VTabLayoutTest {

    /** As the guide screen uses it: two text tabs (addTabItem), fixed mode; selecting one tells the listener. */
    @Test
    public void selectTabTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VTabLayout tabLayout = new VTabLayout(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(tabLayout, new FrameLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        tabLayout.addTabItem("Connect");
        tabLayout.addTabItem("Send");
        final List<String> events = new ArrayList<>();
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                events.add("selected " + tab.getPosition());
            }

            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
                events.add("unselected " + tab.getPosition());
            }

            public void onTabReselected(VTabLayoutInternal.Tab tab) {
                events.add("reselected " + tab.getPosition());
            }
        });
        tabLayout.setTabMode(1);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());

        tabLayout.selectTab(tabLayout.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tabLayout.getTabCount());
        assertTrue(tabLayout.getHeight() > 0);
        assertEquals(1, tabLayout.getSelectedTabPosition());
        assertEquals("[unselected 0, selected 1]", events.toString());
    }
}

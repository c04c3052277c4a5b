package com.vivo.share.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torviria.widget.tabs.VTabLayout;
import com.vivo.share.R;
import com.vivo.share.view.custom_view.ScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two-tab guide: a tab shows its page and a swiped page selects its tab. */
@RunWith(RobolectricTestRunner.class)
public class VOSGuideActivityTest {

    @Test
    public void tabsAndPagesFollowEachOther() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.action.VIVOSHARE_SEND_GUIDE").setPackage(app.getPackageName());
        assertEquals(VOSGuideActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        VOSGuideActivity activity = Robolectric.buildActivity(VOSGuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VTabLayout tabs = activity.findViewById(R.id.reject_Tab);
        ScrollViewPager pager = activity.findViewById(R.id.content_viewpager);
        assertEquals(2, tabs.getTabCount());

        tabs.selectTab(tabs.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}

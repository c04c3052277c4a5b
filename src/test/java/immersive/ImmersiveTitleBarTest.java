package immersive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ic.multiwebview.CommonWebView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImmersiveTitleBarTest {

    /** The web view's bar shows with its title once the page scrolls it in (alpha above 0) and hides at 0. */
    @Test
    public void alphaShowsAndHidesTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebView2 webView = new CommonWebView2(activity);
        ImmersiveTitleBar bar = (ImmersiveTitleBar) webView.getImmNavigationView();
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar);
        activity.setContentView(root);
        bar.setImmTitleText("Privacy");

        bar.setImmAlpha(1f);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(bar.getImmHeight(), bar.getHeight());
        assertTrue(bar.getImmHeight() > 0);

        bar.setImmAlpha(0f);
        assertEquals(View.GONE, bar.getVisibility());
    }
}

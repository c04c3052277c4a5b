package blur;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NestedScrollViewBlurTest {

    /**
     * As the settings toolbar binds it: no top blur at rest, full blur once the content has scrolled
     * under the toolbar (this host's ROM shows the blur fully on or off).
     */
    @Test
    public void topBlurFollowsTheScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollView scrollView = new NestedScrollView(activity);
        TextView content = new TextView(activity);
        content.setMinHeight(3000);
        scrollView.addView(content);
        activity.setContentView(scrollView);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 1080, 1920);
        View toolbar = new View(activity);
        final List<Float> percents = new ArrayList<>();
        BlurPercentListener listener = new BlurPercentListener() {
            @Override
            public void onTopPercentChanged(float alphaPercent) {
                percents.add(alphaPercent);
            }

            @Override
            public void onBottomPercentChanged(float alphaPercent) {
            }
        };
        NestedScrollViewBlur blur = new NestedScrollViewBlur();

        blur.calculateScroll(scrollView, 36, 0, toolbar, null, listener);
        assertEquals(0f, percents.get(percents.size() - 1), 0f);

        scrollView.scrollTo(0, 200);
        blur.calculateScroll(scrollView, 36, 0, toolbar, null, listener);
        assertEquals(1f, percents.get(percents.size() - 1), 0f);
    }
}

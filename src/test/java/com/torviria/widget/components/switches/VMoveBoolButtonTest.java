package com.torviria.widget.components.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The switch the request dialog and the settings screen use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VMoveBoolButtonTest {

    @Test
    public void tapReportsTheNewStateButQuietSetDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VLoadingMoveBoolButton loading = new VLoadingMoveBoolButton(activity);
        activity.setContentView(loading);
        List<Boolean> reported = new ArrayList<>();
        loading.setOnBBKCheckedChangeListener((VMoveBoolButton.OnCheckedChangeListener) (button, isChecked) -> {
            assertSame(loading.getMoveBoolButton(), button);
            reported.add(isChecked);
        });
        loading.getMoveBoolButton().performClick();
        assertTrue(loading.isChecked());
        loading.setChecked(false);
        assertEquals(List.of(true), reported);
    }
}

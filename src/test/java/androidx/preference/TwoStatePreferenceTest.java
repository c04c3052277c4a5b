package androidx.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The settings screen's sharing switch: a tap toggles it; in wait mode a tap waits for the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TwoStatePreferenceTest {

    @Test
    public void switchTogglesThenWaitsAndStopsWaiting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceScreen screen = new PreferenceManager(activity).createPreferenceScreen(activity);
        SwitchPreference preference = new SwitchPreference(activity);
        preference.setTitle("Share");
        screen.addPreference(preference);
        List<Object> changes = new ArrayList<>();
        preference.setOnPreferenceChangeListener((p, newValue) -> changes.add(newValue));
        List<View> bound = new ArrayList<>();
        preference.setViewListener(bound::add);

        FrameLayout parent = new FrameLayout(activity);
        View row = LayoutInflater.from(activity).inflate(preference.getLayoutResource(), parent, false);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertSame(row, preference.getListContent());
        assertEquals(List.of(row), bound);

        VMoveBoolButton button = preference.getSwitchButton();
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(preference.isChecked());
        assertEquals(List.of(true), changes);

        List<VMoveBoolButton> waits = new ArrayList<>();
        preference.setWaitType(TwoStatePreference.BOTH_WAIT);
        preference.setOnWaitListener(waits::add);
        button.performClick();
        assertEquals(List.of(button), waits);
        assertTrue(preference.isChecked());
        assertTrue(preference.getSwitchLoadingButton().isLoading());

        preference.stopWaiting(false, TwoStatePreference.BOTH_WAIT);
        preference.setOnWaitListener(null);
        assertFalse(preference.getSwitchLoadingButton().isLoading());
        assertFalse(preference.isChecked());
        assertFalse(button.isChecked());
    }

    @Test
    public void reboundSwitchRowKeepsOneAccessibilityObserver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceScreen screen = new PreferenceManager(activity).createPreferenceScreen(activity);
        SwitchPreference preference = new SwitchPreference(activity);
        preference.setTitle("Share");
        screen.addPreference(preference);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View row = LayoutInflater.from(activity).inflate(preference.getLayoutResource(), parent, false);
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);
        Uri key = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        // The list binds the row, shows it, and binds it again on each change (a toggle).
        preference.onBindViewHolder(holder);
        parent.addView(row);
        preference.onBindViewHolder(holder);
        parent.removeView(row);
        assertEquals(0, shadowOf(activity.getContentResolver()).getContentObservers(key).size());
        parent.addView(row);
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(key).size());
    }

    /** A widget given to a disabled row is faded with it, and enabled again with the row. */
    @Test
    public void customWidgetFollowsTheRowBackToEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListContent row = new VListContent(activity);
        View widget = new View(activity);
        row.setEnabled(false);
        row.setCustomWidgetView(widget);
        assertFalse(widget.isEnabled());

        row.setEnabled(true);
        assertTrue(widget.isEnabled());
        assertEquals(1f, widget.getAlpha(), 0f);
    }
}

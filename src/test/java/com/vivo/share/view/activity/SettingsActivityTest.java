package com.vivo.share.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;

import com.vivo.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.SettingsFragment;

/** The settings screen, the launcher, opens from the action the code starts it with. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsActionOpensTheScreenWithTheSwitchAndRows() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.vivo.share.settings.Main").setPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment rows = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_container);
        // One of the two switch rows shows, by UI generation (the older row on this host).
        Preference newSwitch = rows.findPreference("button_switch");
        Preference oldSwitch = rows.findPreference("button_switch_low");
        assertTrue(newSwitch.isVisible() != oldSwitch.isVisible());
        for (String key : new String[]{"receive_files", "privacy", "service", "check_upgrade"}) {
            assertNotNull(key, rows.findPreference(key));
        }
    }
}

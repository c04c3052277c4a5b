package com.torviria.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The helper rules the widgets rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpAndPxConvertAtTheScreenDensityRounded() {
        assertEquals(7, HttpClientUtils.dp2Px(3.5f));
        assertEquals(24, ThumbnailCache.dp2Px(12));
        assertEquals(4, HttpClientUtils.px2Dp(7));
    }

    @Test
    public void romVersionFallsBackToTheDefaultAndPicksTheStyle() {
        assertEquals(13.5f, RomVersionUtils.parseRomVersion("rom_13.5"), 0f);
        assertEquals(15.0f, RomVersionUtils.parseRomVersion("15.0"), 0f);
        assertEquals(RomVersionUtils.DEFAULT_ROM_VERSION, RomVersionUtils.parseRomVersion("unknown"), 0f);
        assertEquals(RomVersionUtils.DEFAULT_ROM_VERSION, RomVersionUtils.parseRomVersion(null), 0f);
        assertTrue(RomVersionUtils.isLegacyRom(14.0f));
        assertFalse(RomVersionUtils.isLegacyRom(15.0f));
    }

    @Test
    public void frameworkResourcesAreNotFoundAndTheLibrarysOwnAreKept() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(GlobalThemeUtils.isApplyGlobalTheme(context));
        assertEquals(0, ThumbnailCache.getIdentifier(context, "dialog_text_color", "color", "vivo"));
        assertEquals(android.R.color.black, GlobalThemeUtils.getGlobalIdentifier(context, android.R.color.black,
                true, "dialog_text_color", "color", "vivo"));
        assertFalse(ThumbnailCache.isValidResId(-1));
        assertFalse(ThumbnailCache.isValidResId(0));
        assertTrue(ThumbnailCache.isValidResId(android.R.color.black));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeOfTheConfigurationReachesTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertTrue(NightModeUtils.isNightMode(view.getContext()));
        // The framework's View.setNightMode is absent here: the call must leave the view as it is.
        ReflectUtils.setNightMode(view, 0);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}

package com.vivo.share.settings.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.vivo.share.App;
import com.vivo.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import provider.BaseSearchIndexablesProvider;

@RunWith(RobolectricTestRunner.class)
public class VivoShareSearchIndexablesProviderTest {
    private static final String AUTHORITY = "content://com.vivo.share.settings.search/";

    @Test
    public void settingsSearchFindsTheShareRowAndDropsItsSubPagesWhileClosed() {
        App app = App.getInstance();
        try (Cursor results = app.getContentResolver().query(
                Uri.parse(AUTHORITY + BaseSearchIndexablesProvider.SEARCH_RESULTS_PATH), null, null, null, null)) {
            assertEquals(1, results.getCount());
            results.moveToFirst();
            assertEquals(R.string.vivoshare_title, results.getInt(results.getColumnIndex("title")));
            assertEquals("com.vivo.share.settings.Main", results.getString(results.getColumnIndex("intentAction")));
        }
        try (Cursor keys = app.getContentResolver().query(
                Uri.parse(AUTHORITY + "settings/non_indexables_key"), null, null, null, null)) {
            assertEquals(6, keys.getCount());
            assertTrue(keys.moveToFirst());
            assertEquals("connect_pc", keys.getString(0));
        }
    }
}

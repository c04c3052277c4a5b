package com.vivo.share.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MovieSupportUtilsTest {

    /** The camera algorithm service's provider, here with one row for the movie portrait. */
    public static class AlgoProvider extends ContentProvider {
        static String refocusStatus;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"name", "version", "extra"});
            cursor.addRow(new Object[]{"beauty", "1.0", null});
            cursor.addRow(new Object[]{"movieportrait", "2.1",
                    "{isMoviePortraitRefocusEnable:" + refocusStatus + ",other:x,}"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theMovieFlagFollowsTheProvidersRefocusStatus() {
        Robolectric.setupContentProvider(AlgoProvider.class,
                "com.vivo.vivoalgoservicecontentprovider");
        AlgoProvider.refocusStatus = "0";
        MovieSupportUtils.detectMovieSupport(RuntimeEnvironment.getApplication());
        assertFalse(MovieSupportUtils.isMovieSupported());

        AlgoProvider.refocusStatus = "2";
        MovieSupportUtils.detectMovieSupport(RuntimeEnvironment.getApplication());
        assertTrue(MovieSupportUtils.isMovieSupported());
    }
}

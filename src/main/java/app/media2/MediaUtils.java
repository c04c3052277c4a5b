/*
 * Static helpers shared by the media handlers: formatting of durations and second-based
 * timestamps, lowercase hashing for bucket ids, cursor column reads by name, a system-app flag
 * test, and a media store query through the application context's resolver.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.webshare.ShareApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtils {

    /**
     * Takes milliseconds and returns an empty string for zero or less; hours are shown only when
     * present. For 3,725,000 ms: s = 3725, min = 62, h = 1, then min becomes (3725 - 3600) / 60 =
     * 2 and s = 5, giving 01:02:05. Locale.US keeps the digits ASCII.
     */
    public static String formatDuration(long ms) {
        String duration = "";
        if (ms > 0) {
            long s = ms / 1000;
            long min = s / 60;
            int h = (int) (min / 60);
            min = h > 0 ? (s - h * 60 * 60) / 60 : min;
            s = s % 60;
            Locale locale = Locale.US;
            duration = h > 0 ? String.format(locale, "%02d:%02d:%02d", h, min, s) : String.format(locale, "%02d:%02d", min, s);
        }
        return duration;
    }

	// 转化成小写 并且计算hashcode
	public static int lowerCaseHash(String text) {
		return text.toLowerCase().hashCode();
	}

    /**
     * The argument is in seconds and is multiplied by 1000; SimpleDateFormat renders it in the
     * default time zone, and a null argument throws on unboxing.
     */
    public static String formatDateTime(Long date) {
        Date time = new Date(date * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(time);
    }

	public static String formatDate(Long date) {
        Date time = new Date(date * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(time);
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks, so callers must have fetched the
     * named column.
     */
    public static long queryLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    public static String queryString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        return  (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
    }

	@Nullable
    public static Cursor queryMedia(@NonNull Uri uri,
		@Nullable String[] projection,
		@Nullable String selection,
		@Nullable String[] selectionArgs,
		@Nullable String sortOrder) {

        Context applicationContext = ShareApi.getAppContext().getApplicationContext();
        ContentResolver resolver = applicationContext.getContentResolver();
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}

/*
 * Reports whether the media store's external images table has a column named "fullview", and
 * remembers the answer in two static flags once a query returns a cursor. A null context or a null
 * cursor gives false and remembers nothing, so the next call queries again.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class FullViewChecker {
    private static boolean checked = false;
    private static boolean hasFullView = false;

    // Check if Media.fullview column exists.
    public static boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        if (checked) {
            return hasFullView;
        }
        Cursor cursor = null;
        try {
            Context ctx = context.getApplicationContext();
            ContentResolver resolver = ctx.getContentResolver();
            // Only the cursor's column names are read, never its rows; the _id selection only
            // narrows what the query matches.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ?", new String[]{"0"}, null);
            if (cursor != null) {
                String[] columnNames = cursor.getColumnNames();
                // The scan stops at the first exact, case-sensitive match.
                for (int i = columnNames.length - 1; i >= 0; i--) {
                    if (columnNames[i].equals("fullview")) {
                        hasFullView = true;
                        checked = true;
                        return hasFullView;
                    }
                }
                checked = true;
                return hasFullView;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query is not cached, like a null cursor, so the next call queries again.
            checked = false;
            return hasFullView;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

/*
 * Turns an installed app's icon, or the icon inside an APK file, into a Bitmap through
 * createThumbnail on the object from RecentAppDrawable.getRecentAppBackground. Both methods return
 * null when no icon is found.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class PackageThumbnailLoader {
    private Context context = null;

    public PackageThumbnailLoader(Context pContext) {
        context = pContext;
    }

    public Bitmap getAppThumbnail(String packageName) {
        PackageManager pm = context.getPackageManager();
        // Only a missing package is caught here; it is logged and gives null.
        try {
            Drawable icon = pm.getApplicationIcon(packageName);
            if (icon != null) {
                return RecentAppDrawable.getRecentAppBackground(context).createThumbnail(icon, context);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logErrorWithTag("PackageRecentThumbnail", "get icon failed:"+packageName);
        }
        return null;
    }

    public Bitmap getFileThumbnail(String path) {
        // Any exception while reading the APK icon or building the thumbnail is caught and gives
        // null.
        try {
            Drawable icon = FileUtils.getApkIcon(context, path);
            if (icon != null) {
                return RecentAppDrawable.getRecentAppBackground(context).createThumbnail(icon, context);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTag("PackageRecentThumbnail", "get icon failed:"+path);
        }
        return null;
    }
}

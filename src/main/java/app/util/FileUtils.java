/*
 * Gathers static file helpers: checks on paths and extensions, recursive deletion and sizing,
 * unique naming, icon extraction from APKs and Uri creation. Extension checks compare
 * case-insensitively against fixed strings. Path checks delegate to FileCategoryUtils categories.
 * Several helpers reach the app context through ShareApi.getAppContext(). Failures are mostly
 * logged and turned into false, zero, null or a fallback value rather than thrown.
 */
package app.util;

import category.FileCategoryUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import app.model.AppFile2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.channel.HttpResponseUtils;
import app.log.AppLog;
import app.media2.MediaUtils;
import app.webshare.ShareApi;

public class FileUtils {

    /**
     * 判断文件是否存在
     * @param path
     * @return
     */
    public static boolean fileExists(String path) {
        boolean isExists = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                isExists = true;
            }
        } catch (Exception ex) {
            LogUtils.logErrorWithTagAndThrowable("FileUtils", "isFileExists failed", ex);
        }
        return isExists;
    }

    /**
     * The check ignores case. Because of indexOf > 0, a "firefox" that starts at index 0 does not
     * count as a match.
     */
    public static boolean isFirefoxUserAgent(String userAgent) {
        userAgent = userAgent.toLowerCase();
        if (!TextUtils.isEmpty(userAgent) && userAgent.indexOf("firefox") > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz", "notes" gives "" and "file."
     * gives "".
     */
    public static String getFileExtension(String fileName) {
        String extension = "";
        int lastDot = fileName.lastIndexOf('.');
        if (lastDot != -1) {
            extension = fileName.substring(lastDot + 1, fileName.length());
        }
        return extension;
    }

    public static boolean isApkExtension(String extension) {
        if ("apk".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isDocumentPath(String path)
    {
        if(path != null && path.length() > 0)
        {
            int category = FileCategoryUtils.getCategory(path);
            return FileCategoryUtils.isDocumentCategory(category);
        }
        return false;
    }

    public static boolean isDocExtension(String extension) {
        if ("doc".equalsIgnoreCase(extension) || "docx".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isImagePath(String path)
    {
        if(path != null && path.length() > 0)
        {
            int category = FileCategoryUtils.getCategory(path);
            return FileCategoryUtils.isImageCategory(category);
        }
        return false;
    }

    /**
     * Any lookup failure, including an unknown package name, is caught and reported as not
     * installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return false;
        } else {
            return true;
        }

    }

    public static boolean isPdfExtension(String extension) {
        if ("pdf".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isPptExtension(String extension) {
        boolean isExtension = false;
        if ("ppt".equalsIgnoreCase(extension) || "pptx".equalsIgnoreCase(extension)) {
            isExtension = true;
        }
        return isExtension;
    }

    /**
     * getLayoutDirection exists only from API 17, so the version check short-circuits to false on
     * older releases.
     */
    public static boolean isRtlLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ShareApi.getAppContext()
                .getResources()
                .getConfiguration()
                .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRarExtension(String extension) {
        if ("rar".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isSafariUserAgent(String userAgent) {
        userAgent = userAgent.toLowerCase();
        if (!TextUtils.isEmpty(userAgent) && userAgent.indexOf("safari") > 0) {
            return true;
        }
        return false;
    }

    public static boolean isTxtExtension(String extension) {
        if ("txt".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isVcfExtension(String extension) {
        if ("vcf".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isXlsExtension(String extension) {
        if ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isZipExtension(String extension) {
        if ("zip".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static void scanMediaFile(File f) {
        if (f != null && !f.isDirectory()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            ShareApi.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * Returns false only when every check passes. The file must have a nonzero length, so missing
     * or empty files count as invalid. No segment may start or end with a dot, and the path may
     * neither start nor end with '.'. The whole path must not match the unsafe-character pattern.
     * Empty input and any exception leave the result true.
     */
    public static boolean isInvalidFilePath(String filePath) {
        boolean isInvalid = true;
        try {
            if (TextUtils.isEmpty(filePath)) {
                return isInvalid;
            }
            // Normalizes '/' to the platform separator so the dot checks below see one separator
            // form.
            filePath = filePath.replace('/', File.separatorChar);
            File file = new File(filePath);
            if (file.length() > 0 && !filePath.contains(File.separator + ".") && !filePath.contains(
                    "." + File.separator) && filePath.charAt(0) != '.' && filePath.charAt(
                    filePath.length() - 1) != '.' && !HttpResponseUtils.UNSAFE_CHARS_PATTERN
                    .matcher(filePath)
                    .matches()) {
                isInvalid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInvalid;
    }

    /**
     * Catches Throwable, so even errors thrown by close are swallowed; a null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Returns true only when the directory was missing and mkdirs created it; an existing
     * directory yields false.
     */
    public static boolean createDirectory(String dir) {
        boolean result = false;
        File file = new File(dir);
        if (!file.exists()) {
            result = file.mkdirs();
            LogUtils.logDebug("createDirFile: " + dir);
        }
        LogUtils.logInfo("makdir result = " + result);
        return result;
    }

    /**
     * Returns the File for an existing path without touching it. Returns null only when
     * createNewFile throws IOException.
     */
    public static File createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    /**
     * Deletes recursively and returns count plus the number of regular files handled. count is a
     * running total threaded through the recursion, and directories never add to it. For example,
     * a directory with two writable files and a subdirectory holding one more, called with index
     * 0, returns 3. Inside a directory only writable regular files are removed. File.delete()
     * removes only empty directories, so a directory that keeps a non-writable file stays.
     */
    public static int deleteFiles(File file, int count, boolean isAddDatabase) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (File childFile : childFiles) {
                    if (childFile.isDirectory()) {
                        count = deleteFiles(childFile, count, isAddDatabase);
                        childFile.delete();
                    } else if (childFile.isFile() && childFile.canWrite()) {
                        childFile.delete();
                        if (isAddDatabase) {
                            // The scan broadcast is sent after the delete call, for the path that
                            // was just removed.
                            scanMediaFile(childFile);
                        }
                        count++;
                    }
                }
                file.delete();
            } else {
                file.delete();
            }
        } else if (file.exists() && file.isFile()) {
            file.delete();
            if (isAddDatabase) {
                scanMediaFile(file);
            }
            count++;
        }
        return count;
    }

    /**
     * Deletes depth-first and returns the paths it acted on, children before their parent. Each
     * path is added before its delete call and the result of delete is not checked, so the list
     * records attempts. Non-writable regular files inside a directory are skipped and not listed.
     * A missing path yields an empty list.
     */
    public static List<String> deleteAndCollectPaths(File file) {

        List<String> delPaths = new ArrayList<String>();
        if (!file.exists() || !file.isDirectory()) {

            if (file.exists() && file.isFile()) {
                delPaths.add(file.getPath());
                file.delete();
            }

            return delPaths;
        }

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File childFile : files) {
                if (childFile.isDirectory()) {
                    // The recursion deletes and records the subdirectory itself, so no separate
                    // delete is needed here.
                    delPaths.addAll(deleteAndCollectPaths(childFile));
                    continue;
                } else if (!childFile.isFile() || !childFile.canWrite()) {
                    continue;
                }
                delPaths.add(childFile.getPath());
                childFile.delete();

            }

        }
        delPaths.add(file.getPath());
        file.delete();

        return delPaths;
    }

    /**
     * BitmapDrawable instances are returned as they are. Any other drawable is drawn at its
     * intrinsic size into a new ARGB_8888 bitmap. Drawables without an intrinsic size report -1,
     * which makes createBitmap throw, so they end up as null through the catch.
     */
    public static BitmapDrawable drawableToBitmapDrawable(Drawable drawable) {
        if (null == drawable) {
            return null;
        }
        try {
            if (drawable instanceof BitmapDrawable) {
                return (BitmapDrawable) drawable;
            } else {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return new BitmapDrawable(ShareApi.getAppContext().getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the archive's package info and points sourceDir and publicSourceDir at the APK so
     * loadIcon can load resources from the file itself. Returns null when the file is not a
     * parseable package or when loading runs out of memory.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                LogUtils.logErrorWithTagAndThrowable("FileUtils", "getApkIcon OutOfMemoryError", e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Asks an image utility class, looked up by name, to redraw the APK icon into a bitmap. Every
     * declared constructor is made accessible, so all of them pass the isAccessible check and are
     * called with the context; the last call supplies the result. Any failure, such as the class
     * being absent or a constructor that does not accept a Context, is logged and gives null.
     */
    public static Bitmap getApkIconFromSystemDesktop(Context context, String appPath) {
        Drawable drawable = getApkIcon(context, appPath);
        Bitmap bitmap = null;
        try {
            Class<?> clz = Class.forName("com.vivo.content.ImageUtil");
            Constructor<?>[] constructors = clz.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Object imageUtil;
            Method method;
            Bitmap created = null;
            for (Constructor<?> constructor : constructors) {
                if (constructor.isAccessible()) {
                    imageUtil = constructor.newInstance(context);
                    method = clz.getMethod("createRedrawIconBitmap", Drawable.class);
                    created = (Bitmap) method.invoke(imageUtil, drawable);
                }
            }
            bitmap = created;
        } catch (Exception e) {
            LogUtils.logWarnWithTag("FileUtils", "getApkIconFromSystemDesktop exception, e = " + e);
        }
        return bitmap;
    }

    /**
     * A path without a separator is returned whole, and a path ending in a separator gives "".
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * Sums regular file lengths recursively. A directory that cannot be listed, or a plain file
     * passed as dir, adds 0 because listFiles returns null.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getDirSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Returns the lowercased extension without its dot, joining a preceding ".tar" into one
     * compound extension. For "Backup.TAR.GZ", the last dot gives ".gz" and the base "backup.tar"
     * ends in ".tar", so the result is "tar.gz". "photo.JPG" gives "jpg". A name without a dot, or
     * null or empty input, gives null, and "name." gives ".".
     */
    public static String getCompoundExtension(String displayName)
    {
        String ext = null;
        if(displayName != null && displayName.length() > 0)
        {
            String name = displayName.toLowerCase();
            int lastDot = name.lastIndexOf(".");
            if(lastDot >= 0)
            {
                ext = name.substring(lastDot);
                String baseName = name.substring(0, lastDot);
                if(baseName != null && baseName.length() > 0)
                {
                    lastDot = baseName.lastIndexOf(".");
                    if(lastDot >= 0)
                    {
                        String ext2 = baseName.substring(lastDot);
                        if(ext2 != null && ext2.length() > 0 && ".tar".equalsIgnoreCase(ext2))
                        {
                            ext = name.substring(lastDot);
                        }
                    }
                }
            }
            // The length check keeps a lone "." instead of turning it into an empty string.
            if(ext != null && ext.length() > 1)
            {
                ext = ext.substring(1);
            }
        }
        return ext;
    }

    /**
     * Returns 0 for empty, missing, directory or unreadable paths, so a 0 result does not tell
     * these apart from an empty file.
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        File file = new File(filePath);
        if (file.exists() && file.isFile() && file.canRead()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Counts directory entries that isInvalidFilePath accepts, so empty files and dotted names are
     * left out. A missing or unreadable directory gives 0, and a null listing ends in the outer
     * catch with 0. An exception inside the loop stops counting but keeps the total so far.
     */
    public static int countValidFiles(String path) {
        int count = 0;
        if(!TextUtils.isEmpty(path)) {
            try {
                File dir = new File(path);
                if (dir.exists() && dir.isDirectory() && dir.canRead()) {
                    File[] files = dir.listFiles();
                    int size = files.length;
                    for(int i = 0; i < size; i++) {
                        try {
                            if(!isInvalidFilePath(files[i].getAbsolutePath()))
                                count++;
                        } catch (Exception e) {
                            // do nothing;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return count;
    }

    /**
     * Scans every installed package for a non-system app whose sourceDir equals appPath exactly
     * and whose file exists with nonzero length. Returns the label and versionName of the first
     * match, or null if there is none.
     */
    public static AppFile2 getInstalledAppFile(String appPath) {
        PackageManager pm = ShareApi.getAppContext().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        PackageInfo pInfo;
        for (int i = 0; i < packageInfos.size(); i++) {
            pInfo = packageInfos.get(i);
            File sourceDir = new File(pInfo.applicationInfo.sourceDir);
            if (sourceDir.exists() && sourceDir.length() > 0 && !MediaUtils.isSystemApp(pInfo) && pInfo.applicationInfo.sourceDir.equals(appPath)) {
                String appName = pInfo.applicationInfo.loadLabel(pm).toString();
                String appVersion = pInfo.versionName;
                return new AppFile2(appName, appVersion);
            }
        }
        return null;
    }

    public static String getFileNameFromFullPath(String filePath) {

        int posFrom = filePath.lastIndexOf(File.separator);

        return filePath.substring(posFrom + 1);
    }

    /**
     * Returns everything before the last dot, so "a.b.c" gives "a.b"; a name without a dot gives
     * "" rather than the name.
     */
    public static String getFileNameWithoutExtension(String fileName) {
        String newName = "";
        int lastDot = fileName.lastIndexOf('.');
        if (lastDot != -1) {
            newName = fileName.substring(0, lastDot);
        }
        return newName;
    }

    /**
     * Inserts "(n)" before the extension, counting n up from 1 until a free name is found. For an
     * existing "/sdcard/a.txt" it tries "/sdcard/a(1).txt", then "/sdcard/a(2).txt". Each
     * candidate is built from the original name, so suffixes never stack. The directory part is
     * cut at the last '/', and a path that is already free is returned unchanged.
     */
    public static String getUniqueFilePath(String originalPath) {
        File originalFile = new File(originalPath);
        if (!originalFile.exists()) {
            return originalPath;
        }
        String filePath = originalPath.substring(0, originalPath.lastIndexOf("/"));
        String fileName = originalFile.getName();

        String result = "";

        int lastDot = fileName.lastIndexOf('.');
        int copyNumber = 1;
        while (new File(originalPath).exists()) {
            if (lastDot == -1) {
                result = fileName + "(" + copyNumber + ")";
            } else {
                result = fileName.substring(0, lastDot) + "(" + copyNumber + ")" + fileName.substring(
                        lastDot, fileName.length());
            }
            originalPath = filePath + File.separator + result;
            copyNumber++;
        }
        return originalPath;
    }

    /**
     * Returns the path adapted to right-to-left layouts: in an RTL layout every segment is
     * wrapped in right-to-left marks, otherwise the original path is returned unchanged.
     * @param originPath the original path; an empty or null path is returned as it is
     * @return a path adapted to the current layout direction
     */
    public static String getRtlPath(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            AppLog.warn("FileUtils", "getRtlPath: originPath is empty.");
            return originPath;
        }
        // split drops trailing empty strings, so "a/b/" gives two segments and "/" gives none,
        // which the next check returns as it is. A leading slash yields an empty first segment, so
        // "/sdcard" becomes RLM RLM / RLM sdcard RLM.
        String[] paths = originPath.split("/");
        if (paths.length <= 0) {
            AppLog.warn("FileUtils", "getRtlPath: originPath segments is empty.");
            return originPath;
        }
        if (isRtlLayout()) {
            StringBuilder sb = new StringBuilder();
            for (String path : paths) {
                sb.append(RLM).append(path).append(RLM).append("/");
            }
            // Removes the '/' appended after the last segment, so a trailing slash in the input is
            // not restored.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return originPath;
    }

    public static Uri getUriFromFile(File file) {
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = ShareApi.getAppContext().getPackageManager().getApplicationInfo(ShareApi.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("web.fileprovider.authorities");
                uri = FileProvider.getUriForFile(ShareApi.getAppContext(), authority, file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("FileUtils", "IntentBuilder getUriFromFile error ", e);
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    public static boolean isSevenZipExtension(String extension) {
        if ("7z".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    public static boolean isAudioFile(String path)
    {
        if(path != null && path.length() > 0)
        {
            int category = FileCategoryUtils.getCategory(path);
            return FileCategoryUtils.isAudioCategory(category);
        }
        return false;
    }

    /**
     * Accepts the compound forms "tar.gz" and "tar.bz2" that getCompoundExtension produces, as
     * well as single extensions; null or empty input gives false.
     */
    public static boolean isArchiveExtension(String extension) {
        if(extension != null && extension.length() > 0)
        {
            return "rar".equalsIgnoreCase(extension) ||
                "zip".equalsIgnoreCase(extension) ||
                "ar".equalsIgnoreCase(extension) ||
                "cpio".equalsIgnoreCase(extension) ||
                "jar".equalsIgnoreCase(extension) ||
                "tar".equalsIgnoreCase(extension) ||
                "tar.gz".equalsIgnoreCase(extension) ||
                "tgz".equalsIgnoreCase(extension) ||
                "gz".equalsIgnoreCase(extension) ||
                "tar.bz2".equalsIgnoreCase(extension) ||
                "tbz2".equalsIgnoreCase(extension) ||
                "bz2".equalsIgnoreCase(extension) ||
                "7z".equalsIgnoreCase(extension);
        }
        return false;
    }

    /**
     * Same list as isArchiveExtension minus "rar", "zip" and "7z".
     */
    public static boolean isTarLikeArchive(String extension) {
        if(extension != null && extension.length() > 0)
        {
            return "ar".equalsIgnoreCase(extension) ||
                "cpio".equalsIgnoreCase(extension) ||
                "jar".equalsIgnoreCase(extension) ||
                "tar".equalsIgnoreCase(extension) ||
                "tar.gz".equalsIgnoreCase(extension) ||
                "tgz".equalsIgnoreCase(extension) ||
                "gz".equalsIgnoreCase(extension) ||
                "tar.bz2".equalsIgnoreCase(extension) ||
                "tbz2".equalsIgnoreCase(extension) ||
                "bz2".equalsIgnoreCase(extension);
        }
        return false;
    }

    /**
     * Unicode right-to-left mark (U+200F) that getRtlPath places around each segment. As a
     * compile-time constant it is usable even though it is declared last.
     */
    private static final char RLM = '\u200F';
}

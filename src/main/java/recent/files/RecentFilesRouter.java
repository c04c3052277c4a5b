/*
 * Static helpers behind a recent-files listing. buildBlackListFilter turns an XML resource of
 * excluded folders into SQL "NOT LIKE" clauses, and buildRecentFileList flattens media groups into
 * one list of header and child beans. findOwnerPackage, getOwnerName and getTopLevelDirectory
 * match a file path against a storage root to find the owning app or the first folder.
 * formatTimeInfo renders a modification time relative to now. The timestamps array, indexed by the
 * TYPE_ constants 0 to 3, holds each type's last query time; getLastTimeForType loads it lazily
 * from preferences, and setLastTimeForType and saveLastTime write it.
 */
package recent.files;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.util.StorageManagerUtil;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.RecentFileBean;

import org.xmlpull.v1.XmlPullParser;

import app.util.AssetDatabaseHelper;
import app.util.CloneUserUtil;
import app.util.FileUtils;
import app.util.LogUtils;
import app.util.PreferencesUtil;

import app.webshare.ShareApi;

import app.media.MediaEntry;
import app.media.MediaFileInfo;
import app.media.MediaGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.media2.MediaUtils;

public class RecentFilesRouter {
    public static long lastQueryTime = -1;
    public static long maxRecentEntries = 4;
    public static Object[] locks = {new Object(), new Object(), new Object(), new Object()};
    /**
     * One slot per TYPE_ value (0 default, 1 image, 2 audio, 3 video); -1 means the slot has not
     * been read from preferences yet, which is what makes getLastTimeForType load it.
     */
    public static long[] timestamps = {-1, -1, -1, -1};//时间存储buffer
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_IMAGE = 1;
    public static int TYPE_AUDIO = 2;
    public static int TYPE_VIDEO = 3;

    public static int MAX_TIME_SLOT = 3;

    public static int FLAG_OFF = 0x00000000;
    public static int FLAG_ON = 0x00000001;
    private static String cachedBlackPath = "";
    /**
     * 解析 XML 资源中的配置来构建黑名单路径过滤条件
     */
    public static String buildBlackListFilter(Context context) {
        // A non-empty cached filter is returned without reparsing the resource; an empty string
        // counts as not cached.
        if (!TextUtils.isEmpty(cachedBlackPath)) {
            return cachedBlackPath;
        }
        String filter = "";
        XmlResourceParser blacklistXml = context.getResources().getXml(R.xml.web_recent_black_path);
        String rootPath = StorageManagerUtil.getInternalStorageRootPath();
        try {
            // Walks every parser event. The text of each "black" start tag is joined to the
            // internal storage root and appended as a clause starting with " and ", so the result
            // can follow an existing WHERE condition. Example: root "/r" and text "/a" add " and
            // (_data NOT LIKE '/r/a%')".
            while (blacklistXml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (blacklistXml.getEventType() == XmlPullParser.START_TAG
                        && "black".equals(blacklistXml.getName())) {
                    blacklistXml.getAttributeValue(0);
                    // nextText leaves the parser on the matching end tag, and the next() below
                    // then moves past it.
                    String blackPath = blacklistXml.nextText();
                    if (!TextUtils.isEmpty(blackPath)) {
                        String path = rootPath + blackPath;
                        filter = filter + " and (_data NOT LIKE '" + path + "%')";
                    }
                }
                blacklistXml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (blacklistXml != null) {
                blacklistXml.close();
            }
        }
        return filter;
    }


    /**
     * Output is flat: each group adds one header bean followed by one bean per file, in input
     * order, so consumers tell headers apart by the group flag rather than by nesting.
     */
    public static List<RecentFileBean> buildRecentFileList(List<MediaGroup> mediaGroups) {
        List<RecentFileBean> recentFileBeanList = new ArrayList<>();
        for (int i = 0; i < mediaGroups.size(); i++) {
            List<RecentFileBean> groupFileList = new ArrayList<>();
            List<MediaFileInfo> mediaFileInfoList = mediaGroups.get(i).getFiles();
            MediaEntry mediaEntry = mediaGroups.get(i).getEntry();
            //分组信息
            RecentFileBean mediaFileInfoGroup = new RecentFileBean();
            mediaFileInfoGroup.setName(mediaEntry.getName());
            mediaFileInfoGroup.setGroup(true);
            mediaFileInfoGroup.setmGroupFileType(mediaEntry.getGroupFileType());
            mediaFileInfoGroup.setmGroupModifier(formatTimeInfo(mediaEntry.getModifiedTime(), System.currentTimeMillis()));
            mediaFileInfoGroup.setmGroupId(mediaEntry.getGroupId());
            // Groups without a package name get the placeholder "default_package", so the header
            // never carries an empty package.
            String packageName = !TextUtils.isEmpty(mediaEntry.getPackageName()) ? mediaEntry.getPackageName() : "default_package";
            mediaFileInfoGroup.setmPackageName(packageName);
            groupFileList.add(mediaFileInfoGroup);
            for (int j = 0; j < mediaFileInfoList.size(); j++) {
                MediaFileInfo mediaFileInfo = mediaFileInfoList.get(j);
                RecentFileBean mediaFileInfoChild = new RecentFileBean();
                mediaFileInfoChild.setmAppName(getAppLabel(mediaFileInfo.getPackageName()));
                mediaFileInfoChild.setName(mediaFileInfo.getFileName());
                mediaFileInfoChild.setPath(mediaFileInfo.getFilePath());
                mediaFileInfoChild.setmFileSize(mediaFileInfo.getFileSize());
                mediaFileInfoChild.setmPackageName(mediaFileInfo.getPackageName());
                // The category comes from the header's group type, not the file's own type; the
                // extension only picks a document or archive subtype.
                mediaFileInfoChild.setCategory(getCategoryName(mediaFileInfoGroup.getmGroupFileType(), FileUtils.getFileExtension(mediaFileInfoChild.getName())));
                mediaFileInfoChild.setmGroupId(mediaFileInfo.getGroupId());
                mediaFileInfoChild.setFilelength(mediaFileInfo.getFileLength());
                // 此处若有其他类型的多媒体文件需要显示，则增加
                if (mediaFileInfo.getFileType() == 4) {
                    mediaFileInfoChild.setArtist(mediaFileInfo.getMusicArt());        //艺术家
                    mediaFileInfoChild.setDuration(mediaFileInfo.getMusicDuration());    //时长
                    mediaFileInfoChild.setTitle(mediaFileInfo.getMusicTitle());          //标题
                    String musicName = mediaFileInfoChild.getName();
                    String musicType = musicName.substring(musicName.lastIndexOf('.') + 1);
                    mediaFileInfoChild.setMusicType(musicType); //类型
                }
                if (mediaFileInfo.getFileType() == 1) {
                    mediaFileInfoChild.setmImageGroupMarkName(mediaFileInfo.getImageMarkName());
                }
                if (mediaFileInfo.getFileType() == 2) {
                    long modify = mediaFileInfo.getFile().lastModified() / 1000;
                    String dateTime = MediaUtils.formatDateTime(modify);
                    mediaFileInfoChild.setDocModifier(dateTime);
                }
                groupFileList.add(mediaFileInfoChild);
            }
            // The count leaves out the header itself, which sits at index 0 of groupFileList.
            mediaFileInfoGroup.setmGroupCount(groupFileList.size() - 1);
            recentFileBeanList.addAll(groupFileList);
        }
        return recentFileBeanList;
    }



    /**
     * Returns the installed app's display label, or null when the package is not found;
     * findOwnerPackage relies on this to skip packages that are not installed.
     */
    public static String getAppLabel(String packageName) {
        String apkName = null;
        final PackageManager pm = ShareApi.getAppContext().getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try{
            ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                apkName = (String) pm.getApplicationLabel(ai);
            }
        } catch(PackageManager.NameNotFoundException e){
            LogUtils.logErrorWithTag("RecentFilesRouter", "NameNotFoundException "+e);
        }
        return apkName;
     }



    public static String findOwnerPackage(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        Cursor results = null;
        SQLiteDatabase database = null;
        Context context = ShareApi.getAppContext().getApplicationContext();
        // The lookup database is copied out of the assets on first use, when it is not yet at its
        // database path.
        File dbPath = context.getDatabasePath(AssetDatabaseHelper.getInstance().getDatabaseName());
        if (!dbPath.exists()) {
            AssetDatabaseHelper.getInstance().copyFromAssets();
        }
        String storagePath;

        // The root is chosen in the order clone, primary, secondary. The isEmpty check is needed
        // because every path starts with an empty string. A path under none of them returns null
        // without opening the database.
        if (filePath.startsWith(CloneUserUtil.getCloneRootPath()) && (!TextUtils.isEmpty(CloneUserUtil.getCloneRootPath()))){
            storagePath = CloneUserUtil.getCloneRootPath();
        }
        else if (filePath.startsWith(StorageManagerUtil.getPrimaryStoragePath(context)) && (!TextUtils.isEmpty(StorageManagerUtil.getPrimaryStoragePath(context)))) {
            storagePath = StorageManagerUtil.getPrimaryStoragePath(context);
        } else if (filePath.startsWith(StorageManagerUtil.getSecondaryStoragePath(context)) && (!TextUtils.isEmpty(StorageManagerUtil.getSecondaryStoragePath(context)))) {
            storagePath = StorageManagerUtil.getSecondaryStoragePath(context);
        } else {
           return null;
        }
        String rootPrefix = storagePath + File.separator;
        try{
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(AssetDatabaseHelper.getInstance().getDatabaseName()).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            results = database.query("recent_app_info", null, null, null, null, null , null);
            // moveToFirst only confirms there is at least one row; stepping back before the first
            // row lets the while loop visit row 0 as well.
            if (results != null && results.moveToFirst()) {
                results.moveToPrevious();
                while (results.moveToNext()) {
                    // Both sides are lowercased, so matching ignores case. A separator is added to
                    // the file path, so "/r/foo" becomes "/r/foo/" and can match an app_path
                    // stored with a trailing separator. Example: root "/r", app_path "Foo" and
                    // file "/r/foo/x.jpg" give "/r/foo" and "/r/foo/x.jpg/", which match.
                    String rootPath = (rootPrefix + results.getString(results.getColumnIndex("app_path"))).toLowerCase();
                    String srcPath = filePath.toLowerCase();
                    if (!srcPath.endsWith(File.separator)){
                        srcPath += File.separator;
                    }
                    if (srcPath.startsWith(rootPath)) {
                        String packagesName = results.getString(results.getColumnIndex("package_name"));
                         // A row may list several packages joined by "&". The first one whose
                         // label resolves is returned; if none resolves, the scan moves on to
                         // later rows.
                         if (packagesName.contains("&")){
                             String[] packageList = packagesName.split("&");
                             for (int i =0; i<packageList.length; i++) {
                                 String appName = getAppLabel(packageList[i]);

                                 if (!TextUtils.isEmpty(appName)) return packageList[i];
                             }

                        } else {
                            return packagesName;
                        }
                    }
                }
            }
         }catch(Exception e){
            e.printStackTrace();
         } finally {
            if (results != null && !results.isClosed()) {
                results.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return null;
    }


    /**
     * Maps a group type (1 image, 2 document, 3 video, 4 music, 5 archive, 6 app) to a category
     * string; fileName receives the extension from buildRecentFileList. Documents with an unknown
     * extension become "other", archives fall back to "zip", and unlisted types stay "other".
     */
    private static String getCategoryName(int fileType, String fileName){
        String category = "other";
        switch (fileType) {
            case 1://图片
                category = "image";
                break;
            case 2://文档
                if (FileUtils.isPdfExtension(fileName))
                    category = "pdf";
                else if (FileUtils.isPptExtension(fileName))
                    category = "ppt";
                else if (FileUtils.isDocExtension(fileName))
                    category = "word";
                else if (FileUtils.isXlsExtension(fileName))
                    category = "excel";
                else if (FileUtils.isTxtExtension(fileName))
                    category = "txt";
                else
                    category = "other";
                break;
            case 3://视频
                category = "video";
                break;
            case 4://音乐
                category = "music";
                break;
            case 5://压缩包
                if (FileUtils.isZipExtension(fileName))
                    category = "zip";
                else if (FileUtils.isRarExtension(fileName))
                    category = "rar";
                else if (FileUtils.isSevenZipExtension(fileName))
                     category = "7z";
                else
                     category = "zip";  break;
            case 6://App
                category = "app";
                break;
        }
        return category;
    }

    /**
     * Only filter type 1 maps to 1; every other value, negatives included, maps to 0.
     */
    public static int toFlag(int filterType) {
        if (1 == filterType) {
            return 1;
        }
        return 0;
    }

    /**
     * type must be 0 to 3, or the array access throws.
     */
    public static long getLastTimeForType(Context context, int type) {
        long currentTime = System.currentTimeMillis();
        if (-1 == timestamps[type]) {
            long lastTime = PreferencesUtil.getConfigLong(context, "time_" + type, -1);
            if (-1 == lastTime) {
                // 24 * 30 * 3600 is 2,592,000 in int arithmetic, and multiplying by 1000L gives
                // 2,592,000,000 ms, which is 30 days; a missing stored value therefore starts the
                // window 30 days back.
                lastTime = currentTime - 24 * 30 * 3600 * 1000L;
            }
            // A stored time later than now, as after the clock is set back, is replaced by the
            // same 30-day default.
            if (currentTime < lastTime) {
                lastTime = currentTime - 24 * 30 * 3600 * 1000L;
            }
            timestamps[type] = lastTime;
            return lastTime;
        } else if (currentTime < timestamps[type]) {
            timestamps[type] = currentTime - 24 * 30 * 3600 * 1000L;
            return timestamps[type];
        }
        return timestamps[type];
    }


    /**
     * Returns the first folder name under the matching storage root, or "" when the path lies
     * under none; here the roots are tried in the order primary, secondary, clone.
     */
    public static String getOwnerName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;

        String storagePath;
         if (filePath.startsWith(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())) && (!TextUtils.isEmpty(StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext())))) {
            storagePath = StorageManagerUtil.getPrimaryStoragePath(ShareApi.getAppContext().getApplicationContext());
        } else if (filePath.startsWith(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())) && (!TextUtils.isEmpty(StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext())))) {
            storagePath = StorageManagerUtil.getSecondaryStoragePath(ShareApi.getAppContext().getApplicationContext());
        }else if (filePath.startsWith(CloneUserUtil.getCloneRootPath()) && (!TextUtils.isEmpty(CloneUserUtil.getCloneRootPath()))){
            storagePath = CloneUserUtil.getCloneRootPath();
        } else {
            return "";
        }
        int rootLen = storagePath.length();
        int srcLen = filePath.length();
        // Trace with root "/r" (rootLen 2) and "/r/a/b.txt": startIndex is 3 and nextIndex is 4,
        // giving "a". For "/r/a", nextIndex is -1 and the name runs to the end, again "a".
        int nextIndex = filePath.indexOf(File.separator, rootLen + 1);
        int startIndex = filePath.indexOf(File.separator, rootLen) + 1;
        String ownerName;
        if (nextIndex == -1) {
            ownerName = filePath.substring(startIndex, srcLen);
        } else {
            ownerName = filePath.substring(startIndex, nextIndex);
        }
        // This happens when the path is the root itself: for "/r", startIndex becomes 0 and the
        // substring is "/r", so the storage label string is returned instead.
        if (ownerName.equals(storagePath)) {
            return ShareApi.getAppContext().getApplicationContext().getString(R.string.web_recent_owner_name_storage);
        }
        return ownerName;
     }

    /**
     * Cuts the path after its first folder under the storage root, so "/r/a/b.txt" gives "/r/a". A
     * path with no further separator is returned whole, and a path under no known root gives "".
     */
    public static String getTopLevelDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        String storagePath;
        Context context = ShareApi.getAppContext().getApplicationContext();
        if (filePath.startsWith(StorageManagerUtil.getPrimaryStoragePath(context)) && (!TextUtils.isEmpty(StorageManagerUtil.getPrimaryStoragePath(context)))) {
            storagePath = StorageManagerUtil.getPrimaryStoragePath(context);
        } else if (filePath.startsWith(StorageManagerUtil.getSecondaryStoragePath(context)) && (!TextUtils.isEmpty(StorageManagerUtil.getSecondaryStoragePath(context)))) {
            storagePath = StorageManagerUtil.getSecondaryStoragePath(context);
        }else if (filePath.startsWith(CloneUserUtil.getCloneRootPath()) && (!TextUtils.isEmpty(CloneUserUtil.getCloneRootPath()))){
            storagePath = CloneUserUtil.getCloneRootPath();
        }
        else {
            return "";
        }
        int rootLen = storagePath.length();
        int nextIndex = filePath.indexOf(File.separator, rootLen + 1);
        if (nextIndex != -1) {
           return filePath.substring(0 , nextIndex);
        }
        return filePath;
    }

    /**
     * Compares year and day of year in the default time zone, so two times on the same calendar
     * date count as the same day whatever their hours.
     */
    public static boolean isSameDay(long modifyTime, long current) {
        Date modifyDate = new Date(modifyTime);
        Date currentDate = new Date(current);
        Calendar pre = Calendar.getInstance();
        pre.setTime(modifyDate);
        int modifyYear = pre.get(Calendar.YEAR);
        int modifyDay = pre.get(Calendar.DAY_OF_YEAR);
        pre.setTime(currentDate);
        int currentYear = pre.get(Calendar.YEAR);
        int currentDay = pre.get(Calendar.DAY_OF_YEAR);
        if ((modifyYear == currentYear) && (modifyDay == currentDay)) {
            return true;
        }
        return false;
    }

    /**
     * A time on the same date gives relative text, another date in the same year gives month and
     * day, and a different year adds the year.
     */
    public static String formatTimeInfo(long millis, long current) {
        Date modifyDate = new Date(millis);
        Date currentDate = new Date(current);
        Calendar pre = Calendar.getInstance();
        pre.setTime(modifyDate);
        int modifyYear = pre.get(Calendar.YEAR);
        pre.setTime(currentDate);
        int currentYear = pre.get(Calendar.YEAR);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        String modifyMonth = monthFormat.format(millis);
        String currentMonth = monthFormat.format(current);
        String modifyDay = dayFormat.format(millis);
        String currentDay = dayFormat.format(current);
        Context context = ShareApi.getAppContext().getApplicationContext();
        if (modifyYear == currentYear) {
            if (modifyDay.equals(currentDay) && modifyMonth.equals(currentMonth)) {   //同一天的时间差显示
                long deltaTime = Math.abs(current - millis);
                if (deltaTime <= 60000L) {
                    return ShareApi.getAppContext().getApplicationContext().getString(R.string.web_recent_time_second);
                }
                if (deltaTime < 3600000L) {   //一小时之内显示多少分钟前
                    // Integer division truncates: 150,000 ms gives 2 with the plural unit, while
                    // 60,001 to 119,999 ms gives 1 with the singular unit.
                    long minute = deltaTime / 60000L;
                    return context.getString(R.string.web_recent_time_info_in_day, minute, minute > 1? context.getString(R.string.web_recent_time_mins) : context.getString(R.string.web_recent_time_min));
                } else if (deltaTime < 216000000L) { //一天之内显示多少小时前
                    long hour = deltaTime / 3600000L;
                    return context.getString(R.string.web_recent_time_info_in_day, hour, hour > 1? context.getString(R.string.web_recent_time_hours) : context.getString(R.string.web_recent_time_hour));
                }
            } else {
                return context.getString(R.string.web_recent_time_info_in_month, Integer.valueOf(modifyMonth), Integer.valueOf(modifyDay));
            }
        }
        return context.getString(R.string.web_recent_time_info_in_year, modifyYear, Integer.valueOf(modifyMonth),Integer.valueOf(modifyDay));
    }

    /**
     * Types outside 0 to 3 are ignored instead of throwing; this changes memory only, not
     * preferences.
     */
    public static void setLastTimeForType(long timeStamp, int type) {
        if (type <= 3 && type >= 0){
            timestamps[type] = timeStamp;
        }
    }

    /**
     * Persists under the same "time_"+type key that getLastTimeForType reads, but leaves the
     * timestamps array untouched. That method reads preferences only while its slot is -1, so a
     * saved value reaches memory only through setLastTimeForType or a fresh load.
     */
    public static void saveLastTime(long timeStamp, int type){
        lastQueryTime = timeStamp;
        PreferencesUtil.putConfigLong(ShareApi.getAppContext().getApplicationContext(), "time_"+type, timeStamp);
    }
}

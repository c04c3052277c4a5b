/*
 * Feeds the system settings search with one entry that opens the share app's settings screen, and
 * hides that app's sub-entries while sharing is off. querySearchResults takes the items from the
 * static indexables source, ranks them from the Settings home-page version and the ROM version,
 * and writes them into a MatrixCursor. queryRawData reaches searchFiles through getRawIndexables
 * in the same way. queryNonIndexableKeys asks isVivoShareOpen, which needs both a Global setting
 * and a running proxy service, and lists the keys to suppress. In the dedicated search process the
 * same call also schedules that process to exit one second later.
 */
package com.vivo.share.settings.search;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.share.R;

import app.log.AppLog;
import provider.BaseSearchIndexablesProvider;
import app.search3.DefaultSearchProvider;
import search.FileNotifier;
import app.search3.ResultPayloadSerializer;
import app.search3.SearchItem;
import app.search3.SearchProvider;
import app.search3.SearchResult;
import app.util.DeviceInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VivoShareSearchIndexablesProvider extends BaseSearchIndexablesProvider {

    /**
     * Static, so every query method of every provider instance reads this one object; it keeps no
     * state between calls.
     */
    public static final SearchProvider indexables = new DefaultSearchProvider() {

        //使用隐式启动的方法直接获取设置类名
        private String getSettingsActivityName(Context context){
            // Asks the package manager which activity inside the share package handles the
            // settings action; when several match, the first resolved one is used, and when none
            // match the empty string is returned.
            AppLog.debug("VivoShareSearchIndex","getSettingsActivityClassName");
            Intent intent = new Intent("com.vivo.share.settings.Main");
            intent.setPackage("com.vivo.share");
            List<ResolveInfo> resolveInfo =
                    context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfo.isEmpty()) {
                return "";
            }else{
                String settingName = resolveInfo.get(0).activityInfo.name;
                AppLog.debug("VivoShareSearchIndex", "Settings Activity name: " + settingName);
                return settingName;
            }
        }

        // Builds exactly one entry whose action and package match the lookup in
        // getSettingsActivityName, so the entry opens that resolved screen; the enable flag is not
        // read, and the rank set here is replaced in querySearchResults.
        @Override
        public List<SearchItem> searchApps(Context context, boolean enable) {
            List<SearchItem> items = new ArrayList<>();

            SearchItem vivoShare = new SearchItem(context);
            vivoShare.key = "vivo_share_key";
            vivoShare.rank = -1700;                    //设置初始排名检索
            vivoShare.title = R.string.vivoshare_title;
            vivoShare.className = getSettingsActivityName(context);
            vivoShare.action = "com.vivo.share.settings.Main";
            vivoShare.iconRes = R.drawable.app_vivo_share_ico;
            vivoShare.targetPackage = "com.vivo.share";
            items.add(vivoShare);
            return items;
        }

        /**
         * 文件检索
         */
        @Override
        public List<SearchResult> searchFiles(Context context, boolean enable) {
            // Returns null, which getRawIndexables passes on, so queryRawData reports no raw rows.
            return null;
        }
    };

    /**
     * Created with the provider, so it posts to the Looper of the thread that constructs it; only
     * the delayed exit in queryNonIndexableKeys uses it.
     */
    private Handler handler = new Handler();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * 获取进程名
     */
    private static String getProcessName() {
        // Reads the name through the non-public ActivityThread.currentProcessName by reflection; a
        // failed lookup or invoke, or a non-String result, leaves null, which the caller treats as
        // not the search process.
        String processName = null;
        try {
            Class<?> activityThread = Class
                    .forName("android.app.ActivityThread", false, VivoShareSearchIndexablesProvider.class.getClassLoader());
            Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName", new Class<?>[0]);
            currentProcessName.setAccessible(true);
            Object value = currentProcessName.invoke(null, new Object[0]);
            if (value instanceof String) {
                processName = (String) value;
            }
        } catch (Exception e) {
            AppLog.error("VivoShareSearchIndex", "PROCESS_NO_ALIVE " + e);
        }
        AppLog.debug("VivoShareSearchIndex","processName = " + processName);
        return processName;
    }


    @Override
    public Cursor queryNonIndexableKeys(String[] columnNames) {
        AppLog.info("VivoShareSearchIndexablesProvider", "System.exit: ");
        String processName = getProcessName();
        // Only in the process whose name matches this literal is the exit scheduled, 1000 ms later
        // with status 0, so the current query can still return first; any other name, including
        // null, skips it.
        if("com.android.vivoshare.search".equals(processName)){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLog.info("VivoShareSearchIndexablesProvider", "System.exit sure");
                        System.exit(0);
                    }catch (Exception e){
                        AppLog.error("VivoShareSearchIndex", "Exception trace:" , e);
                    }
                }
            }, 1000);
        }
        // While sharing counts as open the method returns null and nothing is suppressed;
        // otherwise each key in the list below becomes one row.
        boolean isVivoShareOpen = isVivoShareOpen();
        AppLog.info("VivoShareSearchIndexablesProvider", "open: " + isVivoShareOpen);
        if(!isVivoShareOpen) {
            //当一级功能close的时候，不需要检索的二级功能如下
            MatrixCursor nonIndexables = new MatrixCursor(FileNotifier.NON_INDEXABLE_COLUMNS);
            String[] nonIndexblePathList = new String[]{
                    "connect_pc", "receive_files", "privacy",
                    "entry_key_help_and_feedback",
                    "check_upgrade", "service"};

            for(int i=0; i < nonIndexblePathList.length; i++) {
                String path = nonIndexblePathList[i];
                // Only column 0, the key, is filled; the other NON_INDEXABLE_COLUMNS entries stay
                // null.
                Object[] ref = new Object[FileNotifier.NON_INDEXABLE_COLUMNS.length];
                ref[0] = path;
                nonIndexables.addRow(ref);
            }

            return nonIndexables;
        }
        return null;
    }

    @Override
    public Cursor queryRawData(String[] columnNames) {
        MatrixCursor Cursor = new MatrixCursor(FileNotifier.RAW_DATA_COLUMNS);
        List<SearchResult> indexables = getRawIndexables(getContext());
        // Null and empty lists both yield null rather than the empty cursor built above.
        if (indexables == null || indexables.isEmpty()) {
            return null;
        }
        for (SearchResult searchResult : indexables) {
            Object[] ref = new Object[FileNotifier.RAW_DATA_COLUMNS.length];
            // Every raw row gets the fixed rank -1700 instead of a per-item value; the array
            // positions must follow the order of FileNotifier.RAW_DATA_COLUMNS.
            ref[0] = -1700;
            ref[1] = searchResult.title;
            ref[2] = searchResult.summary;
            ref[3] = searchResult.iconUrl;
            ref[4] = searchResult.packageName;
            ref[5] = searchResult.action;
            ref[6] = searchResult.intentUri;
            ref[7] = searchResult.keywords;
            ref[8] = searchResult.intentTargetClass;
            ref[9] = searchResult.enabled;
            ref[10] = searchResult.userVisible;
            ref[11] = searchResult.dataUri;
            ref[12] = searchResult.key;
            ref[13] = searchResult.dataType;
            ref[15] = ResultPayloadSerializer.serialize(searchResult.payload);
            Cursor.addRow(ref);
        }
        return Cursor;
    }

    /**
     * Returns null when searchFiles does, otherwise a fresh copy of its list.
     */
    private List<SearchResult> getRawIndexables(Context context) {
        List<SearchResult> indexables = new ArrayList<>();
        List<SearchResult> rawIndexables = VivoShareSearchIndexablesProvider.indexables.searchFiles(context, true);
        if (rawIndexables == null) {
            return null;
        }
        indexables.addAll(rawIndexables);
        return indexables;
    }

    @Override
    public Cursor querySearchResults(String[] columnNames) {
        List<SearchItem> result = new ArrayList<SearchItem>();
        result.addAll(indexables.searchApps(getContext().getApplicationContext(), true));
        // Read once before the loop because it is the same for every item; it is -1 whenever the
        // Settings lookup fails.
        final int settingsVersionCode = getSettingsVersionCode();
        MatrixCursor Cursor = new MatrixCursor(FileNotifier.SEARCH_RESULT_COLUMNS);
        for (SearchItem searchItem : result) {
            Object[] ref = new Object[FileNotifier.SEARCH_RESULT_COLUMNS.length];
            //设置排名
            int rank = -1;
            // Only the share entry gets a computed rank, other keys keep -1. Example: Settings
            // version 90 on ROM 9.0 gives -3600; version 92, or any version on ROM 9.2 or later,
            // gives -1700; a failed lookup (-1) on ROM 9.0 gives -3600.
            if("vivo_share_key".equals(searchItem.key)){
                if(settingsVersionCode < 92 && !(DeviceInfo.getRomVersionNumber() >= 9.2f)){
                    rank = -3600;
                }else {
                    rank = -1700;
                }
            }
            // Array positions must follow the order of FileNotifier.SEARCH_RESULT_COLUMNS.
            ref[0] = rank;
            ref[1] = searchItem.title;
            ref[2] = searchItem.className;
            ref[3] = searchItem.iconRes;
            ref[4] = searchItem.action;
            ref[5] = searchItem.targetPackage;
            ref[6] = searchItem.summary;
            ref[7] = ResultPayloadSerializer.serialize(searchItem.payload);
            Cursor.addRow(ref);
        }
        return Cursor;
    }

    /**
     * Reports open only when the Global open-state setting equals 200 and the proxy service is
     * running; a missing setting reads as -1 and so counts as closed, as does a null context.
     */
    public boolean isVivoShareOpen() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        int state = Settings.Global.getInt(context.getContentResolver(), "key_vivo_share_open_state", -1);
        boolean openState = state == 200;
        return openState && isVivoShareServiceRunning(context);
    }


    private boolean isVivoShareServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are examined; the first one whose class name equals
        // the proxy service class returns true, and null entries or components are skipped.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(30);

        if (list.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            if(info == null){
                continue;
            }

            if (info.service != null
                    && info.service.getClassName() != null
                    && TextUtils.equals(info.service.getClassName(),
                    "com.vivo.share.proxy.services.ShareServiceProxy")) {

                AppLog.info("VivoShareSearchIndex","vivoshare live...");
                return true;
            }
        }

        return false;
    }

    //获取settings版本

    private int getSettingsVersionCode() {
        // A missing Settings package throws NameNotFoundException, and a package without a
        // meta-data bundle fails on the null bundle; both are caught, so the result stays -1.
        int code = -1;
        try {
            PackageManager pm = getContext().getPackageManager();
            //获取指定包名的应用程序相关信息
            ApplicationInfo info = pm.getApplicationInfo("com.android.settings", PackageManager.GET_META_DATA);
            if (info != null) {
                code = info.metaData.getInt("com.vivo.settings.version.homepage", -1);
            }

            AppLog.info("VivoShareSearchIndex", " settings version code : " + code);
        }catch (Exception e) {
            AppLog.error("VivoShareSearchIndex","pacakge manager, fetch settings meta data error:" + e);
        }

        return code;
    }
}

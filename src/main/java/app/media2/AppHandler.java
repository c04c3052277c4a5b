/*
 * Builds the list of installed non-system apps for sharing. Each package whose APK file exists and
 * is non-empty becomes an AppBean carrying its label, formatted size, package name, version and
 * sort keys. The beans are then sorted in memory by a comparator chosen from the sort type. That
 * sort type is first checked against, and stored in, the shared QueryCountCache. The sorted list
 * is returned in an AppInfo with its count.
 */
package app.media2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.AppInfo;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.AppBean;

import media.query.QueryCountCache;
import app.util.FileSizeUtils;
import app.webshare.ShareApi;
import app.sort.SortComparatorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppHandler implements InfoHandler<AppInfo> {

    @Override
    public AppInfo load(int sortType, String path, String nameFilter) {
		Context context = ShareApi.getAppContext();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<AppBean> applist = new ArrayList<>();
        try {
            for (PackageInfo packageInfo : packages) {
				String apkPath = packageInfo.applicationInfo.sourceDir;
				File file = new File(apkPath);
				// Packages whose source APK is missing or zero bytes are skipped before the system
				// check, so they never reach the label lookup.
				if (!file.exists() || file.length() <= 0) continue;
                if (MediaUtils.isSystemApp(packageInfo)) continue;
                String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                long length = file.length();
                String formattedSize = FileSizeUtils.formatFileSize(length);
                String packageName = packageInfo.applicationInfo.packageName;
                long lastModified = file.lastModified();
                // The display name gets an .apk suffix and also serves as the name sort key, so
                // apps sort by label rather than by package name.
                String name = appName + ".apk";
                String versionName = packageInfo.versionName;

				// The id is the package name's String hash widened to long, so the same package
				// gets the same id on every load.
				long id = packageName.hashCode();
                AppBean bean = new AppBean(id, formattedSize, apkPath, appName, packageName, name, versionName);

				bean.setFilelength(length);
				bean.setSortFileSize(length);
                bean.setSortFileTime(lastModified);
				bean.setSortFileName(name);
				bean.setSortIsDirectory(false);
				bean.setSortIsFile(true);

                applist.add(bean);
            }
        } catch (Exception e) {
            // Because the try wraps the whole loop, one failing package ends the scan; apps added
            // before it are still sorted and returned.
            e.printStackTrace();
        }
        AppBean[] apps = applist.toArray(new AppBean[applist.size()]);
        // A valid sort type is stored in the cache as the app default. Any other value is replaced
        // by the stored one, so the returned sort type may differ from the one requested.
        if (QueryCountCache.getInstance().isValidSortType(sortType)) {
            QueryCountCache.getInstance().setAppSortType(sortType);
        } else {
            sortType = QueryCountCache.getInstance().getAppSortType();
        }
        Arrays.sort(apps, SortComparatorFactory.getComparator(sortType));
        List<AppBean> list = Arrays.asList(apps);
        return new AppInfo(list, list.size(), sortType);
    }
}

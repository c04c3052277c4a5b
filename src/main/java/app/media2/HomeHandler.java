/*
 * Assembles the home page summary: device model and Android version, item counts for audio,
 * documents, video, images and user apps, the ROM version text, save path, nickname, avatar, and
 * one PhoneStorageBody per usable storage. Counts come from the category queries and a package
 * scan. Storage figures come from StorageStats for each path StorageManagerUtil reports. Each
 * storage's type decides which HomeInfo path field it fills and which label it is shown under.
 */
package app.media2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.data.categoryQuery.AudioCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.DocumentCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.ImageCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.VideoCategoryQuery;
import com.vivo.easyshare.web.util.StorageManagerUtil;
import com.vivo.easyshare.web.util.StorageManagerUtil.StorageType;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.HomeInfo;

import app.model.PhoneStorageBody;
import app.util.DeviceInfo;
import app.util.FileSizeUtils;
import app.util.LogUtils;
import app.util.PreferencesUtil;
import app.util.StorageLocationUtil;
import app.transfer3.StorageStats;
import app.webshare.ShareApi;
import com.vivo.share.web.support.util.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeHandler implements InfoHandler<HomeInfo> {

    /**
     * Counts user apps with the same file checks as the app listing: a package is not counted if
     * its APK is missing or empty, or if PackageUtils marks it as system. Any exception makes the
     * whole count 0 rather than a partial count.
     */
    private int countInstalledApps() {
        try {
            PackageManager pm = ShareApi.getAppContext().getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
            int count = 0;
            for (PackageInfo packageInfo : packages) {
                File file = new File(packageInfo.applicationInfo.sourceDir);
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                if (PackageUtils.isSystemApp(packageInfo)) {
                    continue;
                }
                count++;
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public HomeInfo load(int sortType, String path, String nameFilter) {
        HomeInfo homeInfo = new HomeInfo();

		homeInfo.setAndroidVersion(StorageStats.getAndroidVersion());
		// The model is set early because the nickname below falls back to it.
		homeInfo.setModel(StorageStats.getDeviceBrand());

        AudioCategoryQuery audioCategoryQuery = new AudioCategoryQuery();
        homeInfo.setAudioCount(audioCategoryQuery.count());
        DocumentCategoryQuery documentCategoryQuery = new DocumentCategoryQuery();
        homeInfo.setDocCount(documentCategoryQuery.count());
        VideoCategoryQuery videoCategoryQuery = new VideoCategoryQuery();
        homeInfo.setVideoCount(videoCategoryQuery.count());
        ImageCategoryQuery imageCategoryQuery = new ImageCategoryQuery();
        homeInfo.setImageCount(imageCategoryQuery.count());

        int appCount = countInstalledApps();
        homeInfo.setAppCount(appCount);

		float romVersion = StorageStats.getRomVersion();
		// A ROM version of zero or less gives an empty string; otherwise the device's display id
		// is used. The literal 'unkown' marker is replaced by a fixed OS name followed by the
		// numeric ROM version, so a version of 3.0 ends in '3.0'.
		String osRomV = romVersion > 0 ? DeviceInfo.osDisplayId : "";
		if ("unkown".equals(osRomV)) {
			osRomV = "Funtouch OS " + romVersion;
		}
		homeInfo.setRomVersion(osRomV);

        homeInfo.setSavePath(PreferencesUtil.getSavePath(ShareApi.getAppContext()));

        String name = PreferencesUtil.getNickname(ShareApi.getAppContext());
		// An empty saved nickname falls back to the device model, so the nickname is blank only if
		// the model is too.
		if (TextUtils.isEmpty(name)) {
			name = homeInfo.getModel();
		}
        homeInfo.setNickName(name);

        String avatarPath = PreferencesUtil.getAvatarPath(ShareApi.getAppContext());
        // A missing avatar path becomes an empty string, so the field is never null.
        if (TextUtils.isEmpty(avatarPath)) {
			avatarPath = "";
		}
        homeInfo.setAvatarPath(avatarPath);

        // 设置存储信息
        List<PhoneStorageBody> storageBodies = new ArrayList<>();
		String[] storages = StorageManagerUtil.getStoragePaths(ShareApi.getAppContext());
		for (String storage : storages) {
			File file = new File(storage);
			long totalSize = StorageStats.getTotalSize(file);
			long availableSize = StorageStats.getAvailableSize(file);
			long usedSize = StorageStats.getUsedSize(file);
			// Storages reporting a total size of zero or less are dropped before any logging or
			// formatting.
			if (totalSize <= 0L) {
				continue;
			}

			LogUtils.logDebugWithTag("HomeHandler","file space:" + file.getTotalSpace());
			LogUtils.logDebugWithTag("HomeHandler","file free:" + file.getFreeSpace());
			LogUtils.logDebugWithTag("HomeHandler","file use:" + file.getUsableSpace());

			PhoneStorageBody storageBody = null;
			String totalFormatSize = "";
			String freeFormatSize = "";
			String usedFormatSize = "";
			String storageName = "";

			StorageType storageType = StorageManagerUtil.getStorageType(storage);
			if (storageType == StorageType.InternalStorage) {
				// 1、内部
				homeInfo.setExternalStoragePath(storage);
				LogUtils.logDebugWithTag("HomeHandler","====getinternalSize====");
				LogUtils.logDebugWithTag("HomeHandler","in totalSize :" + totalSize);
				LogUtils.logDebugWithTag("HomeHandler","in free :" + availableSize);
				LogUtils.logDebugWithTag("HomeHandler","in used Size :" + usedSize);
				// Only for internal storage is the total passed through StorageStats.formatSize.
				// Its used figure is that adjusted total minus the available size, instead of the
				// value from getUsedSize.
				totalSize = StorageStats.formatSize(totalSize);

				storageName = StorageLocationUtil.getInternalStorageLocation();
				totalFormatSize = FileSizeUtils.formatFileSize(totalSize);
				freeFormatSize = FileSizeUtils.formatFileSize(availableSize);
				usedFormatSize = FileSizeUtils.formatFileSize(totalSize - availableSize);
				storageBody = new PhoneStorageBody(storage, "InternalStorage", storageName, totalFormatSize, freeFormatSize, usedFormatSize);
			} else if (storageType == StorageType.ExternalStorage) {
				// 扩展存储
				// 2、外部(SDcard)
				homeInfo.setSdStoragePath(storage);
				LogUtils.logDebugWithTag("HomeHandler","====getSDSize====");
				LogUtils.logDebugWithTag("HomeHandler","sd totalSize :" + totalSize);
				LogUtils.logDebugWithTag("HomeHandler","sd free :" + availableSize);
				LogUtils.logDebugWithTag("HomeHandler","sd used Size :" + usedSize);
				storageName = ShareApi.getAppContext().getResources().getString(R.string.web_storage_location_ExternalStorage);
				// SD card sizes are formatted as read, with the used size taken from getUsedSize.
				totalFormatSize = FileSizeUtils.formatFileSize(totalSize);
				freeFormatSize = FileSizeUtils.formatFileSize(availableSize);
				usedFormatSize = FileSizeUtils.formatFileSize(usedSize);
				storageBody = new PhoneStorageBody(storage, "ExternalStorage", storageName, totalFormatSize, freeFormatSize, usedFormatSize);
			} else if (storageType == StorageType.UsbStorage) {
				// 3、USB
				homeInfo.setUsbStorage(storage);
				LogUtils.logDebugWithTag("HomeHandler","====getOTGSize====");
				LogUtils.logDebugWithTag("HomeHandler","otg totalSize :" + totalSize);
				LogUtils.logDebugWithTag("HomeHandler","otg free :" + availableSize);
				LogUtils.logDebugWithTag("HomeHandler","otg used Size :" + usedSize);
				storageName = ShareApi.getAppContext().getResources().getString(R.string.web_storage_location_USBStorage);
				totalFormatSize = FileSizeUtils.formatFileSize(totalSize);
				freeFormatSize = FileSizeUtils.formatFileSize(availableSize);
				usedFormatSize = FileSizeUtils.formatFileSize(usedSize);
				storageBody = new PhoneStorageBody(storage, "UsbStorage", storageName, totalFormatSize, freeFormatSize, usedFormatSize);
			} else {
				// Paths of any other storage type are skipped, so storageBody is non-null whenever
				// it is added.
				continue;
			}
			storageBodies.add(storageBody);
		}

		// Storages appear in the order StorageManagerUtil returns their paths.
		homeInfo.setPhoneStorages(storageBodies);
        return homeInfo;
    }
}

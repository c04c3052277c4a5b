/*
 * Serves directory listings for a file browser. load resolves the sort type through
 * QueryCountCache, then either builds the root view or lists one directory. The root is the
 * external storage directory when there is at most one storage or the platform is Android 9 or
 * later. Otherwise the root is one bean per usable storage, each holding its own listing as
 * children. Any other path is listed only when isWithinStorage places it under a known storage
 * root. listDirectory reads one level, drops hidden entries and entries not matching the name
 * filter, and sorts the rest with the comparator for the resolved sort type.
 */
package app.media2;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.util.StorageManagerUtil;
import com.vivo.easyshare.web.util.StorageManagerUtil.StorageType;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.FileBean;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.FileInfo;

import app.util.StorageLocationUtil;
import app.transfer3.StorageStats;
import app.transfer3.StorageUtil;
import media.query.QueryCountCache;
import app.webshare.ShareApi;
import app.sort.SortComparatorFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileHandler implements InfoHandler<FileInfo> {

    /**
     * Size, time and name sort keys come straight from the file. File.length is unspecified for a
     * directory, so a directory's size key is not a total of its contents.
     */
    private FileBean createFileBean(File file) {
        FileBean fileBean = new FileBean(file.getName(), file.getPath(), file.isDirectory());
		fileBean.setFilelength(file.length());
		fileBean.setSortFileSize(file.length());
		fileBean.setSortFileTime(file.lastModified());
		fileBean.setSortFileName(file.getName());
		fileBean.setSortIsDirectory(file.isDirectory());
		fileBean.setSortIsFile(!file.isDirectory());
        return fileBean;
    }

    /**
     * A storage root carries its type number (1 internal, 2 SD card, 3 USB) in its size, time and
     * name sort keys instead of real values, so sorting roots only ever compares those numbers.
     * Its children are listed eagerly with the same sort type and name filter.
     */
    private FileBean createStorageBean(String name, int type, File file, int sortType, String nameFilter) {
        FileBean fileBean = new FileBean(name, file.getPath(), file.isDirectory());
		List<FileBean> subFileBeans = listDirectory(sortType, file.getPath(), nameFilter);
        fileBean.setChildren(subFileBeans);
		fileBean.setSortFileSize(type);
		fileBean.setSortFileTime(type);
		fileBean.setSortFileName(String.valueOf(type));
		fileBean.setSortIsDirectory(file.isDirectory());
		fileBean.setSortIsFile(!file.isDirectory());
        return fileBean;
    }

    /**
     * Both the requested path and each root are made canonical, which resolves '..' segments and
     * symbolic links before comparing. The external storage path is always added to the roots, and
     * null or empty roots are ignored. Matching on the root plus a trailing separator keeps a
     * sibling such as /storage/emulated/0x from counting as inside /storage/emulated/0; the root
     * itself matches by equality. A path that cannot be made canonical is rejected.
     */
    private static boolean isWithinStorage(String path, String[] storagePaths) {
        try {
            String target = new File(path).getCanonicalPath();
            List<String> roots = new ArrayList<>(Arrays.asList(storagePaths));
            roots.add(StorageUtil.getExternalStoragePath());
            for (String root : roots) {
                if (root == null || root.isEmpty()) {
                    continue;
                }
                String base = new File(root).getCanonicalPath();
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                if (target.equals(base) || target.startsWith(prefix)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Lists a single directory level. A null from listFiles, for something that is not a directory
     * or cannot be read, gives an empty list. Also stores or resolves the sort type in the
     * cache as a side effect.
     */
    private List<FileBean> listDirectory(int sortType, String dir, String nameFilter) {
        List<FileBean> beans = new ArrayList<>();
        File[] files = new File(dir).listFiles();
		if (files == null) {
			return beans;
		}

        for (File file : files) {
			// 需要过滤特殊的隐藏文件
			if (file.getName().startsWith(".")) {
				continue;
			}

			// 根据排序方法，筛选存在排序key的文件
			if (nameFilter == null || nameFilter.isEmpty()) {
				// 不需要筛选
			} else {
				// The filter is a case-sensitive substring test on the name; a null or empty
				// filter keeps every entry.
				if (file.getName().indexOf(nameFilter) < 0) {
					continue;
				}
			}

			FileBean fileBean = createFileBean(file);
			beans.add(fileBean);
        }
        FileBean[] fileBeans = beans.toArray(new FileBean[beans.size()]);
        // The sort type is resolved here as well because this method is also reached through
        // createStorageBean. When load has already stored a valid type, storing it again changes
        // nothing.
        if (QueryCountCache.getInstance().isValidSortType(sortType)) {
            QueryCountCache.getInstance().setFileSortType(sortType);
        } else {
            sortType = QueryCountCache.getInstance().getFileSortType();
        }
        Arrays.sort(fileBeans, SortComparatorFactory.getComparator(sortType));
		return Arrays.asList(fileBeans);
    }

    @Override
    public FileInfo load(int sortType, String path, String nameFilter) {
		List<FileBean> beans = new ArrayList<>();

		String[] storagePaths = null;
        int storageCount = 0;

		try {
			storagePaths = StorageManagerUtil.getStoragePaths(ShareApi.getAppContext());
			storageCount = storagePaths.length;

        	// Resolving the sort type before branching makes every listing below, and the returned
        	// FileInfo, use the same value.
        	if (QueryCountCache.getInstance().isValidSortType(sortType)) {
           		QueryCountCache.getInstance().setFileSortType(sortType);
        	} else {
           		sortType = QueryCountCache.getInstance().getFileSortType();
        	}

			if (path.isEmpty() || path.equals("/")) {
				// 根目录请求返回的路径为"/"，除非成功取得外部存储目录
				path = "/";
				// 只有一个存储或Android 9及以上时，直接列出外部存储目录
				if (storagePaths.length <= 1 || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
					path = StorageUtil.getExternalStoragePath();
					List<FileBean> subFileBeans = listDirectory(sortType, path, nameFilter);
					beans.addAll(subFileBeans);
				} else {
					// 列出所有存储, Android系统小于9的，且具有多个存储设备的情况下，分别且只列出有效存储。
					// 内部内存存储、SD卡和OTG场景。
					for (String storagePath : storagePaths) {
						File file = new File(storagePath);
						long allSize = StorageStats.getTotalSize(file);
						// Storages reporting no total size are skipped, and a storage of any type
						// other than the three handled gets no bean.
						if (allSize > 0) {
							StorageType storage = StorageManagerUtil.getStorageType(storagePath);
							if (storage == StorageType.InternalStorage) {
								// 内部内存存储
								String name = StorageLocationUtil.getInternalStorageLocation();
								FileBean fileBean = createStorageBean(name, 1, new File(storagePath), sortType, nameFilter);
								beans.add(fileBean);
							} else if (storage == StorageType.ExternalStorage) {
								// 外部内存存储
								String name = ShareApi.getAppContext().getResources().getString(R.string.web_storage_location_ExternalStorage);
								FileBean fileBean = createStorageBean(name, 2, new File(storagePath), sortType, nameFilter);
								beans.add(fileBean);
							} else if (storage == StorageType.UsbStorage) {
								// USB存储
								String name = ShareApi.getAppContext().getResources().getString(R.string.web_storage_location_USBStorage);
								FileBean fileBean = createStorageBean(name, 3, new File(storagePath), sortType, nameFilter);
								beans.add(fileBean);
							}
						}
					}
				}
			} else if (isWithinStorage(path, storagePaths)) {
				// 列出该目录的所有对象
				List<FileBean> subFileBeans = listDirectory(sortType, path, nameFilter);
				beans.addAll(subFileBeans);
			}
		} catch (Exception e) {
			// A null path still gives an empty result; other failures give null, so the loader
			// reports onFailed.
			if (path != null) {
				return null;
			}
		}

		// A path outside every storage root falls through with no beans, so the client gets an
		// empty listing that still carries the requested path and the storage count.
		return new FileInfo(beans, beans.size(),  sortType, path, storageCount);
    }
}

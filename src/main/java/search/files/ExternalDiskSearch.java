/*
 * Searches the secondary external storage root for names containing the keyword, but only when
 * that storage is mounted and its path is non-empty; otherwise it logs and adds nothing.
 */
package search.files;

import android.content.Context;
import android.text.TextUtils;

import app.media.FileEntry;
import app.search.FileTypeFilter;
import app.webshare.ShareApi;
import app.util.LogUtils;

import com.vivo.easyshare.web.util.StorageManagerUtil;

import java.io.File;
import java.util.ArrayList;

public class ExternalDiskSearch extends FileSearch {
    private Context context = null;

    public ExternalDiskSearch() {
        context = ShareApi.getAppContext().getApplicationContext();
    }

    @Override
    public boolean search(String keyword, ArrayList<FileEntry> matchedList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        // An unmounted state and an empty secondary path each count as no disk.
        if (!StorageManagerUtil.isStorageMounted(context, StorageManagerUtil.StorageType.ExternalStorage)
                || TextUtils.isEmpty(StorageManagerUtil.getSecondaryStoragePath(context))) {
            LogUtils.logDebugWithTag("FileSearch", "EnternalDiskSearch error,no disk mounted");
        } else {
            File file = StorageManagerUtil.getSecondaryStorageRoot(context);
            if (file == null) {
                // A missing root returns false, while the no-disk branch above returns
                // !isStopped().
                return false;// 没有找到分区就退出
            }
            searchFiles(keyword, matchedList, file.listFiles(typeFilter), isForAnalyze, typeFilter);
        }
        return !isStopped();
    }
}

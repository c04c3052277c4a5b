/*
 * Searches file names for a keyword across several storage areas by running a fixed sequence of
 * searchers, each appending FileEntry matches to one shared list. The key is lowercased before
 * searching, and a flag records whether it had no uppercase letters. If any searcher reports
 * failure, the whole search returns null and the matches already gathered are discarded.
 */
package com.vivo.easyshare.web.data.search.searchTask;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.easyshare.web.util.StorageManagerUtil;

import app.media.FileEntry;
import app.search.FileTypeFilter;
import app.util.CloneUserUtil;
import app.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import search.files.CloneSearch;
import search.files.ExternalDiskSearch;
import search.files.InternalDiskSearch;
import search.files.MultiStorageSearch;
import search.files.TaskPathSearch;
import search.files.TaskSearch;

/**
 * 文件查询
 *
 */

public class FileSearchTask extends BaseSearchTask implements Searcher<String, ArrayList<FileEntry>>{
    /**
     * Holds whichever searcher is running; search replaces it at each step.
     */
    private search.files.Searcher<String, FileEntry> currentSearcher; //当前操作的searcher
    private Context context = null;
    private Boolean lowerCaseOnly = Boolean.FALSE;
    private SimpleDateFormat dateFormat = null;
    private String keyword;

    public FileSearchTask(Context context){
        this.context = context;
    }

    private void updateCaseFlag(String key) {
        // True when lowercasing changes nothing: "photo" gives true and "Photo" gives false.
        lowerCaseOnly = key.toLowerCase().equals(key);
    }

    @Override
    public ArrayList<FileEntry> search(String key) {
        LogUtils.logDebugWithTag("FileSearch", "fileSystemSearch " + " search: key = " + key + " real key = " + key.toLowerCase());
        // Returns null, not an empty list, when there is no storage manager or the key is empty.
        if (StorageManagerUtil.getStorageManager()== null || TextUtils.isEmpty(key)) {
            return null;
        }

        updateCaseFlag(key);
        // Searchers always receive the lowercased key, and lowerCaseOnly tells them whether the
        // original key was already lowercase.
        keyword = key.toLowerCase();
        ArrayList<FileEntry> result = new ArrayList<>();
        FileTypeFilter fileTypeFilter = new FileTypeFilter(true, false, 0);
        if (this.dateFormat == null) {
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//初始化时
        }

        //依次执行各个searcher的搜索过程
        currentSearcher = new InternalDiskSearch();
        // Every searcher gets the same result list, so later steps extend earlier matches; a false
        // return discards them all.
        if (!currentSearcher.search(keyword, result, lowerCaseOnly, fileTypeFilter)) {
            return null;
        }
        LogUtils.logDebugWithTag("FileSearch", "InternalDiskSearch get " + result.size());

        currentSearcher = new ExternalDiskSearch();
        if (!currentSearcher.search(keyword, result, lowerCaseOnly, fileTypeFilter)) {
            return null;
        }
        LogUtils.logDebugWithTag("FileSearch", "EnternalDiskSearch get " + result.size());

        // The clone searcher runs only when the dual-app setting is enabled; otherwise this step
        // is logged and skipped.
        if(CloneUserUtil.isDoubleAppEnabled()) {
            currentSearcher = new CloneSearch();
            if (!currentSearcher.search(keyword, result, lowerCaseOnly, fileTypeFilter)) {
                return null;
            }
        } else {
            LogUtils.logDebugWithTag("FileSearch", "not support clone");
        }
        LogUtils.logDebugWithTag("FileSearch", "AppCloneDiskSearch get " + result.size());

        currentSearcher = new MultiStorageSearch();
        if (!currentSearcher.search(keyword, result, lowerCaseOnly, fileTypeFilter)) {
            return null;
        }
        LogUtils.logDebugWithTag("FileSearch", "OTGDiskSearch get " + result.size());

        currentSearcher = new TaskPathSearch();
        if(!currentSearcher.search(keyword, result, lowerCaseOnly, fileTypeFilter)) {
            return null;
        }
        LogUtils.logDebugWithTag("FileSearch", "WhiteListSearch get " + result.size());

        currentSearcher = new TaskSearch();
        if(!currentSearcher.search(keyword, result, lowerCaseOnly, fileTypeFilter)) {
            return null;
        }
        LogUtils.logDebugWithTag("FileSearch", "BlackListSearch get " + result.size());
        LogUtils.logDebugWithTag("FileSearch", "search: result = " + result.size());
        return result;
    }
}

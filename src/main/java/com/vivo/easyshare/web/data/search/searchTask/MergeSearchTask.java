package com.vivo.easyshare.web.data.search.searchTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.media.FileEntry;
import app.task.BaseTask;
import app.task.LoadCallback;

/**
 * Joins the file-system results with the global-search results: every local entry, then the
 * global entries whose file is not among them.
 */
public class MergeSearchTask extends BaseTask<ArrayList<FileEntry>> {
    private LoadCallback<ArrayList<FileEntry>> callback;
    private List<FileEntry> globalResults;
    private List<FileEntry> localResults;

    public MergeSearchTask(LoadCallback<ArrayList<FileEntry>> callback) {
        this.callback = callback;
    }

    public void setGlobalResults(List<FileEntry> globalResults) {
        this.globalResults = globalResults;
    }

    public void setLocalResults(List<FileEntry> localResults) {
        this.localResults = localResults;
    }

    @Override
    protected ArrayList<FileEntry> doInBackground(Void... voids) {
        ArrayList<FileEntry> merged = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        if (localResults != null) {
            for (FileEntry entry : localResults) {
                paths.add(entry.getFile().getAbsolutePath());
                merged.add(entry);
            }
        }
        if (globalResults != null) {
            for (FileEntry entry : globalResults) {
                if (paths.add(entry.getFile().getAbsolutePath())) {
                    merged.add(entry);
                }
            }
        }
        return merged;
    }

    @Override
    protected void onPostExecute(ArrayList<FileEntry> merged) {
        if (callback != null) {
            callback.onLoaded(merged);
        }
    }

    public void release() {
        callback = null;
        globalResults = null;
        localResults = null;
    }
}

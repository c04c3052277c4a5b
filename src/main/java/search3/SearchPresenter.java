/*
 * Runs one keyword search through two sources at once, a local file search via SearchTaskRunner
 * and a global search via GlobalSearchEngine, then merges and groups the hits for a single
 * LoadCallback. Each source stores its list under the current key and posts a what-190 message to
 * the supplied Handler, with arg1 191 for local and -1 for global. onMessageTick then waits for a
 * second arrival before running MergeSearchTask. When the global engine reports no support,
 * mSearching is false and local results go straight to the callback.
 */
package search3;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.media.FileEntry;
import app.task.LoadCallback;
import app.util.LogUtils;
import app.webshare.ShareApi;
import com.vivo.easyshare.web.data.search.searchTask.MergeSearchTask;
import com.vivo.easyshare.web.data.search.searchTask.SearchResult;
import category.FileCategoryUtils;
import app.search2.GlobalSearchEngine;
import app.search2.SearchTaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SearchPresenter {

    private Handler mHandler = null;
    private SearchTaskRunner mFileSearchRunner = null;
    private GlobalSearchEngine mGlobalSearchEngine = null;
    private MergeSearchTask mMergeSearchTask = null;
    private GlobalSearchEngine.SearchListener mGlobalSearchListener = null;

    private boolean mSearching = false;
    private int mCategory = 0;
    private String mSearchKey;
    private boolean mCancel = false;
    /**
     * Set by the first onMessageTick of a search and consumed by the second, which triggers the
     * merge.
     */
    private volatile boolean mWaiting = false;
    private LoadCallback<ArrayList<SearchResult>> mCallback = null;

    /**
     * Both maps are cleared before each put, so each holds at most the current key's list.
     */
    private Map<String, ArrayList<FileEntry>> mGlobalSearchResults = new HashMap<>();
    private Map<String, ArrayList<FileEntry>> mLocalSearchResults = new HashMap<>();

    public SearchPresenter(Handler handler) {
        mHandler = handler;

        //本地search
        mFileSearchRunner = new SearchTaskRunner(new LoadCallback<ArrayList<FileEntry>>() {
            @Override
            public void onLoaded(ArrayList<FileEntry> searchList) {
                // Without global search the local list is grouped and delivered at once, bypassing
                // the merge.
                if (mCancel) {
                    return;
                }
                if (!mSearching) {
                    if (mCallback != null) {
                        mCallback.onLoaded(groupByCategory(searchList));
                    }
                    return;
                }
                if (mLocalSearchResults != null) {
                    mLocalSearchResults.clear();
                    mLocalSearchResults.put(mSearchKey, searchList);
                    LogUtils.logDebugWithTag("SearchPresenter", "onGetDataFinish: searchList data:" + searchList.size());
                }
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = 190;
                    message.arg1 = 191;
                    mHandler.sendMessage(message);
                }
            }
        });

        //全局search
        mGlobalSearchListener = new GlobalSearchEngine.SearchListener() {
            @Override
            public void onSearchResult(String key, ArrayList<FileEntry> searchList, boolean last) {
                if (key == null) {
                    return;
                }
                // Results for a key other than the current one are dropped, so a late answer to an
                // earlier search cannot overwrite newer results.
                if (!key.equals(mSearchKey)) {
                    return;
                }
                if (mCancel) {
                    return;
                }
                if (mGlobalSearchResults != null) {
                    mGlobalSearchResults.clear();
                    mGlobalSearchResults.put(key, searchList);
                    LogUtils.logDebugWithTag("SearchPresenter", "finish: global search data:" + searchList.size());
                }
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = 190;
                    message.arg1 = -1;
                    mHandler.sendMessage(message);
                }
            }
        };
        // The global engine connects to its service at construction, before any search.
        this.mGlobalSearchEngine = new GlobalSearchEngine(ShareApi.getAppContext().getApplicationContext(), mGlobalSearchListener);
        this.mGlobalSearchEngine.connectService();
    }

    /**
     * Adds a SearchResult only when the category matched at least one entry; matched entries are
     * removed from searchList.
     */
    private void addCategory(ArrayList<SearchResult> resultList, ArrayList<FileEntry> searchList, int category) {
        if (searchList == null) {
            return;
        }
        SearchResult result = new SearchResult();
        ArrayList<FileEntry> resultCategory = new ArrayList<>();
        extractCategory(searchList, category, resultCategory);
        if (resultCategory.size() > 0) {
            result.setItems(resultCategory);
            result.setCategory(category);
            resultList.add(result);
        }
    }

    private void clearResults() {
        if (mLocalSearchResults != null) {
            mLocalSearchResults.clear();
        }
        if (mGlobalSearchResults != null) {
            mGlobalSearchResults.clear();
        }
    }

    /**
     * Moves matching entries out of from into to; the removal means each entry lands in one
     * category, the first that claims it. Files are matched through FileCategoryUtils, directories
     * only by category 8.
     */
    private void extractCategory(ArrayList<FileEntry> from, int category, ArrayList<FileEntry> to) {
        Iterator<FileEntry> iterator = from.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                FileEntry entry = iterator.next();
                boolean isMatched = false;
                if (!entry.getFile().isDirectory()) {
                    int currentCategory = FileCategoryUtils.getCategory(ShareApi.getAppContext().getApplicationContext(), entry.getFile());
                    isMatched = (currentCategory == category);
                } else {
                    // category 8 holds directories
                    isMatched = (category == 8);
                }
                if (isMatched) {
                    to.add(entry);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Unsupported global search turns mSearching off, which skips the global engine in search()
     * and the merge in onMessageTick.
     */
    private void resetState() {
        mWaiting = false;
        mCancel = false;
        if (mGlobalSearchEngine != null) {
            if (!mGlobalSearchEngine.isSupported()) {
                mSearching = false;
            }
        }
    }

    /**
     * Groups a copy, so the caller's list keeps its entries. A non-zero requested category is
     * taken first and so leads the result. For example, with mCategory 3, category 3 is filled
     * first and its later turn finds nothing. A null list yields null.
     */
    private ArrayList<SearchResult> groupByCategory(ArrayList<FileEntry> searchList) {
        if (searchList == null) {
            return null;
        }
        ArrayList<FileEntry> search = new ArrayList<>(searchList);
        ArrayList<SearchResult> categories = new ArrayList<>();
        if (mCategory != 0) {
            addCategory(categories, search, mCategory);
        }
        addCategory(categories, search, 8);
        addCategory(categories, search, 1);
        addCategory(categories, search, 3);
        addCategory(categories, search, 4);
        addCategory(categories, search, 6);
        addCategory(categories, search, 2);
        // whatever is left goes into category 7
        if (search.size() > 0) {
            SearchResult otherCat = new SearchResult();
            otherCat.setItems(search);
            otherCat.setCategory(7);
            categories.add(otherCat);
        }
        return categories;
    }

    /**
     * Delivers whatever the local search stored for the current key, grouped, then cancels
     * everything so later results for this search are ignored.
     */
    public void deliverLocalResults() {
        if (mCancel) {
            return;
        }
        if (mCallback != null) {
            mCallback.onLoaded(groupByCategory(mLocalSearchResults.get(mSearchKey)));
        }
        cancel();
    }

    public void setResultCallback(LoadCallback<ArrayList<SearchResult>> callback) {
        mCallback = callback;
    }

    /**
     * Trace: if the local result arrives first, arg 191 sets mWaiting and schedules message 189 in
     * 1000 ms; the global result then sees mWaiting, clears it, removes 189 and merges. If the
     * global result arrives first, no delayed message is scheduled and the local arrival merges.
     */
    public void onMessageTick(int arg) {
        if (!mSearching) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        if (!mWaiting) {
            mWaiting = true;
            if (arg == 191) {
                mHandler.removeMessages(189);
                mHandler.sendEmptyMessageDelayed(189, 1000);
            }
        } else {
            mWaiting = false;
            mHandler.removeMessages(189);
            // A previous merge task is cancelled and released before being replaced.
            if (mMergeSearchTask != null) {
                mMergeSearchTask.cancel(true);
                mMergeSearchTask.release();
            }

            mMergeSearchTask = new MergeSearchTask(new LoadCallback<ArrayList<FileEntry>>() {
                @Override
                public void onLoaded(ArrayList<FileEntry> searchList) {
                    LogUtils.logDebugWithTag("SearchPresenter", "content_search and FileSystem_search result merge -> onGetDataFinish :" + searchList.size());
                    if (mCancel) {
                        return;
                    }
                    if (mCallback != null) {
                        mCallback.onLoaded(groupByCategory(searchList));
                    }
                    // Stored lists are cleared once the merged results are delivered.
                    clearResults();
                }
            });
            // Map get returns null when a source stored nothing for the current key.
            mMergeSearchTask.setGlobalResults(mGlobalSearchResults.get(mSearchKey));
            mMergeSearchTask.setLocalResults(mLocalSearchResults.get(mSearchKey));
            mMergeSearchTask.execute(false);
        }
    }

    public void search(String key, int category) {
        LogUtils.logDebugWithTag("SearchPresenter", "search key :"+key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mSearchKey = key;
        mCategory = category;
        // mSearching must be set before resetState, which may turn it off, and is read afterwards
        // to decide whether to start the global search.
        mSearching = true;
        resetState();
        if (mFileSearchRunner != null) {
            mFileSearchRunner.start(key);
        }
        if (mGlobalSearchEngine != null && mSearching) {
            mGlobalSearchEngine.startSearch(key);
            mGlobalSearchEngine.search(key);
        }
    }

    public void cancel() {
        if (mFileSearchRunner != null) {
            mFileSearchRunner.cancel();
        }
        if (mGlobalSearchEngine != null) {
            mGlobalSearchEngine.cancelSearch();
        }
        if (mMergeSearchTask != null) {
            mMergeSearchTask.cancel(true);
        }
        // mCancel stays true until the next search() resets it, so callbacks that check it after a
        // cancel do nothing.
        mCancel = true;
    }
}

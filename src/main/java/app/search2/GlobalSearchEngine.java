/*
 * Runs file searches through a remote search service and hands converted results to a
 * SearchListener. connectService binds the service, resultListener is registered once the
 * connection arrives, and a dropped connection triggers a rebind. Each search needs
 * startSearch(keyword) to record the keyword and clear the cancel flag, then search(keyword) to
 * send it. Answers arrive later on resultListener and are passed on only while they match that
 * keyword and cancelSearch has not run.
 */
package app.search2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.media.FileEntry;

import app.util.LogUtils;

import com.vivo.globalsearch.model.data.FileItem;

import search.SearchService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlobalSearchEngine {
    private Context context = null;
    private GlobalSearchEngine.SearchListener listener = null;
    private SearchService remoteService = null;
    /**
     * Counts disconnects; after ten of them no further rebind is tried.
     */
    private int reconnectAttempts = 0;
    private String searchKeyword;
    private boolean searchCancelled = false;
    private ArrayList<FileEntry> results = new ArrayList();
    private boolean pendingRefresh = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            try {
                remoteService = SearchService.Stub.asInterface(binder);
                if (remoteService != null) {
                    remoteService.registerListener(resultListener);
                }
            } catch (Exception e) {
                // A failed registration leaves remoteService null, so isSupported reports false.
                remoteService = null;
                LogUtils.logDebugWithTag("GlobalSearchEngine", "registerSearchListener error!!!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.logDebugWithTag("GlobalSearchEngine", "service disconnected");
            remoteService = null;
            if (reconnectAttempts < 10) {
                bindRemoteService();
            }
            ++reconnectAttempts;
        }
    };
    private search.SearchListener resultListener = new search.SearchListener.Stub() {
        @Override
        public void onResult(boolean isSuccess, int type, List items, String keyword) throws RemoteException {
            // 7 is the type code that search() sends, so answers for any other type are ignored.
            if (type == 7) {
                // Locks the engine itself, the same monitor used by startSearch and cancelSearch,
                // so the keyword and cancel flag cannot change mid-check.
                synchronized (GlobalSearchEngine.this) {
                    // only deliver results that belong to the current keyword
                    if (!TextUtils.isEmpty(searchKeyword) && TextUtils.equals(searchKeyword, keyword)) {
                        if (!searchCancelled) {
                            ArrayList<FileItem> fileItems = (ArrayList) items;
                            // results is replaced by a new list here. startSearch clears whichever
                            // list it holds at the time, which may be the one last handed to the
                            // listener.
                            results = toLocalItems(fileItems, searchKeyword);
                            if (pendingRefresh) {
                                removeMissingFiles(results);
                            }
                            pendingRefresh = false;
                            if (listener != null) {
                                listener.onSearchResult(keyword, results, true);
                            }
                        }
                    }
                }
            }
        }
    };

    public GlobalSearchEngine(Context context, GlobalSearchEngine.SearchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A true return from bindService only means binding has started. remoteService is set later in
     * onServiceConnected, so isSupported stays false until then.
     */
    private boolean bindRemoteService() {
        boolean bound = false;
        // Binding happens only when no service is held, so a second call returns false.
        if (remoteService == null) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.globalsearch.externalservice");
            intent.setPackage("com.vivo.globalsearch");
            bound = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        return bound;
    }

    /**
     * Builds one SearchResultItem per remote item, matching case-insensitively. With the keyword
     * "Report", a file named "q3_report.pdf" counts as a name match and is left unselected. A file
     * matched only by content gets rank, summary, tags and highlights and is marked selected.
     */
    private ArrayList<FileEntry> toLocalItems(ArrayList<FileItem> itemList, String keyword) {
        ArrayList<FileEntry> resultItems = new ArrayList<>();
        if (itemList.isEmpty()) {
            return resultItems;
        } else {
            keyword = keyword.toLowerCase();
            Iterator<FileItem> iterator = itemList.iterator();

            while(iterator.hasNext()) {
                FileItem fileItem = iterator.next();
                SearchResultItem resultItem = new SearchResultItem(new File(fileItem.getPath()));
                resultItem.setDateText(fileItem.getDateText());
                resultItem.setParentPath(fileItem.getParentPath());
                // a name match needs no content details
                if (!TextUtils.isEmpty(fileItem.getName()) && fileItem.getName().toLowerCase().contains(keyword)) {
                    resultItem.setSelected(false);
                } else {
                    resultItem.setRank(fileItem.getRank());
                    resultItem.setSummary(fileItem.getSummary());
                    resultItem.setSelected(true);
                    resultItem.setTags(fileItem.getTags());
                    resultItem.setHighlights(fileItem.getHighlights());
                }

                resultItems.add(resultItem);
            }

            return resultItems;
        }
    }

    private void removeMissingFiles(ArrayList<FileEntry> resultItems) {
        if (resultItems != null) {
            Iterator<FileEntry> iterator = resultItems.iterator();
            if (iterator != null && iterator.hasNext()) {
                FileEntry resultItem = iterator.next();
                if (resultItem != null && !resultItem.getFile().exists()) {
                    iterator.remove();
                }
            }
        }
    }

    public boolean isSupported() {
        return remoteService != null;
    }

    public boolean connectService() {
        return bindRemoteService();
    }

    public synchronized void startSearch(String keyword) {
        this.searchKeyword = keyword;
        results.clear();
        searchCancelled = false;
    }

    /**
     * Sends the query only, and results are ignored unless startSearch recorded the same keyword
     * first. A RemoteException is printed and swallowed, so the caller gets no signal of the
     * failure.
     */
    public void search(String keyword) {
        try {
            if (remoteService != null) {
                remoteService.search(keyword, 7);
            } else {
                LogUtils.logDebugWithTag("GlobalSearchEngine", "mService == null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks delivery of further results until the next startSearch; the query already sent to the
     * service is not withdrawn.
     */
    public synchronized void cancelSearch() {
        searchCancelled = true;
    }

    /**
     * Receives results for the current keyword; fileItems holds SearchResultItem objects.
     */
    public interface SearchListener {
        void onSearchResult(String keyword, ArrayList<FileEntry> fileItems, boolean complete);
    }
}

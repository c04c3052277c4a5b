/*
 * Process-wide entry point for searches, which hands the work to a SearchPresenter and routes its
 * messages back on the main thread. The presenter gets a handler bound to the main looper.
 * Messages sent to that handler pass through SearchHandler to dispatchMessage, which forwards what
 * 190 to onMessageTick with arg1 and what 189 to deliverLocalResults. Set the result callback
 * before search(), because it is handed to the presenter only at that point.
 */
package app.search;

import android.os.Looper;
import android.os.Message;

import com.vivo.easyshare.web.data.search.searchTask.SearchResult;

import java.util.ArrayList;

import handler.WeakHandler;
import app.task.LoadCallback;
import search3.SearchPresenter;

public class SearchManager {
    private static SearchManager instance = null;
    private SearchPresenter presenter = null;
    private SearchHandler handler = null;
    private LoadCallback<ArrayList<SearchResult>> resultCallback = null;

    private SearchManager() {
        handler = new SearchHandler(this, Looper.getMainLooper());
        presenter = new SearchPresenter(handler);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 190:
                if (presenter != null) {
                    presenter.onMessageTick(msg.arg1);
                }
                break;
            case 189:
                if (presenter != null) {
                    presenter.deliverLocalResults();
                }
                break;
        }
    }

    public void setResultCallback(LoadCallback<ArrayList<SearchResult>> callback) {
        this.resultCallback = callback;
    }

    public void search(String key, int fileTag) {
        // Cancels any running search before the new one starts; the current callback is passed
        // again on every search.
        presenter.cancel();
        presenter.setResultCallback(resultCallback);
        presenter.search(key, fileTag);
    }

    private static class SearchHandler extends WeakHandler<SearchManager> {

        public SearchHandler(SearchManager manager, Looper looper) {
            super(manager, looper);
        }

        @Override
        public void dispatchMessage(Message msg, SearchManager target) {
            super.dispatchMessage(msg, target);
            // The target may be null, and in that case the message goes no further.
            if (target != null) {
                target.dispatchMessage(msg);
            }
        }
    }
}

package app.search2;

import android.content.Context;

import com.vivo.easyshare.web.data.search.searchTask.FileSearchTask;

import java.util.ArrayList;

import app.media.FileEntry;
import app.task.BaseTask;
import app.task.LoadCallback;
import app.webshare.ShareApi;

/**
 * Runs the file-system search for one key at a time in the background; a new start or cancel
 * drops the search under way.
 */
public class SearchTaskRunner {
    private final LoadCallback<ArrayList<FileEntry>> callback;
    private BaseTask<ArrayList<FileEntry>> task;

    public SearchTaskRunner(LoadCallback<ArrayList<FileEntry>> callback) {
        this.callback = callback;
    }

    public void start(final String key) {
        cancel();
        final Context context = ShareApi.getAppContext().getApplicationContext();
        task = new BaseTask<ArrayList<FileEntry>>() {
            @Override
            protected ArrayList<FileEntry> doInBackground(Void... voids) {
                ArrayList<FileEntry> result = new FileSearchTask(context).search(key);
                return result != null ? result : new ArrayList<FileEntry>();
            }

            @Override
            protected void onPostExecute(ArrayList<FileEntry> result) {
                callback.onLoaded(result);
            }
        };
        task.execute(false);
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}

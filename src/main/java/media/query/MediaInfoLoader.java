/*
 * Runs a media or file listing query off the main thread and reports the result to a LoadCallback.
 * load() stores the sort type, path, name filter and callback in fields, then starts the task.
 * doInBackground picks the handler registered for the category and calls it with those fields, and
 * onPostExecute hands the result back on the main thread.
 */
package media.query;

import android.os.AsyncTask;

import com.vivo.easyshare.web.webserver.mediaprovider.MediaInfoCategory;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Info;

import java.util.HashMap;
import java.util.Map;

import app.media2.AppHandler;
import app.media2.DocHandler;
import app.media2.FileHandler;
import app.media2.HomeHandler;
import app.media2.InfoHandler;
import app.media2.MusicHandler;
import app.media2.PhotoHandler;
import app.media2.VideoHandler;

public class MediaInfoLoader extends AsyncTask<MediaInfoCategory, Void, Info> {
    private LoadCallback callback;
    private String path;
    private String nameFilter;
    private int sortType;

    /**
     * The constructor fills this with seven categories; a category missing from the map yields
     * null.
     */
    private Map<MediaInfoCategory, InfoHandler> providers = new HashMap<>();

    public MediaInfoLoader() {
        providers.put(MediaInfoCategory.APP, new AppHandler());
        providers.put(MediaInfoCategory.Music, new MusicHandler());
        providers.put(MediaInfoCategory.Camera, new PhotoHandler());
        providers.put(MediaInfoCategory.Video, new VideoHandler());
        providers.put(MediaInfoCategory.Doc, new DocHandler());
        providers.put(MediaInfoCategory.Home, new HomeHandler());
        providers.put(MediaInfoCategory.File, new FileHandler());
    }

    @Override
    protected Info doInBackground(MediaInfoCategory... params) {
        MediaInfoCategory category = params[0];

        InfoHandler handler = providers.get(category);
        if (handler != null) {
            return handler.load(sortType, path, nameFilter);
        }
        return null;
    }

    public void load(MediaInfoCategory category, int sortType, String path,
                     String nameFilter, LoadCallback callback) {
        // The fields must be set before execute(), since the background step reads them. An
        // AsyncTask runs only once, so each load needs a fresh loader.
        this.callback = callback;
        this.sortType = sortType;
        this.path = path;
        this.nameFilter = nameFilter;

        execute(category);
    }

    @Override
    protected void onPostExecute(Info info) {
        if (callback != null) {
            // A null result, whether from an unmapped category or from the handler, reports
            // onFailed; with no callback the result is dropped.
            if (info == null) {
                callback.onFailed();
            } else {
                callback.onLoaded(info);
            }
        }
    }
}

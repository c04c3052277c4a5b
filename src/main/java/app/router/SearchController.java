/*
 * Answers a web client's file search. handle checks that the request comes from the connected
 * client and carries a non-empty key, registers a callback on the shared SearchManager, then
 * starts a search in the category derived from the request's type flag. When results arrive, the
 * callback flattens them with buildSearchResults into one list of beans, each group header
 * followed by its files, and writes that list as compressed JSON to the same channel. Requests
 * from another client get a JSON rejection with code -1, and an empty key gets a 404.
 */
package app.router;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import app.model.AppFile2;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.SearchFileBean;
import com.vivo.easyshare.web.data.search.searchTask.SearchResult;
import com.vivo.share.web.support.util.MimeTypes;

import app.media.FileEntry;
import app.media2.MediaUtils;
import app.model.SearchRequestBody;
import app.search.SearchManager;
import app.search2.SearchResultItem;
import app.channel.HttpResponseUtils;
import app.channel.WebController;
import app.util.FileSizeUtils;
import app.util.FileUtils;
import app.task.LoadCallback;
import app.webshare.ShareApi;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.router.Routed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchController extends BaseRouter<SearchRequestBody> {

    // Maps the request's search type flag to the category used by the search manager.
    private int toCategory(int type) {
        // Flag 1 and any value not listed stay at category 0; for example, flag 4 gives 3 and flag
        // 32 gives 6.
        int category = 0;
        switch (type) {
            case 1:
                break;
            case 2:
                category = 1;
                break;
            case 4:
                category = 3;
                break;
            case 8:
                category = 4;
                break;
            case 16:
                category = 2;
                break;
            case 32:
                category = 6;
                break;
            default:
                break;
        }

        return category;
    }

    /**
     * Builds the response list from the search result groups and adds details for each item by
     * group type: 8 skips the size, 2 adds the modified date, 4 reads audio metadata and 6 swaps
     * in the installed app name. Two groups of 3 and 2 items give 7 beans: a header, 3 files, a
     * header, 2 files.
     */
    private List<SearchFileBean> buildSearchResults(ArrayList<SearchResult> results, String searchKey) {
        List<SearchFileBean> searchFileBeans = new ArrayList<>();
        for (SearchResult result : results) {
            SearchFileBean groupBean = new SearchFileBean();
            groupBean.setmGroupType(result.getCategory());
            groupBean.setGroup(true);
            groupBean.setmGroupCount(result.getItems().size());
            groupBean.setmSearchKey(searchKey);
            searchFileBeans.add(groupBean);
            for (FileEntry fileEntry : result.getItems()) {
                File file = fileEntry.getFile();
                SearchFileBean fileBean = new SearchFileBean();
                fileBean.setPath(file.getAbsolutePath());
                fileBean.setGroup(false);
                fileBean.setName(file.getName());
                // A SearchResultItem carries its own summary, which replaces the query as that
                // item's search key; plain entries echo the query.
                if (fileEntry instanceof SearchResultItem) {
                    fileBean.setmSearchKey(((SearchResultItem) fileEntry).getSummary());
                } else {
                    fileBean.setmSearchKey(searchKey);
                }
                // The file's own category comes from its extension through its MIME type, and it
                // is set apart from the group type copied below.
                int category = MimeTypes.getCategory(MimeTypes.getMimeType(MimeTypes.getExtension(fileBean.getName())));
                fileBean.setCategory(category);
                fileBean.setmGroupType(groupBean.getmGroupType());
                if (fileBean.getmGroupType() != 8) {
                    fileBean.setmFileSize(FileSizeUtils.formatFileSize(file.length()));
                }
                if (fileBean.getmGroupType() == 2) {
                    // lastModified is in milliseconds, so dividing by 1000 hands formatDateTime
                    // seconds.
                    fileBean.setDateAdded(MediaUtils.formatDateTime(file.lastModified() / 1000));
                }
                if (fileBean.getmGroupType() == 4) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        Uri uri = Uri.parse(fileBean.getPath());
                        mediaMetadataRetriever.setDataSource(ShareApi.getAppContext().getApplicationContext(), uri);
                        String duration = mediaMetadataRetriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION);
                        String artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        if (TextUtils.isEmpty(artist)) {
                            artist = "unknown";
                        }

                        // An empty duration becomes "unknown", which Long.parseLong rejects, so
                        // the catch block below then sets both duration and artist to "unknown".
                        if (TextUtils.isEmpty(duration)) {
                            duration = "unknown";
                        }
                        fileBean.setDuration(MediaUtils.formatDuration(Long.parseLong(duration)));
                        fileBean.setArtist(artist);
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileBean.setDuration("unknown");
                        fileBean.setArtist("unknown");
                    } finally {
                        try {
                            // Release sits in the finally block so the retriever is freed whether
                            // extraction succeeded or threw; an IOException from release itself is
                            // only logged.
                            mediaMetadataRetriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Takes the text after the last dot, so "song.mp3" gives "mp3"; a name without
                    // a dot has lastIndexOf -1, so the whole name is used.
                    String ext = fileBean.getName().substring(fileBean.getName().lastIndexOf('.') + 1);
                    fileBean.setMusicType(ext);
                }
                if (fileBean.getmGroupType() == 6) {
                    AppFile2 appFile = FileUtils.getInstalledAppFile(fileEntry.getPath());
                    // When no installed app matches the path, the file keeps its own name and no
                    // package name is set.
                    if (appFile != null) {
                        fileBean.setName(appFile.getName() + ".apk");
                        fileBean.setPackageName(fileEntry.getTitle());
                    }
                }
                if (fileEntry instanceof SearchResultItem) {
                    SearchResultItem item = (SearchResultItem) fileEntry;
                    // Only selected SearchResultItems report content and pass their tags along;
                    // every other entry is marked as having none.
                    if (item.isSelected()) {
                        fileBean.setmHasContent(true);
                        fileBean.setmSearchContent(item.getTags());
                    } else {
                        fileBean.setmHasContent(false);
                    }
                } else {
                    fileBean.setmHasContent(false);
                }
                searchFileBeans.add(fileBean);
            }
        }

        return searchFileBeans;
    }

    @Override
    public void handle(ChannelHandlerContext ctx, Routed routed, SearchRequestBody body) throws Exception {
        if (WebController.getInstance().isSameClient(ctx)) {
            String searchKey = body.getSearchKey();
            int searchType = body.getSearchType();
            if (TextUtils.isEmpty(searchKey)) {
                HttpResponseUtils.writeFailure(ctx, HttpResponseStatus.NOT_FOUND, "key is null ");
            } else {
                // The callback captures ctx and searchKey, so the response goes to this request's
                // channel and each bean's default key is this query.
                LoadCallback<ArrayList<SearchResult>> callback = new LoadCallback<ArrayList<SearchResult>>() {
                    @Override
                    public void onLoaded(ArrayList<SearchResult> results) {
                        List<SearchFileBean> searchFileBeans = buildSearchResults(results, searchKey);
                        HttpResponseUtils.writeCompressedJson(ctx, searchFileBeans);
                    }
                };
                // The callback is handed to the shared SearchManager before search is called, so
                // it is in place for this search's results.
                SearchManager.getInstance().setResultCallback(callback);
                SearchManager.getInstance().search(searchKey, toCategory(searchType));
            }
        } else {
            HttpResponseUtils.writeJsonResponse(ctx, "Request rejected", -1);
        }
    }
}

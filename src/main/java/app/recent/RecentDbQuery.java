/*
 * Builds the recent-files view from the database. For each group entry, in the order getGroups
 * returns them, it picks a display name, loads the group's files and wraps them in a MediaGroup,
 * stopping once 10000 files in total have been gathered. The same files are also collected into
 * the flat results list. onPreExecute calls the callback's onStart, and onPostExecute hands both
 * lists to onResult unless doInBackground returned null.
 */
package app.recent;

import android.text.TextUtils;

import com.vivo.easyshare.web.R;

import app.media.FileEntry;
import app.recent2.RecentDbManager;
import app.util.LogUtils;
import app.webshare.ShareApi;

import app.media.MediaEntry;
import app.media.MediaFileInfo;
import app.media.MediaGroup;

import recent.files.RecentFilesRouter;

import app.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

public class RecentDbQuery extends BaseTask<List<MediaGroup>> {

    /**
     * Flat list of every file placed in a group, cleared at the start of each run.
     */
    private List<FileEntry> results = new ArrayList<>();
    private Callback2 listener = null;
    /**
     * Running file total that is checked against the 10000 cap.
     */
    private int totalCount = 0;

    public RecentDbQuery(Callback2 listener) {
        this.listener = listener;
    }

    @Override
    protected List<MediaGroup> doInBackground(Void... voids) {
        LogUtils.logInfoWithTag("RecentFilesRouter", "RecentDbQuery doInBackground start");
        List<MediaGroup> mediaGroupList = new ArrayList<>();
        results.clear();
        try {
            RecentDbManager dbManager = RecentDbManager.getInstance();
            List<MediaEntry> groups = dbManager.getGroups();
            int count = 0;

            if(groups != null){
                for (MediaEntry media:groups){
                    if(isStopped()){
                        // Returning null on a stop request makes onPostExecute skip the callback.
                        return null;
                    }
                    String owner = null;
                    long groupId = media.getId();
                    // With no package name, the owner name comes from the group path. The
                    // screenshot package gets a fixed string. Other packages use their app label,
                    // falling back to the path-based name when the label is empty.
                    if (TextUtils.isEmpty(media.getPackageName())) {
                        owner = media.getGroupPath();
                        owner = RecentFilesRouter.getOwnerName(owner);
                    } else {
                        if ("com.vivo.smartshot".equals(media.getPackageName())) {
                            owner = ShareApi.getAppContext().getApplicationContext().getString(R.string.web_recent_group_markname_screenshot);
                        } else {
                            owner = RecentFilesRouter.getAppLabel(media.getPackageName());
                            if(TextUtils.isEmpty(owner)){
                                owner = media.getGroupPath();
                                owner = RecentFilesRouter.getOwnerName(owner);
                            }
                        }
                    }
                    media.setDisplayName(owner);

                    // Passes the number of files already gathered along with the group id.
                    List<MediaFileInfo> files = dbManager.getFiles(groupId, count);

                    // When this group would reach the cap, only the files that fit are taken and
                    // the list is returned, skipping later groups. For example, with totalCount
                    // 9990 and 25 files, subList(0, 10) adds 10.
                    if(totalCount + files.size() >= 10000){
                        if(files.size()>0){
                            List<MediaFileInfo> subList = files.subList(0, 10000 - totalCount);
                            results.addAll(subList);
                            MediaGroup mediaGroup = new MediaGroup();
                            mediaGroup.setFiles(subList);
                            mediaGroup.setEntry(media);
                            mediaGroupList.add(mediaGroup);
                        }
                        return mediaGroupList;
                    }

                    totalCount += files.size();
                    // Groups with no files are left out of the returned list.
                    if(files.size()>0){
                        results.addAll(files);
                        count += files.size();
                        MediaGroup mediaGroup = new MediaGroup();
                        mediaGroup.setFiles(files);
                        mediaGroup.setEntry(media);
                        mediaGroupList.add(mediaGroup);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Marks the task finished on a normal return, a stop and an exception alike.
            setFinished(true);
        }
        return mediaGroupList;
    }

    @Override
    protected void onPostExecute(List<MediaGroup> mediaGroups) {
        super.onPostExecute(mediaGroups);
        // A null list, from a stop or an exception, sends nothing to the listener.
        if (mediaGroups != null && listener != null) {
            listener.onResult(mediaGroups, results);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    /**
     * onStart runs before the background query. onResult receives the groups and the same files as
     * one flat list.
     */
    public interface Callback2 {
        void onStart();
        void onResult(List<MediaGroup> groups, List<FileEntry> result);
    }
}

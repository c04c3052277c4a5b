/*
 * Builds a gallery folder list from the device media store in a background task and hands it to a
 * callback. reload cancels any running LoadTask and starts a new one. LoadTask queries the images
 * and groups them by bucket in photosByBucket. It uses addFolder to place each newly seen bucket
 * in one of three lists: merged folders keyed by sort order, buckets whose path GalleryPathTable
 * names, and ordinary buckets. Panorama photos are then moved out of the order 1 and 2 folders and
 * covers are chosen. Finally buildGalleryInfo flattens the lists into an ordered map with unique
 * names. The fields photosByBucket, folderNameMap, primaryFolder and secondaryFolder hold per-load
 * state that is reset at the start of each load.
 */
package app.gallery;

import app.media.PhotoFolder;
import app.media.SortedPhotoFolder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import selection.AndJoiner;
import selection.Joiner;
import selection.OrJoiner;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.util.StorageManagerUtil;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.PhotoBean;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.CalleryPhotoInfo;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.GalleryInfo;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.GalleryInfo.FolderInfo;

import app.util.FullViewChecker;
import app.util.GalleryPathTable;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.query.QueryCountCache;
import app.task.BaseTask;
import app.task.LoadCallback;
import app.sort.SortComparatorFactory;
import filesort.BaseFileComparator;
import com.vivo.easyshare.web.data.categoryQuery.ImageIdCategoryQuery;

public class GalleryFolderLoader {
    private Context context;
    /**
     * The task started by the latest reload; it is replaced on each reload and only ever
     * cancelled, not cleared.
     */
    private LoadTask loadTask = null;
    private LoadCallback<GalleryInfo> callback = null;
    /**
     * Sort type applied to every folder's photo list, fixed once the constructor has validated it.
     */
    private int sortType;
    /**
     * Photos of the current load grouped by media-store bucket id, kept in the newest-first order
     * in which the query returns them.
     */
    private HashMap<Integer, ArrayList<PhotoBean>> photosByBucket = new HashMap<>();
    /**
     * The merged folder with sort order 1, set by addFolder; when it is non-null, panorama photos
     * are split out of it and out of secondaryFolder.
     */
    private SortedPhotoFolder primaryFolder = null;
    /**
     * The merged folder with sort order 2, set by addFolder during the same load.
     */
    private SortedPhotoFolder secondaryFolder = null;

    public GalleryFolderLoader(Context context, int sortType, LoadCallback<GalleryInfo> callback) {
        this.context = context;
        this.callback = callback;
        // A valid sort type is stored in the cache. An invalid one falls back to the last stored
        // value, which then becomes the sort type.
        if (QueryCountCache.getInstance().isValidSortType(sortType)) {
            QueryCountCache.getInstance().setPhotoSortType(sortType);
        } else {
            sortType = QueryCountCache.getInstance().getPhotoSortType();
        }
        this.sortType = sortType;
    }

    /**
     * Picks the primary folders with sort orders 1 to 5 in that fixed order, then adds them, then
     * the path-table buckets, then the rest to an insertion-ordered map, so the map's iteration
     * order is the display order. A missing order leaves a null slot that addFolders skips, and of
     * two folders with the same order only the last is kept.
     */
    private GalleryInfo buildGalleryInfo(ArrayList<PhotoFolder> primaryGroup, ArrayList<PhotoFolder> googleGroup,
                                         ArrayList<PhotoFolder> albumGroup) {
        LinkedHashMap<String, FolderInfo> folderMap = new LinkedHashMap<>();
        SortedPhotoFolder album1 = null, album2 = null, screenshot1 = null, screenshot2=null, other=null;
        for (int i = 0; i < primaryGroup.size(); i++) {
            SortedPhotoFolder sf = (SortedPhotoFolder) primaryGroup.get(i);
            if (sf.getSortOrder() == 1) {
                album1 = sf;
            } else if (sf.getSortOrder() == 3) {
                screenshot1 = sf;
            } else if (sf.getSortOrder() == 4) {
                screenshot2 = sf;
            } else if (sf.getSortOrder() == 2) {
                album2 = sf;
            }else if (sf.getSortOrder() == 5) {
                other = sf;
            }
        }
        // Clearing and refilling the caller's list reorders it in place to orders 1, 2, 3, 4, 5.
        primaryGroup.clear();
        primaryGroup.add(album1);
        primaryGroup.add(album2);
        primaryGroup.add(screenshot1);
        primaryGroup.add(screenshot2);
        primaryGroup.add(other);
        addFolders(folderMap, primaryGroup);
        addFolders(folderMap, googleGroup);
        addFolders(folderMap, albumGroup);
        return new GalleryInfo(folderMap, sortType);
    }

    /**
     * Turns each folder into a FolderInfo with its photo count, cover path and sorted photo list.
     * It keys the map by a name that is unique across all three calls made for one load, since
     * folderNameMap persists between them.
     */
    private void addFolders(HashMap<String, FolderInfo> map, ArrayList<PhotoFolder> list) {
        if (map == null || list == null) return;
        for (PhotoFolder pf : list) {
            if (pf == null) continue;
            String fileName = pf.getFileName();
            // A repeated name gets a numbered suffix. The first folder named Camera is stored with
            // null. The second becomes Camera#web1bew#. For the third, the number between #web and
            // bew# in Camera#web1bew# is parsed as 1, giving Camera#web2bew#.
            if (folderNameMap.containsKey(fileName)) {
                String uniqueName = folderNameMap.get(fileName);
                if(uniqueName!=null && uniqueName.endsWith("bew#")){
                    int pos = uniqueName.lastIndexOf("#web");
                    String sub = uniqueName.substring(pos + 4, uniqueName.length() - 4);
                    uniqueName = fileName + "#web" + (Integer.parseInt(sub) + 1) + "bew#";
                }
                else{
                    uniqueName = fileName + "#web" + "1" + "bew#";
                }
                pf.setFileName(uniqueName);
                folderNameMap.put(fileName,uniqueName);
            } else {
                folderNameMap.put(fileName,null);
            }

            FolderInfo fi = new FolderInfo();
            fi.setFolderCnt(pf.getPhotos().size());

            fi.setIconPath(pf.getFolderPath());
            CalleryPhotoInfo pi = new CalleryPhotoInfo();
            pi.setCount(pf.getPhotos().size());
            // Sorting works on a copy, so pf's own photo list keeps its query order. Each call
            // also stores the sort type in the cache.
            List<PhotoBean> sortPhotoBeans = sortPhotos(pf.getPhotos(), sortType);
            pi.setPhotoList(sortPhotoBeans);
            fi.setPhotoInfo(pi);
            // Keyed by the possibly renamed name, so a second folder with the same original name
            // gets its own entry instead of replacing the first.
            map.put(pf.getFileName(), fi);
        }
    }

    /**
     * Maps each original folder name to the last suffixed name issued for it, or to null while
     * only one folder has used it; it is cleared at the start of each load.
     */
    private HashMap<String,String> folderNameMap = new HashMap<>();
    /**
     * Sorts the photos with the comparator for the given sort type.
     */
    private static List<PhotoBean> sortPhotos(List<PhotoBean> beanList, int sortType) {
        // Null or empty lists are returned unchanged, without touching the cache.
        if(beanList == null || beanList.size() == 0) return beanList;
        // Same check as the constructor, but on the app sort type: a valid type is stored, and an
        // invalid one is replaced by the stored value.
        if (QueryCountCache.getInstance().isValidSortType(sortType)) {
            QueryCountCache.getInstance().setAppSortType(sortType);
        } else {
            sortType = QueryCountCache.getInstance().getAppSortType();
        }
        BaseFileComparator comparator = SortComparatorFactory.getComparator(sortType);
        // The returned list is a fixed-size view over this sorted array, so callers can replace
        // elements but not add or remove them.
        PhotoBean[] array = beanList.toArray(new PhotoBean[beanList.size()]);
        Arrays.sort(array, comparator);
        return Arrays.asList(array);
    }

    /*过滤已经被选中的panorma图片*/
    public PhotoBean removeFromFolder(String path, PhotoFolder folder) {
        if (folder == null) return null;
        for (PhotoBean photoBean : folder.getPhotos()) {
            if (TextUtils.equals(path, photoBean.getSavePath())) {
                folder.getPhotos().remove(photoBean);
                return photoBean;
            }
        }
        return null;
    }

    /**
     * The running load is cancelled first, so only the newest task can deliver, because
     * onPostExecute skips cancelled tasks.
     */
    public void reload() {
        cancelLoading();
        loadTask = new LoadTask();
        loadTask.execute(false);
    }

    /**
     * doInBackground checks isCancelled in its loops and returns null, and onPostExecute passes
     * nothing on once the task is cancelled.
     */
    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * ORs one bucket equality per index and wraps the whole in parentheses: [5, 7] gives (
     * bucket_id=5 OR bucket_id=7). An empty list leaves selection null and returns null.
     */
    public String buildBucketSelection(ArrayList<Integer> indexes) {
        String selection = null;
        for (int i = 0; i < indexes.size(); i++) {
            if (i == 0) {
                selection = Images.Media.BUCKET_ID + "=" + String.valueOf(indexes.get(i));
            } else {
                selection += " OR " + Images.Media.BUCKET_ID + "=" + String.valueOf(indexes.get(i));
            }
        }
        if (selection != null)
            selection = "( " + selection + ")";
        return selection;
    }


    /**
     * Narrows the bucket selection by the fullview column, joined with the AndJoiner operator.
     * Strict mode requires fullview 1, 2, 3 or 4, combined with the OrJoiner operator; otherwise
     * fullview must be 0. The result gets one more pair of parentheses, and no indexes still gives
     * null.
     */
    public String buildAlbumSelection(ArrayList<Integer> indexes, boolean strict) {
        String selection = buildBucketSelection(indexes);
        Joiner and = new AndJoiner();
        Joiner or = new OrJoiner();
        if (selection != null) {
            if (strict) {
                selection += and.operator() + "(" + "fullview" + " =" + 1 + or.operator() +
                        "fullview" + " =" + 2 + or.operator() + "fullview"
                        + " =" + 3 + or.operator() + "fullview" + " =" + 4 + " )";
            } else {
                selection += and.operator() + "(" + "fullview" + " =" + 0 + " )";
            }
        }
        if (selection != null)
            selection = "( " + selection + ")";
        return selection;
    }

    /**
     * Moves the photos that ImageIdCategoryQuery finds in the two folders' buckets into a single
     * panorama folder with sort order 3 and adds it to galleryPrimaryFolders. A source folder left
     * empty by the move is removed from the list. A query error is printed and skips only that
     * folder's pass.
     */
    public void addPanoramaFolder(SortedPhotoFolder primaryFolder, SortedPhotoFolder secondaryFolder,
                                  ArrayList<PhotoFolder> galleryPrimaryFolders) {
        Cursor cursor = null, cursor2 = null;
        SortedPhotoFolder panoramaFolder = null;
        boolean panoramaNoSecondary = false;
        if (primaryFolder != null) {
            try {
                ImageIdCategoryQuery selectionPrimary = new ImageIdCategoryQuery(true, primaryFolder.getSelectedIndexes());
                cursor = context.getContentResolver().query(selectionPrimary.getContentUri(), new String[]{
                        Images.Media.DATA, Images.Media.BUCKET_ID}, selectionPrimary.getSelection(), null, null);
                // The panorama folder is created only when the query returns rows, so no empty
                // folder is added from this pass.
                if (cursor != null && cursor.getCount() > 0) {
                    panoramaFolder = new SortedPhotoFolder();
                    panoramaFolder.setSortOrder(3);
                    panoramaFolder.setFileName(context.getResources().getString(R.string.web_panorama));
                    // A new cursor sits before the first row, so moveToPrevious leaves it there
                    // and the loop visits every row from the first.
                    cursor.moveToPrevious();
                    while (cursor.moveToNext()) {
                        int bucketId = cursor.getInt(cursor.getColumnIndex(Images.Media.BUCKET_ID));
                        String fullpath = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                        // Each bucket id is recorded once, and this list later drives the panorama
                        // folder's cover query.
                        if (!panoramaFolder.getSelectedIndexes().contains(bucketId)) {
                            panoramaFolder.getSelectedIndexes().add(bucketId);
                        }
                        // Rows whose path is not among the folder's photos, such as files skipped
                        // during the load because they were missing, give null and are not added.
                        PhotoBean bean = removeFromFolder(fullpath, primaryFolder);
                        if (bean != null) {
                            panoramaFolder.getPhotos().add(bean);
                        }
                    }
                    if (primaryFolder.getPhotos().size() == 0) {
                        galleryPrimaryFolders.remove(primaryFolder);
                    }
                    galleryPrimaryFolders.add(panoramaFolder);
                    // Tells the secondary pass to reuse this folder instead of creating a second
                    // panorama folder.
                    panoramaNoSecondary = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

        if (secondaryFolder != null) {
            try {
                ImageIdCategoryQuery selectionSecondary = new ImageIdCategoryQuery(true, secondaryFolder.getSelectedIndexes());
                cursor2 = context.getContentResolver().query(selectionSecondary.getContentUri(), new String[]{
                        Images.Media.DATA, Images.Media.BUCKET_ID}, selectionSecondary.getSelection(), null, null);
                if (cursor2 != null && cursor2.getCount() > 0) {
                    // If the primary pass made no panorama folder, one is created and added here
                    // before its photos are filled in.
                    if (!panoramaNoSecondary) {
                        panoramaFolder = new SortedPhotoFolder();
                        panoramaFolder.setSortOrder(3);
                        panoramaFolder.setFileName(context.getResources().getString(R.string.web_panorama));
                        galleryPrimaryFolders.add(panoramaFolder);
                    }
                    cursor2.moveToPrevious();
                    while (cursor2.moveToNext()) {
                        int bucketId = cursor2.getInt(cursor2.getColumnIndex(Images.Media.BUCKET_ID));
                        String fullpath = cursor2.getString(cursor2.getColumnIndex(Images.Media.DATA));
                        if (!panoramaFolder.getSelectedIndexes().contains(bucketId)) {
                            panoramaFolder.getSelectedIndexes().add(bucketId);
                        }
                        PhotoBean bean = removeFromFolder(fullpath, secondaryFolder);
                        if (bean != null) {
                            panoramaFolder.getPhotos().add(bean);
                        }
                    }
                    if (secondaryFolder.getPhotos().size() == 0) {
                        galleryPrimaryFolders.remove(secondaryFolder);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor2 != null) {
                    if (!cursor2.isClosed()) {
                        cursor2.close();
                    }
                }
            }
        }
    }

    /**
     * Produces the GalleryInfo in doInBackground and passes it to the callback in onPostExecute.
     * The result is null when the task is cancelled or when a cover query fails.
     */
    private class LoadTask extends BaseTask<GalleryInfo> {
        @Override
        protected GalleryInfo doInBackground(Void... params) {
            ArrayList<PhotoFolder> primaryGroup = new ArrayList<>();
            ArrayList<PhotoFolder> googleGroup = new ArrayList<>();
            ArrayList<PhotoFolder> albumGroup = new ArrayList<>();
            // Per-load state is reset first because the same loader instance is reused across
            // reloads.
            photosByBucket.clear();
            folderNameMap.clear();
            primaryFolder = null;
            secondaryFolder = null;
            Cursor cursor = null;
            try {
                String[] images_query_projection = new String[]{
                        Images.Media.DATA,
                        Images.Media.BUCKET_ID,
                        Images.Media.BUCKET_DISPLAY_NAME,
                        Images.Media.DATE_TAKEN,
                        Images.Media.SIZE
                };
                // Only images under the storage root (/storage/ on a phone, two levels above the
                // primary external storage) are listed, newest first. Because of this order, the
                // first photo collected for each bucket is its newest one.
                String storageRoot = Environment.getExternalStorageDirectory().getParentFile().getParent();
                cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                        images_query_projection, Images.Media.DATA + " like ?",
                        new String[]{storageRoot + File.separator + "%"}, Images.Media.DATE_TAKEN + " DESC");
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToPrevious();
                    while (cursor.moveToNext()) {
                        // Cancellation is checked on every row, so a long scan stops early with a
                        // null result.
                        if (isCancelled()) {
                            return null;
                        }
                        int bucket = cursor.getInt(cursor.getColumnIndex(Images.Media.BUCKET_ID));
                        String name = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
                        String path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                        File file = new File(path);
                        // Rows whose file no longer exists are skipped, so they yield neither a
                        // photo nor a folder.
                        if (!file.exists()) {
                            continue;
                        }
                        long time = cursor.getLong(cursor.getColumnIndex(Images.Media.DATE_TAKEN));
                        long fileSize = cursor.getLong(cursor.getColumnIndex(Images.Media.SIZE));
                        PhotoBean photoBean = new PhotoBean();
                        photoBean.setSavePath(path);
                        String shortName = FileUtils.getFileNameFromFullPath(path);
                        photoBean.setFileName(shortName);
                        photoBean.setFilelength(fileSize);
                        photoBean.setSortFileTime(time);
                        photoBean.setSortFileSize(fileSize);
                        //for image no folder, file name equals to short file name
                        photoBean.setSortFileName(shortName);
                        photoBean.setSortIsDirectory(false);
                        photoBean.setSortIsFile(true);
                        // Only a bucket's first, newest photo creates a folder, and addFolder
                        // receives that photo's parent directory as the folder path.
                        if (photosByBucket.containsKey(bucket)) {
                            ArrayList<PhotoBean> children = photosByBucket.get(bucket);
                            children.add(photoBean);
                        } else {
                            ArrayList<PhotoBean> children = new ArrayList<>();
                            children.add(photoBean);
                            photosByBucket.put(bucket, children);
                            addFolder(primaryGroup, googleGroup, albumGroup, bucket, name,
                                    GalleryPathTable.parentPath(path));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            // Second pass: each bucket's photos go to every folder that claims the bucket. For the
            // per-bucket lists, photos.get(0) is the bucket's newest photo and supplies the cover
            // path and time. A bucket list is never empty, because it is created holding its first
            // photo.
            for (Map.Entry<Integer, ArrayList<PhotoBean>> entry : photosByBucket.entrySet()) {
                int bucket = entry.getKey();
                ArrayList<PhotoBean> photos = entry.getValue();
                // A merged folder may own several buckets, so its photos are the concatenation of
                // their lists in the map's iteration order.
                for (int i = 0; i < primaryGroup.size(); i++) {
                    SortedPhotoFolder sf = (SortedPhotoFolder) primaryGroup.get(i);
                    if (sf.getSelectedIndexes().contains(bucket)) {
                        sf.getPhotos().addAll(photos);
                    }
                }
                for (int i = 0; i < googleGroup.size(); i++) {
                    if (googleGroup.get(i).getBucketId() == bucket) {
                        googleGroup.get(i).getPhotos().addAll(photos);
                        googleGroup.get(i).setFolderPath(photos.get(0).getSavePath());
                        /*for folder cover*/
                        googleGroup.get(i).setSortFileTime(photos.get(0).getSortFileTime());
                    }
                }
                for (int i = 0; i < albumGroup.size(); i++) {
                    if (albumGroup.get(i).getBucketId() == bucket) {
                        albumGroup.get(i).getPhotos().addAll(photos);
                        albumGroup.get(i).setFolderPath(photos.get(0).getSavePath());
                        /*for folder cover*/
                        albumGroup.get(i).setSortFileTime(photos.get(0).getSortFileTime());
                    }
                }
            }
            // The panorama split runs only when an order 1 folder exists, so a lone order 2 folder
            // is left whole.
            if (primaryFolder != null) {
                addPanoramaFolder(primaryFolder, secondaryFolder, primaryGroup);
            }

            /*set latest cover*/
            Uri finalUri = Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", "0,1")
                    .build();
            // Covers of merged folders come from one query per folder; the limit parameter on
            // finalUri asks for just the first row of the newest-first result.
            String[] projection = new String[]{Images.Media.DATA, Images.Media.DATE_TAKEN};
            Cursor latestCursor = null;
            for (int i = 0; i < primaryGroup.size(); i++) {
                SortedPhotoFolder sf = (SortedPhotoFolder) primaryGroup.get(i);
                if (isCancelled()) {
                    return null;
                }
                try {
                    // Where FullViewChecker reports support, order 1 covers use the fullview 0
                    // selection and order 3 covers use the strict 1 to 4 selection. Every other
                    // case filters by bucket only.
                    if (sf.getSortOrder() == 1
                            && FullViewChecker.isSupported(context)) {
                        latestCursor = context.getContentResolver().query(
                                finalUri,
                                projection,
                                buildAlbumSelection(sf.getSelectedIndexes(), false), null,
                                Images.Media.DATE_TAKEN + " DESC");
                    } else if (sf.getSortOrder() == 3
                            && FullViewChecker.isSupported(context)) {
                        latestCursor = context.getContentResolver().query(
                                finalUri,
                                projection,
                                buildAlbumSelection(sf.getSelectedIndexes(), true), null,
                                Images.Media.DATE_TAKEN + " DESC");
                    } else {
                        latestCursor = context.getContentResolver().query(
                                finalUri,
                                projection,
                                buildBucketSelection(sf.getSelectedIndexes()), null,
                                Images.Media.DATE_TAKEN + " DESC");

                    }
                    // Column 0 is DATA and column 1 is DATE_TAKEN, following projection. An empty
                    // result leaves the folder's cover unset.
                    if (latestCursor != null && latestCursor.getCount() != 0) {
                        latestCursor.moveToFirst();
                        sf.setFolderPath(latestCursor.getString(0));
                        sf.setSortFileTime(latestCursor.getLong(1));
                    }
                } catch (Exception e) {
                    // Any failure here abandons the whole load and returns null, which
                    // onPostExecute still passes to the callback unless the task was cancelled.
                    e.printStackTrace();
                    return null;
                } finally {
                    if (latestCursor != null) {
                        latestCursor.close();
                    }
                }
            }
            return buildGalleryInfo(primaryGroup, googleGroup, albumGroup);
        }

        @Override
        protected void onPostExecute(GalleryInfo folderList) {
            super.onPostExecute(folderList);
            // A cancelled task never reaches the callback, even if it finished. A null result from
            // a failed load is still delivered.
            if (callback != null && !isCancelled()) {
                callback.onLoaded(folderList);
            }
        }
    }

    /**
     * Places a newly seen bucket. A bucket that GalleryPathTable categorizes, meaning anything but
     * -1, joins the one merged folder of its sort order, which is created on first use. Any other
     * bucket becomes its own PhotoFolder, named from the path table, a storage label, OTG, or the
     * bucket display name. It goes to the second list when the path table contains its path and to
     * the third list otherwise.
     */
    public void addFolder(ArrayList<PhotoFolder> primaryGroup, ArrayList<PhotoFolder> googleGroup,
                          ArrayList<PhotoFolder> albumGroup, int bucket, String name, String fullpath) {
        int sortOrder = GalleryPathTable.categorizeFolder(bucket);
        if (sortOrder != -1) {
            for (int i = 0; i < primaryGroup.size(); i++) {
                SortedPhotoFolder sf = (SortedPhotoFolder) primaryGroup.get(i);
                if (sf.getSortOrder() == sortOrder) {
                    // An existing folder of this order just gains the bucket id, and the method
                    // returns early.
                    sf.getSelectedIndexes().add(bucket);
                    return;
                }
            }
            SortedPhotoFolder sortedPhotoFolder = new SortedPhotoFolder();
            if (sortOrder == 1
                    || sortOrder == 2) {
                // Orders 1 and 2 share the album label, and orders 4 and 5 share the screenshot
                // label.
                sortedPhotoFolder.setFileName(context.getResources().getString(R.string.web_album));
            } else if (sortOrder == 4
                    || sortOrder == 5) {
                sortedPhotoFolder.setFileName(context.getResources().getString(R.string.web_screenshot));
            }
            sortedPhotoFolder.setSortOrder(sortOrder);
            ArrayList<Integer> indexes = new ArrayList<>();
            indexes.add(bucket);
            sortedPhotoFolder.setSelectedIndexes(indexes);
            primaryGroup.add(sortedPhotoFolder);
            // Keeps references to the order 1 and 2 folders for the later panorama split.
            if (sortOrder == 1) {
                primaryFolder = sortedPhotoFolder;
            } else if (sortOrder == 2) {
                secondaryFolder = sortedPhotoFolder;
            }
            return;
        } else {
            PhotoFolder photoFolder = new PhotoFolder();
            photoFolder.setBucketId(bucket);
            String folderName = GalleryPathTable.translateName(fullpath);
            if (TextUtils.isEmpty(folderName)) {
                photoFolder.setFileName(name);
                // Parent paths equal to the internal or external storage root get fixed labels
                // instead of the display name.
                if (TextUtils.equals(fullpath, StorageManagerUtil.getInternalStoragePath(context))) {
                    folderName = context.getResources().getString(R.string.web_image_folder_internal);
                } else if (TextUtils.equals(fullpath, StorageManagerUtil.getExternalStoragePath(context))) {
                    folderName = context.getResources().getString(R.string.web_image_folder_external);
                } else {
                    // Unknown paths keep the bucket display name unless they are an OTG root
                    folderName = name;
                    // A path under /storage/otg is labelled OTG only when it exactly matches one
                    // of the OTG paths the storage utility returns.
                    if (fullpath.startsWith("/storage/otg")) {
                        ArrayList<String> otgList = StorageManagerUtil.getOtgPaths(context);
                        if (otgList != null) {
                            for (int i = 0; i < otgList.size(); i++) {
                                if (fullpath.equals(otgList.get(i))) {
                                    folderName = "OTG";
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            photoFolder.setFileName(folderName);
            // The path table decides the list: a matching path goes to the second group, any other
            // to the third.
            if (GalleryPathTable.containsName(context, fullpath)) {
                googleGroup.add(photoFolder);
            } else {
                albumGroup.add(photoFolder);
            }
        }
    }
}

/*
 * Builds the camera roll view. Images in a fixed set of camera and photo folders are read newest
 * first from the media store, and a date header bean is inserted before the first photo of each
 * day, so the list reads header, photos, header, photos. Alongside the list it counts photos in
 * total and per day. isNewDate compares each row's day with the previous row's through the
 * lastPhoto field, so rows must arrive sorted by date to get one header per day.
 */
package app.media2;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.vivo.easyshare.web.util.StorageManagerUtil;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.PhotoBean;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.NewPhotoInfo;

import app.webshare.ShareApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoHandler implements InfoHandler<NewPhotoInfo> {
    /**
     * These roots are read when the class loads, so ShareApi's app context must be available
     * before PhotoHandler is first used.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().toString();
    private static final String storageRoot = StorageManagerUtil.getStorageRoot(ShareApi.getAppContext());
    /**
     * Each folder is matched through the bucket_id column by the hash of its lowercased path;
     * three folders sit under the external storage directory and four under the storage root.
     */
    private static final int cameraBucketId = MediaUtils.lowerCaseHash(PhotoHandler.externalRoot + "/DCIM/Camera");
    private static final int cameraCnBucketId = MediaUtils.lowerCaseHash(PhotoHandler.externalRoot + "/相机");
    private static final int cameraShortBucketId = MediaUtils.lowerCaseHash(PhotoHandler.externalRoot + "/Camera");
    private static final int cameraBucketIdAlt = MediaUtils.lowerCaseHash(PhotoHandler.storageRoot + "/DCIM/Camera");
    private static final int cameraCnBucketIdAlt = MediaUtils.lowerCaseHash(PhotoHandler.storageRoot + "/相机");
    private static final int cameraShortBucketIdAlt = MediaUtils.lowerCaseHash(PhotoHandler.storageRoot + "/Camera");
    private static final int myPhotosBucketId = MediaUtils.lowerCaseHash(PhotoHandler.storageRoot + "/我的照片");

    /**
     * Both fields live on the instance and load never clears them, so a second load on the same
     * handler continues from the last photo and adds to the earlier day counts.
     */
    private PhotoBean lastPhoto = null;
    private Map<String, Long> dateCounts = new HashMap<>();

    /**
     * Keyed by the formatted day string, so photos from the same calendar day share one count.
     */
    private void countDate(PhotoBean photoBean) {
        String dateAdded = photoBean.getDateAdded();
        Long count = dateCounts.get(dateAdded);
        if (count == null) {
            dateCounts.put(dateAdded, 1L);
        } else {
            dateCounts.put(dateAdded, count + 1);
        }
    }

    /**
     * The header reuses the raw date_added seconds as its id, has an empty path and shows the
     * formatted day.
     */
    private PhotoBean createDateHeader(Cursor cursor) {
        Long dateAdded = MediaUtils.queryLong(cursor, MediaStore.Images.Media.DATE_ADDED);
        String dateText = MediaUtils.formatDate(MediaUtils.queryLong(cursor, MediaStore.Images.Media.DATE_ADDED));
        String time = MediaUtils.formatDate(MediaUtils.queryLong(cursor, MediaStore.Images.Media.DATE_ADDED));
        return new PhotoBean(dateAdded, "", time, dateText, false, false, time);
    }

    private PhotoBean createPhoto(Cursor cursor) {
        String path = MediaUtils.queryString(cursor, MediaStore.Images.Media.DATA);
        Long id = MediaUtils.queryLong(cursor, MediaStore.Images.Media._ID);
        String dateAdded = MediaUtils.formatDate(MediaUtils.queryLong(cursor, MediaStore.Images.Media.DATE_ADDED));
        String fileName = path.trim().substring(path.lastIndexOf("/") + 1);
        return new PhotoBean(id, path, fileName, dateAdded, false, true, fileName);
    }

    /**
     * Returns true for the first row and whenever the row's formatted day differs from the
     * previous row's; rows on days A, A, B give true, false, true. It also moves lastPhoto to this
     * row, so it must run exactly once per row, before the photo is added.
     */
    private boolean isNewDate(Cursor cursor) {
        boolean ret;
        PhotoBean photoBean = createPhoto(cursor);
        if (this.lastPhoto == null) {
            ret = true;
        } else if (this.lastPhoto == null || photoBean.getDateAdded().equals(this.lastPhoto.getDateAdded())) {
            ret = false;
        } else {
            ret = true;
        }
        this.lastPhoto = photoBean;
        return ret;
    }

    @Override
    public NewPhotoInfo load(int sortType, String path, String nameFilter) {
        List<PhotoBean> beans = new ArrayList<>();
        Cursor photoCursor = null;
        int photoCount = 0;
        try {
            // Seven placeholders match the seven bucket ids; all columns are fetched, and
            // date_added DESC supplies the newest-first order isNewDate relies on.
            photoCursor = MediaUtils.queryMedia(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null,
				"bucket_id IN (?,?,?,?,?,?,?)",
				new String[]{String.valueOf(PhotoHandler.cameraBucketId),
					String.valueOf(cameraCnBucketId),
					String.valueOf(cameraShortBucketId),
					String.valueOf(PhotoHandler.cameraBucketIdAlt),
					String.valueOf(cameraCnBucketIdAlt),
					String.valueOf(cameraShortBucketIdAlt),
					String.valueOf(myPhotosBucketId)
			    },
                "date_added DESC");
            if (photoCursor != null) {
                while (photoCursor.moveToNext()) {
                    try {
                        if (isNewDate(photoCursor)) {
                            beans.add(createDateHeader(photoCursor));
                        }
                        PhotoBean photo = createPhoto(photoCursor);
                        beans.add(photo);
                        countDate(photo);
                        // photoCount counts photos only, so it is smaller than the list size by
                        // the number of headers.
                        photoCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A row that throws is skipped; any other exception stops reading, but the beans
            // gathered so far are still returned and the cursor is closed.
            e.printStackTrace();
        } finally {
            if (photoCursor != null) {
                photoCursor.close();
            }
        }
        return new NewPhotoInfo(beans, photoCount, dateCounts);
    }
}

/*
 * Builds a Gson-serializable summary of photos grouped by date. The constructor takes a map from
 * date key to photos, stores the total photo count, starts isSelected as false, and turns each
 * entry into one DatePhotoInfo. The JSON field names come from the SerializedName annotations.
 */
package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.google.gson.annotations.SerializedName;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.PhotoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoInfo implements Info {
    //查询出所有照片的总个数
    @SerializedName("count")
    private int count;
    //是否全选
    @SerializedName("isSelected")
    private boolean isSelected;
    @SerializedName("datePhotoList")
    private List<DatePhotoInfo> datePhotoList;

    /**
     * For example, {"a": [p1, p2], "b": [p3]} gives count 3 and two DatePhotoInfo entries. A null
     * map or a null photo list throws NullPointerException.
     */
    public PhotoInfo(Map<String, List<PhotoBean>> photoCollection) {
        this.count = getAllMapCount(photoCollection);
        this.isSelected = false;
        this.datePhotoList = mapToList(photoCollection);
    }

    private List<DatePhotoInfo> mapToList(Map<String, List<PhotoBean>> photoCollection) {
        List<DatePhotoInfo> list = new ArrayList<>();
        // The list follows the map's own iteration order, so dates come out sorted only if the map
        // keeps them sorted.
        for (Map.Entry<String, List<PhotoBean>> datePhoto : photoCollection.entrySet()) {
            String date = datePhoto.getKey();
            List<PhotoBean> photos = datePhoto.getValue();
            list.add(new DatePhotoInfo(date, photos));
        }
        return list;
    }

    /**
     * Copies every photo into a scratch list only to read its size, so the same photo listed under
     * two dates counts twice.
     */
    private int getAllMapCount(Map<String, List<PhotoBean>> photoCollection) {
        List<PhotoBean> list = new ArrayList<>();
        for (Map.Entry<String, List<PhotoBean>> entry : photoCollection.entrySet()) {
            List<PhotoBean> photos = entry.getValue();
            list.addAll(photos);
        }
        return list.size();
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "datePhotoList=" + datePhotoList +
                ", count=" + count +
                ", isSelected=" + isSelected +
                '}';
    }

}

package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * JSON keys keep an "m" prefix that the field names lack. Missing keys leave 0 and null.
 */
public class SearchRequestBody {
    /**
     * 搜索类型
     */
    @SerializedName("mSearchType")
    private int searchType;

    /**
     * 搜索关键字
     */
    @SerializedName("mSearchKey")
    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }

    public int getSearchType() {
        return searchType;
    }

    @NonNull
    @Override
    public String toString() {
        return "SearchRequestBody{" +
                "mSearchType=" + searchType +
                ", mSearchKey='" + searchKey + '\'' +
                '}';
    }
}

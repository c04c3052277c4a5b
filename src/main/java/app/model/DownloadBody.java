package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Field names in JSON come from the SerializedName values.
 */
public class DownloadBody {
    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("data")
    private List<String> data;

    @SerializedName("bodySize")
    private long bodySize;

    public DownloadBody(String id, String type, List<String> data, long bodySize) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.bodySize = bodySize;
    }

    public long getBodySize() {
        return bodySize;
    }

    public List<String> getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        // Throws NullPointerException when data is null. The fields are concatenated without
        // separators.
        return "DownloadBody:id="+id+"type="+type+"data="+ data.toString() +"bodySize="+bodySize;
    }
}

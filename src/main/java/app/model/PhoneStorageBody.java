package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Sizes are carried as strings, exactly as passed in, with no numeric conversion here.
 */
public class PhoneStorageBody {
    @SerializedName("path")
    private String path;

    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    @SerializedName("totalSize")
    private String totalSize;

    @SerializedName("availableSize")
    private String availableSize;

    @SerializedName("usedSize")
    private String usedSize;

    /**
     * Serialized under the key "isNeedConversion", which differs from the field name.
     */
    @SerializedName("isNeedConversion")
    private boolean needConversion;

    public PhoneStorageBody(String path, String type, String name, String totalSize, String availableSize, String usedSize) {
        this.path = path;
        this.type = type;
        this.name = name;
        this.totalSize = totalSize;
        this.availableSize = availableSize;
        this.usedSize = usedSize;
        // This constructor always sets the conversion flag to true.
        this.needConversion = true;
    }

    @NonNull
    @Override
    public String toString() {
        return "PhoneStorageBody{" +
                "path='" + path + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", totalSize='" + totalSize + '\'' +
                ", availableSize='" + availableSize + '\'' +
                ", usedSize='" + usedSize + '\'' +
                ", isNeedConversion=" + needConversion +
                '}';
    }
}

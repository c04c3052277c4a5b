package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Lombok getters and equality cover all five fields.
 */
@Getter
@EqualsAndHashCode
public class PreUploadInfoBody {
    /**
     * The JSON key "uploadGroupid" has a lowercase "id", unlike the field and its getter.
     */
    @SerializedName("uploadGroupid")
    private String uploadGroupId;

    @SerializedName("totalSize")
    private long totalSize;

    @SerializedName("count")
    private int count;

    @SerializedName("type")
    private int type;

    @SerializedName("operation")
    private String operation;

    @NonNull
    @Override
    public String toString() {
        return "PreUploadInfoBody{" +
                "uploadGroupid='" + uploadGroupId + '\'' +
                ", totalSize=" + totalSize +
                ", count=" + count +
                ", type=" + type +
                ", operation='" + operation + '\'' +
                '}';
    }
}

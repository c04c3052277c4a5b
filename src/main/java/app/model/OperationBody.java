package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Filled by Gson. Type and data stay null when their keys are absent from the JSON.
 */
public class OperationBody {
    @SerializedName("type")
    private String type;

    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "OperationBody{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}

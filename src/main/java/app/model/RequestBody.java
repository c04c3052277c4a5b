package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Field defaults apply when a key is absent from the JSON. An explicit JSON null still overrides
 * them.
 */
public class RequestBody {
    @SerializedName("type")
    private String type = "";

    @SerializedName("data")
    private String data = "";

    @SerializedName("condition")
    private String condition = "";

    /**
     * -1 when no sort condition is sent.
     */
    @SerializedName("sortCondition")
    private int sortCondition = -1;

    public String getCondition() {
        return condition;
    }

    public String getData() {
        return data;
    }

    public int getSortCondition() {
        return sortCondition;
    }

    public String getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "RequestBody{" +
                "type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", condition='" + condition + '\'' +
                ", sortCondition=" + sortCondition +
                '}';
    }
}

package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Filled by Gson. stat is 0 and msg is null when their keys are absent.
 */
public class VivoAccountInfo {
    @SerializedName("stat")
    private int stat;

    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    public int getStat() {
        return stat;
    }

    @NonNull
    @Override
    public String toString() {
        return "VivoAccountInfo{" +
                "stat=" + stat +
                ", msg='" + msg + '\'' +
                '}';
    }
}

package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.device.DeviceInfo;

public class RelyResponse {
    @SerializedName("error")
    String error;

    @SerializedName("firstSize")
    long firstSize;

    @SerializedName("system")
    String system;

    @SerializedName("status")
    int status;

    @SerializedName("msg")
    String msg;

    @SerializedName("versionName")
    String versionName;

    /**
     * Boxed, so it can be null. Gson omits null fields by default.
     */
    @SerializedName("isFirstVisit")
    Boolean firstVisit;

    @SerializedName("fmRecycleState")
    int fmRecycleState;

    @SerializedName("formatBaseSize")
    int formatBaseSize;

    @SerializedName("deviceModel")
    String deviceModel;

    /**
     * Device fields are captured at construction. error and firstSize stay null and 0 until their
     * setters are called.
     */
    public RelyResponse(String msg, int status, String versionName, Boolean firstVisit) {
        // 1000 on tablets, otherwise 1024. For example, 1,000,000 gives 1000 with the first and
        // about 976.6 with the second.
        this.formatBaseSize=DeviceInfo.isTablet?1000:1024;
        this.status = status;
        this.msg = msg;
        this.versionName = versionName;
        this.firstVisit = firstVisit;
        this.deviceModel = DeviceInfo.deviceModel;
        // Takes its value from DeviceInfo.deviceType.
        this.fmRecycleState = DeviceInfo.deviceType;
        this.system = DeviceInfo.osVersion;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFirstSize(long firstSize) {
        this.firstSize = firstSize;
    }

    @NonNull
    @Override
    public String toString() {
        return "Rely{" +
                "error='" + error + '\'' +
                ", firstSize=" + firstSize +
                ", system='" + system + '\'' +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", versionName='" + versionName + '\'' +
                ", isFirstVisit="+firstVisit+
                ", formatBaseSize="+formatBaseSize+
                ", deviceModel='"+deviceModel+'\''+
                ", fmRecycleState="+fmRecycleState+
                '}';
    }
}

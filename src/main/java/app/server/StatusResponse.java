/*
 * JSON reply body that Gson serializes under the fixed keys "status" and "error", where status 0
 * means success.
 */
package app.server;

import com.google.gson.annotations.SerializedName;

/**
 * Status 响应体
 */
public class StatusResponse {


    /**
     * 状态码 0 为成功
     */
    @SerializedName("status")
    int status;

    /**
     * error
     */
    @SerializedName("error")
    String error;

    /**
     * Takes error first and status second, the reverse of the field order.
     */
    public StatusResponse(String error, int status) {
        this.error = error;
        this.status = status;
    }

    @Override
    public String toString() {
        // Used only for readable logging, not for the JSON output.
        return "Rely:{ status:" + status + ", error:" + error + '}';
    }
}

/*
 * Gson maps this status message to and from JSON using the keys named in its @SerializedName tags;
 * type takes a Type code and reason takes a Reason string.
 */
package com.vivo.share.transfer.bean;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Status {
    /**
     * Check this against Type; Gson leaves it at 0 when the key is missing, and 0 matches no Type
     * code.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("taskId")
    public String taskId;

    @SerializedName("reason")
    public String reason;

    /**
     * Sent with SUCCESS: whether the sender has more files; devicePort is its server port then.
     */
    @SerializedName("hasFile")
    public boolean hasFile;

    @SerializedName("devicePort")
    public int devicePort;

    /**
     * With SOURCE retention these annotations do not reach compiled classes, so both interfaces
     * act only as holders of constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int SUCCESS = 1;
        int FAILURE = 2;
        int CANCELED = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {
        String USER_INTERRUPT = "user interrupt";
        String CANNOT_ACCESS = "cannot access";
        String FILE_NOT_FOUND = "file not found";
        String TIMEOUT = "timeout";
        String CONNECTION_LOST = "connection lost";
        String NO_RESPONSE = "no response";
        String NO_ENOUGH_SPACE = "no enough space";
        String USER_REFUSE = "user refuse";
    }
}

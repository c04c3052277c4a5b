/*
 * Carries an upload's id, finished size, save path, group id and integer status; Lombok generates
 * getters and a constructor taking them in that order, with no setters.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * PC端web上传进度事件
 */
@AllArgsConstructor
@Getter
public class WebUploadProgressEvent {

    private String id;
    private Long finishSize;
    private String savePath;
    private String uploadGroupId;

    private int status;  //上传状态

    @Override
    public String toString() {
        // Status is left out of the output, and the group field is printed under the label
        // uploadGroupid.
        return "WebUploadProgressEvent{" +
                "id='" + id + '\'' +
                ", finishSize=" + finishSize +
                ", savePath='" + savePath + '\'' +
                ", uploadGroupid='" + uploadGroupId + '\'' +
                '}';
    }
}

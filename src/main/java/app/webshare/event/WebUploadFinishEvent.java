/*
 * Carries a finished upload's id, size, save path, status string and group id; the generated
 * constructor takes them in that order.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * PC端web上传完成事件
 */
@Data
@AllArgsConstructor
public class WebUploadFinishEvent {
    private String id;
    private Long finishSize;
    private String savePath;
    private String status;
    private String uploadGroupid;
}

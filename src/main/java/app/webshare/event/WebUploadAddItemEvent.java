/*
 * Carries an item's id, size, title and upload group id; the generated constructor takes them in
 * that order.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * PC端web上传开始数据显示的
 */

@Data
@AllArgsConstructor
public class WebUploadAddItemEvent {
    private String id;
    private Long size;
    private String title;
    private String uploadGroupid;
}

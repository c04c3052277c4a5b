/*
 * Carries an upload's id, size and title with Lombok-generated constructor and accessors.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * PC端web上传开始数据显示的
 */
@AllArgsConstructor
@Data
public class WebUploadShowEvent {
    private String id;
    private Long size;
    private String title;
}

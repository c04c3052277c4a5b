/*
 * Carries a scan's type and info strings with Lombok-generated constructor and accessors.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 扫码结果事件
 */
@Data
@AllArgsConstructor
public class WebScanQRCodeEvent {
    private String type; //类型
    private String info; //扫码返回的信息
}

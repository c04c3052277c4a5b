/*
 * Lombok generates accessors and a constructor taking totalSize, fileSize and state in that order.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 连接代理服务器事件
 */
@Data
@AllArgsConstructor
public class ConnectProxyEvent {
    public long totalSize; //总大小
    public long fileSize; //文件大小
    public int state;  //连接代理服务器的状态
}

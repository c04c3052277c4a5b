/*
 * Lombok generates accessors and a constructor taking maxAmount, remainAmount, fileSize and status
 * in that order; status is reached through getStatus.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 代理服务器文件数量事件
 */
@Data
@AllArgsConstructor
public class ProxyAmountEvent {
    public long maxAmount; //代理服务器允许最大接受文件数
    public long remainAmount; //代理服务器当前可用的文件数
    public long fileSize; //当前文件大小
    private int status; //当前状态
}

/*
 * Lombok generates the only constructor, which sets isBusy, so the false initializer is always
 * replaced.
 */
package app.webshare.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 代理服务器是否繁忙事件
 */
@Data
@AllArgsConstructor
public class ProxyServerBusyEvent {
    public boolean isBusy = false; //代理服务器是否繁忙
}

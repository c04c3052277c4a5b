package app.webshare.event;

/**
 * 扫码开始事件
 */
public class WebScanStartEvent {
}

package websocket;

import org.json.JSONObject;

/**
 * Reports an outcome; extra is null on failure and may be null on success.
 */
public interface ResultCallback2 {

    /**
     * @param result 请求的状态，失败可能是连接已断开或超时等问题，成功表示对端确认了消息并返回回执
     * @param extra 对端在回执消息中可能携带了额外的其他信息，可通过extra获取
     */
    void onResult(boolean result, JSONObject extra);
}

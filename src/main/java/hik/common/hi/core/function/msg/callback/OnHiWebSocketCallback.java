package hik.common.hi.core.function.msg.callback;

import java.util.Map;

/**
 * <p>
 * <b>功能：</b>WebSocket 通道回调<br>
 */
public interface OnHiWebSocketCallback {

    /**
     * The connection closed without being asked to (server gone, network lost).
     */
    void connectFailed();

    /**
     * A pushed message arrived; its "message" map with every value flattened to a string.
     *
     * @param message 推送的消息内容
     */
    void receivedMessage(Map<String, String> message);
}

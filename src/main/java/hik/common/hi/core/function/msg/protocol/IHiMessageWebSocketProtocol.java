package hik.common.hi.core.function.msg.protocol;

import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;

/**
 * <p>
 * <b>功能：</b>WebSocket 推送协议<br>
 * Keeps a registered websocket open and hands pushed messages to the callback.
 */
public interface IHiMessageWebSocketProtocol {

    /**
     * 连接并注册，阻塞至完成或超时
     *
     * @param url ws:// or wss:// address of the push server
     * @return true when the connection is open and registered
     */
    boolean connect(String url);

    void setHiWebSocketCallback(OnHiWebSocketCallback callback);

    /**
     * 取消注册并断开连接，阻塞至完成或超时
     */
    void close();
}

/*
 * Carries one pushed message whose body Gson reads into a generic map.
 */
package hik.common.hi.core.server.client.msg.entity;

import java.util.Map;

/**
 * <p>
 * <b>功能：</b>服务器推送的消息<br>
 */
public class ReceiveMessage extends BasePushMessage {

    /**
     * 消息内容，键值由业务决定
     */
    private Map<String, Object> message;

    /**
     * Gson gives Double for numeric values and maps for nested objects; null if the frame has no
     * message.
     */
    public Map<String, Object> getMessage() {
        return message;
    }
}

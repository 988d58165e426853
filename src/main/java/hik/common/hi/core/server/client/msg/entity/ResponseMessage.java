package hik.common.hi.core.server.client.msg.entity;

/**
 * <p>
 * <b>功能：</b>应答消息<br>
 * The server's answer to a register/unregister, and the client's answer to a pushed message.
 */
public class ResponseMessage extends BasePushMessage {

    /**
     * 200 表示成功
     */
    private int code;
    private String describe;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}

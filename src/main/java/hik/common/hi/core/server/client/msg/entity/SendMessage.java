/*
 * Frame the client sends to register or unregister, adding who is registering and its token to the
 * common header.
 */
package hik.common.hi.core.server.client.msg.entity;

/**
 * <p>
 * <b>功能：</b>客户端发出的注册/取消注册消息<br>
 */
public class SendMessage extends BasePushMessage {

    private Client client;
    private Security security;

    public void setClient(Client client) {
        this.client = client;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }
}

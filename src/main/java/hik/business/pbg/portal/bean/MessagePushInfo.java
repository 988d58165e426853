/*
 * Holds one push on/off switch as a LitePal row. Its ip and userName are set through setters, and
 * only the switch state can be read back.
 */
package hik.business.pbg.portal.bean;

import org.litepal.crud.DataSupport;

/**
 * 消息推送开关状态，按服务器地址和用户名各存一条（LitePal 表）
 */
public class MessagePushInfo extends DataSupport {
    private String ip;
    private String userName;
    private boolean open;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}

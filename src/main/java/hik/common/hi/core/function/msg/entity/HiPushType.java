package hik.common.hi.core.function.msg.entity;

/**
 * <p>
 * <b>功能：</b>推送方式<br>
 * toString() gives the "way" name sent to the push server.
 */
public enum HiPushType {

    /**
     * 直连推送服务器的 websocket 通道
     */
    WEBSOCKET("websocket"),
    /**
     * 友盟推送：设备 token 经 websocket 注册到推送服务器，消息由友盟送达
     */
    UMENG("umeng");

    private final String mWay;

    HiPushType(String way) {
        mWay = way;
    }

    @Override
    public String toString() {
        return mWay;
    }
}

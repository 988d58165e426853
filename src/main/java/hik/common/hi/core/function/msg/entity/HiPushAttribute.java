/*
 * Holds what one open attempt reads: the push server address, which channel to use, the
 * application keys and device token for a third-party register, and a timeout in seconds.
 */
package hik.common.hi.core.function.msg.entity;

/**
 * <p>
 * <b>功能：</b>消息推送参数<br>
 * The push server address, the channel, and the third-party push keys sent with a register.
 */
public class HiPushAttribute {

    /**
     * 推送服务器地址，如 ws://10.0.0.1:8080
     */
    private String pushUrl;
    /**
     * Defaults to WEBSOCKET, so an attribute with only a push URL opens a websocket.
     */
    private HiPushType pushType = HiPushType.WEBSOCKET;
    private String appId;
    private String appKey;
    private String secretKey;
    /**
     * Only the third-party register receives this token; a websocket connect uses just the push
     * URL.
     */
    private String deviceToken;
    /**
     * 推送超时时间（秒）
     */
    private int timeOut;

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public HiPushType getPushType() {
        return pushType;
    }

    public void setPushType(HiPushType pushType) {
        this.pushType = pushType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        // Stored as given, with no range check.
        this.timeOut = timeOut;
    }
}

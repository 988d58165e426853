/*
 * Models the JSON frames on the push websocket. The header fields shared by all frames live here;
 * SendMessage adds client and security parts, while ReceiveMessage and ResponseMessage add content
 * or a result. The nested Client, Attributes and Security types only take values in, through
 * setters or constructors, so they serve outgoing frames.
 */
package hik.common.hi.core.server.client.msg.entity;

/**
 * <p>
 * <b>功能：</b>推送消息公共部分<br>
 * Every message on the push websocket carries type, seq and version; Gson writes the field names as
 * they are.
 */
public class BasePushMessage {

    /**
     * 消息类型：1 注册推送  2 取消注册推送；推送消息的类型由服务器决定
     */
    private int type;
    /**
     * 消息序号，应答带回请求的序号
     */
    private int seq;
    /**
     * A plain int field, so Gson writes and reads it as "version" beside type and seq.
     */
    private int version;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 客户端信息：用户、推送方式、组件集，第三方推送时带 attrs
     */
    public static class Client {

        private String user;
        private String way;
        /**
         * Serialized as a JSON array of component set names.
         */
        private String[] componentSet;
        private Attributes attrs;

        public void setUser(String user) {
            this.user = user;
        }

        public void setWay(String way) {
            this.way = way;
        }

        public void setComponentSet(String[] componentSet) {
            this.componentSet = componentSet;
        }

        public void setAttrs(Attributes attrs) {
            this.attrs = attrs;
        }
    }

    /**
     * 第三方推送参数
     */
    public static class Attributes {

        private String secretKey;
        private String appId;
        private String appKey;
        private String deviceToken;
        private int timeOut;

        /**
         * This constructor is the only way to set the values; with no setters, all five are fixed
         * once the object exists.
         */
        public Attributes(String secretKey, String appId, String appKey, String deviceToken, int timeOut) {
            this.secretKey = secretKey;
            this.appId = appId;
            this.appKey = appKey;
            this.deviceToken = deviceToken;
            this.timeOut = timeOut;
        }
    }

    /**
     * 安全信息：客户端 token
     */
    public static class Security {

        private String token;

        public Security(String token) {
            this.token = token;
        }
    }
}

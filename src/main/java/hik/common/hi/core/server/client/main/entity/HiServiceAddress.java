/*
 * Describes one network endpoint of a service as the server answers it; Gson fills the fields, and
 * there are no setters.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 服务地址，如 webPort、websocketPort、rtspPort。
 */
public class HiServiceAddress {

    //地址类型
    @SerializedName("key")
    private String mKey;

    //协议：http、https、ws、rtsp...
    @SerializedName("netProtocol")
    private String mNetProtocol;

    @SerializedName("ip")
    private String mIP;

    /**
     * Stays 0 when the answer carries no port, since nothing else assigns it.
     */
    @SerializedName("port")
    private int mPort;

    //服务上下文，如 /vms
    @SerializedName("context")
    private String mContext;

    public String getKey() {
        return mKey;
    }

    public String getNetProtocol() {
        return mNetProtocol;
    }

    public String getIP() {
        return mIP;
    }

    public int getPort() {
        return mPort;
    }

    public String getContext() {
        return mContext;
    }
}

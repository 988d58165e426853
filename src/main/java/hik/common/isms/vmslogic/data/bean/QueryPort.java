/*
 * Gson-mapped port set for one QueryAddress: cluster, RTSP, web, HTTP and ehome ports, each read
 * from its own JSON key into a plain int with a matching getter and setter.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 返回的数据Bean，用来解析，审查接口返回的数据。
 *
 */
@Keep
public class QueryPort {
    /**
     * All five fields are primitive, so a key absent from the reply leaves its port at 0; a reader
     * cannot tell a missing port from an explicit 0.
     */
    @SerializedName("clusterPort")
    private int mClusterPort;

    @SerializedName("rtspPort")
    private int mRtspPort;

    @SerializedName("webPort")
    private int mWebPort;

    @SerializedName("httpPort")
    private int mHttpPort;

    @SerializedName("ehomePort")
    private int mEhomePort;

    public int getClusterPort() {
        return mClusterPort;
    }

    public void setClusterPort(int clusterPort) {
        mClusterPort = clusterPort;
    }

    public int getRtspPort() {
        return mRtspPort;
    }

    public void setRtspPort(int rtspPort) {
        mRtspPort = rtspPort;
    }

    public int getWebPort() {
        return mWebPort;
    }

    public void setWebPort(int webPort) {
        mWebPort = webPort;
    }

    public int getHttpPort() {
        return mHttpPort;
    }

    public void setHttpPort(int httpPort) {
        mHttpPort = httpPort;
    }

    public int getEhomePort() {
        return mEhomePort;
    }

    public void setEhomePort(int ehomePort) {
        mEhomePort = ehomePort;
    }
}

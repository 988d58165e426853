/*
 * Gson-mapped address entry with an ip string, a nested QueryPort object under "port" and a
 * netprotocol string; QueryMultiRouteAddress decodes its "address" array into a list of these.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 返回的数据Bean，用来解析，审查接口返回的数据。
 *
 */
@Keep
public class QueryAddress {
    @SerializedName("ip")
    private String mIp;

    /**
     * Stays null when the reply has no "port" object; the port numbers live one level down in
     * QueryPort.
     */
    @SerializedName("port")
    private QueryPort mPort;

    @SerializedName("netprotocol")
    private String netprotocol;

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public QueryPort getPort() {
        return mPort;
    }

    public void setPort(QueryPort port) {
        mPort = port;
    }

    public String getNetprotocol() {
        return netprotocol;
    }

    public void setNetprotocol(String netprotocol) {
        this.netprotocol = netprotocol;
    }
}

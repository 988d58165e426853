/*
 * Gson-mapped address record holding the domain, host, port, key and network protocol of a remote
 * endpoint.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DACAddress {
    @SerializedName(value = "domainId")
    private int domainId;
    @SerializedName(value = "ip")
    private String mIp;
    /**
     * A missing port key leaves this at 0, not at any default port.
     */
    @SerializedName(value = "port")
    private int mPort;
    @SerializedName(value = "key")
    private String key;
    @SerializedName(value = "netprotocol")
    private String netprotocol;

    /**
     * Getters and setters drop the m prefix, so getIp and getPort read mIp and mPort.
     */
    public String getIp() {
        return mIp;
    }

    public void setIp(String mIp) {
        this.mIp = mIp;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int mPort) {
        this.mPort = mPort;
    }

    public String getNetprotocol() {
        return netprotocol;
    }

    public void setNetprotocol(String netprotocol) {
        this.netprotocol = netprotocol;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }
}

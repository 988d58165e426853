package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务信息：服务地址列表和服务配置。The component version is not part of the service answer; the
 * client fills it from the platform's product list.
 */
public class HiService {

    @SerializedName("serviceAddresses")
    private List<HiServiceAddress> mServiceAddresses;

    @SerializedName("serviceConfigs")
    private List<HiServiceConfig> mServiceConfigs;

    private transient String mComponentVersion;

    public List<HiServiceAddress> getServiceAddresses() {
        return mServiceAddresses;
    }

    public List<HiServiceConfig> getServiceConfigs() {
        return mServiceConfigs;
    }

    public String getComponentVersion() {
        return mComponentVersion;
    }

    public void setComponentVersion(String componentVersion) {
        mComponentVersion = componentVersion;
    }
}

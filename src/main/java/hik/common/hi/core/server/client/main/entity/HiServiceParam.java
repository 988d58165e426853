/*
 * Names the service that a core-service query asks for; the values are fixed at construction and
 * have no getters.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 服务查询条件。Null fields are left out of the request.
 */
public class HiServiceParam {

    @SerializedName("componentId")
    private String mComponentId;

    @SerializedName("serviceType")
    private String mServiceType;

    @SerializedName("serviceIndexCode")
    private String mServiceIndexCode;

    /**
     * HiCoreServiceApiImpl.queryServiceV2 passes null for serviceIndexCode, while
     * queryProxyedAddresses passes the caller's value.
     */
    public HiServiceParam(String componentId, String serviceType, String serviceIndexCode) {
        mComponentId = componentId;
        mServiceType = serviceType;
        mServiceIndexCode = serviceIndexCode;
    }
}

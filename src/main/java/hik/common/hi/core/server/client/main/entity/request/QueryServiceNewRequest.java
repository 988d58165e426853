/*
 * Request body with a domain id and a service parameter object, which Gson serializes under the
 * keys domainId and services; the accessors only store and return the two fields.
 */
package hik.common.hi.core.server.client.main.entity.request;

import com.google.gson.annotations.SerializedName;

import hik.common.hi.core.server.client.main.entity.HiServiceParam;

public class QueryServiceNewRequest {
    @SerializedName("domainId")
    private String mDomainId;

    @SerializedName("services")
    private HiServiceParam mServices;


    public String getDomainId() {
        return mDomainId;
    }

    public HiServiceParam getServices() {
        return mServices;
    }

    /**
     * The value passed here is stored as the domainId field.
     */
    public void setDomainId(String domainSerialNo) {
        mDomainId = domainSerialNo;
    }

    public void setServices(HiServiceParam services) {
        mServices = services;
    }
}

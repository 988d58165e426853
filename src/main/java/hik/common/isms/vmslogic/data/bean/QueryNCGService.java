package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * NCG answer: the sub service that serves a cascaded camera
 */
@Keep
public class QueryNCGService {
    /**
     * Index code of the sub service; with BIC 1.3.0 or later its address comes from the proxyed
     * address look-up.
     */
    @SerializedName("serviceCode")
    private String mServiceCode;
    /**
     * Last path segment of the sub service address, e.g. "vnsc".
     */
    @SerializedName("serviceType")
    private String mServiceType;
    /**
     * Addresses per route; read before BIC 1.3.0.
     */
    @SerializedName("multiRouteAddress")
    private List<QueryMultiRouteAddress> mMultiRouteAddressList;

    public String getServiceCode() {
        return mServiceCode;
    }

    public String getServiceType() {
        return mServiceType;
    }

    public List<QueryMultiRouteAddress> getMultiRouteAddressList() {
        return mMultiRouteAddressList;
    }
}

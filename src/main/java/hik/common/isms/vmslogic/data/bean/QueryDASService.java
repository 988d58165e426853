/*
 * Gson-mapped service record that ties an indexCode to two address sources: a multiRouteAddress
 * block holding QueryAddress items, and a top-level "address" array decoded into DACAddress items;
 * the bean has no logic to choose between them.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 返回的数据Bean，用来解析，审查接口返回的数据。
 *
 */
@Keep
public class QueryDASService {
    @SerializedName("indexCode")
    private String mIndexCode;

    @SerializedName("multiRouteAddress")
    private QueryMultiRouteAddress mMultiRouteAddress;

    /**
     * Same JSON key "address" as inside multiRouteAddress, but a different element type, so the
     * two lists cannot be mixed.
     */
    @SerializedName("address")
    private List<DACAddress> mAddressList;

    public String getIndexCode() {
        return mIndexCode;
    }

    public void setIndexCode(String indexCode) {
        mIndexCode = indexCode;
    }

    public QueryMultiRouteAddress getMultiRouteAddress() {
        return mMultiRouteAddress;
    }

    public void setMultiRouteAddress(QueryMultiRouteAddress multiRouteAddress) {
        mMultiRouteAddress = multiRouteAddress;
    }

    public List<DACAddress> getAddressList() {
        return mAddressList;
    }

    public void setAddressList(List<DACAddress> addressList) {
        mAddressList = addressList;
    }
}

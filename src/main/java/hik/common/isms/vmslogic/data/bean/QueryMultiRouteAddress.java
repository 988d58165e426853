/*
 * Gson-mapped multi-route block: an integer multiRouteId plus its QueryAddress entries, nested
 * inside QueryDASService under "multiRouteAddress".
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
public class QueryMultiRouteAddress {
    /**
     * Primitive int, so a reply without "multiRouteId" leaves it at 0.
     */
    @SerializedName("multiRouteId")
    private int multiRouteId;

    @SerializedName("address")
    private List<QueryAddress> mAddressList;

    public List<QueryAddress> getAddressList() {
        return mAddressList;
    }

    public void setAddressList(List<QueryAddress> addressList) {
        mAddressList = addressList;
    }

    public int getMultiRouteId() {
        return multiRouteId;
    }

    public void setMultiRouteId(int multiRouteId) {
        this.multiRouteId = multiRouteId;
    }
}

/*
 * One page of device search results, holding the device list, the total count and the page number
 * and size, plus an optional resource privilege that can be attached alongside the devices.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import hik.common.isms.dhiphone.ISMSEncryptBean;

import java.util.List;

@Keep
public class DeviceInfoList extends ISMSEncryptBean{

    /**
     * Null when the reply has no "list" key, so check before iterating.
     */
    @SerializedName(value = "list")
    private List<DeviceInfo> mList;

    /**
     * Total matches across all pages, while the list holds only the current page.
     */
    @SerializedName(value = "total")
    private int mTotal;

    @SerializedName(value = "pageNo")
    private int mPageNo;

    @SerializedName(value = "pageSize")
    private int mPageSize;
    @Nullable
    private ResourcePrivilege resourcePrivilege;

    public List<DeviceInfo> getList() {
        return mList;
    }

    public void setList(List<DeviceInfo> list) {
        mList = list;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int pageNo) {
        mPageNo = pageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * Callers must handle null, since nothing in this class sets a value.
     */
    @Nullable
    public ResourcePrivilege getResourcePrivilege() {
        return resourcePrivilege;
    }

    public void setResourcePrivilege(@Nullable ResourcePrivilege resourcePrivilege) {
        this.resourcePrivilege = resourcePrivilege;
    }
}

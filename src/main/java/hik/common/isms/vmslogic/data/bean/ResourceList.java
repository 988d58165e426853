/*
 * Gson-mapped page of channel resources: total, pageNo and pageSize counters plus a list of
 * ResourceBean, the same shape RegionList uses for regions.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资源列表 返回的数据Bean，用来解析，审查接口返回的数据。
 *
 */
@Keep
public class ResourceList {
    /**
     * Primitive counters read as 0 when their keys are missing.
     */
    @SerializedName("total")
    private int mTotal;

    @SerializedName("pageNo")
    private int mPageNo;

    @SerializedName("pageSize")
    private int mPageSize;

    /**
     * Null rather than empty if the reply lacks "list"; its length is not checked against pageSize
     * or total.
     */
    @SerializedName("list")
    private List<ResourceBean> mList;

    public List<ResourceBean> getList() {
        return mList;
    }

    public void setList(List<ResourceBean> list) {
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
}

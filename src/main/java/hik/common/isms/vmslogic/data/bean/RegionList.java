/*
 * Gson-mapped page of regions: total, pageNo and pageSize counters plus a list of RegionBean, each
 * with a plain getter and setter.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 子区域列表
 *
 */
@Keep
public class RegionList {

    /**
     * list : [{"dataVersion":0,"externalIndexCode":"string","hasAuth":true,"isCascade":0,"name":"string","order":0,"parentIndexCode":"string","regionIndexCode":"string","regionPath":"string"}]
     * total : 0
     * pageNo : 1
     * pageSize : 10
     */

    @SerializedName("total")
    private int mTotal;
    /**
     * Counters are primitive ints, so keys missing from the reply read as 0; the class computes
     * nothing from them, such as a page count.
     */
    @SerializedName("pageNo")
    private int mPageNo;
    @SerializedName("pageSize")
    private int mPageSize;
    /**
     * Stays null, not empty, when the reply has no "list" key, so iterate only after a null check.
     */
    @SerializedName("list")
    private List<RegionBean> mList;

    public List<RegionBean> getList() {
        return mList;
    }

    public void setList(List<RegionBean> list) {
        this.mList = list;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int pageNo) {
        this.mPageNo = pageNo;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }
}

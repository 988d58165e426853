/*
 * Gson-mapped privilege list for a monitoring point: a String[] under "list" and a separate total;
 * RecordParam may hold one.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 监控点权限
 *
 */

@Keep
public class ResourcePrivilege {

    @SerializedName("list")
    private String[] mList;

    /**
     * Not tied to the array length; each is read from its own key.
     */
    @SerializedName("total")
    private int mTotal;

    public String[] getList() {
        return mList;
    }

    public void setList(String[] list) {
        mList = list;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

}

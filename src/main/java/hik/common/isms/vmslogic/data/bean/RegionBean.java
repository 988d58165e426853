/*
 * Gson-mapped region record: name, index codes, path, order, data version, cascade code and an
 * auth flag, with RegionList carrying a list of them. Every field has a getter and setter that
 * copy the value with no checks.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 子区域信息
 *
 */
@Keep
public class RegionBean {
    /**
     * dataVersion : 0
     * externalIndexCode : string
     * hasAuth : true
     * isCascade : 0
     * name : string
     * order : 0
     * parentIndexCode : string
     * regionIndexCode : string
     * regionPath : string
     */

    @SerializedName("dataVersion")
    private int mDataVersion;
    @SerializedName("externalIndexCode")
    private String mExternalIndexCode;
    /**
     * Held as a primitive boolean though its accessors use Boolean, so a missing "hasAuth" key
     * reads as false.
     */
    @SerializedName("hasAuth")
    private boolean mHasAuth;
    /**
     * An int code, not a boolean; the bean does not restrict its range.
     */
    @SerializedName("isCascade")
    private int mIsCascade;
    @SerializedName("name")
    private String mName;
    @SerializedName("order")
    private int mOrder;
    /**
     * Plain strings; nothing here checks that parentIndexCode names an existing region or links
     * records together.
     */
    @SerializedName("parentIndexCode")
    private String mParentIndexCode;
    @SerializedName("regionIndexCode")
    private String mRegionIndexCode;
    @SerializedName("regionPath")
    private String mRegionPath;

    public int getDataVersion() {
        return mDataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.mDataVersion = dataVersion;
    }

    public String getExternalIndexCode() {
        return mExternalIndexCode;
    }

    public void setExternalIndexCode(String externalIndexCode) {
        this.mExternalIndexCode = externalIndexCode;
    }

    /**
     * Boxes the primitive field, so this never returns null.
     */
    public Boolean getHasAuth() {
        return mHasAuth;
    }

    /**
     * Unboxes the argument into the boolean field, so passing null throws NullPointerException.
     */
    public void setHasAuth(Boolean hasAuth) {
        this.mHasAuth = hasAuth;
    }

    public int getIsCascade() {
        return mIsCascade;
    }

    public void setIsCascade(int isCascade) {
        this.mIsCascade = isCascade;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public String getParentIndexCode() {
        return mParentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.mParentIndexCode = parentIndexCode;
    }

    public String getRegionIndexCode() {
        return mRegionIndexCode;
    }

    public void setRegionIndexCode(String regionIndexCode) {
        this.mRegionIndexCode = regionIndexCode;
    }

    public String getRegionPath() {
        return mRegionPath;
    }

    public void setRegionPath(String regionPath) {
        this.mRegionPath = regionPath;
    }
}

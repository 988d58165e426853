/*
 * Gson-mapped recording segment: begin and end times, a numeric recordType, a long size and a url,
 * filled from JSON and read back through getters; RecordParam holds these in its LinkedList.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 录像段
 *
 */
@Keep
public class RecordSegment {
    /**
     * Times stay raw strings; nothing here parses or compares beginTime and endTime, so no format
     * check happens in this class.
     */
    @SerializedName("beginTime")
    private String mBeginTime;

    @SerializedName("endTime")
    private String mEndTime;

    @SerializedName("recordType")
    private int mRecordType;

    /**
     * A long, so sizes above the int limit of 2147483647 still fit.
     */
    @SerializedName("size")
    private long mSize;

    @SerializedName("url")
    private String mUrl;

    public String getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(String beginTime) {
        mBeginTime = beginTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}

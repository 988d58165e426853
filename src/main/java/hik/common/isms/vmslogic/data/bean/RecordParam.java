/*
 * Recording query result: a prefix string and a list of RecordSegment entries read from JSON, plus
 * a token and an optional ResourcePrivilege that have no @SerializedName key.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

/**
 * 录像参数
 *
 */
@Keep
public class RecordParam {
    @SerializedName("prefix")
    private String mPrefix;

    /**
     * Declared as LinkedList rather than List, so Gson builds a LinkedList and callers get its
     * deque operations.
     */
    @SerializedName("list")
    private LinkedList<RecordSegment> mSegmentList;

    private String mToken;

    @Nullable
    private ResourcePrivilege resourcePrivilege;

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public LinkedList<RecordSegment> getSegmentList() {
        return mSegmentList;
    }

    public void setSegmentList(LinkedList<RecordSegment> segmentList) {
        mSegmentList = segmentList;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    @Nullable
    public ResourcePrivilege getResourcePrivilege() {
        return resourcePrivilege;
    }

    public void setResourcePrivilege(@Nullable ResourcePrivilege resourcePrivilege) {
        this.resourcePrivilege = resourcePrivilege;
    }
}

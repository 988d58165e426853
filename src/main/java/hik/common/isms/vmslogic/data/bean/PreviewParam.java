/*
 * Preview parameters for a camera: the stream URL from the reply, a token, and an optional
 * resource privilege.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@Keep
public class PreviewParam {

    /**
     * The only field bound to an explicit JSON key, "url".
     */
    @SerializedName(value = "url")
    private String mUrl;

    private String mToken;
    /**
     * Null unless a caller attaches one, so readers must check it before use.
     */
    @Nullable
    private ResourcePrivilege resourcePrivilege;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    @Nullable
    public ResourcePrivilege getResourcePrivilege() {
        return resourcePrivilege;
    }

    public void setResourcePrivilege(@Nullable ResourcePrivilege resourcePrivilege) {
        this.resourcePrivilege = resourcePrivilege;
    }
}

package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 对讲参数: the talk stream URL and the token sent with it
 */
@Keep
public class TalkParam {
    @SerializedName(value = "url")
    private String mUrl;
    /**
     * Not in the response; the data source sets the session token after parsing.
     */
    private String mToken;

    public String getUrl() {
        return mUrl;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}

/*
 * Gson-mapped cloud access configuration, carrying the access token, its expiry value and the app
 * key returned by the configuration endpoint.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import hik.common.isms.dhiphone.ISMSEncryptBean;

@Keep
public class EzvizConfig extends ISMSEncryptBean {

    @SerializedName(value = "ezvizToken")
    private String mEzvizToken;

    /**
     * Stored exactly as received, and nothing in this class checks it against the current time.
     */
    @SerializedName(value = "ezvizTokenExpireTime")
    private long mEzvizTokenExpireTime;

    /**
     * Kept alongside the token so that both can be handed to the cloud player together.
     */
    @SerializedName(value = "ezvizAppKey")
    private String mEzvizAppKey;

    public String getEzvizToken() {
        return mEzvizToken;
    }

    public void setEzvizToken(String ezvizToken) {
        mEzvizToken = ezvizToken;
    }

    public long getEzvizTokenExpireTime() {
        return mEzvizTokenExpireTime;
    }

    public void setEzvizTokenExpireTime(long ezvizTokenExpireTime) {
        mEzvizTokenExpireTime = ezvizTokenExpireTime;
    }

    public String getEzvizAppKey() {
        return mEzvizAppKey;
    }

    public void setEzvizAppKey(String ezvizAppKey) {
        mEzvizAppKey = ezvizAppKey;
    }
}

/*
 * Gson-mapped reply of the userType call: a public key string and an integer user type checked
 * against the two constants.
 */
package hik.common.isms.upmservice.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserAttr {
    /**
     * 0 is also what mUserType holds when the reply omits userType, so a missing value reads as an
     * ordinary user.
     */
    public static final int USERTYPE_ORDINARY = 0; //普通用户
    public static final int USERTYPE_AD = 1;         //Ad域用户

    @SerializedName("publicKey")
    private String mPublicKey;
    @SerializedName("userType")
    private int mUserType;

    public String getPublicKey() {
        return mPublicKey;
    }

    public void setPublicKey(String mPublicKey) {
        this.mPublicKey = mPublicKey;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int mUserType) {
        this.mUserType = mUserType;
    }
}

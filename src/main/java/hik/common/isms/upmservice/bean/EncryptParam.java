/*
 * Gson-mapped holder for the encryptParam reply, carrying a code id, an integer password
 * encryption value, a salt and a vCode string; the accessors only store and return them.
 */
package hik.common.isms.upmservice.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EncryptParam {

    @SerializedName("codeId")
    private String mCodeId;
    /**
     * A primitive int, so it stays 0 whenever the reply omits pwEncrypt, which cannot be told
     * apart from a sent 0.
     */
    @SerializedName("pwEncrypt")
    private int mPwEncrypt;
    @SerializedName("salt")
    private String mSalt;
    @SerializedName("vCode")
    private String mVCode;

    public String getCodeId() {
        return mCodeId;
    }

    public void setCodeId(String mCodeId) {
        this.mCodeId = mCodeId;
    }

    public int getPwEncrypt() {
        return mPwEncrypt;
    }

    public void setPwEncrypt(int mPwEncrypt) {
        this.mPwEncrypt = mPwEncrypt;
    }

    public String getSalt() {
        return mSalt;
    }

    public void setSalt(String mSalt) {
        this.mSalt = mSalt;
    }

    public String getVCode() {
        return mVCode;
    }

    public void setVCode(String mVCode) {
        this.mVCode = mVCode;
    }

}

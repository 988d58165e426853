/*
 * Gson-mapped holder for DH key material, from ISMSEncryptUtils.generateKey() JSON plus a token.
 */
package hik.common.isms.dhiphone;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * DH 密钥参数：ISMSEncryptUtils.generateKey() 返回的 JSON
 * {"publicKey": "...", "privateKey": "...", "P": "...", "G": "..."}，以及与之配套的 token。
 */
@Keep
public class ISMSEncryptBean {

    /**
     * JSON key "publicKey".
     */
    @SerializedName("publicKey")
    private String mPublicKey;

    /**
     * JSON key "privateKey".
     */
    @SerializedName("privateKey")
    private String mPrivateKey;

    /**
     * The upper-case JSON key "P" must match exactly for Gson to fill this field.
     */
    @SerializedName("P")
    private String mDHP;

    /**
     * Filled from the upper-case JSON key "G".
     */
    @SerializedName("G")
    private String mDHG;

    /**
     * Not part of generateKey's JSON, so it stays null until set.
     */
    @SerializedName("token")
    private String mToken;

    public String getPublicKey() {
        return mPublicKey;
    }

    public void setPublicKey(String publicKey) {
        mPublicKey = publicKey;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public void setPrivateKey(String privateKey) {
        mPrivateKey = privateKey;
    }

    public String getDHP() {
        return mDHP;
    }

    public void setDHP(String DHP) {
        mDHP = DHP;
    }

    public String getDHG() {
        return mDHG;
    }

    public void setDHG(String DHG) {
        mDHG = DHG;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}

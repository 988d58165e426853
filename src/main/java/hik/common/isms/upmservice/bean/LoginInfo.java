/*
 * Login result that Gson builds for the clientLogin and autoLogin calls typed
 * HikApiResponse<LoginInfo>, plus two fields that carry no JSON key mapping. No accessor checks or
 * derives anything; each one only stores or returns its field. toString joins all fourteen fields
 * into one string.
 */
package hik.common.isms.upmservice.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 描述：登录信息管理类
 * <p>
 * 补充说明：mUserType，用户类型;
 * mMultiRouteId：MultiCore核心服务的 ID
 * mLoginAddress:服务地址
 */
@Keep
public class LoginInfo {

    private int mUserType;
    private String mLoginAddress;
    /**
     * Gson matches keys case-sensitively, so this field is filled only from the upper-case key
     * CTGT and stays null for ctgt.
     */
    @SerializedName("CTGT")
    private String mCTGT;
    @SerializedName("casAddr")
    private String mCasAddr;
    @SerializedName("coreAddr")
    private String mCoreAddr;
    /**
     * A primitive int, so it reads 0 when the reply omits multiRouteId.
     */
    @SerializedName("multiRouteId")
    private int mMultiRouteId;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("personId")
    private String mPersonId;
    @SerializedName("personName")
    private String mPersonName;
    //用于自动登录的票据;
    @SerializedName("autoLoginTicket")
    private String mAutoLoginTicket;
    //修改密码用的ID
    @SerializedName("modifyPswId")
    private String modifyPswId;
    //密码强度
    @SerializedName("globalPswStrength")
    private int globalPswStrength;
    //验证码阈值
    @SerializedName("verifyCodeThreshold")
    private int verifyCodeThreshold;
    //登录失败的次数
    @SerializedName("loginFailTimes")
    private int loginFailTimes;


    public String getCTGT() {
        return mCTGT;
    }

    public void setCTGT(String mCTGT) {
        this.mCTGT = mCTGT;
    }

    public String getCasAddr() {
        return mCasAddr;
    }

    public void setCasAddr(String mCasAddr) {
        this.mCasAddr = mCasAddr;
    }

    public String getCoreAddr() {
        return mCoreAddr;
    }

    public void setCoreAddr(String mCoreAddr) {
        this.mCoreAddr = mCoreAddr;
    }

    public int getMultiRouteId() {
        return mMultiRouteId;
    }

    public void setMultiRouteId(int mMultiRouteId) {
        this.mMultiRouteId = mMultiRouteId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getAutoLoginTicket() {
        return mAutoLoginTicket;
    }

    public void setAutoLoginTicket(String mAutoLoginTicket) {
        this.mAutoLoginTicket = mAutoLoginTicket;
    }

    /**
     * Returns the unmapped field, which stays 0 unless a caller has set it or the JSON spells the
     * Java field name.
     */
    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    public String getPersonId() {
        return mPersonId;
    }

    public void setPersonId(String mPersonId) {
        this.mPersonId = mPersonId;
    }

    public String getPersonName() {
        return mPersonName;
    }

    public void setPersonName(String mPersonName) {
        this.mPersonName = mPersonName;
    }

    public String getModifyPswId() {
        return modifyPswId;
    }

    public void setModifyPswId(String modifyPswId) {
        this.modifyPswId = modifyPswId;
    }

    /**
     * Like the other int fields, globalPswStrength, verifyCodeThreshold and loginFailTimes fall
     * back to 0 when their keys are absent, so 0 may mean either "not sent" or a real zero.
     */
    public int getGlobalPswStrength() {
        return globalPswStrength;
    }

    public void setGlobalPswStrength(int globalPswStrength) {
        this.globalPswStrength = globalPswStrength;
    }

    public int getVerifyCodeThreshold() {
        return verifyCodeThreshold;
    }

    public void setVerifyCodeThreshold(int verifyCodeThreshold) {
        this.verifyCodeThreshold = verifyCodeThreshold;
    }

    public int getLoginFailTimes() {
        return loginFailTimes;
    }

    public void setLoginFailTimes(int loginFailTimes) {
        this.loginFailTimes = loginFailTimes;
    }

    public String getLoginAddress() {
        return mLoginAddress;
    }

    /**
     * The parameter has no m prefix, unlike most setters here, but it still writes mLoginAddress.
     */
    public void setLoginAddress(String loginAddress) {
        this.mLoginAddress = loginAddress;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints printed bare, so a missing string shows as
        // mCTGT='null' while a missing int shows as loginFailTimes=0.
        return "LoginInfo{" +
                "mUserType=" + mUserType +
                ", loginAddress='" + mLoginAddress + '\'' +
                ", mCTGT='" + mCTGT + '\'' +
                ", mCasAddr='" + mCasAddr + '\'' +
                ", mCoreAddr='" + mCoreAddr + '\'' +
                ", mMultiRouteId=" + mMultiRouteId +
                ", mUserId='" + mUserId + '\'' +
                ", mPersonId='" + mPersonId + '\'' +
                ", mPersonName='" + mPersonName + '\'' +
                ", mAutoLoginTicket='" + mAutoLoginTicket + '\'' +
                ", modifyPswId='" + modifyPswId + '\'' +
                ", globalPswStrength=" + globalPswStrength +
                ", verifyCodeThreshold=" + verifyCodeThreshold +
                ", loginFailTimes=" + loginFailTimes +
                '}';
    }
}

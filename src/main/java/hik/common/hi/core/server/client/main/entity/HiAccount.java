/*
 * Holds one logged-in user's identity and the addresses the login returned, plus the CTGT ticket
 * whose presence alone decides the login state. Apart from the ticket, the fields are plain values
 * set one at a time with no checks, so any of them may still be null.
 */
package hik.common.hi.core.server.client.main.entity;

import android.text.TextUtils;

/**
 * 登录账户信息。The account is logged in while it holds a CTGT; logout drops the account.
 */
public class HiAccount {

    private String mAccountName;
    private String mUserIndexCode;
    private String mPersonId;
    private String mPersonName;
    //登录地址
    private String mPlatformAddress;
    //CAS 服务地址
    private String mCasAddress;
    //核心服务地址
    private String mCoreAddress;
    //多线路 ID
    private String mMultiRouteId;
    //登录票据，保活时由服务器更新
    private volatile String mCTGT;

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public String getUserIndexCode() {
        return mUserIndexCode;
    }

    public void setUserIndexCode(String userIndexCode) {
        mUserIndexCode = userIndexCode;
    }

    public void setPersonId(String personId) {
        mPersonId = personId;
    }

    public void setPersonName(String personName) {
        mPersonName = personName;
    }

    public String getPlatformAddress() {
        return mPlatformAddress;
    }

    public void setPlatformAddress(String platformAddress) {
        mPlatformAddress = platformAddress;
    }

    public String getCasAddress() {
        return mCasAddress;
    }

    public void setCasAddress(String casAddress) {
        mCasAddress = casAddress;
    }

    public String getCoreAddress() {
        return mCoreAddress;
    }

    public void setCoreAddress(String coreAddress) {
        mCoreAddress = coreAddress;
    }

    public String getMultiRouteId() {
        return mMultiRouteId;
    }

    public void setMultiRouteId(String multiRouteId) {
        mMultiRouteId = multiRouteId;
    }

    public String getCTGT() {
        return mCTGT;
    }

    /**
     * Passing null or an empty string here makes isLogin return false, so clearing the ticket
     * marks the account as logged out.
     */
    public void setCTGT(String CTGT) {
        mCTGT = CTGT;
    }

    /**
     * 是否已登录：持有 CTGT 即为已登录。
     */
    public boolean isLogin() {
        // TextUtils.isEmpty is true for both null and "", so a fresh account with no ticket, or
        // one whose ticket is "", reads as not logged in. The field is volatile, so a ticket
        // written on another thread is seen here.
        return !TextUtils.isEmpty(mCTGT);
    }
}

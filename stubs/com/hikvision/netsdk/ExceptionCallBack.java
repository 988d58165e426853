/*
 * Stand-in for the vendor network SDK's exception callback (com.hikvision.netsdk.ExceptionCallBack);
 * see HCNetSDK.
 */
package com.hikvision.netsdk;

public interface ExceptionCallBack {

    /**
     * exceptionType 0x8001: the voice talk broke off; 0x8003: the real play broke off.
     */
    void fExceptionCallBack(int exceptionType, int userID, int handle);
}

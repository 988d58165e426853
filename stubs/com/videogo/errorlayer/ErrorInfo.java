/*
 * Stand-in for the cloud-camera SDK's error description (com.videogo.errorlayer.ErrorInfo), carried by
 * BaseException and by EZPlayer's failure messages (msg.obj). Codes: see EZOpenSDK.
 */
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description='" + description + "'}";
    }
}

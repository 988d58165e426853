/*
 * Stand-in for the cloud-camera SDK's exception (com.videogo.exception.BaseException), thrown by the
 * EZOpenSDK calls that ask the cloud.
 */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {

    private final ErrorInfo mErrorInfo;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        mErrorInfo = new ErrorInfo(errorCode, message);
    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }
}

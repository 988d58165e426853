/*
 * Stand-in for com.amap.api.services.core.AMapException of the AMap (Gaode) search SDK: the
 * error of a search, with its code; 1000 is success.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** The code of a search that succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

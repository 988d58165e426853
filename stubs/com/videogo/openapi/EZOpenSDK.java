package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;

/**
 * Stand-in for the cloud-camera SDK's entry class: no cloud service is reached. Only the members the
 * app calls so far.
 */
public class EZOpenSDK {

    private static Application sApplication;
    private static String sAppKey;
    private static boolean sShowLog;

    /** Starts the SDK for an app key; an empty key is refused. */
    public static boolean initLib(Application application, String appKey) {
        if (application == null || TextUtils.isEmpty(appKey)) {
            return false;
        }
        sApplication = application;
        sAppKey = appKey;
        return true;
    }

    public static void showSDKLog(boolean show) {
        sShowLog = show;
    }
}

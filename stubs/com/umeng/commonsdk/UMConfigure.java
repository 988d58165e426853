/*
 * Stand-in for the Umeng common SDK's UMConfigure (com.umeng.commonsdk): the one set-up call the
 * app makes before using push. It keeps the app key and device type; PushAgent.register answers
 * with a failure until init has been called.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context sContext;
    private static int sDeviceType;
    private static String sAppKey;

    public static void init(Context context, int deviceType, String appKey) {
        sContext = context.getApplicationContext();
        sDeviceType = deviceType;
        sAppKey = appKey;
    }

    /**
     * Whether init has been called (used by the push stand-in).
     */
    public static boolean isInitialized() {
        return sContext != null && sAppKey != null;
    }
}

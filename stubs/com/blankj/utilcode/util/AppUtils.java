/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util.AppUtils): facts about this app.
 */
package com.blankj.utilcode.util;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }
}

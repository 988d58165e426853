/*
 * Static helpers that reach the app context through the framework's HiFrameworkApplication
 * singleton and read the package's own name and version code.
 */
package hik.business.ga.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * App-wide context and package information.
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * The Application object itself, so callers may cast it to Application.
     */
    public static Context getContext() {
        return HiFrameworkApplication.getInstance();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取版本号 (versionCode)，读取失败时返回 0
     */
    public static int getAppVersion(Context context) {
        try {
            // Looks up the context's own package with no flags; NameNotFoundException is caught
            // below, and 0 is returned as the failure value.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

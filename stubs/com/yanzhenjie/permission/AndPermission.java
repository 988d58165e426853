/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): runtime permission requests with
 * results delivered to @PermissionYes / @PermissionNo methods, permission checks and the
 * rationale and settings dialogs.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public class AndPermission {

    private AndPermission() {
    }

    /**
     * Starts building a request made from this activity.
     */
    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        return hasPermission(context, Arrays.asList(permissions));
    }

    /**
     * True when every permission is granted.
     */
    public static boolean hasPermission(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the permissions is denied and Android will no longer ask the user for it
     * ("don't ask again"), so only the settings screen can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A dialog explaining the permissions; its positive button resumes the request, its negative
     * button cancels it.
     */
    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    /**
     * A dialog whose positive button opens the app's settings screen for a result with
     * requestCode.
     */
    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }
}

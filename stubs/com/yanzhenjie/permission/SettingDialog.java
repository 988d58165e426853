/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): the dialog shown when a permission
 * is always denied. Its positive button opens the app's settings screen with
 * startActivityForResult and the request code given to AndPermission.defaultSettingDialog.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {
    private final AlertDialog.Builder mBuilder;
    private final DialogInterface.OnClickListener mOpenSettings;

    SettingDialog(final Activity activity, final int requestCode) {
        mOpenSettings = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        mBuilder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("所需权限已被禁止，请在设置中开启。")
                .setPositiveButton("设置", mOpenSettings)
                .setNegativeButton("取消", null);
    }

    public SettingDialog setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        return this;
    }

    public SettingDialog setMessage(int messageId) {
        mBuilder.setMessage(messageId);
        return this;
    }

    /**
     * Only the text changes; the button still opens the settings screen.
     */
    public SettingDialog setPositiveButton(int textId) {
        mBuilder.setPositiveButton(textId, mOpenSettings);
        return this;
    }

    public SettingDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}

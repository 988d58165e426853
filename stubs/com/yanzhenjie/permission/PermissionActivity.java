/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): the transparent activity that asks
 * Android for the permissions of a request and hands the answer back, then finishes. Declared in
 * the manifest with a translucent theme.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    // The request waiting for the answer; only one request is shown at a time.
    private static ResultListener sListener;

    interface ResultListener {
        void onResult(List<String> granted, List<String> denied);
    }

    static void request(Context context, String[] permissions, ResultListener listener) {
        sListener = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the system dialog is still up; asking again would stack it.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request comes back with no permissions: all of them count as denied.
        if (permissions.length == 0) {
            denied.addAll(Arrays.asList(getIntent().getStringArrayExtra(KEY_PERMISSIONS)));
        }
        ResultListener listener = sListener;
        sListener = null;
        finish();
        if (listener != null) {
            listener.onResult(granted, denied);
        }
    }
}

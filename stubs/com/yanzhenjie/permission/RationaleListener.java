/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): called before asking again for
 * permissions the user has denied before, so the app can explain them.
 */
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}

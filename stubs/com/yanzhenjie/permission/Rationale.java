/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): handed to a RationaleListener
 * while a request waits for the user to read why the permissions are needed.
 */
package com.yanzhenjie.permission;

public interface Rationale {
    /**
     * Goes on and asks Android for the permissions.
     */
    void resume();

    /**
     * Drops the request; no callback method is called.
     */
    void cancel();
}

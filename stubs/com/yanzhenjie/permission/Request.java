/*
 * Stand-in for AndPermission 1.x (com.yanzhenjie.permission): one permission request, built by
 * AndPermission.with(activity) and run by start().
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {
    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions = new String[0];
    private RationaleListener mRationaleListener;
    private Object mCallback;

    Request(Activity activity) {
        mActivity = activity;
    }

    /**
     * The code that picks the @PermissionYes / @PermissionNo methods of the callback.
     */
    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Called before asking when the user has denied one of the permissions before.
     */
    public Request rationale(RationaleListener listener) {
        mRationaleListener = listener;
        return this;
    }

    /**
     * The object whose annotated methods get the result.
     */
    public Request callback(Object callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Answers yes at once when everything is granted; otherwise asks Android (after the
     * rationale, when there is one to show) and answers when the user has decided.
     */
    public void start() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            deliver(PermissionYes.class, new ArrayList<>(Arrays.asList(mPermissions)));
            return;
        }
        boolean showRationale = false;
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                showRationale = true;
                break;
            }
        }
        if (showRationale && mRationaleListener != null) {
            mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
                @Override
                public void resume() {
                    ask();
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            ask();
        }
    }

    private void ask() {
        PermissionActivity.request(mActivity, mPermissions, new PermissionActivity.ResultListener() {
            @Override
            public void onResult(List<String> granted, List<String> denied) {
                if (denied.isEmpty()) {
                    deliver(PermissionYes.class, granted);
                } else {
                    deliver(PermissionNo.class, denied);
                }
            }
        });
    }

    /**
     * Calls each method of the callback (its class and superclasses) annotated with the given
     * annotation for this request code.
     */
    private void deliver(Class<? extends Annotation> annotation, List<String> permissions) {
        if (mCallback == null) {
            return;
        }
        for (Class<?> c = mCallback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation found = method.getAnnotation(annotation);
                if (found == null) {
                    continue;
                }
                int code = found instanceof PermissionYes ? ((PermissionYes) found).value()
                        : ((PermissionNo) found).value();
                if (code != mRequestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(mCallback, permissions);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }
}

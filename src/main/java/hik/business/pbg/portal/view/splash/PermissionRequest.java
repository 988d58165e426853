/*
 * Requests the seven runtime permissions the splash screen needs through AndPermission and reports
 * the outcome to a PermissionCallback. request starts the prompt under request code 110, and the
 * library routes the answer to yes or no because this object is registered as the callback. Both
 * yes and no re-check the permissions actually held before choosing onSuccessful or onFailure.
 * Cancelling the rationale dialog or the settings dialog finishes the hosting activity instead. A
 * denial that is not permanent triggers request again.
 */
package hik.business.pbg.portal.view.splash;

import android.app.Activity;
import android.content.DialogInterface;

import com.gxlog.GLog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import hik.business.pbg.portal.R;

import java.util.List;

public class PermissionRequest {
    private Activity mContext;
    private PermissionCallback mCallback;

    public PermissionRequest(Activity context, PermissionCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void request() {
        // Code 110 must match the @PermissionYes and @PermissionNo values below, since that is how
        // the result reaches yes or no.
        AndPermission.with(mContext)
                .requestCode(110)
                .permission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA",
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.READ_PHONE_STATE")
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(mContext, rationale)
                                .setNegativeButton(R.string.pbg_portal_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        rationale.cancel();
                                        mContext.finish();
                                    }
                                }).show();
                    }
                })
                .callback(this)
                .start();
    }

    @PermissionYes(110)
    public void yes(List<String> permissions) {
        // A granted result is re-checked against the real permission state; if something is still
        // missing, onFailure runs, and SplashActivity asks again.
        if (AndPermission.hasPermission(mContext, permissions)) {
            mCallback.onSuccessful();
        } else {
            GLog.e("splashActivity", "虽然您打开了权限，但实际您没有 存储权限");
            mCallback.onFailure();
        }
    }

    @PermissionNo(110)
    public void no(List<String> permissions) {
        // Three outcomes: the permissions are actually held, so report success; they are
        // permanently denied, so offer the settings dialog; otherwise prompt again.
        if (AndPermission.hasPermission(mContext, permissions)) {
            GLog.i("splashActivity", "虽然失败了，但实际您已经拥有 存储权限了");
            mCallback.onSuccessful();
        } else if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
            showDialog();
        } else {
            request();
        }
    }

    private void showDialog() {
        // Request code 120 is what SplashActivity.onActivityResult checks to re-test permissions
        // when the user comes back from this dialog's settings path.
        AndPermission.defaultSettingDialog(mContext, 120)
                .setTitle(R.string.pbg_portal_permission_friendly_hint)
                .setMessage(R.string.pbg_portal_permission_no_need)
                .setPositiveButton(R.string.pbg_portal_permission_set)
                .setNegativeButton(R.string.pbg_portal_permission_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mContext.finish();
                    }
                })
                .show();
    }

    /**
     * Implemented by the splash screen: onSuccessful continues start-up and onFailure is reported
     * when permissions are still missing.
     */
    public interface PermissionCallback {
        void onSuccessful();

        void onFailure();
    }
}

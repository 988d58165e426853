/*
 * Requests the RECORD_AUDIO permission through AndPermission and reports the outcome to a
 * PermissionCallback. request() registers this object as the result target, so the annotated yes
 * and no methods receive the result. Both methods check the permission again and report from that
 * check, not from which method ran. A denial that is not permanent repeats the request. A
 * permanent denial opens a settings dialog and reports nothing to the callback.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import hik.bussiness.isms.vmsphone.R;

import java.util.List;

public class PermissionRequest {
    private static final String TAG = "PermissionRequest";
    private Activity mContext;
    private PermissionCallback mCallback;

    public PermissionRequest(Activity context, PermissionCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void request() {
        // The request code 110 ties this request to the methods annotated with the same value
        // below.
        AndPermission.with(mContext)
            .requestCode(110)
            .permission(Manifest.permission.RECORD_AUDIO)
            .callback(this)
            .start();
    }

    @PermissionYes(110)
    public void yes(List<String> grantPermissions) {
        // 申请权限成功。用户已经同意了该权限。
        if(AndPermission.hasPermission(mContext,Manifest.permission.RECORD_AUDIO)){//再次确认是不是有了权限
            mCallback.onSuccessful();
        } else {
            Log.e(TAG, "虽然您打开了权限，但实际您没有 位置权限");
            mCallback.onFailure();
        }
    }

    @PermissionNo(110)
    public void no(List<String> deniedPermissions) {
        // 申请权限失败。
        if(AndPermission.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)){
            Log.i(TAG, "虽然失败了，但实际您已经拥有 位置权限了");
            mCallback.onSuccessful();
            return;
        }

        // A permission that is always denied can no longer be requested in the app, so the user is
        // pointed to settings instead.
        if (AndPermission.hasAlwaysDeniedPermission(mContext,deniedPermissions)){
            showDialog();
        } else {
            // Asks again after an ordinary denial; the cycle ends once the permission is granted
            // or becomes always denied.
            request();
        }
    }

    private void showDialog(){
        // 120 is the request code for the settings screen that the positive button opens; the
        // negative button only dismisses the dialog.
        AndPermission.defaultSettingDialog(mContext, 120)
            .setTitle(R.string.isms_video_toast_title)
            .setMessage(R.string.isms_video_no_voice_permission_tip)
            .setPositiveButton(R.string.isms_video_ptz_set)
            .setNegativeButton(R.string.isms_video_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
    }
    public interface PermissionCallback {
        void onSuccessful();

        void onFailure();
    }
}

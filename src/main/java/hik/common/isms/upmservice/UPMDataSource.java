package hik.common.isms.upmservice;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * <p>
 * 描述：统一用户管理相关操作接口
 */

@Keep
public interface UPMDataSource {


    /**
     * 登录接口
     *
     * @param userName:用户名
     * @param password：用户密码
     * @param verifyCode：图片验证码
     * @param isAdUser：是否是AD用户
     * @param ip:登录设备的IP
     * @param mac:登录设备的Mac
     * @param callback：登录结果回调
     */
    void login(@NonNull String userName, @NonNull String password, @Nullable String verifyCode,
               boolean isAdUser, @NonNull String ip, @NonNull String mac,
               @NonNull UPMLoginCallback callback);

    /**
     * 自动登录接口
     * @param userName:用户名
     * @param ticket：自动登录票据
     * @param ip:登录设备的IP
     * @param mac:登录设备的Mac
     * @param callback：登录结果回调
     */
    void autoLogin (@NonNull String userName,@NonNull String ticket, @NonNull String ip,
                    @NonNull String mac, @NonNull  UPMLoginCallback callback);

    /**
     * 修改密码
     *
     * @param oldPassword：旧密码
     * @param newPassword：新密码
     * @param modifyId：强制修改时登录返回的修改ID，否则为空
     * @param serviceAddress：服务地址
     * @param port：服务端口
     * @param callback：结果回调
     */
    void modifyPassword(@NonNull String oldPassword, @NonNull String newPassword, @Nullable String modifyId,
                        @NonNull String serviceAddress, @NonNull String port,
                        @NonNull UPMInfoCallback<Boolean> callback);



    /**
     * 获取验证码
     *
     * @param userName:用户名
     * @param width:验证码宽度
     * @param height：验证码高度
     * @param ip:登录设备的IP
     * @param mac:登录设备的Mac
     * @param callback：结果回调
     */
    void getVerifyCode(@NonNull String userName, int width, int height, @NonNull String ip,
                       @NonNull String mac, @NonNull UPMInfoCallback<Bitmap> callback);


    /**
     * 登录回调接口
     */
    interface UPMLoginCallback {
        /**
         * ctgt is nullable even on success, so check it before use. userType is passed separately
         * from the ticket.
         */
        void onSuccess(@Nullable String ctgt, int userType);

        /**
         * isVerify comes with the error code and message so the caller can decide whether to ask
         * for a picture verify code, through getVerifyCode, before the next login.
         */
        void onError(int errorCode, String errorMsg, boolean isVerify);

        /**
         * This is a third outcome besides success and error: login needs a password change.
         * modifyPasswordId may be null, so check it before passing it on.
         */
        void onModifyPassword(int errorCode, String errorMsg, @Nullable String modifyPasswordId);
    }

    /**
     * Shared callback for single-value results, for example Boolean from modifyPassword and Bitmap
     * from getVerifyCode.
     */
    interface UPMInfoCallback<T> {
        void onSuccess(T t);

        void onError(int errorCode, String errorMsg);
    }

}

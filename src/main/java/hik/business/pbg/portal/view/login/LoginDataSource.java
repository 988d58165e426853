package hik.business.pbg.portal.view.login;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.corewrapper.core.IDataSource;
import hik.common.isms.upmservice.UPMDataSource;

import java.util.List;

/**
 * 说明 登陆数据源
 */
public interface LoginDataSource extends IDataSource  {
    /**
     * 登录
     *
     * @param callback 回调
     */
    void login(@NonNull String userName, @NonNull String pwd, String verifyCode, boolean modifyPwd, @NonNull String IP, String port, UPMDataSource.UPMLoginCallback callback);

    /**
     * 登出
     *
     * @param callback 回调
     */
    void logout(UPMDataSource.UPMInfoCallback<Boolean> callback);

    /**
     * 修改密码
     *
     * @param oldPassword     老密码
     * @param newPassword     新密码
     * @param modifyId        强制修改时的修改ID，否则为空
     * @param serviceAddress  服务地址
     * @param port            服务端口
     * @param callback        回调
     */
    void modifyPassword(@NonNull String oldPassword, @NonNull String newPassword, String modifyId, @NonNull String serviceAddress, @NonNull String port, UPMDataSource.UPMInfoCallback<Boolean> callback);

    /**
     * 处理bloginit
     */
    void handleBLogInit();

    /**
     * 自动登录
     *
     * @param userName  用户名
     * @param authCode  登录凭证
     * @param IP        IP
     * @param port      端口
     * @param callback  回调
     */
    void autoLogin(@NonNull String userName, @NonNull String authCode, @NonNull String IP, String port, UPMDataSource.UPMLoginCallback callback);

    /**
     * width and height give the size of the captcha image; the presenter asks for 120 by 40.
     */
    void getVerifyCode(@NonNull String userName, int width, int height, @NonNull String IP, String port, UPMDataSource.UPMInfoCallback<Bitmap> callback);

    /**
     * Called only after a successful login, once BaseServer holds the new address and port.
     */
    void setPushUrl();

    /**
     * Stores the user's menu list; getUserModuleList reads it back.
     */
    void saveUserModuleList(List<HiMenu> hiMenuList);

    List<HiMenu> getUserModuleList();
}

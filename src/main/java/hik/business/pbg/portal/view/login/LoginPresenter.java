/*
 * Drives the login screen by filling the fields from cached portal info and sending the user's
 * credentials to the remote login source. On success it stores the token, the user and the server
 * in shared preferences, in the static BaseServer fields and in the cache, then notifies the other
 * modules and the view. Every callback first checks that the view is still active, so results that
 * arrive after the screen is gone are dropped. A failure that needs a verification code starts a
 * captcha fetch, and a forced password change is shown as a dialog.
 */
package hik.business.pbg.portal.view.login;

import android.graphics.Bitmap;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.utils.ErrorDescUtils;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.upmservice.UPMDataSource;

import java.util.HashMap;
import java.util.Map;

class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.View mView;
    private LoginDataSource mDataSource;

    /**
     * The presenter binds itself to the view here, so the view holds its presenter once
     * construction finishes; the data source is always the remote one.
     */
    LoginPresenter(LoginContract.View view) {
        mView = view;
        mDataSource = new RemoteLoginDataSource();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        String userName = PortalInfoCache.getInstance().getUserName();
        String serverIp = PortalInfoCache.getInstance().getServerAddress();
        String serverPort = PortalInfoCache.getInstance().getServerPort();
        if (mView.isActive()) {
            mView.setData(userName, serverIp, serverPort);
        }
    }

    @Override
    public void login(String userName, String pwd, String verifyCode, String ip, String port) {
        // modifyPwd is passed as true on every login call.
        mDataSource.login(userName, pwd, verifyCode, true, ip, port, new UPMDataSource.UPMLoginCallback() {
            @Override
            public void onSuccess(String token, int userType) {
                if (mView.isActive()) {
                    // The token, the user ID and the static server fields are all set before
                    // setPushUrl and handleBLogInit are called.
                    SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_TOKEN", token);
                    SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_USER_ID", userName);
                    BaseServer.SERVER_IP = ip;
                    BaseServer.SERVER_PORT = port;
                    mDataSource.setPushUrl();
                    mDataSource.handleBLogInit();
                    // A userType of 1 sets the AD flag, and any other value clears it.
                    PortalInfoCache.getInstance().setUserTypeAD(userType==1);
                    PortalInfoCache.getInstance().setLoginSuccess(true);
                    PortalInfoCache.getInstance().saveAutoLoginTicket(token);
                    PortalInfoCache.getInstance().saveUserName(userName);
                    PortalInfoCache.getInstance().saveServerAddress(ip);
                    PortalInfoCache.getInstance().saveServerPort(port);
                    Map<String, String> map = new HashMap<>();
                    map.put("isLogin", "0");
                    // Sends a notification with isLogin set to "0" to the registered modules
                    // before the view is told that login succeeded.
                    HiModuleManager.getInstance().receiveRemoteNotification(false,map);
                    mView.onLoginSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, boolean needVerificationCode) {
                if (!mView.isActive()) {
                    return;
                }
                // The captcha request is sent alongside the error toast and focus change, not
                // instead of them.
                if (needVerificationCode) {
                    getCaptcha(userName, ip, port);
                }
                String desc = ErrorDescUtils.getLoginDescWithErrorCode(errorCode, errorMsg);
                mView.showToast(desc);
                mView.focusOnErrorWidget(errorCode, errorMsg);
            }

            @Override
            public void onModifyPassword(int errorCode, String errorMsg, String date) {
                if (mView.isActive()) {
                    mView.setLoadingIndicator(false);
                    String desc = ErrorDescUtils.getLoginDescWithErrorCode(errorCode, errorMsg);
                    mView.showDialog(desc, date);
                }
            }
        });
    }

    @Override
    public void getCaptcha(String userName, String ip, String port) {
        // Asks for a 120 by 40 image, passed as the width and height parameters of getVerifyCode.
        mDataSource.getVerifyCode(userName, 120, 40, ip, port, new UPMDataSource.UPMInfoCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (mView.isActive()) {
                    mView.showCaptcha(bitmap);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView.isActive()) {
                    mView.showToast("验证码获取失败，请重试");
                }
            }
        });
    }
}

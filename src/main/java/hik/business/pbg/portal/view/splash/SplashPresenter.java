/*
 * Drives the splash screen's automatic login. It reads the cached server address and port, passes
 * them with the ticket and user name to a remote login data source, and turns the asynchronous
 * outcome into a single loginResult call on the view. The constructor registers this presenter
 * with the view, so the view must exist before construction. Every callback first checks that the
 * view is still active and drops the result if it is not. Success publishes the server to shared
 * global fields, and both failure paths clear the saved ticket.
 */
package hik.business.pbg.portal.view.splash;

import hik.business.ga.common.bean.BaseServer;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.utils.ErrorDescUtils;
import hik.business.pbg.portal.view.login.LoginDataSource;
import hik.business.pbg.portal.view.login.RemoteLoginDataSource;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.upmservice.UPMDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 闪屏页的 Presenter
 */
public class SplashPresenter implements SplashContract.Presenter {

    private SplashContract.View mView;
    private LoginDataSource mDataSource;

    public SplashPresenter(SplashContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mDataSource = new RemoteLoginDataSource();
    }

    @Override
    public void autoLogin(String ticket, String userName) {
        // Read once before the request. The success callback reuses these same captured values to
        // set the global server fields, so a cache change during the request does not alter what
        // gets published.
        String serverAddress = PortalInfoCache.getInstance().getServerAddress();
        String serverPort = PortalInfoCache.getInstance().getServerPort();
        mDataSource.autoLogin(ticket, userName, serverAddress, serverPort,
                new UPMDataSource.UPMLoginCallback() {
                    @Override
                    public void onSuccess(String nodePrivilegeFilePath, int auditManageFlag) {
                        if (!mView.isActive()) {
                            return;
                        }
                        //登录成功，上传PushServer信息并处理B-log初始化
                        mDataSource.setPushUrl();
                        mDataSource.handleBLogInit();
                        PortalInfoCache.getInstance().setLoginSuccess(true);
                        BaseServer.SERVER_IP = serverAddress;
                        BaseServer.SERVER_PORT = serverPort;
                        // The module manager is notified with isLogin set to "0", and the view
                        // then receives an empty message together with a success flag.
                        Map<String, String> extraMap = new HashMap<>();
                        extraMap.put("isLogin", "0");
                        HiModuleManager.getInstance().receiveRemoteNotification(false, extraMap);
                        mView.loginResult("", true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, boolean supportReset) {
                        if (!mView.isActive()) {
                            return;
                        }
                        PortalInfoCache.getInstance().setLoginSuccess(false);
                        // Replaces the saved ticket with an empty one so a rejected ticket is not
                        // kept.
                        PortalInfoCache.getInstance().saveAutoLoginTicket("");
                        String error = ErrorDescUtils.getLoginDescWithErrorCode(errorCode, errorMsg);
                        mView.loginResult(error, false);
                    }

                    @Override
                    public void onModifyPassword(int errorCode, String modifyPasswordErrorCode, String retryCount) {
                        if (!mView.isActive()) {
                            return;
                        }
                        PortalInfoCache.getInstance().setLoginSuccess(false);
                        PortalInfoCache.getInstance().saveAutoLoginTicket("");
                        // A demand to change the password counts as a failed login. The server's
                        // codes are not passed on; the view gets only a fixed reset message.
                        mView.loginResult(ISMSUtils.getString(R.string.pbg_portal_error_password_reset), false);
                    }
                });
    }
}

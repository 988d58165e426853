/*
 * Presenter for the password change screen. It sends the old password, the new password and the
 * modify id through RemoteLoginDataSource to the server saved in PortalInfoCache. It then logs the
 * outcome to the business log and either sends the view to the login screen or shows the error.
 */
package hik.business.pbg.portal.view.setting.password;

import hik.business.pbg.portal.config.Constants;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.utils.ErrorDescUtils;
import hik.business.pbg.portal.view.login.LoginDataSource;
import hik.business.pbg.portal.view.login.RemoteLoginDataSource;
import hik.common.isms.corewrapper.core.HikBusinessLog;
import hik.common.isms.upmservice.UPMDataSource;

/**
 * 修改密码 Presenter：通过登录数据源修改密码
 */
public class PasswordChangePresenter implements PasswordChangeContract.Presenter {
    private PasswordChangeContract.PasswordView mView;
    private LoginDataSource mDataSource;

    /**
     * Registers itself with the view during construction.
     */
    public PasswordChangePresenter(PasswordChangeContract.PasswordView view) {
        mView = view;
        mDataSource = new RemoteLoginDataSource();
        // The view receives its presenter here, so constructing the presenter is all a host needs
        // to wire the two together.
        mView.setPresenter(this);
    }

    @Override
    public void passwordChange(String oldPassword, String newPassword, String userId) {
        // The server is the one saved at the last login, or just before the login screen opened
        // this page.
        String serverAddress = PortalInfoCache.getInstance().getServerAddress();
        String serverPort = PortalInfoCache.getInstance().getServerPort();
        mDataSource.modifyPassword(oldPassword, newPassword, userId, serverAddress, serverPort,
                new UPMDataSource.UPMInfoCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The business log entry is written before the isActive check, so it is
                        // recorded even when the view has already gone.
                        writeLog(true);
                        if (mView.isActive()) {
                            mView.goLoginView();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        writeLog(false);
                        if (mView.isActive()) {
                            // ErrorDescUtils turns the numeric error code and the server message
                            // into the text shown.
                            mView.showToast(ErrorDescUtils.getLoginDescWithErrorCode(errorCode, errorMsg));
                        }
                    }
                });
    }

    private void writeLog(boolean success) {
        // Each entry names the user cached in PortalInfoCache and carries only the success flag as
        // its outcome.
        HikBusinessLog.getIns().writePortalLog(
                Constants.BLog.PORTAL_MODULE,
                Constants.BLog.ACTION_MODIFY_PWD,
                Constants.BLog.OBJECT_TYPE_USER,
                PortalInfoCache.getInstance().getUserName(),
                Constants.DetailMessageId.ACTION_MODIFY_PWD_DETAIL,
                success);
    }
}

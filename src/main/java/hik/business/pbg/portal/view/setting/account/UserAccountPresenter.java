/*
 * Handles logout for the account screen. showLogoutDialog shows a confirmation dialog, and
 * confirming calls logout, which sends the request through RemoteLoginDataSource and reports back
 * through the view.
 */
package hik.business.pbg.portal.view.setting.account;

import android.app.Activity;
import android.app.Dialog;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.widgets.dialog.LogoutDialog;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.login.LoginDataSource;
import hik.business.pbg.portal.view.login.RemoteLoginDataSource;
import hik.common.isms.upmservice.UPMDataSource;

public class UserAccountPresenter implements UserAccountContract.Presenter {
    private UserAccountContract.View mView;
    private LoginDataSource mDataSource;
    /**
     * Created on the first showLogoutDialog call and reused later, so it keeps the activity passed
     * that first time.
     */
    LogoutDialog dialog = null;


    public UserAccountPresenter(UserAccountContract.View view) {
        mView = view;
        mDataSource = new RemoteLoginDataSource();
        // Registers with the view so the view can call back into this presenter.
        mView.setPresenter(this);
    }

    private void logout() {
        // Success and error are handled alike: both complete the logout on the view, but only
        // while the view is still active.
        mDataSource.logout(new UPMDataSource.UPMInfoCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (mView.isActive()) {
                    mView.LogoutSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String strError) {
                if (mView.isActive()) {
                    mView.LogoutSuccess();
                }
            }
        });
        // These run right after the request is issued, without waiting for its callback.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "IS_MAIN", false);
        PortalInfoCache.getInstance().clearGesturePwd();
    }



    @Override
    public void showLogoutDialog(Activity context){
        if(dialog == null){
            dialog = new LogoutDialog(context);
            dialog.setListener(new DialogUtil.DialogOnClick(){
                @Override
                public void cancelBtnOnClick(Dialog commonDialog) {
                    commonDialog.dismiss();
                }

                @Override
                public void okBtnOnClick(Dialog commonDialog) {
                    commonDialog.dismiss();
                    logout();
                }
            });
        }
        dialog.show();
    }


}

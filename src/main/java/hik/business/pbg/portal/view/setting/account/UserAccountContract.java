/*
 * Defines the account screen's view and presenter pair: the presenter shows the logout
 * confirmation, and the view receives logout completion and reports whether it is still live.
 */
package hik.business.pbg.portal.view.setting.account;

import android.app.Activity;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

public interface UserAccountContract {
    interface Presenter extends BasePresenter {


        void showLogoutDialog(Activity activity);

    }

    interface View extends BaseView<UserAccountContract.Presenter> {
        void LogoutSuccess();

        boolean isActive();
    }
}

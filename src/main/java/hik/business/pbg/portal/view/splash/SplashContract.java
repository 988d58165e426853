/*
 * Contract between the splash view and presenter: autoLogin runs with the saved user name and
 * ticket and answers through loginResult, while isActive reports whether the view is alive.
 */
package hik.business.pbg.portal.view.splash;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

public interface SplashContract {
    interface View extends BaseView<Presenter> {

        void loginResult(String errMsg, boolean b);

        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void autoLogin(String userName, String lastTicket);
    }
}

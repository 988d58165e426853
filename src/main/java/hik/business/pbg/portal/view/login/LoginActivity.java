package hik.business.pbg.portal.view.login;

import android.os.Bundle;

import hik.common.isms.basic.base.BaseActivity;

/**
 * 登录页：承载 LoginView，并交给 LoginPresenter
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginView loginView = new LoginView(this);
        setContentView(loginView);
        // The presenter hands itself to the view in its constructor; start() then prefills the
        // form with the account and server of the last successful login.
        LoginContract.Presenter presenter = new LoginPresenter(loginView);
        presenter.start();
    }
}

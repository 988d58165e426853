package hik.business.pbg.portal.view.setting.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;
import hik.common.isms.basic.base.BaseActivity;

/**
 * 修改密码页：承载 PasswordChangeView
 */
public class PasswordChangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbg_portal_activity_password_change);

        findViewById(R.id.pbg_portal_password_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PasswordChangeView passwordChangeView = findViewById(R.id.pbg_portal_password_change_view);
        // From the login screen the intent carries the modify id and the password just typed; from
        // the account page it carries neither, and the view then skips the default-password check.
        Intent intent = getIntent();
        passwordChangeView.setModifyInit(intent.getStringExtra(Constants.PASSWORD_MODIFY_ID),
                intent.getStringExtra(Constants.OLD_PASSWORD));
        new PasswordChangePresenter(passwordChangeView);
    }
}

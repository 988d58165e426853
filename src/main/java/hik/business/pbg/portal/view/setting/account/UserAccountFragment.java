/*
 * Shows the account screen: user name, password-change entry, gesture-password state and a logout
 * action. onCreated wires the views and creates UserAccountPresenter, whose constructor hands
 * itself back through setPresenter. Logout confirmation then runs through the presenter, which
 * calls LogoutSuccess only while isActive reports true. The gesture state label is refreshed in
 * each onResume, so a pattern set or cleared on another screen shows on return.
 */
package hik.business.pbg.portal.view.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarFragment;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.login.LoginActivity;
import hik.business.pbg.portal.view.setting.gesture.GestureSetActivity;
import hik.business.pbg.portal.view.setting.password.PasswordChangeActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;

public class UserAccountFragment extends BaseBarFragment implements View.OnClickListener, UserAccountContract.View  {
    private View mView;
    private UserAccountContract.Presenter mPresenter;
    private TextView mGestureStateText;
    /**
     * True from onCreated until onDestroy; the presenter checks it before delivering a logout
     * result.
     */
    private boolean mIsActive;

    public static UserAccountFragment getInstance() {
        return new UserAccountFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_activity_user_account;
    }

    @Override
    protected void onCreated(View view, Bundle savedInstanceState) {
        mView = view;
        mIsActive = true;
        setTitleText(_mActivity.getResources().getString(R.string.pbg_portal_person_center));

        setWhiteTitleTheme();


        View passwordChangeLayout;
        passwordChangeLayout = mView.findViewById(R.id.pbg_portal_setting_password_change_layout);
        // AD-type users get the password-change row hidden; the click listener is still attached
        // either way.
        if(PortalInfoCache.getInstance().isADUserType()){
            passwordChangeLayout.setVisibility(View.GONE);

        }else{
            passwordChangeLayout.setVisibility(View.VISIBLE);
        }

        passwordChangeLayout.setOnClickListener(this);


        mView.findViewById(R.id.pbg_portal_setting_gesture_password_layout).setOnClickListener(this);
        mGestureStateText = (TextView) mView.findViewById(R.id.gesture_state_text);
        mView.findViewById(R.id.logout_text).setOnClickListener(this);
        TextView userName =  (TextView) mView.findViewById(R.id.account_user_name_text);
        userName.setText(PortalInfoCache.getInstance().getUserName());
        userName.setSelected(true);
        // No reference is kept here; the constructor stores the presenter through setPresenter, so
        // mPresenter is only set once this line runs.
        new UserAccountPresenter(this);


    }

    @Override
    public void setPresenter(UserAccountContract.Presenter presenter) {

        mPresenter = presenter;
    }

    /**
     * Drops the auto-login ticket before opening LoginActivity, then asks the framework to close
     * every tracked activity.
     */
    @Override
    public void LogoutSuccess() {
        PortalInfoCache.getInstance().removeAutoLoginTicket();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        HiFrameworkApplication.getInstance().killAllActivity();
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Gesture protection counts as on when any non-empty pattern is stored; null or empty
        // shows the closed label.
        boolean isOpenGesture = !TextUtils.isEmpty(PortalInfoCache.getInstance().getGesturePwd());
        mGestureStateText.setText(isOpenGesture ? R.string.pbg_portal_open : R.string.pbg_portal_close);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pbg_portal_setting_password_change_layout) {
            Intent passwordIntent = new Intent(getActivity(), PasswordChangeActivity.class);
            startActivity(passwordIntent);
        } else if (id == R.id.logout_text) {
            // Only opens the confirmation; the logout request itself starts after the user
            // confirms.
            mPresenter.showLogoutDialog(getActivity());
        } else if (id == R.id.pbg_portal_setting_gesture_password_layout) {
            Intent gestureIntent = new Intent(getActivity(), GestureSetActivity.class);
            startActivity(gestureIntent);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mIsActive = false;
    }

}

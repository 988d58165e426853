/*
 * A vertical form for changing the password: the user enters the current password, then the new
 * one twice. It scores the new password on a strength meter, enables the confirm button only while
 * all three fields hold text, and checks the input locally before handing it to the presenter. It
 * is the PasswordView side of PasswordChangeContract, and setPresenter must run before a confirm
 * click because passwordChange calls mPresenter directly. setModifyInit supplies an id and initial
 * password for checking the entered current password. goLoginView ends the flow by clearing stored
 * login state and reopening the login screen.
 */
package hik.business.pbg.portal.view.setting.password;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;

import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.login.LoginActivity;
import hik.business.pbg.portal.view.widget.PasswordLevelView;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.upmservice.util.PasswordLevelUtil;

/**
 * 描述：修改密码的视图层
 */
public class PasswordChangeView extends LinearLayout implements PasswordChangeContract.PasswordView, TextWatcher {
    private PasswordChangeContract.Presenter mPresenter;
    private EditText mCurPasswordEdit;
    private EditText mNewPasswordEdit;
    private EditText mNewPswdConfirmEdit;
    private Button mBtnConfirm;
    /**
     * Set true in init and on attach and false on detach; returned by isActive so callers can tell
     * whether the view is still on screen.
     */
    private boolean mIsActive;

    private PasswordLevelView mPasswordLevelView;
    private TextView mPasswordLevelTextView;
    /**
     * Read from PortalInfoCache at init and replaceable through setUserName; passed as the user id
     * when scoring password strength.
     */
    private String mUserName;
    /**
     * Set only by setModifyInit; a non-empty value turns on the initial-password check in
     * passwordChange and is forwarded to the presenter.
     */
    private String mModifyId;
    // 旧密码
    private String mOriginPasssword;
    // 默认密码
    private String mDefaultPasssword;
    // 新密码
    private String mNewPassword;

    public PasswordChangeView(Context context) {
        super(context);
        init();
    }

    public PasswordChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors: inflates the layout into this LinearLayout, looks up the
     * fields and attaches the listeners before the view is used.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        inflate(getContext(), R.layout.pbg_portal_view_change_password, this);
        // 获取用户名
        mUserName = PortalInfoCache.getInstance().getUserName();
        mCurPasswordEdit = findViewById(R.id.edt_pswd_origin);
        mNewPasswordEdit = findViewById(R.id.edt_pswd_new);
        mPasswordLevelView = findViewById(R.id.level_pswd);
        mPasswordLevelTextView = findViewById(R.id.txt_level_pswd_name);
        mNewPswdConfirmEdit = findViewById(R.id.edt_pswd_new_repeat);

        // The view watches all three fields, so every edit re-runs onTextChanged and recomputes
        // whether the confirm button is enabled.
        mCurPasswordEdit.addTextChangedListener(this);
        mNewPasswordEdit.addTextChangedListener(this);
        mNewPswdConfirmEdit.addTextChangedListener(this);

        mBtnConfirm = findViewById(R.id.btn_confirm);
        // Starts with the gray text that onTextChanged uses for the not-ready state; the enabled
        // flag is left to the layout until the first edit.
        mBtnConfirm.setTextColor(getResources().getColor(R.color.pbg_portal_login_text_gray));
        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) ISMSUtils.getActivity(
                        PasswordChangeView.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, and the keyboard is then simply left as is.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(ISMSUtils.getActivity(PasswordChangeView.this).getWindow().getDecorView().getWindowToken(
                    ), 0);
                }
                //处理请求
                mOriginPasssword = mCurPasswordEdit.getText().toString().trim();
                passwordChange(mModifyId, mOriginPasssword);
            }
        });
        // A second watcher on the new-password field only: each keystroke re-scores the whole
        // text, so typing "a", "ab", "abc" updates the meter three times.
        mNewPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPasswordLevel(mUserName, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIsActive = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses any loading dialog still showing, so it does not outlive the detached view.
        setLoadingIndicator(false);
        mIsActive = false;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            ISMSLoadingUtil.show(ISMSUtils.getActivity(this), false);
        } else {
            ISMSLoadingUtil.cancel();
        }
    }

    @Override
    public void showToast(String content) {
        // Every message first hides the loader, so an error reported after a request also ends the
        // spinner; empty or null content shows no Snackbar but still hides it.
        setLoadingIndicator(false);
        if (!TextUtils.isEmpty(content)) {
            Snackbar.make(this, content, Snackbar.LENGTH_SHORT).show();
        }
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public void setPresenter(PasswordChangeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Scores the password with PasswordLevelUtil, using the user id, maps the score to a meter
     * level and shows that level's name; a null id or password leaves the meter unchanged.
     */
    private void showPasswordLevel(String userId, String password) {
        if (userId == null || password == null) {
            return;
        }

        PasswordLevelView.Level viewLevel = covertHiPasswordLevelToLevel(PasswordLevelUtil.computePwLevel(userId, password));

        mPasswordLevelView.updateLevel(viewLevel);
        // The label is revealed only once the first score exists, so it stays hidden until the
        // user types a new password.
        if (View.GONE == mPasswordLevelTextView.getVisibility()) {
            mPasswordLevelTextView.setVisibility(VISIBLE);
        }

        mPasswordLevelTextView.setText(getResources().getString(viewLevel.mLevelStringId));

        return;
    }

    /**
     * Maps 0 to DANGEROUS, 1 to LOW, 2 to MID and 3 to HIGH; any other value, such as 4 or -1,
     * falls through to LOW.
     */
    private PasswordLevelView.Level covertHiPasswordLevelToLevel(int hilevel) {
        if (hilevel == 0) {
            return PasswordLevelView.Level.DANGEROUS;
        }

        else if (hilevel == 3) {
            return PasswordLevelView.Level.HIGH;
        }

        else if (hilevel == 2) {
            return PasswordLevelView.Level.MID;
        }

        else if (hilevel == 1) {
            return PasswordLevelView.Level.LOW;
        }

        return PasswordLevelView.Level.LOW;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Uses untrimmed lengths, so a field holding only spaces still enables the button;
        // isValidityPassword trims later and rejects it as empty.
        boolean btnEnabled = (mCurPasswordEdit.getText().toString().length() > 0 && mNewPasswordEdit.getText().toString().length() > 0
                && mNewPswdConfirmEdit.getText().toString().length() > 0);
        mBtnConfirm.setEnabled(btnEnabled);
        if (btnEnabled) {
            mBtnConfirm.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnConfirm.setTextColor(getResources().getColor(R.color.pbg_portal_login_text_gray));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Stores the id and initial password that passwordChange compares against the entered current
     * password.
     */
    public void setModifyInit(String userId, String initPassword) {
        this.mModifyId = userId;
        this.mDefaultPasssword = initPassword;
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its message. The checks
     * are: no empty field after trimming, matching new and confirm, meter not at level 0, new
     * differing from old, then new and confirm lengths each within 8..20.
     */
    private boolean isValidityPassword() {

        // Kept in a field because passwordChange sends mNewPassword to the presenter once
        // validation passes.
        mNewPassword = mNewPasswordEdit.getText().toString().trim();
        String newPswdConfirm = mNewPswdConfirmEdit.getText().toString().trim();

        if (mOriginPasssword.isEmpty() || mNewPassword.isEmpty() || newPswdConfirm.isEmpty()) {
            showToast(getResources().getString(R.string.pbg_portal_change_pswd_not_input));
            return false;
        }
        if (!mNewPassword.equals(newPswdConfirm)) {
            showToast(getResources().getString(R.string.pbg_portal_change_pswd_new_pswd_not_same));
            return false;
        }

        // 密码等级为危险时不允许修改
        if (mPasswordLevelView.getCurrentLevel() == 0) {
            showToast(getResources().getString(R.string.pbg_portal_new_password_unsafe));
            return false;
        }
        if (mOriginPasssword.equals(mNewPassword)) {
            showToast(getResources().getString(R.string.pbg_portal_new_password_cannot_equal_old));
            return false;
        }
        // Bounds are inclusive: 8 and 20 characters pass, while 7 or 21 are rejected.
        if (mNewPassword.length() < 8 || mNewPassword.length() > 20) {
            showToast(getResources().getString(R.string.pbg_portal_new_password_invalid));
            return false;
        }
        if (newPswdConfirm.length() < 8 || newPswdConfirm.length() > 20) {
            showToast(getResources().getString(R.string.pbg_portal_confirm_password_invalid));
            return false;
        }
        return true;
    }

    @Override
    public void passwordChange(String userId, String originPasssword) {
        // With a non-empty userId, the entered current password must equal the initial password
        // from setModifyInit exactly, or the change stops here; with a null or empty userId this
        // check is skipped.
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(originPasssword, mDefaultPasssword)) {
            showToast(getResources().getString(R.string.pbg_portal_old_password_wrong));
            return;
        }

        if (!isValidityPassword()) {
            return;
        }
        // The loader stays up until showToast, goMainView, goLoginView or a detach hides it.
        setLoadingIndicator(true);
        mPresenter.passwordChange(mOriginPasssword, mNewPassword, userId);
    }

    @Override
    public void goMainView() {
        // The only effect here is ending the loading indicator.
        setLoadingIndicator(false);
    }

    @Override
    public void goLoginView() {
        GLog.d("PasswordChangeView", "change password success");
        setLoadingIndicator(false);
        // 返回登录界面
        ToastUtils.showLong(R.string.pbg_portal_change_password_success);
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // The login screen is started from the hosting activity before the cached login state is
        // cleared and the tracked activities are closed.
        ISMSUtils.getActivity(this).startActivity(intent);
        // 密码修改完成，清空上次登录成功的信息
        PortalInfoCache.getInstance().removeAutoLoginTicket();
        PortalInfoCache.getInstance().setLoginSuccess(false);
        HiFrameworkApplication.getInstance().killAllActivity();
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }
}

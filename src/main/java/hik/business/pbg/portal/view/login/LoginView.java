/*
 * Android login screen that gathers user name, password, server host and port, validates them, and
 * passes them to a LoginContract.Presenter. Edits to name, host or port re-decide whether the
 * captcha block is shown and whether the login button is enabled; edits to password or captcha
 * only update the button. attemptLogin checks fields in a fixed order and stops at the first
 * failure, and only a full pass shows the loading dialog and calls the presenter. The presenter
 * answers through showCaptcha, showToast, showDialog, focusOnErrorWidget and onLoginSuccess. These
 * callbacks share the snapshot fields mOldName, mOldIp and mOldPort with the watchers.
 */
package hik.business.pbg.portal.view.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gxlog.GLog;

import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.widgets.clearedittext.ClearEditText;
import hik.business.ga.common.widgets.dialog.CustomAlertDialog;
import hik.business.pbg.forest.entry.IForestEntry;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.setting.password.PasswordChangeActivity;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.common.isms.basic.utils.ISMSUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Display login UI
 */
public class LoginView extends FrameLayout implements LoginContract.View {
    /**
     * Tag for the GLog debug lines written on a login attempt and on success.
     */
    private static final String TAG = "LoginView";

    private ClearEditText mNameView;
    private ClearEditText mPasswordView;
    //验证码
    private ViewStub mVsVerifyCode;
    /**
     * Null until a captcha is first needed, then inflated once from the stub and afterwards only
     * switched between VISIBLE and GONE. Other methods count the captcha code only when this is
     * non-null and visible.
     */
    private View mViewVerifyCode;
    private ClearEditText mVerifyCodeEdit;
    private ImageView mVerifyCodeView;

    private TextView mTvMsgTips;

    private LinearLayout mLayServer;
    private ClearEditText mHostEdit;
    private ClearEditText mPortEdit;
    private CheckBox mCbIpSetting;
    private Button mSignInButton;

    /**
     * True from construction and while attached, false after detach; isActive reports it to the
     * presenter.
     */
    private boolean mActive = false;
    private LoginContract.Presenter mPresenter;

    //保存上一次name,ip，port
    private String mOldName;
    /**
     * Together with mOldName and mOldPort, the inputs captured when the last captcha arrived. They
     * are null before any captcha, so showOrHideVerify cannot match them until then.
     */
    private String mOldIp;
    private String mOldPort;

    /**
     * Looked up from RouteManager on the first successful login and reused after that.
     */
    private IForestEntry iForestEntry;

    public LoginView(Context context) {
        super(context);
        initView();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        // Inflating into this FrameLayout attaches the layout as children, so every findViewById
        // below depends on this running first.
        inflate(getContext(), R.layout.pbg_portal_activity_login, this);
        mNameView = findViewById(R.id.username);
        mVsVerifyCode = findViewById(R.id.vs_verify_code);
        mLayServer = findViewById(R.id.lay_server);
        mHostEdit = findViewById(R.id.ip);  //获取Host地址
        mPortEdit = findViewById(R.id.port); //获取端口号
        // Host, port and name get VerifyTextWatcher (captcha visibility plus button state).
        // Password and captcha code get LoginTextWatcher (button state only), because captcha
        // visibility depends only on name, host and port.
        mHostEdit.addTextChangedListener(new VerifyTextWatcher());
        mPortEdit.addTextChangedListener(new VerifyTextWatcher());

        mTvMsgTips = findViewById(R.id.tv_msg_tips);

        mCbIpSetting = findViewById(R.id.cb_ip_setting);
        // The checkbox shows or hides the server fields. showServerView sets both the layout and
        // the box, so they agree whether or not setChecked changes state and fires this listener.
        mCbIpSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLayServer.setVisibility(VISIBLE);
                } else {
                    mLayServer.setVisibility(GONE);
                }
            }
        });
        //账号输入框监听
        mNameView.addTextChangedListener(new VerifyTextWatcher());

        //密码输入框监听
        mPasswordView = findViewById(R.id.password);
        mPasswordView.addTextChangedListener(new LoginTextWatcher());
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is the action id delivered for the Enter key, so Enter submits;
                // returning true consumes it, and other actions fall through to default handling.
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        //登录按钮
        mSignInButton = findViewById(R.id.btn_login);
        mSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        // Initial server field visibility comes from the cached address, not from the checkbox
        // default.
        showServerView();
        mActive = true;
    }

    /**
     * 服务器地址与端口
     */
    private void showServerView() {
        // A null or empty cached address means none was saved yet, so the host and port fields
        // start expanded.
        String serverAddress = PortalInfoCache.getInstance().getServerAddress();
        if (TextUtils.isEmpty(serverAddress)) {
            // 未保存服务器地址，显示服务器设置
            mLayServer.setVisibility(VISIBLE);
            mCbIpSetting.setChecked(true);
        } else {
            mLayServer.setVisibility(GONE);
            mCbIpSetting.setChecked(false);
        }
    }

    /**
     * 显示验证码
     */
    private void showVerifyCodeView() {
        // Later calls only re-show the already inflated block.
        if (mViewVerifyCode != null) {
            mViewVerifyCode.setVisibility(VISIBLE);
            return;
        }
        //第一次加载验证码，加载之后就不再销毁
        mViewVerifyCode = mVsVerifyCode.inflate();
        // The code field gets a watcher so typing the code re-enables the button when the block is
        // visible.
        mVerifyCodeEdit = mViewVerifyCode.findViewById(R.id.verify_code);
        mVerifyCodeEdit.addTextChangedListener(new LoginTextWatcher());
        mVerifyCodeView = mViewVerifyCode.findViewById(R.id.verify_code_iv);
        mVerifyCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击图片，刷新验证码
                String name = mNameView.getText().toString().trim();
                String ip = mHostEdit.getText().toString().trim();
                String port = mPortEdit.getText().toString().trim();
                // A refresh uses the current inputs; the presenter answers through showCaptcha,
                // which retakes the snapshot.
                mPresenter.getCaptcha(name, ip, port);
            }
        });
    }

    /**
     * 判断是否需要显示验证码
     */
    private void showOrHideVerify() {
        String username = mNameView.getText().toString().trim();
        String ip = mHostEdit.getText().toString().trim();
        String port = mPortEdit.getText().toString().trim();
        boolean needVerify = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)
                && TextUtils.equals(username, mOldName) && TextUtils.equals(ip, mOldIp) && TextUtils.equals(port, mOldPort);
        if (needVerify) {
            showVerifyCodeView();
        } else if (mViewVerifyCode != null) {
            // Hidden, not removed; setLoginButtonState and attemptLogin then ignore the code
            // field.
            mViewVerifyCode.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the loading dialog so it does not stay up after this view leaves the window.
        setLoadingIndicator(false);
        mActive = false;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 动效切换
     *
     * @param active 是否显示加载
     */
    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            // The dialog is shown on the activity hosting this view.
            ISMSLoadingUtil.show(ISMSUtils.getActivity(this), R.string.pbg_portal_is_logining);
        } else {
            ISMSLoadingUtil.cancel();
        }
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public void setData(String name, String ip, String port) {
        //界面输入框的数据（name,ip,port）
        if (TextUtils.isEmpty(mNameView.getText().toString().trim())) {
            mNameView.setText(name);
        }
        // The name is filled only into an empty field, so a name the user already typed is kept;
        // ip and port overwrite the fields only with non-empty values.
        if (!TextUtils.isEmpty(ip)) {
            mHostEdit.setText(ip);
        }
        if (!TextUtils.isEmpty(port)) {
            mPortEdit.setText(port);
        }
    }

    @Override
    public void showCaptcha(Bitmap bitmap) {
        // The snapshot is taken before showing, so later edits are compared against the inputs
        // this captcha was fetched for.
        mOldName = mNameView.getText().toString().trim();
        mOldIp = mHostEdit.getText().toString().trim();
        mOldPort = mPortEdit.getText().toString().trim();
        showVerifyCodeView();
        mVerifyCodeView.setImageBitmap(bitmap);
        // Clearing the code fires LoginTextWatcher, which disables the button until a new code is
        // typed.
        mVerifyCodeEdit.setText("");
    }

    @Override
    public void showToast(String message) {
        // The message goes to the inline tips TextView, and the loading dialog is stopped because
        // a message means the attempt ended.
        setLoadingIndicator(false);
        mTvMsgTips.setVisibility(VISIBLE);
        mTvMsgTips.setText(message);
    }

    @Override
    public void showDialog(String message, final String modifyId) {
        //密码安全等级不够，显示弹出框
        final CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.setMessage(message);
        dialog.setYesOnclickListener(getResources().getString(R.string.pbg_portal_change_password), new CustomAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                //立即修改
                dialog.dismiss();
                String name = mNameView.getText().toString().trim();
                String ip = mHostEdit.getText().toString().trim();
                String port = mPortEdit.getText().toString().trim();
                // Name, host and port are written to PortalInfoCache before the password change
                // screen opens.
                PortalInfoCache.getInstance().saveUserName(name);
                PortalInfoCache.getInstance().saveServerAddress(ip);
                PortalInfoCache.getInstance().saveServerPort(port);
                setLoadingIndicator(false);
                String password = mPasswordView.getText().toString();
                //前往修改密码界面
                Intent intent = new Intent(getContext(), PasswordChangeActivity.class);
                // The change screen receives modifyId and the untrimmed password text under these
                // two extra keys.
                intent.putExtra("portal_password_modify_id", modifyId);
                intent.putExtra("portal_old_password", password);
                ISMSUtils.getActivity(LoginView.this).startActivity(intent);
            }
        });
        dialog.setNoOnclickListener(getResources().getString(R.string.pbg_portal_cancel), new CustomAlertDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void focusOnErrorWidget(int errorCode, String message) {
        //错误码112201735，焦点移到密码输入框
        if (errorCode == 112201735) {
            // Only this exact error code moves focus to the password. Otherwise the message is
            // matched against the connection failure strings; message must be non-null here
            // because contains is called on it.
            mPasswordView.requestFocus();
        } else if (TextUtils.equals(getResources().getString(R.string.pbg_portal_connect_timed_out), message) ||
                TextUtils.equals(getResources().getString(R.string.pbg_portal_connect_timed_out_capital_started), message) ||
                message.contains(getResources().getString(R.string.pbg_portal_connect_time_contained)) ||
                message.contains(getResources().getString(R.string.pbg_portal_connect_time_contained_capital_started)) ||
                message.contains(getResources().getString(R.string.pbg_portal_failed_to_connect_to)) ||
                message.contains(getResources().getString(R.string.pbg_portal_failed_to_connect_to_capital_started)) ||
                //Unable to resolve host,可能网络不通
                message.contains(getResources().getString(R.string.pbg_portal_unable_to_resolve_host_capital_started))) {
            // The server fields are re-expanded and the host gets focus, while mCbIpSetting keeps
            // its state.
            mLayServer.setVisibility(VISIBLE);
            mHostEdit.requestFocus();
        }
    }

    /**
     * 设置登录按钮可用
     */
    private void setLoginButtonState() {
        //输入框不为空显示颜色，为空显示灰色
        String name = mNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        String ip = mHostEdit.getText().toString().trim();
        String port = mPortEdit.getText().toString().trim();
        boolean isEnabled = !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(ip)
                && !TextUtils.isEmpty(port);
        if (isEnabled) {
            // With all four fields non-empty, a visible captcha also needs a non-empty code. The
            // text is white when enabled and gray when disabled.
            if (mViewVerifyCode != null && mViewVerifyCode.getVisibility() == VISIBLE) {
                String verifyCode = mVerifyCodeEdit.getText().toString().trim();
                boolean isVerifyCodeEnabled = !TextUtils.isEmpty(verifyCode);
                mSignInButton.setEnabled(isVerifyCodeEnabled);
                mSignInButton.setTextColor(isVerifyCodeEnabled ? getResources().getColor(R.color.white)
                        : getResources().getColor(R.color.pbg_portal_login_text_gray));
            } else {
                // Only emptiness is checked here. For example, a 1-character password enables the
                // button, and attemptLogin then rejects it on length.
                mSignInButton.setEnabled(true);
                mSignInButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            mSignInButton.setEnabled(false);
            mSignInButton.setTextColor(getResources().getColor(R.color.pbg_portal_login_text_gray));
        }
    }

    /**
     * 登录尝试
     */
    private void attemptLogin() {
        // Reset errors.
        mNameView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String name = mNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        String host = mHostEdit.getText().toString().trim();
        String port = mPortEdit.getText().toString().trim();
        // Stays empty when no captcha is visible and is passed to login as the empty string.
        String verified = "";

        // Checks run in this order: name, password empty, password length, captcha empty, captcha
        // length, host empty, host format, port empty, port range. The first failure sets an
        // error, focuses that field and returns, so only one error shows at a time.
        View focusView = null;
        // Check for a valid name.
        if (TextUtils.isEmpty(name)) {
            mNameView.setError(getResources().getString(R.string.pbg_portal_login_name_empty));
            focusView = mNameView;
            focusView.requestFocus();
            return;
        }

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getResources().getString(R.string.pbg_portal_login_password_empty));
            focusView = mPasswordView;
            focusView.requestFocus();
            return;
        }
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getResources().getString(R.string.pbg_portal_login_error_invalid_password));
            focusView = mPasswordView;
            focusView.requestFocus();
            return;
        }
        //验证码是否显示
        if (mViewVerifyCode != null && mViewVerifyCode.getVisibility() == VISIBLE) {
            verified = mVerifyCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verified)) {
                mVerifyCodeEdit.setError(getResources().getString(R.string.pbg_portal_login_verify_code_empty));
                focusView = mVerifyCodeEdit;
                focusView.requestFocus();
                return;
            }
            // The captcha must be exactly 4 characters; "123" and "12345" are both rejected.
            if (!TextUtils.isEmpty(verified) && !isCaptchaValid(verified)) {
                mVerifyCodeEdit.setError(getResources().getString(R.string.pbg_portal_login_error_invalid_verify_code));
                focusView = mVerifyCodeEdit;
                focusView.requestFocus();
                return;
            }
        }
        // Check for a valid ip
        if (TextUtils.isEmpty(host)) {
            mHostEdit.setError(getResources().getString(R.string.pbg_portal_server_address_empty));
            focusView = mHostEdit;
            focusView.requestFocus();
            return;
        }
        //校验ip格式
        if (!regexAddress(host)) {
            // Host strings that pass neither the IPv4 pattern nor the domain pattern in
            // regexAddress are rejected here.
            mHostEdit.setError(getResources().getString(R.string.pbg_portal_server_address_format_error));
            focusView = mHostEdit;
            focusView.requestFocus();
            return;
        }
        // Check for a valid port.
        if (TextUtils.isEmpty(port)) {
            mPortEdit.setError(getResources().getString(R.string.pbg_portal_server_port_empty));
            focusView = mPortEdit;
            focusView.requestFocus();
            return;
        }
        // A port that is not an int is rejected. For numbers only the upper bound is checked.
        // 65535 is accepted and 65536 is rejected.
        boolean portValid;
        try {
            portValid = Integer.parseInt(port) <= Constants.MAX_PORT;
        } catch (NumberFormatException e) {
            // Non-numeric text such as "abc", and digit strings too large for an int such as
            // "99999999999", throw NumberFormatException and count as invalid.
            portValid = false;
        }
        if (!portValid) {
            mPortEdit.setError(getResources().getString(R.string.pbg_portal_server_port_format_error));
            focusView = mPortEdit;
            focusView.requestFocus();
            return;
        }
        //登录
        setLoadingIndicator(true);
        // The loading dialog shown just before this is cleared by showToast, goMainView, the
        // dialog's change-password button, or detach.
        mPresenter.login(name, password, verified, host, port);
        GLog.d(TAG, "user: " + name + " attempt to login, server address is " + host + ":" + port);
    }

    @Override
    public void onLoginSuccess() {
        //保存服务器地址和port
        String host = mHostEdit.getText().toString().trim();
        String port = mPortEdit.getText().toString().trim();
        // Host and port are saved only on success, so showServerView keeps the server fields
        // collapsed when this screen is next built.
        PortalInfoCache.getInstance().saveServerAddress(host);
        PortalInfoCache.getInstance().saveServerPort(port);
        goMainView();
    }

    private void goMainView() {
        GLog.d(TAG, "login success");
        setLoadingIndicator(false);
        if (iForestEntry == null) {
            iForestEntry = RouteManager.getInstance().getEntry(IForestEntry.class);
        }
        iForestEntry.goToForestMain(getContext());
        // The hosting activity is finished after the main screen starts.
        ISMSUtils.getActivity(this).finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this view, rather than being consumed by a child, hides the soft
        // keyboard before normal handling.
        KeyboardUtils.hideSoftInput(ISMSUtils.getActivity(this));
        return super.onTouchEvent(event);
    }

    //密码长度8到20位
    private boolean isPasswordValid(String password) {
        // Length 8 to 20 inclusive: 7 characters fails, 8 and 20 pass, 21 fails.
        return password.length() > 7 && password.length() < 21;
    }

    //验证码4位
    private boolean isCaptchaValid(String code) {
        // Only the length is checked; the characters are not.
        return code.length() == 4;
    }

    /**
     * ip或域名格式校验
     */
    public boolean regexAddress(String address) {
        String regex = "^((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|" +
                "([1-9]?\\d))))$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(address);
        if (matcher.find()) {
            //找到是ip，返回
            return true;
        }
        //查看是否是域名
        //*.com
        String domainRegex = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";
        //不区分大小写
        Pattern domainPattern = Pattern.compile(domainRegex, Pattern.CASE_INSENSITIVE);
        // find is unanchored and case-insensitive, so a dot followed by a listed suffix anywhere
        // in the string is enough; "Host.CN" and "a.com:80" both match.
        Matcher domainMatcher = domainPattern.matcher(address);
        if (domainMatcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Used for name, host and port; each change re-decides captcha visibility first, so the button
     * check sees the updated visibility.
     */
    private class VerifyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //显示、隐藏验证码
            showOrHideVerify();
            //按钮可用、不可用
            setLoginButtonState();
        }
    }

    /**
     * Used for password and captcha code, whose changes affect only the button state.
     */
    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            setLoginButtonState();
        }
    }
}

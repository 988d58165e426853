/*
 * Asks for the stored gesture pattern and acts on the result. Intent extras set the mode, whether
 * back is allowed and whether a match should open the main screen; these drive the title, tips and
 * outcome. handlePasswordCheck compares each drawing with the cached pattern: a match may clear
 * the pattern, hand over to GesturePasswordSetActivity, open the main screen or notify the static
 * listener, and then finishes. Repeated misses count down mRetryTime until the session is cleared
 * and the user is sent to login through a dialog that cannot be dismissed.
 */
package hik.business.pbg.portal.view.setting.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gxlog.GLog;

import hik.business.ga.common.utils.RouteManager;
import hik.business.pbg.forest.entry.IForestEntry;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.login.LoginActivity;
import hik.business.pbg.portal.view.login.RemoteLoginDataSource;
import hik.business.pbg.portal.view.widget.GesturePwdView;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.upmservice.UPMDataSource;

public class GestureCheckActivity extends BaseActivity{
    private static final String TAG = "GestureCheckActivity";

    private GesturePwdView mGesturePwdView;
    private TextView mTipText;
    private Animation mTipsAnim;

    /**
     * Replaced in onCreate by the intent extra, which defaults to MODE_CHECK when missing.
     */
    private int mMode = 2;
    /**
     * Misses left before logout. Starting at 4, misses one to four show 4, 3, 2 and 1 tries and
     * bring the count to 0; the fifth miss finds 0 and ends the session.
     */
    private int mRetryTime = 4;

    /**
     * When false, the back arrow is hidden, system back is ignored, and the user name and
     * alternate-login link are shown.
     */
    private boolean mEnableBack = false;
    /**
     * Only read on a match outside MODE_MODIFY.
     */
    private boolean mIsGoToMain = false;

    /**
     * Static, so every instance shares it and it stays set until replaced; it is notified on a
     * match outside MODE_MODIFY.
     */
    private static OnGesturePwdCheckListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbg_portal_activity_gesture_password_set);

        Intent intent = getIntent();
        // Without an intent the field defaults stay: mode 2, back disabled, no jump to main.
        if(intent != null){
            mMode = intent.getIntExtra("gesture_password_mode", Constants.GESTURE.MODE_CHECK);
            mEnableBack = intent.getBooleanExtra("gesture_check_enable_back", false);
            mIsGoToMain = intent.getBooleanExtra("gesture_check_go_to_main", false);
        }

        initTitle();
        initTips();
        initGestureView();
    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.pbg_portal_title_left_image);
        TextView title = (TextView) findViewById(R.id.pbg_portal_title_text);
        title.setText(R.string.pbg_portal_gesture_password);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setVisibility(mEnableBack ? View.VISIBLE : View.GONE);
    }

    private void initTips() {
        mTipText = (TextView) findViewById(R.id.portal_gesture_tips_text);
        mTipsAnim = AnimationUtils.loadAnimation(mTipText.getContext(), R.anim.pbg_portal_anim_shake_horizontal);
        TextView userNameText = (TextView) findViewById(R.id.portal_gesture_user_text);
        mTipText.setTextColor(Color.parseColor("#2e2e2e"));

        TextView loginOtherText = (TextView) findViewById(R.id.portal_gesture_login_other_text);
        // Without back, the screen shows the user name and the alternate-login link; with back,
        // both are hidden and the tip asks for the original pattern.
        if (!mEnableBack) {
            mTipText.setText(R.string.pbg_portal_input_gesture_pwd);
            loginOtherText.setVisibility(View.VISIBLE);
            userNameText.setText(PortalInfoCache.getInstance().getUserName());
        } else {
            userNameText.setVisibility(View.INVISIBLE);
            loginOtherText.setVisibility(View.GONE);
            mTipText.setText(R.string.pbg_portal_input_original_gesture_pwd);
        }


        // Clears the local pattern, starts a logout in the background and goes to login without
        // waiting for it.
        loginOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                gotoLogin();
                GLog.d(TAG, "clear loginInfo and go to login");
            }
        });
    }

    private void initGestureView() {
        mGesturePwdView = (GesturePwdView) findViewById(R.id.portal_gesture_view);
        mGesturePwdView.setCallBack(new GesturePwdView.OnGesturePwdCallback() {
            @Override
            public void onFinished(String pwd) {
                handlePasswordCheck(pwd);
            }

            @Override
            public void onStart() {
            }
        });

        // Whether the drawn path is visible follows the cached user setting.
        boolean isShowPath = PortalInfoCache.getInstance().isShowGesturePath();
        mGesturePwdView.setShowPath(isShowPath);
    }

    /**
     * Compares with TextUtils.equals, so a null stored pattern matches only a null drawing. A
     * match always ends in the finish at the bottom; a miss leaves the activity open.
     */
    private void handlePasswordCheck(String pwd) {
        //判断密码是否匹配
        if (TextUtils.equals(PortalInfoCache.getInstance().getGesturePwd(), pwd)) {
            GLog.d(TAG, "gesture password is match");
            // With back enabled in MODE_CHECK, a match turns gesture protection off by clearing the
            // stored pattern.
            if (mEnableBack && mMode == Constants.GESTURE.MODE_CHECK) {
                //清空本地密码，关闭手势密码（原手势密码关闭）
                PortalInfoCache.getInstance().clearGesturePwd();
                GLog.d(TAG, "close gesture check success");
            }

            // MODE_MODIFY verifies the old pattern, then hands over to entering a new one in MODE_SET.
            if (mMode == Constants.GESTURE.MODE_MODIFY) {
                //重置手势--->输入新手势
                Intent intent = new Intent(this, GesturePasswordSetActivity.class);
                intent.putExtra("gesture_password_mode", Constants.GESTURE.MODE_SET);
                startActivity(intent);
                GLog.d(TAG, "jump to set new gesture password");
            } else {
                if (mIsGoToMain) {
                    //跳到主界面
                    if (iForestEntry == null) {
                        iForestEntry = RouteManager.getInstance()
                                .getEntry(IForestEntry.class);
                    }
                    iForestEntry.goToForestMain(this);
                    finish();
                    GLog.d(TAG, "jump to MainActivity");
                }

                // Called on a match outside MODE_MODIFY, whether or not the main screen was
                // opened.
                if (mListener != null) {
                    mListener.onMatch();
                }
            }
            finish();
        } else {
            //判断是否允许重试
            if (mRetryTime > 0) {
                // Shows the error state, a red tip with the tries left and a shake; the delayed
                // reset below clears them for the next attempt.
                mGesturePwdView.setMode(GesturePwdView.MODE_ERROR);
                mTipText.setTextColor(Color.parseColor("#fa3239"));
                mTipText.setText(String.format(getString(R.string.pbg_portal_password_error_and_try_times),
                        mRetryTime));
                mTipText.startAnimation(mTipsAnim);
                // After 1 s, restores the neutral tip and puts the view back in MODE_NORMAL for the
                // next try.
                mTipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTipText.setText(mEnableBack ? R.string.pbg_portal_input_original_gesture_pwd
                                : R.string.pbg_portal_input_gesture_pwd);
                        mTipText.setTextColor(Color.parseColor("#2e2e2e"));
                        mGesturePwdView.setMode(GesturePwdView.MODE_NORMAL);
                    }
                }, 1000);

                // Decremented after the tip is set, so the number shown is the count before this
                // miss; the log adds one back to print that same number.
                mRetryTime -= 1;
                GLog.d(TAG, "gesture password wrong and retry times is " + (mRetryTime + 1));
            } else {
                GLog.d(TAG, "gesture password wrong and logout");
                // Out of tries: the pattern and login ticket are dropped, and the blocking dialog
                // leaves login as the only way on.
                mGesturePwdView.setMode(GesturePwdView.MODE_ERROR);
                clear();
                showAlertDialog();
            }
        }
    }

    /**
     * Shared by the alternate-login link and the out-of-tries path. The logout result is ignored,
     * and the ticket is removed without waiting for the thread.
     */
    private void clear() {
        PortalInfoCache.getInstance().clearGesturePwd();

        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteLoginDataSource loginDataSource = new RemoteLoginDataSource();
                loginDataSource.logout(new UPMDataSource.UPMInfoCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onError(int errorCode, String strError) {

                    }
                });
            }
        }).start();

        PortalInfoCache.getInstance().removeAutoLoginTicket();
    }

    /**
     * Null until the first match that opens the main screen.
     */
    private IForestEntry iForestEntry;

    private void showAlertDialog() {
        View view = View.inflate(this, R.layout.pbg_portal_view_dialog_single_button, null);
        // Not cancelable by back or by an outside touch, so the confirm button is the only exit.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        TextView button = (TextView) view.findViewById(R.id.confirm_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLogin();
            }
        });
        alertDialog.show();
    }

    /**
     * Starts login first, then asks the framework to close every tracked activity.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        HiFrameworkApplication.getInstance().killAllActivity();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless the intent enabled it.
        if (!mEnableBack) {
            return;
        }
        GLog.d(TAG, "gesture check cancel");
        super.onBackPressed();
    }

    public interface OnGesturePwdCheckListener {
        void onMatch();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public static void setOnGesturePwdCheckListener(OnGesturePwdCheckListener l) {
        mListener = l;
    }
}

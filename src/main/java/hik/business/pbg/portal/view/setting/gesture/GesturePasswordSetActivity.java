/*
 * Records a new gesture pattern in two steps: a first drawing of at least four characters is held
 * in mTmpPwd, and a second drawing must equal it before it is saved to PortalInfoCache and the
 * activity finishes. A short first drawing or a mismatch shows a red tip with a shake, and a
 * delayed task restores the neutral tip and normal view state. The mode extra only changes the
 * title and the log text.
 */
package hik.business.pbg.portal.view.setting.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gxlog.GLog;

import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.widget.GesturePwdView;
import hik.common.isms.basic.base.BaseActivity;

public class GesturePasswordSetActivity extends BaseActivity{

    private GesturePwdView mGesturePwdView;
    private TextView mTipText;
    private Animation mTipsAnim;

    /**
     * Replaced by the intent extra when an intent exists; MODE_SET gives the "open gesture
     * password" title, any other value the plain one.
     */
    private int mMode = Constants.GESTURE.MODE_SET;
    /**
     * Null or empty means the next drawing is the first; otherwise it holds the drawing to
     * confirm.
     */
    private String mTmpPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbg_portal_activity_gesture_password_set);

        Intent intent = getIntent();
        if(intent != null){
            mMode = intent.getIntExtra("gesture_password_mode", Constants.GESTURE.MODE_SET);
        }

        initTitle();
        initTips();
        initGestureView();
    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.pbg_portal_title_left_image);
        TextView title = (TextView) findViewById(R.id.pbg_portal_title_text);
        title.setText(mMode == Constants.GESTURE.MODE_SET ? R.string.pbg_portal_open_gesture_pwd :
                R.string.pbg_portal_gesture_password);

        // The back arrow is always shown and wired here; system back is not overridden.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTips() {
        mTipText = (TextView) findViewById(R.id.portal_gesture_tips_text);
        mTipsAnim = AnimationUtils.loadAnimation(mTipText.getContext(), R.anim.pbg_portal_anim_shake_horizontal);
        changeTips(R.string.pbg_portal_set_gesture_pwd_tip, false);

        TextView userNameText = (TextView) findViewById(R.id.portal_gesture_user_text);
        userNameText.setVisibility(View.INVISIBLE);

        // This screen needs neither the user name nor the alternate-login link.
        findViewById(R.id.portal_gesture_login_other_text).setVisibility(View.GONE);
    }

    /**
     * 改变提示信息
     *
     * @param isError 是否是错误提示
     */
    private void changeTips(@StringRes int resId, boolean isError) {
        mTipText.setTextColor(Color.parseColor(isError ? "#fa3239" : "#2e2e2e"));
        mTipText.setText(resId);
    }

    private void initGestureView() {
        mGesturePwdView = (GesturePwdView) findViewById(R.id.portal_gesture_view);
        mGesturePwdView.setCallBack(new GesturePwdView.OnGesturePwdCallback() {
            @Override
            public void onFinished(String pwd) {
                handlePwdSetFinished(pwd);
            }

            @Override
            public void onStart() {
            }
        });

        boolean isShowPath = PortalInfoCache.getInstance().isShowGesturePath();
        mGesturePwdView.setShowPath(isShowPath);
    }

    /**
     * Example: "12" is rejected and the step stays first; "1234" is held, and a second "1234"
     * saves it, while a second "1235" clears mTmpPwd and restarts from the first drawing.
     */
    private void handlePwdSetFinished(String pwd) {
        //判断输入的手势长度是否合法
        if (TextUtils.isEmpty(mTmpPwd)) {
            // Short drawings leave mTmpPwd untouched, so the next attempt still counts as a first
            // drawing.
            if (pwd.length() < 4) { //长度不合法
                mGesturePwdView.setMode(GesturePwdView.MODE_ERROR);
                changeTips(R.string.pbg_portal_at_least_four_dots, true);
                mTipText.startAnimation(mTipsAnim);
                // After 1 s the neutral tip and normal state return for another first drawing.
                mTipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeTips(R.string.pbg_portal_set_gesture_pwd_tip, false);
                        mGesturePwdView.setMode(GesturePwdView.MODE_NORMAL);
                    }
                }, 1000);
            } else {
                //第一次设置手势密码
                mTmpPwd = pwd;
                changeTips(R.string.pbg_portal_set_again_to_confirm, false);
                // After 100 ms, returns the view to MODE_NORMAL so the confirming drawing can begin.
                mTipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGesturePwdView.setMode(GesturePwdView.MODE_NORMAL);
                    }
                }, 100);
            }
        } else {
            //判断第二次设置手势密码是否和第一次一致
            if (mTmpPwd.equals(pwd)) {
                // Only the matching second drawing is saved; nothing is written before this.
                mGesturePwdView.setMode(GesturePwdView.MODE_NORMAL);
                PortalInfoCache.getInstance().saveGesturePwd(mTmpPwd);
                GLog.d("GesturePasswordSetActivity",
                        (mMode == Constants.GESTURE.MODE_SET ? "set" : "change")
                        + " gesture password success");
                finish();
            } else {
                mGesturePwdView.setMode(GesturePwdView.MODE_ERROR);
                // A mismatch discards the first drawing, so the user must draw both again.
                mTmpPwd = null;
                changeTips(R.string.pbg_portal_pwd_error_try_again, true);
                mTipText.startAnimation(mTipsAnim);
                mTipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeTips(R.string.pbg_portal_set_gesture_pwd_tip, false);
                        mGesturePwdView.setMode(GesturePwdView.MODE_NORMAL);
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running shake before teardown.
        mTipText.clearAnimation();
        super.onDestroy();
    }
}

/*
 * Launch screen that secures permissions, initializes the LitePal database and logging, and waits
 * a minimum display time. It then tries an automatic login with a stored ticket, going on to the
 * gesture check, the forest main screen or the login screen. It also receives push notifications
 * as an Umeng click activity and stores their extra payload in shared preferences. Control runs
 * onCreate, then PermissionRequest when anything is missing, then waitForJump, autoLogin, the
 * presenter and finally loginResult. mPresenter is assigned only through setPresenter, so the
 * SplashPresenter built in onCreate must call it before autoLogin runs.
 */
package hik.business.pbg.portal.view.splash;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.yanzhenjie.permission.AndPermission;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.pbg.forest.entry.IForestEntry;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.login.LoginActivity;
import hik.business.pbg.portal.view.setting.gesture.GestureCheckActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.utils.SdCardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class SplashActivity extends UmengNotifyClickActivity
        implements SplashContract.View, PermissionRequest.PermissionCallback {
    private static final String TAG = "SplashActivity";
    /**
     * Minimum time in milliseconds the splash stays visible, measured from mStartTime.
     */
    private static final long MIN_LOADING_TIME = 2000L;
    private boolean mActive;
    /**
     * The delay timer from waitForJump; onDestroy disposes it, so autoLogin never fires after the
     * activity is gone.
     */
    private Disposable mSubscription = null;
    private SplashContract.Presenter mPresenter;
    private long mStartTime;
    private IForestEntry iForestEntry;
    /**
     * Created only when onCreate finds a permission missing; onFailure and the code-120 path of
     * onActivityResult reuse it.
     */
    private PermissionRequest mRequest;
    private String test_msg="{msg=在李家庙瞭望塔南166.51°方向1.510公里处发现火情，经度为117度13分54.57秒，纬度为37度15分34.88秒。  上报人:admin, " +
            "data={create_time=1.571133429565E12, pic_extends=, latitude=37.25968888888555, camera_id=ff7a66077ad848ae8fd81e7e3ccff918, tower_name=李家庙, pic_urls==d31i948e*e7ei044-a93567e1=t1i2m*dp=*6pdi=*1s5i8i9d2=*2bc36c369-7e7ea1d-4a30c7-20z4c8s=9e2dd8;6dd822ide-e*9c440417c73a--d3ae3e72962c6icb5*=*d9d8i*s1d=i1p6t=pe*m5i11=a-7306e720z449s=7ie8=, " +
            "is_read=0.0, event_type=192515.0, " +
            "msg_info=在李家庙瞭望塔南166.51°方向1.510公里处发现火情，经度为117度13分54.57秒，纬度为37度15分34.88秒。  上报人:admin, event_name=热成像_李家庙, id=bef327329bf64830ba2691bf274118ef, " +
            "alarm_id=b11460fd-627c-4617-97c1-b3935500b361, report_name=admin, longitude=117.23182419472633, status=0.0}}, eventId=, clients=[bforestfirephone], " +
            "loc-key=(null), eventName=, stopTime=, eventLvl=0.0, eventType=0.0, status=0.0, happenTime=}";

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The "body" extra is parsed as JSON into a UMessage, and its extra field is turned into a
        // string; unparsable bodies are logged and nothing is stored.
        String message = intent.getStringExtra("body");
        Log.e(TAG, message);
        String ext;
        try {
            ext = new UMessage(new JSONObject(message)).extra.toString();
        } catch (JSONException e) {
            Log.e(TAG, "推送消息无法解析：" + message);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ext", ext);
        map.put("LOGIN_SUCCESS_NEED_SHOW_MSG", "true");
        Log.e(TAG,"推送消息"+ext);
        // Saved under LOGIN_SUCCESS_NEED_SHOW_MSG in shared preferences so it is still available
        // after login; the read-back below only logs it.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "LOGIN_SUCCESS_NEED_SHOW_MSG", ext);
        Log.e(TAG,"检测SharePrefenceUtil"+SharePrefenceUtil.getValue(
                SplashActivity.this, "LOGIN_SUCCESS_NEED_SHOW_MSG", ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        setContentView(R.layout.pbg_portal_activity_splash);
        // 记录开始加载的时间，保证欢迎界面的最短展示时间
        mStartTime = System.currentTimeMillis();
        // 初始化Presenter
        new SplashPresenter(this);
        mActive = true;
        // The same seven permissions PermissionRequest asks for; when all are already held, the
        // prompt is skipped and start-up continues at once.
        if (!AndPermission.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE")) {
            mRequest = new PermissionRequest(this, this);
            mRequest.request();
        } else {
            // 数据库初始化
            LitePal.initialize(this);
            // 等待后跳转
            waitForJump();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideNavigationBar() {
        // Immersive full screen with the navigation bar hidden; SYSTEM_UI_FLAG_IMMERSIVE needs API
        // 19, hence the KITKAT target annotation.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // hide nav bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timer so autoLogin does not start activities from a destroyed screen.
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        mActive = false;
        super.onDestroy();
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 自动登录后的回调
     */
    @Override
    public void loginResult(String errMsg, boolean autoLoginSuccess) {
        // Success opens the next screen; failure falls back to the login form and shows errMsg as
        // a long toast only when it is non-empty.
        if (autoLoginSuccess) {
            goToMain();
            GLog.d(TAG, "auto login success");
        } else {
            gotoLogin();
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showLong(errMsg);
            }

        }
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    /**
     * 至少等待2s，然后自动登录
     */
    private void waitForJump() {
        // Logging is set up here so both entry paths, direct and after a permission grant,
        // initialize it before the auto-login runs.
        initGLog();
        long currentTime = System.currentTimeMillis();
        // 至少等待2s，用于展示欢迎界面
        long waitTime = (currentTime - mStartTime) > MIN_LOADING_TIME ?
                0 : (MIN_LOADING_TIME - (currentTime - mStartTime));
        mSubscription = Observable.timer(waitTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        autoLogin();
                    }
                });
    }

    /**
     * Logs go to the "ny" folder under the SD card base directory, and crash monitoring starts;
     * the stored log switch selects level 0 when on and 3 when off.
     */
    private void initGLog() {
        // 日志初始化
        GLog.getInstance().init(HiFrameworkApplication.getInstance(),
                SdCardUtils.getSDCardBaseDir() + File.separator + "ny");
        GLog.getInstance().initWriteLogger("", true);
        // 异常管理
        GLog.getInstance().startCrashMonitoring();
        // 日志开关
        boolean isLogSwitcherOpen = PortalInfoCache.getInstance().getLogSwitcherState();
        if (isLogSwitcherOpen) {
            GLog.getInstance().setLogLevel(0);
        } else {
            GLog.getInstance().setLogLevel(3);
        }
        GLog.getInstance().enableConsoleLogger(true);
        GLog.d(TAG, "LogSwitcherState：" + (isLogSwitcherOpen ? "open" : "closed"));
    }

    private void gotoLogin() {
        // 跳转到登录页面
        GLog.d(TAG, "go to Login");
        Intent intent = new Intent(this, LoginActivity.class);
        // Finishing after starting the login screen keeps the splash out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToMain() {
        // With a gesture password set, the auto-login passes through its check, which then opens
        // the main screen.
        if (!TextUtils.isEmpty(PortalInfoCache.getInstance().getGesturePwd())) {
            Intent intent = new Intent(this, GestureCheckActivity.class);
            intent.putExtra(Constants.GESTURE.GO_TO_MAIN, true);
            startActivity(intent);
            finish();
            return;
        }
        // The forest entry is looked up from RouteManager once and cached in the field.
        if (iForestEntry == null) {
            iForestEntry = RouteManager.getInstance().getEntry(IForestEntry.class);
        }
        iForestEntry.goToForestMain(this);
        finish();
        GLog.d(TAG, "jump to MainActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 120 is the code of PermissionRequest's settings dialog; back from it, the permissions
        // are re-checked, and start-up continues only if all seven are held, otherwise the prompt
        // runs again.
        if (requestCode == 120) {
            if (AndPermission.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.CAMERA",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_PHONE_STATE")) {
                LitePal.initialize(this);
                waitForJump();
            } else {
                mRequest.request();
            }
        }
    }

    @Override
    public void onSuccessful() {
        // Same continuation as the all-granted branch of onCreate: database first, then the timed
        // jump.
        LitePal.initialize(this);
        waitForJump();
    }

    @Override
    public void onFailure() {
        // A missing permission after a grant leads straight back to the prompt.
        mRequest.request();
    }

    private void autoLogin() {
        // 自动登录
        String lastTicket = PortalInfoCache.getInstance().getAutoLoginTicket();
        String userName = PortalInfoCache.getInstance().getUserName();
        // Both a saved ticket and a user name are required; if either is null or empty, the login
        // form opens without contacting the presenter.
        if (!TextUtils.isEmpty(lastTicket) && !TextUtils.isEmpty(userName)) {
            mPresenter.autoLogin(userName, lastTicket);
            GLog.d(TAG, "go to autoLogin");
        } else {
            gotoLogin();
        }

    }
}

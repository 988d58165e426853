/*
 * Home screen with message, video and setting buttons. On creation it initializes player,
 * database, utility and media libraries with the application instance, binds its views, starts an
 * asynchronous update check and replays a message saved at login as a remote notification. The
 * update check compares the server's version code with the installed one and offers a download
 * dialog; its subscription is kept so onDestroy can dispose it. Two back presses within two
 * seconds finish the screen and log out.
 */
package hik.business.pbg.forest.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.dialog.VersionDialog;
import hik.business.ga.message.entry.IMessageEntry;
import hik.business.pbg.forest.ApiService;
import hik.business.pbg.forest.R;
import hik.business.pbg.forest.bean.AppBean;
import hik.business.pbg.portal.entry.IPortalEntry;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.player.ISMSPlayerLib;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePal;

public class ForestMainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ForestMainActivity";
    private ImageView imgMessage;
    private TextView tvMessage;
    private ImageView imgVideo;
    private TextView tvVideo;
    private ImageView imgSetting;
    private TextView tvSetting;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    /**
     * Resolved lazily on the first settings click and reused afterwards; the back-key logout looks
     * the portal entry up again instead.
     */
    private IPortalEntry iPortalEntry;
    private Context mContext;
    /**
     * Set in onSubscribe so onDestroy can stop the update request if it is still pending when the
     * screen goes away.
     */
    private Disposable mUpdateDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.pbg_forest_activity_main);
        ISMSPlayerLib.init(true);
        ISMSPlayerLib.setPrintEZ(true);
        LitePal.initialize(HiFrameworkApplication.getInstance());
        //初始化Utils获取APP全局context
        Utils.init(HiFrameworkApplication.getInstance());
        HiMediaManager.getInstance().init(HiFrameworkApplication.getInstance());
        // Views are bound before the update check starts; its result is delivered on the main
        // thread only after onCreate has returned.
        initView();
        updateApp();

        SharePrefenceUtil.putValue(this, "IS_MAIN", true);
        // A message stored under this key is replayed once: it is wrapped as a remote notification
        // with the app marked alive, logged, then removed so a later launch does not deliver it
        // again.
        String msg = SharePrefenceUtil.getValue(this, "LOGIN_SUCCESS_NEED_SHOW_MSG", "");
        if (!TextUtils.isEmpty(msg)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ext", msg);
            map.put("UMENG_REMOTE_MSG", "true");
            HiModuleManager.getInstance().receiveRemoteNotification(true, map);
            Log.e(TAG, msg);
            SharePrefenceUtil.remove("LOGIN_SUCCESS_NEED_SHOW_MSG", this);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing drops any late result, so onNext cannot try to show a dialog on a destroyed
        // activity.
        if (mUpdateDisposable != null && !mUpdateDisposable.isDisposed()) {
            mUpdateDisposable.dispose();
        }
        super.onDestroy();
    }

    private void updateApp() {
        // The request runs on a new thread and results arrive on the main thread, because onNext
        // shows a dialog.
        // The system property "update.url" points the check at another server (README).
        ApiService service = RetrofitCreateHelper.createXmlApi(System.getProperty("update.url", ApiService.BASE_URL), ApiService.class);
        // The installed package name serves as the app ID and the client type is fixed to
        // "android".
        service.getLatestApp(AppUtil.getPackageName(this), "android")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mUpdateDisposable = d;

                    }

                    @Override
                    public void onNext(final AppBean bean) {
                        Log.d("code==>>>>>>>", "" + bean.getStatus());
                        // Only status 200 counts as success; any other status shows a failure
                        // toast, whereas a network or parse error only reaches onError.
                        if (bean.getStatus() == 200) {
                            // Inequality, not less-than: with installed version 12, a server
                            // VersionCode of 13 or of 11 opens the dialog, and only 12 skips it.
                            if (AppUtil.getAppVersion(ForestMainActivity.this) != bean.getParams().getAppInfo().getVersionCode()) {
                                final VersionDialog dialog = new VersionDialog(ForestMainActivity.this);
                                dialog.setContent(bean.getParams().getAppInfo().getUpdateInfo());
                                // Confirm is the only callback set: it closes the dialog and hands
                                // the server's Address to whatever app handles that URI with
                                // ACTION_VIEW.
                                dialog.setListener(new DialogUtil.DialogItemClickListener() {
                                    @Override
                                    public void confirm(View view, String str) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(bean.getParams().getAppInfo().getAddress()));
                                        startActivity(intent);
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            ToastUtil.showToast(ForestMainActivity.this, "获取版本信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the user sees no message and the check is not
                        // retried.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each icon and its label share this activity as listener, so onClick treats either view of a
     * pair the same way.
     */
    private void initView() {
        imgMessage = (ImageView) findViewById(R.id.img_message);
        imgMessage.setOnClickListener(this);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setOnClickListener(this);
        imgVideo = (ImageView) findViewById(R.id.img_video);
        imgVideo.setOnClickListener(this);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        tvVideo.setOnClickListener(this);
        imgSetting = (ImageView) findViewById(R.id.img_setting);
        imgSetting.setOnClickListener(this);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_message || id == R.id.tv_message) {
            // Looked up on every click, unlike the portal entry, which is cached in iPortalEntry.
            IMessageEntry iMessageEntry = RouteManager.getInstance().getEntry(IMessageEntry.class);
            iMessageEntry.gotoMessageActivity(this);
        } else if (id == R.id.img_video || id == R.id.tv_video) {
            startActivity(new Intent(this, VideoActivity.class));
        } else if (id == R.id.img_setting || id == R.id.tv_setting) {
            if(iPortalEntry == null){
                iPortalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
            }
            iPortalEntry.goToSetting(this);
        }
    }

    //2秒内连按两次返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Example: a press at 10000 ms with exitTime 0 shows the hint and stores 10000; a
            // press at 11500 is 1500 ms later and exits; a press at 12500 would be 2500 ms later
            // and restart the window instead.
            if (System.currentTimeMillis() - exitTime > 2000)
            {
                exitTime = System.currentTimeMillis();
                ToastUtil.showToast(this,"再按一次返回键退出程序");
            }
            else
            {
                Log.i(TAG, "exitApp" );
                finish();
                RouteManager.getInstance().getEntry(IPortalEntry.class).loginOut();
            }

            // Every back key-down is consumed here, so the default back handling never closes the
            // screen on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

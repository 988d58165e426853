/*
 * Main settings page: on creation it sets the title, wires six rows to one click handler, shows
 * the cached user name and restores the message-push switch from PortalInfoCache. Row clicks open
 * a sub-page fragment (account, video, logs, about), hand off to the forest entry's file manager,
 * or start HelpActivity. Toggling the push switch opens or closes push on a background thread, and
 * at once stores the new state in shared preferences under "openPush" and in PortalInfoCache.
 */
package hik.business.pbg.portal.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarFragment;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.pbg.forest.entry.IForestEntry;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.business.pbg.portal.view.setting.about.AboutSettingFragment;
import hik.business.pbg.portal.view.setting.account.UserAccountFragment;
import hik.business.pbg.portal.view.setting.help.HelpActivity;
import hik.business.pbg.portal.view.setting.logs.LogSetFragment;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;

/**
 * 设置主页
 */
public class SettingFragment extends BaseBarFragment implements View.OnClickListener {

    private static final String TAG = "SettingFragment";

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    // =================================================================================
    // 生命周期
    // =================================================================================
    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_fragment_setting;
    }

    @Override
    protected void onCreated(View view, Bundle savedInstanceState) {
        // mLayout must be set before initView runs, because every findViewById in initView goes
        // through it.
        mLayout = view;

        initData();
        initView();
    }



    // =================================================================================
    // 控件
    // =================================================================================
    private View mLayout;

    /**
     * 登录账号
     */
    private RelativeLayout layoutAccount;

    /**
     * 视频
     */
    private RelativeLayout layoutVideo;

    /**
     * 文件管理
     */
    private RelativeLayout layoutFile;

    /**
     * 日志相关
     */
    private RelativeLayout layoutLog;

    /**
     * 帮助
     */
    private RelativeLayout layoutHelp;

    /**
     * 关于
     */
    private RelativeLayout layoutAbout;

    /**
     * 账号名
     */
    private TextView tvUsername;

    /**
     * Finds each row by id and registers this fragment as its click listener, so every tap is
     * routed to onClick by view id.
     */
    private void initView() {
        setTitleText(_mActivity.getResources().getString(R.string.pbg_portal_setting_title));
        setWhiteTitleTheme();
        layoutAccount = mLayout.findViewById(R.id.pgb_portal_setting_account);
        layoutAccount.setOnClickListener(this);

        layoutVideo = mLayout.findViewById(R.id.pgb_portal_setting_video);
        layoutVideo.setOnClickListener(this);

        layoutFile = mLayout.findViewById(R.id.pgb_portal_setting_file);
        layoutFile.setOnClickListener(this);

        layoutLog = mLayout.findViewById(R.id.pgb_portal_setting_log);
        layoutLog.setOnClickListener(this);

        layoutHelp = mLayout.findViewById(R.id.pgb_portal_setting_help);
        layoutHelp.setOnClickListener(this);

        layoutAbout = mLayout.findViewById(R.id.pgb_portal_setting_about);
        layoutAbout.setOnClickListener(this);

        tvUsername = mLayout.findViewById(R.id.pgb_portal_setting_account_userName);
        tvUsername.setText(PortalInfoCache.getInstance().getUserName());

        // The switch is set from the cache before its listener is attached, so restoring the saved
        // state does not trigger an open or close call.
        SwitchCompat messagePushOpen = mLayout.findViewById(R.id.pbg_portal_message_push_open_switch);
        messagePushOpen.setChecked(PortalInfoCache.getInstance().isMessagePushOpen());
        messagePushOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // open() and close() each run on a new thread, off the main thread; nothing waits
                // for them or checks their result.
                if (isChecked) {
                    //打开消息推送
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HiMessagePushManager.getInstance().open();
                        }
                    }).start();

                } else {
                    //关闭消息推送
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HiMessagePushManager.getInstance().close();
                        }
                    }).start();
                }
                // The saved flag and the cache are updated right away on the main thread, before
                // the background open or close has finished, so a quick second toggle starts
                // another thread independent of the first.
                SharePrefenceUtil.putValue(getActivity(), "openPush", isChecked);
                PortalInfoCache.getInstance().setMessagePushOpen(isChecked);
            }
        });
    }

    /**
     * Dispatches by the clicked view's id, and an id matching none of the rows is ignored.
     * Account, log, video and about open sub-page fragments; file goes to the file manager of the
     * IForestEntry obtained from RouteManager; help starts a separate activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pgb_portal_setting_account) {
            showUserAccount();
        } else if (id == R.id.pgb_portal_setting_log) {
            showLogs();
        } else if (id == R.id.pgb_portal_setting_file) {
            RouteManager.getInstance().getEntry(IForestEntry.class).goToFileManger(getActivity());
        } else if (id == R.id.pgb_portal_setting_video) {
            showVideoSetting();
        } else if (id == R.id.pgb_portal_setting_help) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.pgb_portal_setting_about) {
            showAboutSetting();
        }
    }

    /**
     * Each show method follows one pattern: if no instance of the target fragment exists, it calls
     * popTo back to SettingFragment with false and starts a new instance in the runnable, so the
     * start happens after the pop. If one exists, that instance is started again with SINGLETASK
     * instead of creating a duplicate.
     */
    private void showUserAccount() {
        UserAccountFragment userAccountFragment = findFragment(UserAccountFragment.class);
        if (userAccountFragment == null) {
            popTo(SettingFragment.class, false, new Runnable() {
                @Override
                public void run() {
                    start(UserAccountFragment.getInstance());
                }
            });
        } else {
            start(userAccountFragment, SINGLETASK);
        }
    }

    /**
     * Same pattern as showUserAccount, for LogSetFragment.
     */
    private void showLogs() {
        LogSetFragment logSetFragment = findFragment(LogSetFragment.class);
        if (logSetFragment == null) {
            popTo(SettingFragment.class, false, new Runnable() {
                @Override
                public void run() {
                    start(LogSetFragment.getInstance());
                }
            });
        } else {
            start(logSetFragment, SINGLETASK);
        }
    }

    /**
     * Same pattern, for VideoSettingFragment, which in turn opens the decoding selection page.
     */
    private void showVideoSetting() {
        VideoSettingFragment videoSettingFragment = findFragment(VideoSettingFragment.class);
        if (videoSettingFragment == null) {
            popTo(SettingFragment.class, false, new Runnable() {
                @Override
                public void run() {
                    start(VideoSettingFragment.getInstance());
                }
            });
        } else {
            start(videoSettingFragment, SINGLETASK);
        }
    }

    /**
     * Same pattern, for AboutSettingFragment.
     */
    private void showAboutSetting() {
        AboutSettingFragment aboutSettingFragment = findFragment(AboutSettingFragment.class);
        if (aboutSettingFragment == null) {
            popTo(SettingFragment.class, false, new Runnable() {
                @Override
                public void run() {
                    start(AboutSettingFragment.getInstance());
                }
            });
        } else {
            start(aboutSettingFragment, SINGLETASK);
        }
    }

    //==================================================================================
    // 数据处理
    //==================================================================================
    private void initData() {

    }
}

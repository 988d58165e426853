/*
 * Video settings page that shows the current decoding mode and an intelligent-detection switch,
 * both read from VMSInfoCache. Tapping the decoding row opens VideoCodeSelectFragment. When that
 * page posts a VideoCodeSetEvent of type 0, this fragment re-reads the cache and updates the
 * label; it stays registered with EventBus from onCreated until onDestroyView.
 */
package hik.business.pbg.portal.view.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarFragment;
import hik.business.pbg.portal.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 客户端设置视频Fragment
 */

public class VideoSettingFragment extends BaseBarFragment implements View.OnClickListener {

    private View mView;
    private LinearLayout mLayVideoCode;
    private TextView mTvVideoCode;
    private SwitchCompat mRenderPrivate;

    public static VideoSettingFragment getInstance() {
        return new VideoSettingFragment();
    }

    @Override
    protected void onCreated(View mView, Bundle saveInstanceState) {
        this.mView = mView;
        setTitleText(_mActivity.getResources().getString(R.string.pbg_portal_setting_video));

        setWhiteTitleTheme();

        initView();

        // Registration comes after initView, so mTvVideoCode already exists when the event handler
        // uses it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_fragment_video_setting;
    }

    /**
     * 初始化VIEW
     */
    private void initView() {

        mLayVideoCode = mView.findViewById(R.id.pbg_portal_video_decode);
        mLayVideoCode.setOnClickListener(this);
        mTvVideoCode = mView.findViewById(R.id.tv_video_code);
        // isDecode() true shows the hard decoding string and false the soft one;
        // changeVideoCodeEvent repeats the same choice.
        mTvVideoCode.setText(VMSInfoCache.getIns().isDecode() ? hik.bussiness.isms.vmsphone.R.string.isms_video_decode_hard : hik.bussiness.isms.vmsphone.R.string.isms_video_decode_soft );

        mRenderPrivate = mView.findViewById(R.id.ga_setting_video_intelligent_switch);
        // The switch is set before its listener is attached, so restoring the state does not write
        // it back. Later toggles store the new value in VMSInfoCache immediately.
        if (VMSInfoCache.getIns().getIntelligentDetection()){
            mRenderPrivate.setChecked(true);
        }else {
            mRenderPrivate.setChecked(false);
        }

        mRenderPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VMSInfoCache.getIns().setIntelligentDetection(b);
            }
        });

    }

    /**
     * 视频编码设置后刷新显示
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeVideoCodeEvent(VideoCodeSetEvent videoCodeSetEvent) {
        // ThreadMode.MAIN delivers this on the main thread, so the TextView can be changed here;
        // event types other than 0 are ignored.
        if (videoCodeSetEvent.getType() == 0) {
            mTvVideoCode.setText(VMSInfoCache.getIns().isDecode() ? hik.bussiness.isms.vmsphone.R.string.isms_video_decode_hard : hik.bussiness.isms.vmsphone.R.string.isms_video_decode_soft );
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pbg_portal_video_decode) {
            showVideoCodeFragment();
        }
    }

    /**
     * Same pattern as in SettingFragment. With no existing instance, it pops back to this fragment
     * and starts a new one after the pop; otherwise it restarts the existing one with SINGLETASK.
     */
    private void showVideoCodeFragment() {
        VideoCodeSelectFragment videoCodeSelectFragment = findFragment(VideoCodeSelectFragment.class);
        if (videoCodeSelectFragment == null) {
            popTo(VideoSettingFragment.class, false, new Runnable() {
                @Override
                public void run() {
                    start(VideoCodeSelectFragment.getInstance());
                }
            });
        } else {
            start(videoCodeSelectFragment, SINGLETASK);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreated, so no event reaches this fragment once its views are
        // gone.
        EventBus.getDefault().unregister(this);
    }
}

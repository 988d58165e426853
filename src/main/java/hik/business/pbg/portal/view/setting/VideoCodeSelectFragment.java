/*
 * Lets the user choose hardware or software video decoding with two radio buttons, each wrapped in
 * a clickable row. The choice starts from VMSInfoCache.isDecode(), where true means hardware.
 * Picking the other option writes it back, posts a VideoCodeSetEvent of type 0 so the video
 * settings page can refresh its label, and closes this page.
 */
package hik.business.pbg.portal.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import hik.business.ga.common.base.BaseBarFragment;
import hik.business.pbg.portal.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 客户端设置视频编码切换页
 */

public class VideoCodeSelectFragment extends BaseBarFragment {

    private View mView;

    private RadioButton mRbHard;
    private RadioButton mRbSoft;
    private LinearLayout mLayHard;
    private LinearLayout mLaySoft;

    public static VideoCodeSelectFragment getInstance() {
        return new VideoCodeSelectFragment();
    }

    @Override
    protected void onCreated(View mView, Bundle saveInstanceState) {
        this.mView = mView;
        setTitleText(_mActivity.getResources().getString(R.string.pbg_portal_video_code));

        setWhiteTitleTheme();

        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_fragment_video_code_select;
    }

    /**
     * 初始化VIEW
     */
    private void initView() {

        mLayHard = mView.findViewById(R.id.lay_hard);
        mLaySoft = mView.findViewById(R.id.lay_soft);
        mRbHard = mView.findViewById(R.id.rb_hard);
        mRbSoft = mView.findViewById(R.id.rb_soft);

        // Initial states are set before the listeners below are attached, so opening the page
        // posts no event and does not close it.
        if (VMSInfoCache.getIns().isDecode()) {
            mRbHard.setChecked(true);
            mRbSoft.setChecked(false);
        } else {
            mRbHard.setChecked(false);
            mRbSoft.setChecked(true);
        }

        // Tapping a row only checks its radio button; the save and close happen in the button's
        // change listener. Tapping the row that is already checked changes nothing, so no event is
        // posted and the page stays open.
        mLayHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbHard.setChecked(true);
            }
        });

        mLaySoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRbSoft.setChecked(true);
            }
        });

        mRbHard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked button acts. Unchecking the other one here fires that
                // button's listener with false, which it ignores, so a single choice posts only
                // one event.
                if (b) {
                    mRbSoft.setChecked(false);
                    VMSInfoCache.getIns().setDecode(true);
                    EventBus.getDefault().post(new VideoCodeSetEvent(0));
                    onTitleBackClick();
                }
            }
        });

        mRbSoft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mRbHard.setChecked(false);
                    VMSInfoCache.getIns().setDecode(false);
                    EventBus.getDefault().post(new VideoCodeSetEvent(0));
                    onTitleBackClick();
                }
            }
        });
    }
}

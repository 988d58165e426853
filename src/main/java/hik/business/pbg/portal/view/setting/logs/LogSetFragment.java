package hik.business.pbg.portal.view.setting.logs;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.gxlog.GLog;

import hik.business.ga.common.base.BaseBarFragment;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.PortalInfoCache;

/**
 * 日志设置页：日志开关
 */
public class LogSetFragment extends BaseBarFragment {

    private static final String TAG = "LogSetFragment";

    public static LogSetFragment getInstance() {
        return new LogSetFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_fragment_log_set;
    }

    @Override
    protected void onCreated(View view, Bundle savedInstanceState) {
        setTitleText(_mActivity.getResources().getString(R.string.pbg_portal_setting_log));
        setWhiteTitleTheme();

        // The saved state is shown before the listener is attached, so opening the page writes
        // nothing.
        SwitchCompat logSwitch = view.findViewById(R.id.pbg_portal_log_switch);
        logSwitch.setChecked(PortalInfoCache.getInstance().getLogSwitcherState());
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PortalInfoCache.getInstance().saveLogSwitcherState(isChecked);
                // Same levels as the splash applies at start: all logs when on, warnings and
                // errors only when off.
                GLog.getInstance().setLogLevel(isChecked ? 0 : 3);
                GLog.d(TAG, "LogSwitcherState：" + (isChecked ? "open" : "closed"));
            }
        });
    }
}

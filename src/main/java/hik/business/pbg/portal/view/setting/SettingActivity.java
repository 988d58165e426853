/*
 * Shows the settings screen by inflating its layout and placing a SettingFragment in the container
 * as the root fragment.
 */
package hik.business.pbg.portal.view.setting;

import android.os.Bundle;

import hik.business.ga.common.base.AppActivity;
import hik.business.ga.common.base.AppFragment;
import hik.business.pbg.portal.R;

/**
 * 设置页
 */
public class SettingActivity extends AppActivity {

    // =================================================================================
    // 生命周期
    // =================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbg_portal_activity_setting);

        // The root is loaded only when no SettingFragment is found, so a recreated activity that
        // already has one attached does not stack a second copy on it.
        AppFragment fragment = findFragment(SettingFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.ga_setting_container, SettingFragment.newInstance());
        }
    }
}

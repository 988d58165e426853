/*
 * Builds the About settings screen: it shows the app's version name and code in one formatted line
 * and turns three text entries into underlined links. Each link opens AboutWebActivity with an
 * "about_web_mode" extra that selects which page to show. All setup runs once from onCreated,
 * after the title is set, through initView.
 */
package hik.business.pbg.portal.view.setting.about;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarFragment;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;
import hik.common.hi.core.function.utils.AppUtils;

public class AboutSettingFragment extends BaseBarFragment implements View.OnClickListener {
    private View mLayout;
    /**
     * Creates a fresh fragment on each call; no instance is cached.
     */
    public static AboutSettingFragment getInstance() {
        return new AboutSettingFragment();
    }


    @Override
    protected void onCreated(View view, Bundle savedInstanceState) {
        // Kept so initView and the link lookups can search the inflated layout.
        mLayout = view;
        setTitleText(_mActivity.getResources().getString(R.string.pbg_portal_setting_about));

        setWhiteTitleTheme();
        initView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_activity_about;
    }

    private void initView() {

        TextView versionText = (TextView) mLayout.findViewById(R.id.tv_app_version);

        // The activity-info lookup only gates setup: a null result returns before the version text
        // and links are wired, while a lookup failure is printed and setup continues.
        try {
            ActivityInfo info = _mActivity.getPackageManager().getActivityInfo(_mActivity.getComponentName(), PackageManager.GET_META_DATA);

            if (info == null) {
                return;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = AppUtils.getAppVersionName(_mActivity);
        int versionCode = AppUtils.getAppVersionCode(_mActivity);

        // Fills the format resource with two arguments in this order: the version name as a string
        // and the version code as an int.
        versionText.setText(String.format(getString(R.string.pbg_portal_app_version_name_code), versionName, versionCode));

        // The fragment itself handles all three clicks, and onClick tells them apart by view id.
        mLayout.findViewById(R.id.about_open_source_text).setOnClickListener(this);
        mLayout.findViewById(R.id.about_about_eula_text).setOnClickListener(this);
        mLayout.findViewById(R.id.about_privacy_policy_text).setOnClickListener(this);

        ((TextView)mLayout.findViewById(R.id.about_open_source_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)mLayout.findViewById(R.id.about_about_eula_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)mLayout.findViewById(R.id.about_privacy_policy_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }


    @Override
    public void onClick(View v) {
        // Ids other than the three links fall through with no action. Each branch builds a new
        // intent carrying the mode constant for its page.
        int id = v.getId();
        if (id == R.id.about_open_source_text) {
            Intent it1 = new Intent(_mActivity, AboutWebActivity.class);
            it1.putExtra("about_web_mode", Constants.WEB.OPEN_SOURCE);
            startActivity(it1);
        } else if (id == R.id.about_about_eula_text) {
            Intent it2 = new Intent(_mActivity, AboutWebActivity.class);
            it2.putExtra("about_web_mode", Constants.WEB.EULA);
            startActivity(it2);
        } else if (id == R.id.about_privacy_policy_text) {
            Intent it3 = new Intent(_mActivity, AboutWebActivity.class);
            it3.putExtra("about_web_mode", Constants.WEB.PRIVACY);
            startActivity(it3);
        }
    }
}

/*
 * Settings screen for the gesture password: a switch that opens or closes it, a modify entry shown
 * only while it is open, and a switch for showing the drawn path. Clicks never change the gesture
 * state here. They start GesturePasswordSetActivity to draw a new gesture or GestureCheckActivity
 * to check the old one, and onResume reads the saved state back from PortalInfoCache when those
 * screens return. The show-path flag is the only value this screen writes itself.
 */
package hik.business.pbg.portal.view.setting.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;
import hik.business.pbg.portal.config.PortalInfoCache;
import hik.common.isms.basic.base.BaseActivity;

/**
 * 手势密码设置页（从账号页进入）：开启时画两次新手势，关闭和修改时先验证原手势，以及是否显示手势轨迹
 */
public class GestureSetActivity extends BaseActivity implements View.OnClickListener {

    private SwitchCompat mGestureSwitch;
    private View mOpenLayout;
    private SwitchCompat mShowPathSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbg_portal_activity_gesture_set);

        TextView title = (TextView) findViewById(R.id.pbg_portal_title_text);
        title.setText(R.string.pbg_portal_gesture_password);
        findViewById(R.id.pbg_portal_title_left_image).setOnClickListener(this);

        mGestureSwitch = (SwitchCompat) findViewById(R.id.pbg_portal_gesture_switch);
        mShowPathSwitch = (SwitchCompat) findViewById(R.id.pbg_portal_gesture_show_path_switch);
        mOpenLayout = findViewById(R.id.pbg_portal_gesture_open_layout);
        findViewById(R.id.pbg_portal_gesture_switch_layout).setOnClickListener(this);
        findViewById(R.id.pbg_portal_gesture_modify_layout).setOnClickListener(this);
        findViewById(R.id.pbg_portal_gesture_show_path_layout).setOnClickListener(this);
    }

    /**
     * The state is read again on every resume, so it follows what the set and check screens saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Open means a saved gesture password exists; null and the empty string both count as
        // closed.
        boolean isOpen = !TextUtils.isEmpty(PortalInfoCache.getInstance().getGesturePwd());
        mGestureSwitch.setChecked(isOpen);
        // The modify and show-path rows live in mOpenLayout, so they are hidden while no gesture
        // is saved.
        mOpenLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        mShowPathSwitch.setChecked(PortalInfoCache.getInstance().isShowGesturePath());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pbg_portal_title_left_image) {
            finish();
        } else if (id == R.id.pbg_portal_gesture_switch_layout) {
            // A click does not toggle the switch; its checked state still shows what onResume
            // read, and that state picks the branch.
            if (mGestureSwitch.isChecked()) {
                // 关闭：验证原手势，匹配后清除
                startCheck(Constants.GESTURE.MODE_CHECK);
            } else {
                // 开启：画两次新手势
                Intent intent = new Intent(this, GesturePasswordSetActivity.class);
                intent.putExtra(Constants.GESTURE.PASSWORD_MODE, Constants.GESTURE.MODE_SET);
                startActivity(intent);
            }
        } else if (id == R.id.pbg_portal_gesture_modify_layout) {
            // 修改：验证原手势后设置新手势
            startCheck(Constants.GESTURE.MODE_MODIFY);
        } else if (id == R.id.pbg_portal_gesture_show_path_layout) {
            // Flip the shown state, then persist it, so the switch and the cache agree without
            // waiting for onResume.
            boolean isShowPath = !mShowPathSwitch.isChecked();
            mShowPathSwitch.setChecked(isShowPath);
            PortalInfoCache.getInstance().saveShowGesturePath(isShowPath);
        }
    }

    private void startCheck(int mode) {
        Intent intent = new Intent(this, GestureCheckActivity.class);
        intent.putExtra(Constants.GESTURE.PASSWORD_MODE, mode);
        // Both check modes go through here with ENABLE_BACK true, while the set screen started for
        // opening gets no such extra.
        intent.putExtra(Constants.GESTURE.ENABLE_BACK, true);
        startActivity(intent);
    }
}

/*
 * Shows a one-screen guide for the door-opening swipe: the launching intent's boolean
 * "swipe_direction" picks the right-swipe image and text when true, and the left-swipe ones when
 * false. The OK view closes the screen. On a configuration change the guide image's layout params
 * get a smaller landscape size or a larger portrait size.
 */
package hik.bussiness.isms.vmsphone.resource;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.bussiness.isms.vmsphone.R;

/**
 * 门禁开门滑动指导界面
 */
public class SwipeHelperActivity extends Activity implements View.OnClickListener {
    protected ImageView swipeHelpImgView;
    protected TextView swipeNameView;
    protected TextView swipeOkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_video_activity_swipe_helper);
        Intent intent = getIntent();
        // A missing extra defaults to false, so the left-swipe guide is shown.
        boolean swipeDirection = intent.getBooleanExtra("swipe_direction", false);
        initView(swipeDirection);
    }

    private void initView(boolean swipeDirection) {
        swipeHelpImgView = findViewById(R.id.swipe_help_imgView);
        swipeNameView = findViewById(R.id.swipe_name_view);
        swipeOkView = findViewById(R.id.swipe_ok_view);
        swipeOkView.setOnClickListener(this);
        swipeHelpImgView.setImageResource(
                swipeDirection ? R.drawable.isms_video_icon_door_swipe_right : R.drawable.isms_video_icon_door_swipe_left);
        swipeNameView.setText(swipeDirection ? R.string.isms_video_swipe_right : R.string.isms_video_swipe_left);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from ScreenUtils rather than from newConfig. The portrait size is
        // twice the landscape size in each dimension: 200x280 dp against 100x140 dp.
        ViewGroup.LayoutParams params = swipeHelpImgView.getLayoutParams();
        if (ScreenUtils.isLandscape()) {
            params.width = SizeUtils.dp2px(100);
            params.height = SizeUtils.dp2px(140);
        } else if (ScreenUtils.isPortrait()) {
            params.width = SizeUtils.dp2px(200);
            params.height = SizeUtils.dp2px(280);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK view is registered with this listener, in initView.
        if (v.getId() == R.id.swipe_ok_view) {
            finish();
        }
    }
}

package hik.business.ga.common.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hik.business.ga.common.R;
import hik.common.isms.isecure.center.event.ScreenRotateEvent;
import hik.common.isms.isecure.center.event.WindowEvent;

/**
 * The host side of the video fragments' bar events, for an activity that shows them under its
 * title bar. WindowEvent 4096: isPortal shows or hides the title bar; visibility shows the
 * drag-to-close bar (id video_delete_bar, over the title area) in the colour and with the picture
 * named by colorName and imageName, or hides it. ScreenRotateEvent 4097: start turns the screen to
 * the orientation asked; in any case the title bar is hidden while the screen is landscape.
 * Registered while the activity lives.
 */
public class VideoBars implements LifecycleObserver {

    private final AppCompatActivity mActivity;
    private final View mTitleBar;
    private final ImageView mDeleteBar;

    private VideoBars(AppCompatActivity activity, View titleBar) {
        mActivity = activity;
        mTitleBar = titleBar;
        mDeleteBar = activity.findViewById(R.id.video_delete_bar);
    }

    /**
     * Called from the activity's onCreate after its content view is set.
     */
    public static void bind(AppCompatActivity activity, View titleBar) {
        VideoBars bars = new VideoBars(activity, titleBar);
        EventBus.getDefault().register(bars);
        activity.getLifecycle().addObserver(bars);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowEvent(WindowEvent event) {
        if (event.getEventId() != 4096) {
            return;
        }
        boolean landscape = isLandscape();
        mTitleBar.setVisibility(event.isPortal() && !landscape ? View.VISIBLE : View.GONE);
        if (event.isVisibility() && !landscape && event.getColorName() != null && event.getImageName() != null) {
            String pkg = mActivity.getPackageName();
            int color = mActivity.getResources().getIdentifier(event.getColorName(), "color", pkg);
            int image = mActivity.getResources().getIdentifier(event.getImageName(), "drawable", pkg);
            mDeleteBar.setBackgroundResource(color);
            mDeleteBar.setImageResource(image);
            mDeleteBar.setVisibility(View.VISIBLE);
        } else {
            mDeleteBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenRotateEvent(ScreenRotateEvent event) {
        if (event.getEventId() != 4097) {
            return;
        }
        if (event.isStart()) {
            mActivity.setRequestedOrientation(event.isLandscape()
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isLandscape()) {
            mTitleBar.setVisibility(View.GONE);
            mDeleteBar.setVisibility(View.GONE);
        }
    }

    private boolean isLandscape() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

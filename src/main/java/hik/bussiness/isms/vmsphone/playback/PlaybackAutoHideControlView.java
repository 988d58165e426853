/*
 * A playback overlay that lays a title bar and an action bar over the window currently chosen for
 * playback. It passes button taps on to that PlaybackWindowView, reshapes itself for portrait or
 * landscape, and hides itself ten seconds after it is shown or last tapped. setCurrentItemView
 * must run before showing the overlay or tapping its buttons, because most methods read
 * mCurPlayerView without a null check. The WindowGroupAdapter is optional and is used only for
 * window-mode switching and for turning off other windows' audio. Pause waits on an RxJava Single
 * that first asks, with a dialog, to stop any recording in progress.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.basic.utils.DateTimeUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaybackAutoHideControlView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mControlLayout;

    private ImageButton mLandCaptureButton;
    private ImageButton mLandEditingButton;
    private ImageButton mLandModelOneButton;
    private ImageButton mLandModelFourButton;
    private ImageButton mPlayButton;
    private ImageButton mBackToPortraitButton;
    private ImageButton mBackToPortraitButtonOfTopItem;
    private ImageButton mSoundButton;
    private ImageButton mCollectButton;
    private ImageButton mStopButton;
    private ImageButton mSwitchScreenButton;

    private TextView mPlaybackSpeedText;
    private TextView mCurrentTime;
    private LinearLayout mTitleLayout;

    private ImageView mCloseVideoImage;
    /**
     * Comes from setWindowGroupHelper and stays null until it is called; every use checks it for
     * null first.
     */
    private WindowGroupAdapter mWindowHelper;
    /**
     * The window that every action applies to. It is set only by setCurrentItemView.
     */
    private PlaybackWindowView mCurPlayerView;
    private TextView mCameraName;

    /**
     * Optional. Both places that call it check it for null first.
     */
    private OnAutoHideControlViewListener mOnAutoHideControlViewListener;

    public PlaybackAutoHideControlView(Context context) {
        super(context);
        init();
    }

    public PlaybackAutoHideControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlaybackAutoHideControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and makes this class the click handler for the eleven
     * action buttons. The name, time and speed texts, the delete image and the two containers get
     * no listeners.
     */
    private void init() {
        inflate(getContext(), R.layout.isms_video_view_playback_auto_hide_control, this);

        mCloseVideoImage = findViewById(R.id.land_delete_image);
        mBackToPortraitButton = findViewById(R.id.land_back_image_button);
        mTitleLayout = findViewById(R.id.playback_auto_title_layout);
        mBackToPortraitButtonOfTopItem = findViewById(R.id.back_image_button);
        mCameraName = findViewById(R.id.playback_camera_name_text);
        mCurrentTime = findViewById(R.id.playback_current_time_text);
        mControlLayout = findViewById(R.id.playback_auto_hide_action_control_layout);
        mLandCaptureButton = findViewById(R.id.land_action_capture_button);
        mLandEditingButton = findViewById(R.id.land_action_editing_button);
        mLandModelOneButton = findViewById(R.id.land_action_model_one_view);
        mLandModelFourButton = findViewById(R.id.land_action_model_four_view);

        mPlayButton = findViewById(R.id.action_pause_button);
        mSwitchScreenButton = findViewById(R.id.action_switch_screen);
        mCollectButton = findViewById(R.id.action_collect);
        mSoundButton = findViewById(R.id.action_sound);
        mPlaybackSpeedText = findViewById(R.id.window_page_text);
        mStopButton = findViewById(R.id.action_stop_button);

        mLandCaptureButton.setOnClickListener(this);
        mLandEditingButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mSwitchScreenButton.setOnClickListener(this);
        mSoundButton.setOnClickListener(this);
        mCollectButton.setOnClickListener(this);
        mLandModelOneButton.setOnClickListener(this);
        mLandModelFourButton.setOnClickListener(this);
        mBackToPortraitButton.setOnClickListener(this);
        mBackToPortraitButtonOfTopItem.setOnClickListener(this);
        mStopButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.land_action_capture_button) {
            handleCaptureAction();
        } else if (id == R.id.land_action_editing_button) {
            handleRecordAction();
        } else if (id == R.id.action_switch_screen || id == R.id.land_back_image_button) {
            handleSwitchLayoutAction();
        } else if (id == R.id.action_collect) {
            handleCollectAction();
        } else if (id == R.id.action_sound) {
            handleSoundAction();
        } else if (id == R.id.action_stop_button) {
            if (mOnAutoHideControlViewListener != null) {
                mOnAutoHideControlViewListener.onCloseClick(mCurPlayerView);
            }
        } else if (id == R.id.land_action_model_one_view) {
            // The one-window button asks for mode 1 and the four-window button asks for mode 2.
            // How each mode lays out the windows is decided by the adapter.
            switchWindowMode(1);
        } else if (id == R.id.land_action_model_four_view) {
            switchWindowMode(2);
        } else if (id == R.id.back_image_button) {
            // The top back button only leaves landscape. In portrait a tap does nothing except
            // restart the hide countdown.
            if (ScreenUtils.isLandscape()) {
                handlerPortraitAction();
            }
        } else if (id == R.id.action_pause_button) {
            handlePauseAction();
            // The listener is notified as soon as handlePauseAction returns. That may be before
            // the stop-recording dialog has been answered, since the Single completes only when a
            // dialog button is pressed.
            if (null != mOnAutoHideControlViewListener) {
                mOnAutoHideControlViewListener.onViewClick(v);
            }
        }
        // Every tap restarts the ten-second auto-hide, even one that changed nothing. Removing the
        // task first keeps only one hide pending.
        removeCallbacks(hideControlViewTask);
        postDelayed(hideControlViewTask, 10000L);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutChanged();
    }

    /**
     * Portrait uses a 24dp title bar, 10dp padding on play and stop, and hides every
     * landscape-only control. Landscape uses 36dp and 12dp, shows capture, record and the top back
     * button, then recomputes button states and which mode button is visible. The params object is
     * edited in place and set back so the new height is applied.
     */
    private void layoutChanged() {
        ViewGroup.LayoutParams layoutParams = mTitleLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()) {//竖屏模式
            layoutParams.height = SizeUtils.dp2px(24);
            int h = SizeUtils.dp2px(10);
            mPlayButton.setPadding(h, 0, h, 0);
            mStopButton.setPadding(h, 0, h, 0);
            mLandCaptureButton.setVisibility(GONE);
            mLandEditingButton.setVisibility(GONE);
            mSwitchScreenButton.setImageResource(R.drawable.isms_video_selector_action_button_change_full);
            mLandModelOneButton.setVisibility(GONE);
            mLandModelFourButton.setVisibility(GONE);
            mBackToPortraitButton.setVisibility(GONE);
            mBackToPortraitButtonOfTopItem.setVisibility(GONE);
        } else if (ScreenUtils.isLandscape()) {//横屏模式
            layoutParams.height = SizeUtils.dp2px(36);
            int h = SizeUtils.dp2px(12);
            mPlayButton.setPadding(h, 0, h, 0);
            mStopButton.setPadding(h, 0, h, 0);
            mLandCaptureButton.setVisibility(VISIBLE);
            mLandEditingButton.setVisibility(VISIBLE);
            mSwitchScreenButton.setImageResource(R.drawable.isms_video_selector_action_button_change_half);
            mBackToPortraitButtonOfTopItem.setVisibility(VISIBLE);
            // This reads mCurPlayerView and decides whether the landscape back button shows, so in
            // landscape a current window must already be set.
            setAllActionButtonStatus();
            if (mWindowHelper != null) {
                showSwitchButton(mWindowHelper.getWindowMode());
            }
        }
        mTitleLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The orientation may have changed while the view was detached, so the layout is
        // recomputed on each attach.
        layoutChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending hide from running against a view that is no longer attached.
        removeCallbacks(hideControlViewTask);
    }

    /**
     * A single reusable instance, so that removeCallbacks can find and cancel the exact task
     * posted by postDelayed.
     */
    private final Runnable hideControlViewTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The cast throws if the item is not a PlaybackWindowView. After refreshing the name, time and
     * button states, it registers a callback so that all action buttons are disabled and
     * deselected when that window's surface is destroyed.
     */
    public void setCurrentItemView(WindowItemView playerView) {
        this.mCurPlayerView = (PlaybackWindowView) playerView;
        mCameraName.setText(mCurPlayerView.getPlayCameraName());
        setCurrentTime(mCurPlayerView.getSystemTime());
        setAllActionButtonStatus();
        mCurPlayerView.setSurfaceCallback(new PlaybackWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                resetAllActionButtonStatus();
            }
        });
    }

    /**
     * 设置WindowGroup适配器
     *
     * @param windowGroup Data adapter
     */
    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        this.mWindowHelper = windowGroup.getWindowGroupAdapter();
    }

    /**
     * Disables and deselects capture, record, sound and play, and dims play to 0.2 alpha. Stop and
     * collect are not changed.
     */
    public void resetAllActionButtonStatus() {
        mLandCaptureButton.setEnabled(false);
        mLandEditingButton.setEnabled(false);
        mSoundButton.setEnabled(false);

        mPlayButton.setEnabled(false);
        mPlayButton.setAlpha(0.2f);

        mLandCaptureButton.setSelected(false);
        mLandEditingButton.setSelected(false);
        mSoundButton.setSelected(false);
        mPlayButton.setSelected(false);
    }

    /**
     * 设置当前时间
     *
     * @param time time of system
     */
    public void setCurrentTime(long time) {
        // The time is shown only while playing and when the value is positive. For example, a
        // window that reports 0 or is paused before playing leaves the text hidden.
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING || time <= 0) {
            mCurrentTime.setVisibility(GONE);
        } else {
            mCurrentTime.setVisibility(VISIBLE);
            String convertTime = DateTimeUtil.formatByHHmmss8(new Time(time));
            mCurrentTime.setText(convertTime);
        }
    }

    /**
     * 设置最上面的页数文本
     *
     * @param str page str
     */
    public void setWindowPageText(String str) {
        mPlaybackSpeedText.setText(str);
    }

    /**
     * 设置所有能显示的按钮状态
     */
    public void setAllActionButtonStatus() {
        // While playing, record and sound selection mirror the window. Play is enabled at full
        // alpha and selected while paused, and capture, record and sound are enabled only when the
        // window is not paused. Any other status falls back to the full reset.
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {// 播放
            mLandEditingButton.setSelected(mCurPlayerView.isRecording());
            mSoundButton.setSelected(mCurPlayerView.isOpenAudio());
            mPlayButton.setEnabled(true);
            mPlayButton.setSelected(mCurPlayerView.isPause());
            mPlayButton.setAlpha(1f);

            mLandCaptureButton.setEnabled(!mCurPlayerView.isPause());
            mLandEditingButton.setEnabled(!mCurPlayerView.isPause());
            mSoundButton.setEnabled(!mCurPlayerView.isPause());
        } else {
            resetAllActionButtonStatus();
        }

        // The landscape back button appears only in landscape when the window is STOP or IDLE. Any
        // other status hides it. In portrait a STOP or IDLE status leaves it untouched, and
        // layoutChanged hides it there.
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.STOP
                || mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            if (ScreenUtils.isLandscape()) {
                mBackToPortraitButton.setVisibility(VISIBLE);
            }
        } else if (mBackToPortraitButton.getVisibility() == VISIBLE) {
            mBackToPortraitButton.setVisibility(GONE);
        }
    }

    /**
     * Acts only while playing. The Single resolves true at once if nothing is recording. Otherwise
     * it waits for the dialog, and on false nothing changes. Button states are then taken from
     * isPause after the toggle.
     */
    private void handlePauseAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        showStopRecordDialog().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isStop) throws Exception {
                if (!isStop) return;
                mCurPlayerView.executePauseOrResume();
                if (mCurPlayerView.isPause()) {
                    mPlayButton.setSelected(true);
                    mLandCaptureButton.setEnabled(false);
                    mLandEditingButton.setEnabled(false);
                    mSoundButton.setEnabled(false);
                    mSoundButton.setSelected(false);
                } else {
                    // On resume, capture, record and sound are enabled again, and the record and
                    // sound selection is cleared rather than read back from the window.
                    mPlayButton.setSelected(false);
                    mLandCaptureButton.setEnabled(true);
                    mLandEditingButton.setEnabled(true);
                    mSoundButton.setEnabled(true);

                    mLandEditingButton.setSelected(false);
                    mSoundButton.setSelected(false);
                }
            }
        });
    }

    /**
     * No scheduler is used, so subscribing runs this body immediately on the caller's thread,
     * which here is the UI thread. The dialog cannot be dismissed by back or an outside touch, so
     * only its two buttons resolve the Single. If the window is null, the dialog stays shown and
     * false is emitted.
     */
    private Single<Boolean> showStopRecordDialog() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) throws Exception {
                if (!mCurPlayerView.isRecording()) {
                    emitter.onSuccess(true);
                    return;
                }
                final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.ISMSVideoCustomDialog).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Window window = dialog.getWindow();
                if (window == null) {
                    emitter.onSuccess(false);
                    return;
                }
                window.setContentView(R.layout.isms_video_dialog_playback_stop_record);
                window.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        emitter.onSuccess(false);
                    }
                });

                window.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handleRecordAction toggles recording. Here isRecording was true and the
                        // status was PLAYING, so this stops the recording before the pause goes
                        // ahead.
                        handleRecordAction();
                        dialog.cancel();
                        emitter.onSuccess(true);
                        if (null != mOnAutoHideControlViewListener) {
                            mOnAutoHideControlViewListener.onViewClick(v);
                        }
                    }
                });
            }
        });
    }

    /**
     * Capture needs PLAYING status. When the cache reports decode, capture is refused with a
     * toast.
     */
    private void handleCaptureAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        if (VMSInfoCache.getIns().isDecode()) {
            ToastUtils.showShort(R.string.isms_video_decode_not_support);
            return;
        }
        mCurPlayerView.executeCapture();
    }

    /**
     * Toggles recording on the window and reflects the result it reads back. Non-playing windows
     * are ignored.
     */
    private void handleRecordAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        mCurPlayerView.executeRecord();
        mLandEditingButton.setSelected(mCurPlayerView.isRecording());
    }

    /**
     * Needs PLAYING status and the "audioRecv" control. Other windows with audio open are toggled
     * off first, so the current window is left as the only one that can have audio. For example,
     * if A has audio on and B is tapped, A toggles off and B toggles on. Tapping A again only
     * turns A off.
     */
    private void handleSoundAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        if (!mCurPlayerView.queryHaveControl("audioRecv")) {
            ToastUtils.showShort(R.string.isms_video_no_permission);
            return;
        }
        if (mWindowHelper != null) {
            for (WindowItemView itemView : mWindowHelper.getWindowItemStructAllList()) {
                PlaybackWindowView playerView = (PlaybackWindowView) itemView;
                if (!playerView.equals(mCurPlayerView) && playerView.isOpenAudio()) {
                    playerView.executeSound();
                }
            }
        }
        mCurPlayerView.executeSound();
        mSoundButton.setSelected(mCurPlayerView.isOpenAudio());
    }

    private void handleSwitchLayoutAction() {
        if (ScreenUtils.isPortrait()) {//竖屏模式
            // Orientation is only requested here. The layout itself is redone later in
            // onConfigurationChanged.
            Activity activity = ISMSUtils.getActivity(this);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (ScreenUtils.isLandscape()) {//横屏模式
            handlerPortraitAction();
        }
    }

    /**
     * Returns true only when it actually requested portrait. onClick ignores the result.
     */
    protected boolean handlerPortraitAction() {
        if (ScreenUtils.isLandscape()) {
            Activity activity = ISMSUtils.getActivity(this);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * Skipped only for IDLE, so a STOP window can still be collected. It posts on the default
     * EventBus one ShowCollectEvent of type "playback" holding a single-item list with the current
     * window's resource.
     */
    private void handleCollectAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            return;
        }
        ShowCollectEvent mEvent = new ShowCollectEvent();
        mEvent.setEventId(4099);
        mEvent.setResourceType("playback");
        mEvent.setCollectLocal(false);
        List<ResourceBean> list = new ArrayList<>();
        list.add(mCurPlayerView.getResourceBean());
        mEvent.setResourceList(list);
        EventBus.getDefault().post(mEvent);
    }

    /**
     * 切换到指定窗口模式
     *
     * @param windowMode window mode constant
     */
    public void switchWindowMode(int windowMode) {
        // Does nothing without an adapter. The mode buttons are not updated here; showSwitchButton
        // does that.
        if (mWindowHelper != null) {
            mWindowHelper.setWindowMode(windowMode);
        }
    }

    /**
     * 显示切换按钮的样式
     *
     * @param windowMode window mode constant
     */
    public void showSwitchButton(int windowMode) {
        // Landscape only. The button for the mode not in use stays visible, so mode 1 shows the
        // four-window button and mode 2 shows the one-window button. Other values leave both as
        // they are.
        if (!ScreenUtils.isLandscape()) {
            return;
        }
        switch (windowMode) {
            case 1:
                mLandModelOneButton.setVisibility(GONE);
                mLandModelFourButton.setVisibility(VISIBLE);
                break;
            case 2:
                mLandModelOneButton.setVisibility(VISIBLE);
                mLandModelFourButton.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏删除图标栏
     */
    public void changeDeleteBarColor(boolean isDeleteImmediately) {
        // Landscape only. When true, the image is aligned to the parent's top and shown. The rule
        // is added to its layout params and is not removed when it is hidden again.
        if (!ScreenUtils.isLandscape()) {
            return;
        }
        if (isDeleteImmediately) {
            ((RelativeLayout.LayoutParams) mCloseVideoImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mCloseVideoImage.setVisibility(VISIBLE);
        } else {
            mCloseVideoImage.setVisibility(GONE);
        }
    }

    /**
     * 显示删除图标栏
     *
     * @param backgroundId The resource identifier of the desired background
     * @param imageId      The resource identifier of the drawable
     */
    public void showDeleteBar(int backgroundId, int imageId) {
        // Unlike changeDeleteBarColor, this shows the image in any orientation. Both arguments are
        // resource ids.
        mCloseVideoImage.setVisibility(VISIBLE);
        mCloseVideoImage.setImageDrawable(getResources().getDrawable(imageId));
        mCloseVideoImage.setBackgroundResource(backgroundId);
    }

    /**
     * 隐藏自动隐藏布局
     */
    public void hide() {
        // Whether the overlay counts as visible is judged from the control layout alone. The title
        // and control bars are set GONE together, each with a slide-out animation, and any pending
        // auto-hide is dropped.
        if (isVisible()) {
            mTitleLayout.setVisibility(GONE);
            mControlLayout.setVisibility(GONE);
            mControlLayout.setAnimation(AnimationUtil.moveToViewBottom());
            mTitleLayout.setAnimation(AnimationUtil.moveToViewTop());
            removeCallbacks(hideControlViewTask);
        }
    }

    /**
     * 显示自动隐藏布局
     */
    public void show() {
        // Never shows for an IDLE window. After showing, it schedules the ten-second auto-hide.
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            return;
        }
        if (!isVisible()) {
            mTitleLayout.setVisibility(VISIBLE);
            mControlLayout.setVisibility(VISIBLE);
            mControlLayout.setAnimation(AnimationUtil.moveToViewLocation());
            mTitleLayout.setAnimation(AnimationUtil.moveToViewTopLocation());
            postDelayed(hideControlViewTask, 10000L);
        }
    }

    /**
     * 获取是否显示自动隐藏布局
     *
     * @return true or false
     */
    public boolean isVisible() {
        // Only the control layout is checked; show and hide keep the title bar in step with it.
        return mControlLayout.getVisibility() == VISIBLE;
    }

    /**
     * 设置窗口控制监听
     */
    public void setCloseWindowClick(OnAutoHideControlViewListener listener) {
        // Despite its name, the listener also receives the pause-button tap and the dialog confirm
        // tap through onViewClick.
        mOnAutoHideControlViewListener = listener;
    }

    /**
     * onCloseClick comes from the stop button and carries the current window. onViewClick carries
     * either the pause button or the dialog's confirm button.
     */
    interface OnAutoHideControlViewListener {
        void onCloseClick(PlaybackWindowView playerView);

        void onViewClick(View v);
    }
}

/*
 * Full-screen player UI: it inflates the layout, lays out the video window for the current
 * orientation, and forwards button, seek and surface events to the presenter. Once attached it
 * starts playback after 100 ms; on success it turns audio on, shows the progress bar sized to the
 * total time, polls the played time every 100 ms and auto-hides the controls after 4 s. Taps
 * toggle title, controls and progress bar together, with the progress bar's visibility standing
 * for the whole state. Detaching stops playback and all timers and marks the view inactive, which
 * makes the presenter ignore later player status.
 */
package hik.bussiness.isms.filemanager.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.filemanager.R;
import hik.common.isms.basic.utils.ISMSUtils;

import java.util.Locale;

/**
 * Desc:视频播放
 */
public class VideoPlayView extends LinearLayout implements VideoPlayContract.View, View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {
    /**
     * Delay before hideAction runs after the controls are shown, playback succeeds or resumes, or
     * a seek drag ends.
     */
    private static final int HIDE_TIMEOUT_IN_MS = 4 * 1000;

    private View mTitleLayout;
    private TextureView mSurfaceView;
    private FrameLayout mPlayWindow;
    private ImageView mFlashView;

    private LinearLayout mControlLayout;
    private ImageButton mCaptureButton;
    private ImageButton mPauseButton;
    private ImageButton mSoundButton;

    private LinearLayout mProgressLayout;
    private TextView mPositionText;
    private SeekBar mSeekBar;
    private TextView mDurationText;

    private TextView mTitleText;

    /**
     * Read by the presenter through isActive; false after detach so player callbacks are dropped.
     */
    private boolean mActive;
    private boolean mIsPause;
    private boolean mIsSound;
    /**
     * Starts at 1 so the seek fraction never divides by zero before setPlaySuccess sets the real
     * total.
     */
    private int mSeekBarMaxValue = 1;
    /**
     * While the user drags, polled time updates leave the thumb alone so it does not jump back
     * under the finger.
     */
    private boolean mIsSeekBarTouch = false;

    private VideoPlayContract.Presenter mPresenter;
    private String mCurrentTime;

    private VideoPlayActivity mActivity;

    private int mVideoIndex;
    private int mTotalSize;

    public VideoPlayView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.isms_file_view_file_video_play_content, this);
        // 标题
        initTitle();
        //播放进度条
        mProgressLayout = findViewById(R.id.progress_layout);

        //播放窗口
        mPlayWindow = findViewById(R.id.play_window);
        mControlLayout = findViewById(R.id.player_control_layout);
        mSurfaceView = findViewById(R.id.player_play_view);
        mFlashView = findViewById(R.id.player_flash_view);
        mCaptureButton = findViewById(R.id.player_action_capture_button);
        mPauseButton = findViewById(R.id.player_action_pause_button);
        mSoundButton = findViewById(R.id.player_action_sound_button);
        mPositionText = findViewById(R.id.position_text);
        mSeekBar = findViewById(R.id.preview_seek_bar);
        mDurationText = findViewById(R.id.duration_text);
        mCaptureButton.setOnClickListener(this);
        mPauseButton.setOnClickListener(this);
        mSoundButton.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        // The progress bar stays hidden until playback succeeds; its visibility also decides
        // isVisible.
        mProgressLayout.setVisibility(GONE);
        mActive = true;
    }

    /***************************** 标题 *************************************/
    private void initTitle() {
        mTitleLayout = findViewById(R.id.isms_file_title_layout);
        View back = findViewById(R.id.isms_file_title_left_image);
        back.setOnClickListener(this);
        mTitleText = findViewById(R.id.isms_file_title_text);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.player_action_capture_button) {
            mPresenter.capture(getContext(), mFlashView);
            // After asking for a capture, the title counts one more file and shows it as the
            // current one, and a local broadcast tells listeners to refresh their file data.
            mVideoIndex++;
            mTotalSize++;
            mTitleText.setText(String.format(getResources().getString(R.string.isms_file_title_show), mVideoIndex, mTotalSize));
            LocalBroadcastManager.getInstance(ISMSUtils.getActivity(this)).sendBroadcast(new Intent("isms_file_add_and_refresh_data_broadcast"));
        } else if (view.getId() == R.id.player_action_pause_button) {
            executePauseAction();
        } else if (view.getId() == R.id.player_action_sound_button) {
            executeSoundAction();
        } else if (view.getId() == R.id.isms_file_title_left_image) {
            // mActivity is set only while the view is attached.
            mActivity.finish();
        }
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutVideoWindow();
        // The hosting activity is looked up from this view and must be a VideoPlayActivity, or the
        // cast fails.
        mActivity = (VideoPlayActivity) ISMSUtils.getActivity(this);
        mSurfaceView.setSurfaceTextureListener(this);
        mActive = true;
        // Start runs 100 ms later from the message queue, after attach has returned; by then the
        // activity has registered the presenter.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.start();
            }
        }, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Teardown unhooks the surface listener so no more window calls arrive, drops the pending
        // auto-hide, stops the player, cancels time polling and finally goes inactive so status
        // callbacks are ignored.
        mSurfaceView.setSurfaceTextureListener(null);
        removeCallbacks(hideAction);
        mPresenter.stopPlay();
        cancelUpdateTime();
        mActive = false;
        mActivity = null;
    }

    @Override
    public void setPresenter(VideoPlayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public TextureView getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public void setPlayEnd() {
        // The work is posted so it runs on the UI thread whatever thread the player status
        // callback uses; ending stops the time polling and closes the activity.
        post(new Runnable() {
            @Override
            public void run() {
                //结束播放
                cancelUpdateTime();
                ISMSUtils.getActivity(VideoPlayView.this).finish();
            }
        });
    }

    @Override
    public void setPlaySuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                //播放成功，处于线程更新视图中
                executeSoundAction();
                mProgressLayout.setVisibility(VISIBLE);
                mPositionText.setText(R.string.isms_file_video_start_time);
                mDurationText.setText(getTimeString(mPresenter.getTotalTime()));
                // The total time becomes the seek bar's maximum, so progress values share the
                // player's time unit; getTimeString treats that unit as seconds.
                mSeekBarMaxValue = (int) mPresenter.getTotalTime();
                mSeekBar.setMax(mSeekBarMaxValue);
                startUpdateTime();
                postDelayed(hideAction, HIDE_TIMEOUT_IN_MS);
            }
        });
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only a press while active toggles the controls and consumes the event; every other event
        // falls through as unhandled.
        if (isActive() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (isVisible()) {
                hide();
            } else {
                show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutVideoWindow();
    }

    /**
     * Called on attach and on each configuration change. Landscape fills the parent, hides the
     * title and puts the progress bar at the top over translucent white; portrait uses a
     * fixed-height window centred vertically, shows the title and puts the progress bar at the
     * bottom.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void layoutVideoWindow() {
        //获取初始状态的宽高
        RelativeLayout.LayoutParams playWindowLayoutParam = (RelativeLayout.LayoutParams) mPlayWindow.getLayoutParams();
        FrameLayout.LayoutParams progressLayoutParam = (FrameLayout.LayoutParams) mProgressLayout.getLayoutParams();
        RelativeLayout.LayoutParams controlLayoutParam = (RelativeLayout.LayoutParams) mControlLayout.getLayoutParams();
        if (ScreenUtils.isLandscape()) {
            //横屏
            mTitleLayout.setVisibility(INVISIBLE);
            playWindowLayoutParam.width = LayoutParams.MATCH_PARENT;
            playWindowLayoutParam.height = LayoutParams.MATCH_PARENT;
            playWindowLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressLayoutParam.gravity = Gravity.TOP;
            controlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mControlLayout.setBackgroundColor(getResources().getColor(R.color.isms_file_white_alpha54));
            mProgressLayout.setBackgroundColor(getResources().getColor(R.color.isms_file_white_alpha54));
            mPositionText.setTextColor(getResources().getColor(R.color.isms_file_black_alpha80));
            mDurationText.setTextColor(getResources().getColor(R.color.isms_file_black_alpha80));
        } else if (ScreenUtils.isPortrait()) {
            //竖屏
            mTitleLayout.setVisibility(VISIBLE);
            playWindowLayoutParam.width = LayoutParams.MATCH_PARENT;
            playWindowLayoutParam.height = (int) getResources().getDimension(R.dimen.isms_file_video_window_portrait_height);
            playWindowLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            progressLayoutParam.gravity = Gravity.BOTTOM;
            controlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mControlLayout.setBackgroundResource(R.color.isms_file_white);
            mProgressLayout.setBackgroundColor(getResources().getColor(R.color.isms_file_black_alpha10));
            mPositionText.setTextColor(getResources().getColor(R.color.isms_file_white));
            mDurationText.setTextColor(getResources().getColor(R.color.isms_file_white));
        }
    }

    public void setTitleText(int index, int size) {
        mVideoIndex = index;
        mTotalSize = size;
        // The title format takes the index first, then the total.
        mTitleText.setText(String.format(getResources().getString(R.string.isms_file_title_show), mVideoIndex, mTotalSize));
    }

    /**
     * Toggles pause; state and buttons change only when the presenter accepts, which it refuses
     * before playback succeeds. While paused, time polling and auto-hide stop and the capture and
     * sound buttons are disabled.
     */
    private void executePauseAction() {
        if (!mIsPause) {
            if (mPresenter.pause()) {
                cancelUpdateTime();
                removeCallbacks(hideAction);
                mIsPause = true;
                mPauseButton.setSelected(true);
                mCaptureButton.setEnabled(false);
                mSoundButton.setEnabled(false);
            }
        } else {
            if (mPresenter.resume()) {
                startUpdateTime();
                postDelayed(hideAction, HIDE_TIMEOUT_IN_MS);
                mIsPause = false;
                mPauseButton.setSelected(false);
                mCaptureButton.setEnabled(true);
                mSoundButton.setEnabled(true);
            }
        }
    }

    /**
     * Toggles audio the same way: mIsSound and the button's selected state flip only if the player
     * accepted the request.
     */
    private void executeSoundAction() {
        if (!mIsSound) {
            if (mPresenter.openAudio(true)) {
                mIsSound = true;
                mSoundButton.setSelected(true);
            }
        } else {
            if (mPresenter.openAudio(false)) {
                mIsSound = false;
                mSoundButton.setSelected(false);
            }
        }
    }

    public void updateCurrentOSDTime(long time) {
        mCurrentTime = getTimeString(time);
        // The position text is set through a posted runnable, while the seek bar is updated
        // directly.
        post(myTask);
        if (!mIsSeekBarTouch) {
            mSeekBar.setProgress((int) time);
        }
    }

    private final Runnable myTask = new Runnable() {
        @Override
        public void run() {
            mPositionText.setText(mCurrentTime);
        }
    };

    private void hide() {
        if (isVisible()) {
            mControlLayout.setVisibility(INVISIBLE);
            mProgressLayout.setVisibility(GONE);
            //标题栏
            mTitleLayout.setVisibility(INVISIBLE);
            // The background goes black while the controls are hidden and returns to the light
            // tone in show.
            setBackgroundColor(getResources().getColor(R.color.isms_file_black));
            removeCallbacks(hideAction);
        }
    }

    private void show() {
        if (!isVisible()) {
            mControlLayout.setVisibility(VISIBLE);
            mProgressLayout.setVisibility(VISIBLE);
            //标题栏
            mTitleLayout.setVisibility(VISIBLE);
            setBackgroundColor(getResources().getColor(R.color.isms_file_bg_f5));
            // Each show arms a fresh 4 s auto-hide.
            postDelayed(hideAction, HIDE_TIMEOUT_IN_MS);
        }
    }

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Progress bar visibility stands for all controls, since hide and show switch them together;
     * it is also GONE before playback succeeds, so the first tap shows everything.
     */
    public boolean isVisible() {
        return mProgressLayout.getVisibility() == VISIBLE;
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds, e.g. 3725 gives 01:02:05;
     * hours past 99 simply print more digits.
     */
    private String getTimeString(long seconds) {
        int hour = (int) (seconds / 3600);
        int minute = (int) (seconds % 3600 / 60);
        int second = (int) (seconds % 60);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    //开始更新时间
    private void startUpdateTime() {
        getHandler().postDelayed(osdTask, 100);
    }

    //停止更新时间
    private void cancelUpdateTime() {
        getHandler().removeCallbacks(osdTask);
    }

    private final Runnable osdTask = new Runnable() {
        @Override
        public void run() {
            // The task re-arms itself before handling the result, so polling continues every 100
            // ms until cancelUpdateTime; -1 means not playing and is skipped.
            long time = mPresenter.getPlayTime();
            startUpdateTime();
            if (time > -1) {
                updateCurrentOSDTime(time);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags seek; progress 50 with a maximum of 200 seeks to 0.25 of the video.
            mPresenter.playByProgress((double) progress / mSeekBarMaxValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A drag holds the controls open and blocks thumb updates; releasing re-arms the 4 s
        // auto-hide.
        mIsSeekBarTouch = true;
        removeCallbacks(hideAction);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsSeekBarTouch = false;
        postDelayed(hideAction, HIDE_TIMEOUT_IN_MS);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new surface is attached and playback resumed unless the user paused it. Both calls are
        // no-ops until the player has reported SUCCESS.
        mPresenter.setVideoWindow(surface);
        if (!mIsPause) {
            mPresenter.resume();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player loses its output window and pauses; mIsPause is not touched here, which lets
        // onSurfaceTextureAvailable tell this pause apart from one the user made.
        mPresenter.setVideoWindow(null);
        mPresenter.pause();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}

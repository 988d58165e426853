/*
 * Overlay controls for a video preview screen. They show and auto-hide the controls of whichever
 * playback window is current, in a portrait and a landscape variant. setCurrentItemView binds a
 * PreviewWindowView and registers this view as its surface and voice-talk listener. Button clicks
 * go through onClick to handler methods, which toggle features on that window and copy the result
 * into the matching portrait and landscape buttons. show and hide switch the top bar and the
 * layout for the current orientation, and a hide task re-posted after every click hides them 10 s
 * later. The traffic timer sums byte counters across the playing windows into the speed labels.
 * mCurPlayerView is used unchecked when the view is attached, so setCurrentItemView has to run
 * before then.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import hik.bussiness.isms.vmsphone.ISMSTimer;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.VideoDescUtils;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.utils.ISMSTrafficUtils;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频预览模块内部控制栏view（该view整体显示与隐藏）
 */
public class PreviewAutoHideControlView extends RelativeLayout implements View.OnClickListener
        , PreviewWindowView.OnSurfaceViewCallback
        , PreviewWindowView.OnVoiceTalkOpenListener {

    /**
     * 多窗口网速显示
     */
    private TextView mMultiModeNetWorkSpeedView;
    /**
     * 横屏多窗口网速显示
     */
    private TextView mLandMultiModeNetWorkSpeedView;
    /**
     * 主窗口网速显示
     */
    private TextView mNetWorkSpeedView;

    /**
     * Standalone back button. setAllActionButtonStatus shows it in landscape only while the
     * current window is idle or stopped, so full screen can still be left while the control bar is
     * hidden.
     */
    private ImageButton mBackToPortraitButton;
    /**
     * Back button inside the top bar; layoutVideoControlView makes it visible in landscape and
     * hides it in portrait.
     */
    private ImageButton mBackToPortraitButtonOfTopItem;
    /**
     * Adapter of the window group, taken from setWindowGroupHelper. Click handlers check it for
     * null, but the traffic task iterates it directly, so it must be set before startTrafficTimer.
     */
    private WindowGroupAdapter mWindowHelper;
    /**
     * Portrait control view, used only so its talk button can be deselected when the sound action
     * turns off voice talk.
     */
    private PreviewPortraitControlView mPortraitControlView;

    /**
     * 窗口item上面的布局 返回按钮 摄像头名称 网速显示
     */
    private View mTopItemLayout;

    /**
     * 主窗口内部的控制layout view
     */
    private View mAutoHideControlLayout;

    /**
     * 码流质量切换
     */
    private View mStreamQualitySwitchLayout;

    /**
     * 高清
     */
    private View mHighQualityView;

    /**
     * 标准
     */
    private View mStandQualityView;

    /**
     * 流畅
     */
    private View mFluentQualityView;
    /**
     * Quality options in the order high, standard, fluent. Every loop over this array clears all
     * selections before one option is marked, so at most one option is selected.
     */
    private View[] mQualityViews;

    /**
     * 窗口模式
     * 1：单窗口
     * 2：四窗口
     */
    private int mCurrentWindowMode;

    /**
     * 声音按钮
     */
    private View mVoiceControlView;

    /**
     * 收藏按钮
     */
    private View mCameraCollectView;

    /**
     * 码流质量切换
     */
    private Button mStreamQualityView;

    /**
     * 横屏模式下抓图按钮
     */
    private View mLandCaptureView;
    /**
     * Landscape sound button. Every place that changes sound selection also sets the portrait
     * mVoiceControlView.
     */
    private View mLandVoiceControlView;
    /**
     * Landscape record button; its selected state follows isRecording of the current window.
     */
    private View mLandRecordView;
    /**
     * Landscape talk button, selected while voice talk is on. It is updated from openResult, the
     * permission callback, handleTalkAction, handleSoundAction and switchQuality.
     */
    private View mLandTalkView;

    /**
     * PTZ
     */
    private View mLandPtzView;

    /**
     * 全景
     */
    private View mLandFishEyeView;
    /**
     * Landscape collect button; it shares its click branch with the portrait collect button.
     */
    private View mLandCameraCollectView;
    /**
     * Landscape quality button; it is selected while the quality selector is open and shows the
     * same label text as mStreamQualityView.
     */
    private Button mLandStreamQualityView;

    /**
     * 横屏模式下，
     * 1窗口模式时显示4窗口按钮，
     * 4窗口模式时显示1窗口按钮，
     * 点击按钮切换显示
     */
    private View mLandOneModelView;
    /**
     * Counterpart of mLandOneModelView. setWindowModeButton and switchWindowMode keep exactly one
     * of the two visible.
     */
    private View mLandFourModelView;

    /**
     * 横屏模式下，窗口页码
     */
    private TextView mLandWindowPageText;

    /**
     * 横屏模式下的控制布局
     */
    private View mLandAutoHideControlLayout;
    /**
     * Camera name label in the top bar; it is refreshed from the current window on every
     * setCurrentItemView and show.
     */
    private TextView mCameraNameView;
    /**
     * Portrait page label; setWindowPageText writes the same text here and to mLandWindowPageText.
     */
    private TextView mWindowPageText;
    /**
     * 当前总流量
     */
    private long mTotalTraffic;

    /**
     * True after show or layoutVideoControlView, false after hide. While false, onClick ignores
     * every button except the landscape back button, so taps on a hidden or hiding bar have no
     * effect.
     */
    private boolean mPreviewAutoHideControlViewShow;

    /**
     * 当前的窗口view(播放窗口view)
     */
    private PreviewWindowView mCurPlayerView;

    /**
     * Receives PTZ, fish-eye and record-stop clicks together with the resulting open state.
     */
    private OnActionBtnClickListener mOnActionBtnClickListener;
    /**
     * Notified with the camera index code before the current window stops playing.
     */
    private OnStopPlayListener mOnStopPlayListener;

    /**
     * Image used as the drag-to-delete bar, shown by showDeleteBar and changeDeleteBarColor.
     */
    private ImageView mCloseVideoImage;
    /**
     * Created on the first talk click that lacks the record-audio permission, then reused for
     * later requests.
     */
    private PermissionRequest mRequest;
    /**
     * 录音权限请求的回调，获取成功后开启/关闭对讲
     */
    private final PermissionRequest.PermissionCallback mPermissionCallback = new PermissionRequest.PermissionCallback() {

        // After the permission is granted, toggles talk on the current window and sets the
        // landscape talk button to match isVoiceTalk as it reads afterwards.
        @Override
        public void onSuccessful() {
            mCurPlayerView.executeTalk();
            if (mCurPlayerView.isVoiceTalk()) {
                mLandTalkView.setSelected(true);
            } else {
                mLandTalkView.setSelected(false);
            }
        }

        // A refused permission leads to the same request object asking again.
        @Override
        public void onFailure() {
            mRequest.request();
        }
    };

    /**
     * 自动隐藏 定时器
     */
    private final Runnable hideControlViewTask = new Runnable() {
        // Posted auto-hide. layoutVideoControlView, show and onClick each post it with a 10 s
        // delay, and the first two remove any pending copy first.
        public void run() {
            hide();
        }
    };

    /**
     * 网速显示 定时器
     */
    private ISMSTimer mTrafficTimer;
    /**
     * One traffic tick. It sums the counters and last snapshots of the windows in PLAYING state,
     * then stores each current counter as that window's new snapshot. Example: two playing windows
     * at 5000 and 3000 with snapshots 4000 and 2500 give 8000 − 6500 = 1500 for this tick, which
     * is added to mTotalTraffic. Windows that are not playing are skipped and their snapshots stay
     * unchanged.
     */
    private final Runnable mTrafficRefreshTask = new Runnable() {
        @Override
        public void run() {
            long totalTraffic = 0;
            long lastTotalTraffic = 0;
            for (WindowItemView view : mWindowHelper.getWindowItemStructList()) {
                PreviewWindowView playerView = (PreviewWindowView) view;
                if (playerView.getPlayerStatus() == PlayerStatus.PLAYING) {
                    totalTraffic = totalTraffic + playerView.getTotalTraffic();
                    lastTotalTraffic = lastTotalTraffic + playerView.getLastTotalTraffic();
                    playerView.setLastTotalTraffic(playerView.getTotalTraffic());
                }
            }

            // Difference between this tick and the previous tick, over the playing windows only.
            long currentTraffic = totalTraffic - lastTotalTraffic;
            // A zero or negative difference is still shown as the current speed but never lowers
            // the running total.
            if (currentTraffic > 0) {
                mTotalTraffic += currentTraffic;
            }
            // All three labels get the same text; setMultiNetworkSpeedViewShow and show decide
            // which of them the user sees.
            mNetWorkSpeedView.setText(String.format("%s  %s", ISMSTrafficUtils.getCurrentTraffic(currentTraffic), ISMSTrafficUtils.getTotalTraffic(mTotalTraffic)));
            mMultiModeNetWorkSpeedView.setText(String.format("%s  %s", ISMSTrafficUtils.getCurrentTraffic(currentTraffic), ISMSTrafficUtils.getTotalTraffic(mTotalTraffic)));
            mLandMultiModeNetWorkSpeedView.setText(String.format("%s  %s", ISMSTrafficUtils.getCurrentTraffic(currentTraffic), ISMSTrafficUtils.getTotalTraffic(mTotalTraffic)));
            mTrafficTimer.updateTime(1000);
        }
    };

    /**
     * Each of the three constructors calls initView, so every way of creating the view finds the
     * child views, wires listeners and creates the timer.
     */
    public PreviewAutoHideControlView(Context context) {
        super(context);
        initView();
    }

    public PreviewAutoHideControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewAutoHideControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Callback for the PTZ, fish-eye and record-stop actions; isOpened is the state after the
     * click.
     */
    public interface OnActionBtnClickListener {
        /**
         * Action按钮点击、主要处理ptz和全景
         *
         * @param view     按钮成view
         * @param isOpened 相关按钮是否打开
         */
        void onActionBtnClick(View view, boolean isOpened);
    }

    /**
     * Callback fired by handleStopAction before the current window is stopped and released.
     */
    public interface OnStopPlayListener {
        /**
         * 关闭视频播放
         */
        void onStopPlay(String stringDataType);
    }

    public void setOnActionBtnClickListener(OnActionBtnClickListener onActionBtnClickListener) {
        this.mOnActionBtnClickListener = onActionBtnClickListener;
    }

    /**
     * When the current window's surface is destroyed, resetAllActionButtonStatus turns off its
     * sound, record, zoom, PTZ and talk and disables the action buttons.
     */
    @Override
    public void surfaceDestroyed() {
        resetAllActionButtonStatus();
    }

    /**
     * The current window reports the outcome of opening voice talk; the result becomes the
     * landscape talk button's selected state.
     */
    @Override
    public void openResult(boolean result) {
        mLandTalkView.setSelected(result);
    }

    public void setOnStopPlayListener(OnStopPlayListener onStopPlayListener) {
        this.mOnStopPlayListener = onStopPlayListener;
    }

    /**
     * Shows either the two multi-window speed labels or the main-window label, never both groups
     * at once.
     */
    public void setMultiNetworkSpeedViewShow(boolean show) {
        if (show) {
            mMultiModeNetWorkSpeedView.setVisibility(VISIBLE);
            mLandMultiModeNetWorkSpeedView.setVisibility(VISIBLE);
            mNetWorkSpeedView.setVisibility(GONE);
        } else {
            mMultiModeNetWorkSpeedView.setVisibility(GONE);
            mLandMultiModeNetWorkSpeedView.setVisibility(GONE);
            mNetWorkSpeedView.setVisibility(VISIBLE);
        }
    }

    /**
     * Starts the timer only while it is stopped, so repeated calls do not schedule a second
     * refresh task.
     */
    public void startTrafficTimer() {
        if (mTrafficTimer.isStop()) {
            mTrafficTimer.startTime(mTrafficRefreshTask);
        }
    }

    /**
     * Stops the ticks and shows a current speed of 0. mTotalTraffic is never cleared in this
     * class, so the total carries over into the next start.
     */
    public void stopTrafficTimer() {
        if (!mTrafficTimer.isStop()) {
            mTrafficTimer.stopTime();
        }
        mNetWorkSpeedView.setText(String.format("%s  %s", ISMSTrafficUtils.getCurrentTraffic(0), ISMSTrafficUtils.getTotalTraffic(mTotalTraffic)));
        mMultiModeNetWorkSpeedView.setText(String.format("%s  %s", ISMSTrafficUtils.getCurrentTraffic(0), ISMSTrafficUtils.getTotalTraffic(mTotalTraffic)));
        mLandMultiModeNetWorkSpeedView.setText(String.format("%s  %s", ISMSTrafficUtils.getCurrentTraffic(0), ISMSTrafficUtils.getTotalTraffic(mTotalTraffic)));
    }

    public void setPortraitControlView(PreviewPortraitControlView portraitControlView) {
        this.mPortraitControlView = portraitControlView;
    }

    /**
     * Keeps the portrait and landscape sound buttons in step.
     */
    public void setVoiceControlViewSelected(boolean soundOpen) {
        mVoiceControlView.setSelected(soundOpen);
        mLandVoiceControlView.setSelected(soundOpen);
    }

    public void setWindowPageText(String offTag) {
        mWindowPageText.setText(offTag);
        mLandWindowPageText.setText(offTag);
    }

    /**
     * Unhooks the previous window's talk and surface listeners so that only the current window
     * calls back into this view. Selecting the same window again keeps its listeners. itemView
     * must be a PreviewWindowView because of the cast.
     */
    public void setCurrentItemView(WindowItemView itemView) {
        if (mCurPlayerView != null && mCurPlayerView != itemView) {
            mCurPlayerView.setVoiceTalkOpenListener(null);
            mCurPlayerView.setSurfaceCallback(null);
        }
        this.mCurPlayerView = (PreviewWindowView) itemView;
        mCurPlayerView.setVoiceTalkOpenListener(this);
        mCurPlayerView.setSurfaceCallback(this);
        mCameraNameView.setText(mCurPlayerView.getPlayCameraName());
        // The description margin and the button states depend on the window, so both are
        // recomputed after each switch.
        initWindowViewQualitySwitchDescParam();
        setAllActionButtonStatus();
    }

    /**
     * 依据窗口模式和当前自动隐藏布局是否显示，重新设置图片质量说明 布局的marginBottom属性
     */
    public void initWindowViewQualitySwitchDescParam() {
        // Example: in single-window mode with the controls showing, the quality description gets a
        // bottom margin of 44dp in portrait or 52dp in landscape. In four-window mode, or with the
        // controls hidden, it gets 4dp.
        if (mCurrentWindowMode == 1 &&
                isVisible()) {
            if (ScreenUtils.isPortrait()) {
                mCurPlayerView.setQualitySwitchDescribeViewMarginBottom((int) getResources().getDimension(R.dimen.isms_size_44dp));
            } else {
                mCurPlayerView.setQualitySwitchDescribeViewMarginBottom((int) getResources().getDimension(R.dimen.isms_size_52dp));
            }
        } else {
            mCurPlayerView.setQualitySwitchDescribeViewMarginBottom((int) getResources().getDimension(R.dimen.isms_size_4dp));
        }
    }

    /**
     * Runs on attach and on configuration change. It cancels the pending hide so that only one is
     * ever queued, then sizes the top bar for the orientation, shows that orientation's layout,
     * marks the controls shown, refreshes the buttons and starts a new 10 s hide.
     */
    private void layoutVideoControlView() {
        removeCallbacks(hideControlViewTask);

        mTopItemLayout.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = mTopItemLayout.getLayoutParams();
        /**
         * 竖屏状态下，隐藏横屏 view
         * 横屏状态下，隐藏竖屏 view，显示横屏 view
         */
        if (ScreenUtils.isPortrait()) {
            // The top bar is 24dp high in portrait and 36dp in landscape.
            params.height = SizeUtils.dp2px(24);
            mAutoHideControlLayout.setVisibility(VISIBLE);
            mLandAutoHideControlLayout.setVisibility(GONE);
            // Portrait needs no way back to portrait, so both back buttons are hidden.
            mBackToPortraitButton.setVisibility(GONE);
            mBackToPortraitButtonOfTopItem.setVisibility(View.GONE);
            mPreviewAutoHideControlViewShow = true;
        } else {
            params.height = SizeUtils.dp2px(36);
            mAutoHideControlLayout.setVisibility(GONE);
            mLandAutoHideControlLayout.setVisibility(VISIBLE);
            mBackToPortraitButtonOfTopItem.setVisibility(VISIBLE);
            mPreviewAutoHideControlViewShow = true;
        }
        // Re-assigning the params makes the changed height take effect.
        mTopItemLayout.setLayoutParams(params);
        setAllActionButtonStatus();
        postDelayed(hideControlViewTask, 10000L);
    }

    /**
     * Only the group's adapter is kept; it supplies window lists, window mode and touch switches.
     */
    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        mWindowHelper = windowGroup.getWindowGroupAdapter();
    }

    /**
     * Stores the mode for show and for the margin calculation. Mode 1 shows the four-window
     * button, mode 2 shows the one-window button, and any other value is stored without changing
     * either button.
     */
    public void setWindowModeButton(int windowMode) {
        mCurrentWindowMode = windowMode;
        switch (windowMode) {
            case 1:
                mLandOneModelView.setVisibility(View.GONE);
                mLandFourModelView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mLandOneModelView.setVisibility(View.VISIBLE);
                mLandFourModelView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies the layout for the new orientation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        layoutVideoControlView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutVideoControlView();
    }

    /**
     * Drops the pending hide and stops the traffic timer, so neither runs after the view leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideControlViewTask);
        mTrafficTimer.stopTime();
    }

    /**
     * The landscape back button works even while the controls are hidden; every other button needs
     * mPreviewAutoHideControlViewShow. Quality options are matched first, then the action buttons,
     * so one click never triggers two handlers.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.land_back_image_button) {
            handlerPortraitAction();
            return;
        }
        if (!mPreviewAutoHideControlViewShow) {
            return;
        }

        // High maps to the main stream; standard and fluent map to sub streams.
        if (id == R.id.quality_high_layout) {
            switchQuality(mHighQualityView, StreamType.MAIN_STREAM_HIGH);
        } else if (id == R.id.quality_standard_layout) {
            switchQuality(mStandQualityView, StreamType.SUB_STREAM_STANDARD);
        } else if (id == R.id.quality_fluent_layout) {
            switchQuality(mFluentQualityView, StreamType.SUB_STREAM_LOW);
        }

        // The portrait and landscape variants of each action share one handler.
        if (id == R.id.isms_video_preview_stop_view
                || id == R.id.isms_video_land_preview_stop_view) {
            handleStopAction();

        } else if (id == R.id.isms_video_preview_voice_view
                || id == R.id.isms_video_land_preview_voice_view) {
            handleSoundAction();

        } else if (id == R.id.isms_video_preview_collect_view
                || id == R.id.isms_video_land_preview_collect_view) {
            handleCollectResAction();

        } else if (id == R.id.isms_video_preview_swap_stream_view
                || id == R.id.isms_video_land_preview_swap_stream_view) {
            handleStreamQualityAction();

        } else if (id == R.id.isms_video_preview_landscape_view) {
            handlerLandscapeAction();

        } else if (id == R.id.isms_video_preview_portrait_view) {
            handlerPortraitAction();

        } else if (id == R.id.isms_video_land_preview_capture_view) {
            handleCaptureAction();

        } else if (id == R.id.isms_video_land_preview_record_view) {
            handleRecordAction();

        } else if (id == R.id.isms_video_land_preview_talk_view) {
            handleTalkAction();

        } else if (id == R.id.isms_video_land_preview_ptz_view) {
            handlePtzAction(view);

        } else if (id == R.id.isms_video_land_preview_fish_eye) {
            handleFishEyeAction(view);

        } else if (id == R.id.isms_video_land_preview_model_one_view) {
            switchWindowMode(mLandOneModelView, mLandFourModelView, 1);

        } else if (id == R.id.isms_video_land_preview_model_four_view) {
            switchWindowMode(mLandFourModelView, mLandOneModelView, 2);

        } else if (id == R.id.back_image_button) {
            handlerPortraitAction();
        }
        // 点击之后，需要完成操作再延迟隐藏控制页
        removeCallbacks(hideControlViewTask);
        // After any click the 10 s countdown starts over, so the bar stays up while it is in use.
        postDelayed(hideControlViewTask, 10000L);
    }

    /**
     * The shown flag is cleared even when the bar is already hidden. Otherwise it closes the
     * quality selector, hides the multi-window speed labels and the top bar, slides out the
     * current orientation's layout, recomputes the description margin and cancels any pending
     * hide.
     */
    public void hide() {
        mPreviewAutoHideControlViewShow = false;
        if (!isVisible()) {
            return;
        }
        resetQualityView();
        mStreamQualitySwitchLayout.setVisibility(GONE);
        mCurPlayerView.setQualityVisible(false);
        mMultiModeNetWorkSpeedView.setVisibility(GONE);
        mLandMultiModeNetWorkSpeedView.setVisibility(GONE);
        mTopItemLayout.setVisibility(GONE);
        mTopItemLayout.setAnimation(AnimationUtil.moveToViewTop());
        if (ScreenUtils.isPortrait()) {
            mAutoHideControlLayout.setVisibility(GONE);
            mAutoHideControlLayout.setAnimation(moveToViewBottom());
        } else {
            mLandAutoHideControlLayout.setVisibility(GONE);
            mLandAutoHideControlLayout.setAnimation(moveToViewBottom());
        }
        initWindowViewQualitySwitchDescParam();
        removeCallbacks(hideControlViewTask);
    }

    /**
     * Slides the view down by its own full height, from 0 to 1.0 of its height on the Y axis,
     * decelerating over 2000 ms.
     */
    private TranslateAnimation moveToViewBottom() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setInterpolator(new DecelerateInterpolator());
        mHiddenAction.setDuration(2000);
        return mHiddenAction;
    }

    /**
     * Sets the shown flag first, so it stays true even when an idle or stopped window stops the
     * method early. If the bar is already visible nothing changes, including the pending hide.
     */
    public void show() {
        mPreviewAutoHideControlViewShow = true;
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE || mCurPlayerView.getPlayerStatus() == PlayerStatus.STOP) {
            return;
        }
        if (isVisible()) {
            return;
        } else {
            setAllActionButtonStatus();
            mCameraNameView.setText(mCurPlayerView.getPlayCameraName());
            mStreamQualitySwitchLayout.setVisibility(VISIBLE);
            // Any mode other than 1 shows the multi-window speed labels in place of the main one.
            if (mCurrentWindowMode != 1) {
                mMultiModeNetWorkSpeedView.setVisibility(VISIBLE);
                mLandMultiModeNetWorkSpeedView.setVisibility(VISIBLE);
                mNetWorkSpeedView.setVisibility(GONE);
            } else {
                mMultiModeNetWorkSpeedView.setVisibility(GONE);
                mLandMultiModeNetWorkSpeedView.setVisibility(GONE);
                mNetWorkSpeedView.setVisibility(VISIBLE);
            }
            if (ScreenUtils.isPortrait()) {
                mAutoHideControlLayout.setVisibility(VISIBLE);
                mLandAutoHideControlLayout.setVisibility(GONE);
                mAutoHideControlLayout.setAnimation(AnimationUtil.moveToViewLocation());
            } else {
                mAutoHideControlLayout.setVisibility(GONE);
                mLandAutoHideControlLayout.setVisibility(VISIBLE);
                mLandAutoHideControlLayout.setAnimation(AnimationUtil.moveToViewLocation());
            }
            mTopItemLayout.setVisibility(VISIBLE);
            mTopItemLayout.setAnimation(AnimationUtil.moveToViewTopLocation());
            initWindowViewQualitySwitchDescParam();
            // Starts the 10 s auto-hide for the bar just shown.
            postDelayed(hideControlViewTask, 10000L);
        }
    }

    /**
     * Visibility of the top bar is the single test for whether the controls are showing.
     */
    public boolean isVisible() {
        return mTopItemLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Does something only in landscape. Showing the bar aligns it to the top of its parent; hiding
     * it sets it GONE.
     */
    public void changeDeleteBarColor(boolean ifShowBar) {
        if (ScreenUtils.isLandscape()) {
            if (ifShowBar) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloseVideoImage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mCloseVideoImage.setVisibility(View.VISIBLE);
            } else {
                mCloseVideoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the delete bar in either orientation, with the given drawable resource as its icon and
     * the given resource as its background.
     */
    public void showDeleteBar(int dragColor, int closeIcon) {
        mCloseVideoImage.setVisibility(View.VISIBLE);
        mCloseVideoImage.setImageDrawable(getResources().getDrawable(closeIcon));
        mCloseVideoImage.setBackgroundResource(dragColor);
    }

    /**
     * Inflates the layout into this view and finds each child. Both control layouts start GONE
     * until layoutVideoControlView or show picks one. The init helpers search inside
     * mTopItemLayout, the two control layouts and the quality layout, so those must be found
     * first.
     */
    private void initView() {
        inflate(getContext(), R.layout.isms_video_layout_preview_auto_hide_control_content, this);
        //--------------------------------------------------横竖屏布局、顶部布局、停止预览等按钮-----------------------------------
        mCloseVideoImage = (ImageView) findViewById(R.id.land_delete_image);
        mBackToPortraitButton = (ImageButton) findViewById(R.id.land_back_image_button);
        mBackToPortraitButton.setOnClickListener(this);
        mTopItemLayout = findViewById(R.id.isms_video_player_auto_hide_title);
        mStreamQualitySwitchLayout = findViewById(R.id.isms_video_player_quality_control_layout);

        mAutoHideControlLayout = findViewById(R.id.isms_video_player_preview_hide_control_view);
        mAutoHideControlLayout.setVisibility(View.GONE);

        mLandAutoHideControlLayout = findViewById(R.id.isms_video_land_preview_hide_control_view);
        mLandAutoHideControlLayout.setVisibility(View.GONE);

        initTopItemLayout();
        initAutoHideControlLayout();
        initLandAutoHideControlLayout();
        initStreamQualityLayout();
        mTrafficTimer = new ISMSTimer(this);
    }

    /**
     * Finds the top bar's back button, camera name and main speed label inside mTopItemLayout.
     */
    private void initTopItemLayout() {
        mBackToPortraitButtonOfTopItem = (ImageButton) mTopItemLayout.findViewById(R.id.back_image_button);
        mBackToPortraitButtonOfTopItem.setOnClickListener(this);
        mCameraNameView = (TextView) mTopItemLayout.findViewById(R.id.isms_video_preview_camera_name);
        mNetWorkSpeedView = (TextView) mTopItemLayout.findViewById(R.id.isms_video_preview_network_speed);
    }

    /**
     * The portrait stop and landscape-switch buttons are only wired to onClick and not kept as
     * fields.
     */
    private void initAutoHideControlLayout() {
        View mStopView = mAutoHideControlLayout.findViewById(R.id.isms_video_preview_stop_view);
        mVoiceControlView = mAutoHideControlLayout.findViewById(R.id.isms_video_preview_voice_view);
        mCameraCollectView = mAutoHideControlLayout.findViewById(R.id.isms_video_preview_collect_view);
        mStreamQualityView = (Button) mAutoHideControlLayout.findViewById(R.id.isms_video_preview_swap_stream_view);
        mMultiModeNetWorkSpeedView = (TextView) mAutoHideControlLayout.findViewById(R.id.isms_video_preview_multi_mode_network_speed);
        mWindowPageText = (TextView) mAutoHideControlLayout.findViewById(R.id.isms_video_window_page_text);
        View mLandscapeView = mAutoHideControlLayout.findViewById(R.id.isms_video_preview_landscape_view);

        mStopView.setOnClickListener(this);
        mVoiceControlView.setOnClickListener(this);
        mCameraCollectView.setOnClickListener(this);
        mStreamQualityView.setOnClickListener(this);
        mLandscapeView.setOnClickListener(this);
    }

    /**
     * The stop and portrait-switch buttons are only wired to onClick. Every other landscape button
     * is kept because its enabled or selected state changes later.
     */
    private void initLandAutoHideControlLayout() {
        View mLandStopView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_stop_view);
        mLandVoiceControlView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_voice_view);
        mLandCaptureView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_capture_view);
        mLandRecordView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_record_view);
        mLandTalkView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_talk_view);
        mLandPtzView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_ptz_view);
        mLandFishEyeView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_fish_eye);
        mLandCameraCollectView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_collect_view);
        mLandStreamQualityView = (Button) mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_swap_stream_view);
        mLandOneModelView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_model_one_view);
        mLandFourModelView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_preview_model_four_view);
        mLandMultiModeNetWorkSpeedView = (TextView) mLandAutoHideControlLayout.findViewById(R.id.isms_video_preview_land_multi_mode_network_speed);
        mLandWindowPageText = (TextView) mLandAutoHideControlLayout.findViewById(R.id.isms_video_land_window_page_text);
        View LandPortraitView = mLandAutoHideControlLayout.findViewById(R.id.isms_video_preview_portrait_view);

        mLandStopView.setOnClickListener(this);
        mLandVoiceControlView.setOnClickListener(this);
        mLandCaptureView.setOnClickListener(this);
        mLandRecordView.setOnClickListener(this);
        mLandTalkView.setOnClickListener(this);
        mLandPtzView.setOnClickListener(this);
        mLandFishEyeView.setOnClickListener(this);
        mLandCameraCollectView.setOnClickListener(this);
        mLandStreamQualityView.setOnClickListener(this);
        mLandOneModelView.setOnClickListener(this);
        mLandFourModelView.setOnClickListener(this);
        LandPortraitView.setOnClickListener(this);
    }

    /**
     * The option views live in the quality layout, which show makes visible. Each option's own
     * visibility is controlled through mQualityViews.
     */
    private void initStreamQualityLayout() {
        mHighQualityView = mStreamQualitySwitchLayout.findViewById(R.id.quality_high_layout);
        mStandQualityView = mStreamQualitySwitchLayout.findViewById(R.id.quality_standard_layout);
        mFluentQualityView = mStreamQualitySwitchLayout.findViewById(R.id.quality_fluent_layout);

        mHighQualityView.setOnClickListener(this);
        mStandQualityView.setOnClickListener(this);
        mFluentQualityView.setOnClickListener(this);
        mQualityViews = new View[]{mHighQualityView, mStandQualityView, mFluentQualityView};
    }

    /**
     * Turns off each active feature on the current window through its toggle call, then disables
     * the playback buttons and deselects collect and quality. The collect and quality buttons are
     * deselected here but not disabled.
     */
    public void resetAllActionButtonStatus() {
        if (mCurPlayerView.isOpenAudio()) {
            mCurPlayerView.executeSound();
        }
        if (mCurPlayerView.isRecording()) {
            mCurPlayerView.executeRecord();
        }
        if (mCurPlayerView.isZoom()) {
            mCurPlayerView.executeZoom();
        }
        if (mCurPlayerView.isOpenAudio()) {
            mCurPlayerView.executeSound();
        }
        // PTZ is marked not visible before executePtz, the same order resetPtzView uses.
        if (mCurPlayerView.isPtzVisible()) {
            mCurPlayerView.setPtzVisible(false);
            mCurPlayerView.executePtz();
        }

        if (mCurPlayerView.isVoiceTalk()) {
            mCurPlayerView.executeTalk();
        }

        mLandCaptureView.setEnabled(false);
        mVoiceControlView.setEnabled(false);
        mLandVoiceControlView.setEnabled(false);
        mLandRecordView.setEnabled(false);
        mLandTalkView.setEnabled(false);
        mLandPtzView.setEnabled(false);
        mLandFishEyeView.setEnabled(false);
        mLandCameraCollectView.setSelected(false);
        mLandStreamQualityView.setSelected(false);
        mCameraCollectView.setSelected(false);
        mStreamQualityView.setSelected(false);
    }

    /**
     * 切换流或者控制条的展示
     */
    public void setAllActionButtonStatus() {
        // While playing, the buttons are enabled and their selection mirrors the window. Talk and
        // fish eye also depend on the resource checks below. In any other state everything is
        // disabled and deselected.
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            mLandCaptureView.setEnabled(true);
            mVoiceControlView.setEnabled(true);
            mLandVoiceControlView.setEnabled(true);
            mLandRecordView.setEnabled(true);
            mLandTalkView.setEnabled(isTalkViewEnable());
            mLandPtzView.setEnabled(true);
            mLandFishEyeView.setEnabled(isFishEyeViewEnable());
            mVoiceControlView.setSelected(mCurPlayerView.isOpenAudio());
            mLandVoiceControlView.setSelected(mCurPlayerView.isOpenAudio());
            mLandRecordView.setSelected(mCurPlayerView.isRecording());
            mLandTalkView.setSelected(mCurPlayerView.isVoiceTalk());
        } else {
            mLandCaptureView.setEnabled(false);
            mVoiceControlView.setEnabled(false);
            mVoiceControlView.setSelected(false);
            mLandVoiceControlView.setEnabled(false);
            mLandVoiceControlView.setSelected(false);
            mLandRecordView.setEnabled(false);
            mLandTalkView.setEnabled(false);
            mLandPtzView.setEnabled(false);
            mLandFishEyeView.setEnabled(false);
            mStreamQualityView.setSelected(false);
            mLandStreamQualityView.setSelected(false);
        }

        // The quality label and the selected option follow the stream type. Any other type leaves
        // both unchanged.
        if (mCurPlayerView.getStreamType() == StreamType.MAIN_STREAM_HIGH) {
            mStreamQualityView.setText(R.string.isms_video_quality_high);
            mLandStreamQualityView.setText(R.string.isms_video_quality_high);
            for (View mQualityView : mQualityViews) {
                mQualityView.setSelected(false);
            }
            mHighQualityView.setSelected(true);
        } else if (mCurPlayerView.getStreamType() == StreamType.SUB_STREAM_STANDARD) {
            mStreamQualityView.setText(R.string.isms_video_quality_standard);
            mLandStreamQualityView.setText(R.string.isms_video_quality_standard);
            for (View mQualityView : mQualityViews) {
                mQualityView.setSelected(false);
            }
            mStandQualityView.setSelected(true);
        } else if (mCurPlayerView.getStreamType() == StreamType.SUB_STREAM_LOW) {
            mStreamQualityView.setText(R.string.isms_video_quality_fluent);
            mLandStreamQualityView.setText(R.string.isms_video_quality_fluent);
            for (View mQualityView : mQualityViews) {
                mQualityView.setSelected(false);
            }
            mFluentQualityView.setSelected(true);
        }
        // An idle or stopped window forces the bar hidden. In landscape the standalone back button
        // then stays visible as the only way out.
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE || mCurPlayerView.getPlayerStatus() == PlayerStatus.STOP) {
            hide();
            if (ScreenUtils.isLandscape()) {
                mBackToPortraitButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (mBackToPortraitButton.getVisibility() == View.VISIBLE) {
                mBackToPortraitButton.setVisibility(View.GONE);
            }
        }
    }

    // 判断 talk 按钮是否可用
    private boolean isTalkViewEnable() {
        // A missing resource allows talk. Cascaded resources (isCascade 1) never do. The decode
        // tags "dahua" and "onvif_net" block talk, and "ezviz_net" blocks it unless direct preview
        // is enabled in VMSInfoCache.
        ResourceBean resourceBean = mCurPlayerView.getResourceBean();
        if (resourceBean == null) {
            return true;
        }
        //判断 是不是级联摄像头
        if (resourceBean.getIsCascade() == 1) {
            return false;
        }
        String decodeTag = resourceBean.getDecodeTag();
        //判断是否是 ezviz_net
        if (!VMSInfoCache.getIns().getEzvizDirectPreview() && TextUtils.equals("ezviz_net", decodeTag)) {
            return false;
        }
        //判断是否是 dahua
        if (TextUtils.equals("dahua", decodeTag)) {
            return false;
        }
        //判断是否是 onvif_net
        if (TextUtils.equals("onvif_net", decodeTag)) {
            return false;
        }
        return true;
    }

    // 判断 fishEye 按钮是否可用
    private boolean isFishEyeViewEnable() {
        // Fish eye is allowed unless the resource's decode tag is "ezviz_net"; a missing resource
        // allows it.
        ResourceBean resourceBean = mCurPlayerView.getResourceBean();
        if (resourceBean == null) {
            return true;
        }
        //判断是否是 ezviz_net
        if (TextUtils.equals("ezviz_net", resourceBean.getDecodeTag())) {
            return false;
        }
        return true;
    }

    /**
     * Clicking the option that is already selected does nothing. Otherwise, if the window is
     * recording, the user must first agree to stop recording. Declining only hides the bar.
     * Agreeing selects the option, turns off sound, talk and any talk still opening, relabels both
     * quality buttons, switches the stream, keeps the quality description visible and hides the
     * bar.
     */
    private void switchQuality(final View qualityView, final StreamType type) {
        if (qualityView.isSelected()) {
            return;
        }
        showStopRecordDialog()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean accept) throws Exception {
                        if (!accept) {
                            hide();
                            return;
                        }

                        for (View mQualityView : mQualityViews) {
                            mQualityView.setSelected(false);
                        }

                        qualityView.setSelected(true);

                        // The dialog's confirm path has already toggled recording through
                        // handleRecordAction, so this only fires if recording is still on.
                        if (mCurPlayerView.isRecording()) {
                            mLandRecordView.setSelected(false);
                            mCurPlayerView.executeRecord();
                        }

                        if (mCurPlayerView.isOpenAudio()) {
                            mLandVoiceControlView.setSelected(false);
                            mCurPlayerView.executeSound();
                        }

                        if (mCurPlayerView.isVoiceTalk()) {
                            mLandTalkView.setSelected(false);
                            mCurPlayerView.executeTalk();
                        }

                        if (mCurPlayerView.isVoiceTalkOpening()) {
                            mCurPlayerView.closeVoiceTalk();
                        }

                        mStreamQualityView.setText(VideoDescUtils.getStreamDesc(type));
                        mLandStreamQualityView.setText(VideoDescUtils.getStreamDesc(type));

                        // The stream switch happens after sound and talk are turned off.
                        mCurPlayerView.executeQuality(type);
                        mCurPlayerView.setQualityVisible(true);
                        hide();
                    }
                });
    }

    /**
     * Idle or stopped windows are ignored. The listener gets the camera index code while the
     * window still holds it. The window's callbacks are detached before stopPlay and release, and
     * the window then shows its idle state.
     */
    private void handleStopAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE || mCurPlayerView.getPlayerStatus() == PlayerStatus.STOP) {
            return;
        }
        hide();
        if (mOnStopPlayListener != null) {
            mOnStopPlayListener.onStopPlay(mCurPlayerView.getStringDataType(StringDataType.CAMERA_INDEX_CODE));
        }
        mCurPlayerView.setSurfaceCallback(null);
        mCurPlayerView.setVoiceTalkOpenListener(null);
        mCurPlayerView.setPtzAutoListener(null);
        mCurPlayerView.stopPlay();
        mCurPlayerView.release();
        mCurPlayerView.showPlayIdle();
    }

    /**
     * Only idle windows are skipped. Any other state posts a collect event on the default EventBus
     * that carries this window's resource as a one-element list.
     */
    private void handleCollectResAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            return;
        }
        ShowCollectEvent event = new ShowCollectEvent();
        event.setEventId(4099);
        event.setResourceType("preview");
        event.setCollectLocal(false);
        List<ResourceBean> list = new ArrayList<>();
        list.add(mCurPlayerView.getResourceBean());
        event.setResourceList(list);
        EventBus.getDefault().post(event);
    }

    /**
     * Sound works only while playing and only with the "audioRecv" control. Audio is exclusive:
     * every other window loses talk, a pending talk open and sound. The current window's own talk
     * is also turned off before its sound is toggled, and the portrait talk button is deselected
     * too.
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
            List<WindowItemView> windowItemViewList = mWindowHelper.getWindowItemStructAllList();
            for (WindowItemView itemView : windowItemViewList) {
                PreviewWindowView playerView = (PreviewWindowView) itemView;
                if (!playerView.equals(mCurPlayerView)) {
                    if (playerView.isVoiceTalk()) {
                        playerView.executeTalk();
                    }
                    if (playerView.isVoiceTalkOpening()) {
                        playerView.closeVoiceTalk();
                    }
                    if (playerView.isOpenAudio()) {
                        playerView.executeSound();
                    }
                }
            }
        }
        if (mCurPlayerView.isVoiceTalkOpening()) {
            mCurPlayerView.closeVoiceTalk();
        }
        if (mCurPlayerView.isVoiceTalk()) {
            mCurPlayerView.executeTalk();
            mLandTalkView.setSelected(false);
            mPortraitControlView.setTalkViewSelected(false);
        }
        mCurPlayerView.executeSound();
        mVoiceControlView.setSelected(mCurPlayerView.isOpenAudio());
        mLandVoiceControlView.setSelected(mCurPlayerView.isOpenAudio());
    }

    /**
     * Requests landscape orientation from the activity that hosts this view.
     */
    private void handlerLandscapeAction() {
        Activity activity = ISMSUtils.getActivity(this);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Returns true only when the screen was landscape and portrait was requested; in portrait it
     * does nothing and returns false.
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
     * Capture is ignored unless the window is playing.
     */
    private void handleCaptureAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        mCurPlayerView.executeCapture();
    }

    /**
     * Toggles recording and makes the landscape button follow the new isRecording value.
     */
    private void handleRecordAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        mCurPlayerView.executeRecord();
        mLandRecordView.setSelected(mCurPlayerView.isRecording());
    }

    /**
     * Ignored while the window is idle or loading. Zoom is turned off first, then the quality
     * selector is toggled. Opening it shows all three options with the current stream selected and
     * marks both quality buttons selected.
     */
    private void handleStreamQualityAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE ||
                mCurPlayerView.getPlayerStatus() == PlayerStatus.LOADING) {
            return;
        }
        if (mCurPlayerView.isZoom()) {
            resetZoomView();
        }
        if (mCurPlayerView.isQualityVisible()) {
            resetQualityView();
        } else {
            mStreamQualitySwitchLayout.setVisibility(VISIBLE);
            mCurPlayerView.setQualityVisible(true);

            for (View mQualityView : mQualityViews) {
                mQualityView.setSelected(false);
                mQualityView.setVisibility(VISIBLE);
            }
            switch (mCurPlayerView.getStreamType()) {
                case MAIN_STREAM_HIGH:
                    mHighQualityView.setSelected(true);
                    break;
                case SUB_STREAM_STANDARD:
                    mStandQualityView.setSelected(true);
                    break;
                case SUB_STREAM_LOW:
                    mFluentQualityView.setSelected(true);
                    break;
                default:
                    break;
            }
            mStreamQualityView.setSelected(true);
            mLandStreamQualityView.setSelected(true);
        }
    }

    /**
     * Closes the selector: every option is deselected and set GONE, and both quality buttons are
     * deselected.
     */
    public void resetQualityView() {
        mCurPlayerView.setQualityVisible(false);
        for (View mQualityView : mQualityViews) {
            mQualityView.setSelected(false);
            mQualityView.setVisibility(GONE);
        }
        mStreamQualityView.setSelected(false);
        mLandStreamQualityView.setSelected(false);
    }

    /**
     * Talk works only while playing and is refused with a message for cascaded resources. Every
     * other window loses talk, a pending talk open and sound, and the current window's sound is
     * turned off before talk is toggled.
     */
    private void handleTalkAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        ResourceBean resourceBean = mCurPlayerView.getResourceBean();
        if (resourceBean != null && resourceBean.getIsCascade() == 1) {
            ToastUtils.showShort(R.string.isms_video_cascade_device_not_support_voice_talk);
            return;
        }
        if (mWindowHelper != null) {
            List<WindowItemView> windowItemViewList = mWindowHelper.getWindowItemStructAllList();
            for (WindowItemView itemView : windowItemViewList) {
                PreviewWindowView playerView = (PreviewWindowView) itemView;
                if (!playerView.equals(mCurPlayerView)) {
                    if (playerView.isVoiceTalk()) {
                        playerView.executeTalk();
                    }
                    if (playerView.isVoiceTalkOpening()) {
                        playerView.closeVoiceTalk();
                    }
                }
                if (!playerView.equals(mCurPlayerView)) {
                    if (playerView.isOpenAudio()) {
                        playerView.executeSound();
                    }
                }
            }
        }
        if (mCurPlayerView.isOpenAudio()) {
            mCurPlayerView.executeSound();
            setVoiceControlViewSelected(false);
        }
        // With the record-audio permission, turning talk off deselects the landscape button at
        // once, while turning it on hides the bar and leaves the button to openResult. Without the
        // permission, the permission callback toggles talk later.
        if (AndPermission.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            if (mCurPlayerView.isVoiceTalk()) {
                mLandTalkView.setSelected(false);
            } else {
                hide();
            }
            mCurPlayerView.executeTalk();
        } else {
            if (mRequest == null) {
                mRequest = new PermissionRequest(ISMSUtils.getActivity(this), mPermissionCallback);
            }
            mRequest.request();
        }
    }

    /**
     * PTZ needs a playing window and the "ptzControl" control. Opening it turns off zoom, forces
     * single-window mode and disables touch on the group until resetPtzView runs. The listener
     * receives the state after the toggle.
     */
    private void handlePtzAction(View view) {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING
        ) {
            return;
        }
        if (!mCurPlayerView.queryHaveControl("ptzControl")) {
            ToastUtils.showShort(R.string.isms_video_no_permission);
            return;
        }
        if (mCurPlayerView.isZoom()) {
            resetZoomView();
        }
        if (!mCurPlayerView.isPtzVisible()) {
            mCurPlayerView.setPtzVisible(true);
            mCurPlayerView.setGestureAllowTouch(true);
            if (mWindowHelper != null) {
                if (mWindowHelper.getWindowMode() != 1) {
                    mWindowHelper.setWindowMode(1);
                }
                mWindowHelper.setIsTouchEnable(false);
            }
            mCurPlayerView.executePtz();
        } else {
            resetPtzView();
        }
        if (mOnActionBtnClickListener != null) {
            mOnActionBtnClickListener.onActionBtnClick(view, mCurPlayerView.isPtzVisible());
        }
    }

    /**
     * Closes PTZ only if it is open, but always re-enables touch on the window group.
     */
    private void resetPtzView() {
        if (mCurPlayerView.isPtzVisible()) {
            mCurPlayerView.setPtzVisible(false);
            mCurPlayerView.executePtz();
        }
        if (mWindowHelper != null) {
            mWindowHelper.setIsTouchEnable(true);
        }
    }

    /**
     * Toggles zoom off and lets the window group scroll again.
     */
    private void resetZoomView() {
        mCurPlayerView.executeZoom();
        if (mWindowHelper != null) {
            mWindowHelper.setIsAllowScroller(true);
        }
    }

    /**
     * Fish eye needs a playing window whose stream is not fetched through the Ezviz cloud. Before
     * it toggles, the quality selector, zoom and PTZ are closed. Opening it forces single-window
     * mode and blocks group touch; the listener receives the new visibility.
     */
    private void handleFishEyeAction(View view) {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING
        ) {
            return;
        }
        if (mCurPlayerView.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD) {
            ToastUtils.showShort(R.string.isms_video_device_not_support_fish_eye_tip);
            return;
        }
        if (mCurPlayerView.isQualityVisible()) {
            resetQualityView();
        }
        if (mCurPlayerView.isZoom()) {
            resetZoomView();
        }
        if (mCurPlayerView.isPtzVisible()) {
            resetPtzView();
        }
        if (!mCurPlayerView.isFishEyeVisible()) {
            mCurPlayerView.setFishEyeVisible(true);
            if (mWindowHelper != null) {
                if (mWindowHelper.getWindowMode() != 1) {
                    mWindowHelper.setWindowMode(1);
                }
                mWindowHelper.setIsTouchEnable(false);
            }
        } else {
            resetFishEyeView();
        }
        if (mOnActionBtnClickListener != null) {
            mOnActionBtnClickListener.onActionBtnClick(view, mCurPlayerView.isFishEyeVisible());
        }
    }

    /**
     * Hides the fish-eye controls, leaves fish-eye mode only if it is active, and re-enables touch
     * on the window group.
     */
    private void resetFishEyeView() {
        mCurPlayerView.setFishEyeVisible(false);
        if (mCurPlayerView.isFishEyeMode()) {
            mCurPlayerView.closeFishEyeMode();
        }
        if (mWindowHelper != null) {
            mWindowHelper.setIsTouchEnable(true);
        }
    }

    /**
     * selectView is the tapped button and hideView the other one. Example: tapping the one-window
     * button in four-window mode sets mode 1, hides the one-window button and shows the
     * four-window button.
     */
    private void switchWindowMode(View selectView, View hideView, int windowMode) {
        if (selectView.isSelected()) {
            return;
        }
        if (mWindowHelper != null) {
            mWindowHelper.setWindowMode(windowMode);
        }
        selectView.setVisibility(GONE);
        hideView.setVisibility(VISIBLE);
    }

    /**
     * Emits true at once when the window is not recording. Otherwise it shows a dialog that cannot
     * be dismissed by back or outside taps. Cancel emits false; confirm stops recording, emits
     * true and tells the listener the record button is off. If the dialog has no window it emits
     * false.
     */
    private Single<Boolean> showStopRecordDialog() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) throws Exception {
                if (!mCurPlayerView.isRecording()) {
                    emitter.onSuccess(true);
                    return;
                }

                final AlertDialog stopRecordDialog = new AlertDialog.Builder(getContext(), R.style.ISMSVideoCustomDialog).create();
                stopRecordDialog.setCanceledOnTouchOutside(false);
                stopRecordDialog.setCancelable(false);
                stopRecordDialog.show();

                Window window = stopRecordDialog.getWindow();
                if (window == null) {
                    emitter.onSuccess(false);
                    return;
                }

                window.setContentView(R.layout.isms_video_dialog_playback_stop_record);

                ((TextView) window.findViewById(R.id.txt_msg)).setText(R.string.isms_video_preview_stop_record_tip);

                // Cancel leaves recording running and makes switchQuality only hide the bar.
                window.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopRecordDialog.cancel();
                        emitter.onSuccess(false);
                    }
                });

                // Recording is stopped before true is emitted, so switchQuality continues with
                // recording already off.
                window.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleRecordAction();
                        stopRecordDialog.cancel();
                        emitter.onSuccess(true);
                        if (mOnActionBtnClickListener != null) {
                            mOnActionBtnClickListener.onActionBtnClick(mLandRecordView, false);
                        }
                    }
                });
            }
        });
    }
}

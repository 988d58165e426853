/*
 * Portrait control bar for live preview. It inflates five action buttons (capture, record, talk,
 * fish-eye, PTZ) and two window-mode toggles, and sends each click to the selected
 * PreviewWindowView. setCurrentItemView must run before any click or status refresh, because
 * nearly every method reads mCurPlayerView. Buttons are enabled only while that window is PLAYING.
 * PTZ and fish-eye force the window group into single-window mode and lock layout touch, and their
 * reset helpers unlock it. Talk first silences every other window, then either runs directly or
 * goes through a PermissionRequest whose success callback starts it.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * The view is its own click listener, and initView registers all seven buttons with it.
 */
public class PreviewPortraitControlView extends LinearLayout implements View.OnClickListener {
    /**
     * Set only through setWindowGroupHelper. Each use checks it for null, so the bar also works
     * without a window group.
     */
    private WindowGroupAdapter mWindowHelper;
    private View mRecordView;
    private View mCaptureView;
    private View mTalkView;
    private View mPtzView;
    /**
     * Cast from WindowItemView in setCurrentItemView, so passing any other subtype fails at that
     * cast.
     */
    private PreviewWindowView mCurPlayerView;
    private OnActionBtnClickListener mOnActionBtnClickListener;
    private View mPlayerWindowModelOneView;
    private View mPlayerWindowModelFourView;
    private View mFishEyeView;
    /**
     * Used only to clear the voice button's selected state when talk mutes the current window.
     */
    private PreviewAutoHideControlView mPreviewAutoHideControlView;

    public PreviewPortraitControlView(Context context) {
        super(context);
        initView();
    }

    public PreviewPortraitControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewPortraitControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Installs listeners on the new window so talk results and surface destruction update this
     * bar, then resyncs the buttons to that window's state.
     */
    public void setCurrentItemView(WindowItemView windowItemView) {
        mCurPlayerView = (PreviewWindowView) windowItemView;
        mCurPlayerView.setVoiceTalkOpenListener(new PreviewWindowView.OnVoiceTalkOpenListener() {
            @Override
            public void openResult(boolean open) {
                if (open) {
                    mTalkView.setSelected(true);
                } else {
                    mTalkView.setSelected(false);
                }
            }
        });
        mCurPlayerView.setSurfaceCallback(new PreviewWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                resetAllActionButtonStatus();
            }
        });
        // Without this resync, switching windows would leave the previous window's enabled and
        // selected states on screen.
        setAllActionButtonStatus();
    }

    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        mWindowHelper = windowGroup.getWindowGroupAdapter();
    }

    public void setOnActionBtnClickListener(OnActionBtnClickListener onActionBtnClickListener) {
        mOnActionBtnClickListener = onActionBtnClickListener;
    }

    /**
     * Applies one visibility to both toggles, so making them visible shows both regardless of the
     * current mode.
     */
    public void setWindowIndicatorVisibility(int visibility) {
        mPlayerWindowModelOneView.setVisibility(visibility);
        mPlayerWindowModelFourView.setVisibility(visibility);
    }

    /**
     * The visible toggle is the mode the user can switch to. For example, type 1 hides the
     * one-window button and shows the four-window button, and any other value changes nothing.
     */
    public void setWindowModeButton(int type) {
        switch (type) {
            case 1: {
                mPlayerWindowModelOneView.setVisibility(View.GONE);
                mPlayerWindowModelFourView.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                mPlayerWindowModelOneView.setVisibility(View.VISIBLE);
                mPlayerWindowModelFourView.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * executeTalk and executeRecord act as toggles, so they run only while active, turning talk
     * and recording off. Selected states are left as they were; only enabled is cleared.
     */
    public void resetAllActionButtonStatus() {
        if (mCurPlayerView.isVoiceTalk()) {
            mCurPlayerView.executeTalk();
        }
        if (mCurPlayerView.isRecording()) {
            mCurPlayerView.executeRecord();
        }
        mRecordView.setEnabled(false);
        mTalkView.setEnabled(false);
        mCaptureView.setEnabled(false);
        mPtzView.setEnabled(false);
        mFishEyeView.setEnabled(false);

    }

    /**
     * Resyncs only when the screen is now portrait, since this bar serves the portrait layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isPortrait()) {
            setAllActionButtonStatus();
        }
    }

    /**
     * The one-window button requests mode 1 and the four-window button requests mode 2. Both go
     * through switchWindowMode.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.isms_video_preview_capture_view) {
            handleCaptureAction();
        } else if (id == R.id.isms_video_preview_record_view) {
            handleRecordAction();
        } else if (id == R.id.isms_video_preview_talk_view) {
            handleTalkAction();
        } else if (id == R.id.isms_video_preview_fish_eye_view) {
            handleFishEyeAction(view);
        } else if (id == R.id.isms_video_preview_ptz_view) {
            handlePtzAction(view);
        } else if (id == R.id.isms_video_preview_model_one_view) {
            switchWindowMode(mPlayerWindowModelOneView, mPlayerWindowModelFourView, 1);
        } else if (id == R.id.isms_video_preview_model_four_view) {
            switchWindowMode(mPlayerWindowModelFourView, mPlayerWindowModelOneView, 2);
        }
    }

    /**
     * Inflates the shared layout into this vertical LinearLayout before looking up the seven
     * button views by id.
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        inflate(getContext(), R.layout.isms_video_layout_preview_window_control_view, this);
        mCaptureView = findViewById(R.id.isms_video_preview_capture_view);
        mRecordView = findViewById(R.id.isms_video_preview_record_view);
        mTalkView = findViewById(R.id.isms_video_preview_talk_view);
        mFishEyeView = findViewById(R.id.isms_video_preview_fish_eye_view);
        mPtzView = findViewById(R.id.isms_video_preview_ptz_view);
        mPlayerWindowModelOneView = findViewById(R.id.isms_video_preview_model_one_view);
        mPlayerWindowModelFourView = findViewById(R.id.isms_video_preview_model_four_view);

        mCaptureView.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mTalkView.setOnClickListener(this);
        mFishEyeView.setOnClickListener(this);
        mPtzView.setOnClickListener(this);
        mPlayerWindowModelOneView.setOnClickListener(this);
        mPlayerWindowModelFourView.setOnClickListener(this);

    }

    /**
     * Talk and fish-eye have extra per-resource checks. Selected states update only in the PLAYING
     * branch, so a stopped player keeps its previous highlights while disabled.
     */
    public void setAllActionButtonStatus() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            mRecordView.setEnabled(true);
            mTalkView.setEnabled(isTalkViewEnable());
            mCaptureView.setEnabled(true);
            mPtzView.setEnabled(true);
            mFishEyeView.setEnabled(isFishEyeViewEnable());
            mRecordView.setSelected(mCurPlayerView.isRecording());
            mTalkView.setSelected(mCurPlayerView.isVoiceTalk());
        } else {
            mRecordView.setEnabled(false);
            mTalkView.setEnabled(false);
            mCaptureView.setEnabled(false);
            mPtzView.setEnabled(false);
            mFishEyeView.setEnabled(false);
        }
    }

    /**
     * A null resource allows talk. Otherwise cascade value 1 denies it, and tag ezviz_net denies
     * it unless EZVIZ direct preview is on. Tags dahua and onvif_net also deny it. Example: a
     * non-cascade resource tagged dahua returns false.
     */
    private boolean isTalkViewEnable() {
        final ResourceBean resourceBean = mCurPlayerView.getResourceBean();
        if (resourceBean == null) {
            return true;
        }
        //级联资源不支持对讲
        if (resourceBean.getIsCascade() == 1) {
            return false;
        }
        //萤石设备未开放对讲
        String decodeTag = resourceBean.getDecodeTag();
        if (!VMSInfoCache.getIns().getEzvizDirectPreview() &&
                TextUtils.equals("ezviz_net", decodeTag)) {
            return false;
        }
        //大华及onvif设备未开放对讲
        return !TextUtils.equals("dahua", decodeTag) &&
                !TextUtils.equals("onvif_net", decodeTag);
    }

    /**
     * Only the ezviz_net tag disables fish-eye. A null resource or any other tag leaves it
     * enabled.
     */
    private boolean isFishEyeViewEnable() {
        final ResourceBean resourceBean = mCurPlayerView.getResourceBean();
        if (resourceBean == null) {
            return true;
        }
        //萤石设备未开放鱼眼功能
        String decodeTag = resourceBean.getDecodeTag();
        return !TextUtils.equals("ezviz_net", decodeTag);
    }

    /**
     * Returns the captured file, or null when not playing. onClick ignores the result.
     */
    private HiMediaFile handleCaptureAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return null;
        }
        return mCurPlayerView.executeCapture();
    }

    /**
     * executeRecord toggles recording, and the button's selected state then mirrors the new state.
     */
    private void handleRecordAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        mCurPlayerView.executeRecord();
        mRecordView.setSelected(mCurPlayerView.isRecording());
    }

    /**
     * Needs both PLAYING and the ptzControl right, and a missing right shows a toast. Zoom is
     * closed first. Each click sets the panel visible rather than toggling it.
     */
    private void handlePtzAction(View view) {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        if (!mCurPlayerView.queryHaveControl("ptzControl")) {
            ToastUtils.showShort(R.string.isms_video_no_permission);
            return;
        }
        //如果放大处于开启打开状态，则关闭放大并重置相关配置
        if (mCurPlayerView.isZoom()) {
            resetZoomView();
        }
        mCurPlayerView.setPtzVisible(true);
        //设置当前控件以及父控件之上的控件是否允许触摸
        mCurPlayerView.setGestureAllowTouch(false);
        // Single-window mode is forced only when a window group is attached. Layout touch stays
        // off until resetPtzView turns it back on.
        if (mWindowHelper != null) {
            //设置回归单屏模式
            if (mWindowHelper.getWindowMode() != 1) {
                mWindowHelper.setWindowMode(1);
            }
            mWindowHelper.setIsTouchEnable(false);
        }
        // Runs after the panel is marked visible; resetPtzView uses the reverse order, marking it
        // hidden and then calling executePtz.
        mCurPlayerView.executePtz();
        if (mOnActionBtnClickListener != null) {
            // The listener receives the PTZ panel visibility, which is true after this method
            // runs.
            mOnActionBtnClickListener.onActionBtnClick(view, mCurPlayerView.isPtzVisible());
        }
    }


    /**
     * Called only while zoom is on, so the toggling executeZoom turns it off. Layout scrolling is
     * then re-allowed.
     */
    private void resetZoomView() {
        //如果放大处于开启打开状态，则关闭放大并重置相关配置
        mCurPlayerView.executeZoom();
        //允许布局手势滑动
        if (mWindowHelper != null) {
            mWindowHelper.setIsAllowScroller(true);
        }
    }

    /**
     * Checks run in order: PLAYING, window serial below 16, and a stream that is not EZVIZ cloud.
     * Then zoom and PTZ close before the panel toggles. Example: serial 16 shows the not-supported
     * toast and changes nothing.
     */
    private void handleFishEyeAction(View view) {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) return;
        //窗口序号16及以上的窗口不支持鱼眼模式
        if (mCurPlayerView.getWindowSerial() >= 16) {
            ToastUtils.showShort(R.string.isms_video_current_window_not_support);
            return;
        }
        if (mCurPlayerView.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD) {
            ToastUtils.showShort(R.string.isms_video_device_not_support_fish_eye_tip);
            return;
        }
        //如果放大处于开启打开状态，则关闭放大并重置相关配置
        if (mCurPlayerView.isZoom()) {
            resetZoomView();
        }
        if (mCurPlayerView.isPtzVisible()) {
            resetPtzView();
        }
        // Opening shows the panel, forces single-window mode and locks touch. A second click
        // closes it through resetFishEyeView.
        if (!mCurPlayerView.isFishEyeVisible()) {
            mCurPlayerView.setFishEyeVisible(true);
            if (mWindowHelper != null) {
                //设置回归单屏模式
                if (mWindowHelper.getWindowMode() != 1) {
                    mWindowHelper.setWindowMode(1);
                }
                mWindowHelper.setIsTouchEnable(false);
            }
        } else {
            resetFishEyeView();
        }
        if (mOnActionBtnClickListener != null) {
            // The listener receives the fish-eye panel state after the toggle.
            mOnActionBtnClickListener.onActionBtnClick(view, mCurPlayerView.isFishEyeVisible());
        }
    }

    /**
     * Hides the panel, leaves fish-eye mode if active, and re-allows layout touch. The window mode
     * is not restored.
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
     * The visibility check stops executePtz from toggling the control area when the panel is
     * already hidden. Touch is re-enabled either way.
     */
    private void resetPtzView() {
        if (mCurPlayerView.isPtzVisible()) {
            //重置云台面板
            mCurPlayerView.setPtzVisible(false);
            //重置云台控制区域
            mCurPlayerView.executePtz();
        }
        //允许布局触摸
        if (mWindowHelper != null) {
            mWindowHelper.setIsTouchEnable(true);
        }
    }


    /**
     * Created lazily on the first talk click without permission, then reused for later requests.
     */
    private PermissionRequest mRequest;
    /**
     * On success, talk is toggled and the button mirrors the result. On failure, the same request
     * is issued again.
     */
    private final PermissionRequest.PermissionCallback permissionCallback = new PermissionRequest.PermissionCallback() {
        @Override
        public void onSuccessful() {
            mCurPlayerView.executeTalk();
            if (mCurPlayerView.isVoiceTalk()) {
                mTalkView.setSelected(true);
            } else {
                mTalkView.setSelected(false);
            }

        }

        @Override
        public void onFailure() {
            //去请求
            mRequest.request();
        }
    };

    /**
     * Cascade resources are rejected with a toast. A null resource passes this check.
     */
    private void handleTalkAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) return;
        //模拟级联资源不支持语音对讲
        final ResourceBean resourceBean = mCurPlayerView.getResourceBean();
        if (resourceBean != null) {
            if (resourceBean.getIsCascade() == 1) {
                ToastUtils.showShort(R.string.isms_video_cascade_device_not_support_voice_talk);
                return;
            }
        }
        //关闭当前窗口之外的窗口的对讲和声音
        if (mWindowHelper != null) {
            // Every other window stops talk, closes a pending talk prompt and turns its audio off.
            // The current window is skipped here.
            List<WindowItemView> windowItemStruct = mWindowHelper.getWindowItemStructAllList();
            for (WindowItemView windowItemView : windowItemStruct) {
                PreviewWindowView playerView = (PreviewWindowView) windowItemView;
                if (!playerView.equals(mCurPlayerView)) {
                    //如果该窗口打开了语音对讲，则关闭
                    if (playerView.isVoiceTalk())
                        playerView.executeTalk();
                    //如果该窗口播放时提示框是语音对讲，则关闭提示框
                    if (playerView.isVoiceTalkOpening())
                        playerView.closeVoiceTalk();
                }
                //关闭其他打开的声音
                if (!playerView.equals(mCurPlayerView) && playerView.isOpenAudio()) {
                    playerView.executeSound();
                }
            }
        }
        //关闭当前窗口的声音
        if (mCurPlayerView.isOpenAudio()) {
            // Turning off the current window's audio also deselects the auto-hide bar's voice
            // button, which requires setAutoHideControlView to have run.
            mCurPlayerView.executeSound();
            mPreviewAutoHideControlView.setVoiceControlViewSelected(false);
        }
        //鉴权录音权限
        if (AndPermission.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            if (mOnActionBtnClickListener != null) {
                // The listener gets the talk state from before the toggle, so true means talk is
                // about to close.
                mOnActionBtnClickListener.onActionBtnClick(mTalkView, mCurPlayerView.isVoiceTalk());
            }
            // The button is deselected only when closing talk. When opening, the voice-talk
            // listener from setCurrentItemView sets it selected on success.
            if (mCurPlayerView.isVoiceTalk())
                mTalkView.setSelected(false);
            mCurPlayerView.executeTalk();
        } else {//录音权限申请
            if (mRequest == null) {
                // The request is built against the activity that hosts this view.
                mRequest = new PermissionRequest(ISMSUtils.getActivity(this), permissionCallback);
            }
            mRequest.request();
        }
    }

    /**
     * Does nothing if the clicked button is selected. Otherwise it sets the mode and swaps
     * visibility. Example: clicking the one-window button sets mode 1, hides it and shows the
     * four-window button, the same result as setWindowModeButton(1).
     */
    private void switchWindowMode(View showView, View hiddenView, int switchMode) {
        if (showView.isSelected()) return;
        if (mWindowHelper != null) {
            mWindowHelper.setWindowMode(switchMode);
        }
        showView.setVisibility(GONE);
        hiddenView.setVisibility(VISIBLE);
    }

    /**
     * The status meaning depends on the button: PTZ visibility, new fish-eye visibility, or talk
     * state before its toggle.
     */
    public interface OnActionBtnClickListener {
        void onActionBtnClick(View v, boolean status);
    }


    public interface OnFishEyeHandlerListener {
        void onFishEyeHandler(boolean h);
    }

    /**
     * Changes only the highlight and does not start or stop talk.
     */
    public void setTalkViewSelected(boolean selected) {
        mTalkView.setSelected(selected);
    }

    public void setAutoHideControlView(PreviewAutoHideControlView autoHideControlView) {
        mPreviewAutoHideControlView = autoHideControlView;
    }
}

/*
 * A portrait toolbar of capture, record, talk, fish-eye and PTZ buttons that acts on whichever
 * preview window is current. setCurrentItemView binds a window and hooks its talk and surface
 * callbacks. setAllActionButtonStatus then enables the buttons from the window's player status and
 * resource. onClick sends each button to a handler that acts only while the window is playing.
 * PTZ, fish-eye and zoom are closed against each other, and talk closes talk and audio in every
 * other window through the shared WindowGroupAdapter. setCurrentItemView must run before any click
 * or configuration change, because most methods dereference mCurPlayerView without a null check.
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

import hik.business.ga.message.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

public class SinglePreviewPortraitControlView extends LinearLayout implements View.OnClickListener {

    /**
     * Read only when talk starts on a window whose audio is open, to deselect its voice control.
     * It stays null until setAutoHideControlView is called.
     */
    private PreviewAutoHideControlView mPreviewAutoHideControlView;
    /**
     * The window every action targets. Callbacks registered on earlier windows compare against
     * this field so their late events are ignored.
     */
    private PreviewWindowView mCurPlayerView;
    private View mCaptureView, mRecordView, mTalkView, mFishEyeView, mPtzView;
    /**
     * Every use is null-guarded, so without setWindowGroupHelper the handlers change only the
     * current window and leave the group's mode and touch alone.
     */
    private WindowGroupAdapter mWindowHelper;
    private OnActionBtnClickListener mOnActionBtnClickListener;
    /**
     * 对讲申请权限
     */
    private PermissionRequest mRequest;
    /**
     * Runs with the result of the RECORD_AUDIO request made in handleTalkAction. On success it
     * toggles talk on whatever window is current at that moment and then syncs the button to the
     * talk state.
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
            ToastUtils.showShort(R.string.isms_video_no_permission);
        }
    };

    public SinglePreviewPortraitControlView(Context context) {
        super(context);
        initView();
    }

    public SinglePreviewPortraitControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SinglePreviewPortraitControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The cast throws ClassCastException for any WindowItemView that is not a PreviewWindowView.
     */
    public void setCurrentItemView(WindowItemView view) {
        mCurPlayerView = (PreviewWindowView) view;
        // The local copy stays fixed to this window, while the field can later point to another
        // one. The callbacks compare the two.
        final PreviewWindowView playerView = mCurPlayerView;
        mCurPlayerView.setVoiceTalkOpenListener(new PreviewWindowView.OnVoiceTalkOpenListener() {
            @Override
            public void openResult(boolean isOpen) {
                // If another window has since become current, this old window's result must not
                // change the shared talk button.
                if (playerView != mCurPlayerView) {
                    return;
                }
                if (isOpen) {
                    mTalkView.setSelected(true);
                } else {
                    mTalkView.setSelected(false);
                }
            }
        });
        mCurPlayerView.setSurfaceCallback(new PreviewWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                if (playerView != mCurPlayerView) {
                    return;
                }
                // Losing the surface stops talk and recording on the window and disables all
                // buttons.
                resetAllActionButtonStatus();
            }
        });
        // Syncs the buttons right away, because the new window may already be playing or
        // recording.
        setAllActionButtonStatus();
    }

    public void setWindowGroupHelper(@NonNull WindowGroup group) {
        mWindowHelper = group.getWindowGroupAdapter();
    }

    public interface OnActionBtnClickListener {
        /**
         * For PTZ and fish-eye, checked is the overlay's visibility after the click. For talk, it
         * is the talk state before the toggle, so it is true when the click turns talk off.
         */
        void onActionBtnClick(View view, boolean checked);
    }

    public interface OnFishEyeHandlerListener {
        void onFishEyeHandler(boolean isOpen);
    }

    public void setOnActionBtnClickListener(OnActionBtnClickListener listener) {
        mOnActionBtnClickListener = listener;
    }

    /**
     * executeTalk and executeRecord act as toggles, so each is called only while its action is
     * active, to switch it off. Selected states are left as they are; the next
     * setAllActionButtonStatus while playing resyncs them.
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

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Buttons are resynced only on a change into portrait; a change to landscape leaves them
        // as they were.
        if (ScreenUtils.isPortrait()) {
            setAllActionButtonStatus();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 抓图
        if (id == R.id.isms_video_preview_capture_view) {
            handleCaptureAction();
            // 录像
        } else if (id == R.id.isms_video_preview_record_view) {
            handleRecordAction();
            // 对讲
        } else if (id == R.id.isms_video_preview_talk_view) {
            handleTalkAction();
            // 鱼眼
        } else if (id == R.id.isms_video_preview_fish_eye_view) {
            handleFishEyeAction(v);
            // 云台
        } else if (id == R.id.isms_video_preview_ptz_view) {
            handlePtzAction(v);
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The five ids below must exist in this layout, or findViewById returns null and
        // setOnClickListener throws.
        inflate(getContext(), R.layout.pbg_isms_video_layout_preview_window_control_view, this);
        mCaptureView = findViewById(R.id.isms_video_preview_capture_view);
        mRecordView = findViewById(R.id.isms_video_preview_record_view);
        mTalkView = findViewById(R.id.isms_video_preview_talk_view);
        mFishEyeView = findViewById(R.id.isms_video_preview_fish_eye_view);
        mPtzView = findViewById(R.id.isms_video_preview_ptz_view);
        mCaptureView.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mTalkView.setOnClickListener(this);
        mFishEyeView.setOnClickListener(this);
        mPtzView.setOnClickListener(this);
    }

    /**
     * 根据播放状态设置所有操作按钮的状态
     */
    public void setAllActionButtonStatus() {
        // Only PLAYING enables the buttons, and talk and fish-eye are further gated by the
        // resource. Selected states are refreshed only in this branch, so a stopped window keeps
        // the old highlights, shown disabled.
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
     * With no resource bean, talk is allowed. A cascade flag of 1 blocks it. For example,
     * decodeTag "ezviz_net" gives false while direct preview is off, and true once it is on, since
     * it is neither "dahua" nor "onvif_net".
     */
    private boolean isTalkViewEnable() {
        ResourceBean bean = mCurPlayerView.getResourceBean();
        if (bean == null) {
            return true;
        } else {
            // 级联不能对讲
            if (bean.getIsCascade() == 1) {
                return false;
            } else {
                String decodeTag = bean.getDecodeTag();
                // 云账号并且没开启直连，不能对讲
                if (!VMSInfoCache.getIns().getEzvizDirectPreview() &&
                        TextUtils.equals("ezviz_net", decodeTag)) {
                    return false;
                }
                // 大华或ONVIF设备不能对讲
                return !TextUtils.equals("dahua", decodeTag)
                        && !TextUtils.equals("onvif_net", decodeTag);
            }
        }
    }

    /**
     * Only decodeTag "ezviz_net" disables fish-eye. A null bean or a null tag leaves it enabled,
     * because TextUtils.equals accepts null.
     */
    private boolean isFishEyeViewEnable() {
        ResourceBean bean = mCurPlayerView.getResourceBean();
        if (bean == null) {
            return true;
        } else {
            // 云账号不能鱼眼
            String decodeTag = bean.getDecodeTag();
            return !TextUtils.equals("ezviz_net", decodeTag);
        }
    }

    /**
     * 抓图
     */
    private HiMediaFile handleCaptureAction() {
        // Returns null when not playing. onClick ignores the returned file either way.
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return null;
        }
        return mCurPlayerView.executeCapture();
    }

    /**
     * 录像
     */
    private void handleRecordAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            mCurPlayerView.executeRecord();
            mRecordView.setSelected(mCurPlayerView.isRecording());
        }
    }

    /**
     * 云台
     */
    private void handlePtzAction(View v) {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            // Without the "ptzControl" right, only a toast is shown and the window is left
            // unchanged.
            if (!mCurPlayerView.queryHaveControl("ptzControl")) {
                ToastUtils.showShort(R.string.isms_video_no_permission);
            } else {
                // Zoom and the fish-eye overlay are closed first, so that PTZ is the only overlay
                // on the window.
                if (mCurPlayerView.isZoom()) {
                    resetZoomView();
                }
                if (mCurPlayerView.isFishEyeVisible()) {
                    resetFishEyeView();
                }
                // Visibility is forced on here rather than toggled. PTZ is hidden only through
                // resetPtzView, when fish-eye is opened.
                mCurPlayerView.setPtzVisible(true);
                mCurPlayerView.setGestureAllowTouch(false);
                if (mWindowHelper != null) {
                    // The group is switched to mode 1 only if it is not already in it, and group
                    // touch is locked while PTZ owns the gestures.
                    if (mWindowHelper.getWindowMode() != 1) {
                        mWindowHelper.setWindowMode(1);
                    }
                    mWindowHelper.setIsTouchEnable(false);
                }
                mCurPlayerView.executePtz();
                if (mOnActionBtnClickListener != null) {
                    mOnActionBtnClickListener.onActionBtnClick(v, mCurPlayerView.isPtzVisible());
                }
            }
        }
    }

    private void resetZoomView() {
        // Called only while zoomed, so this toggle turns zoom off. Scrolling between windows is
        // then allowed again.
        mCurPlayerView.executeZoom();
        if (mWindowHelper != null) {
            mWindowHelper.setIsAllowScroller(true);
        }
    }

    /**
     * 鱼眼
     */
    private void handleFishEyeAction(View v) {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            // Windows with serial 16 or above get a toast instead of fish-eye.
            if (mCurPlayerView.getWindowSerial() >= 16) {
                ToastUtils.showShort(R.string.isms_video_current_window_not_support);
            } else if (mCurPlayerView.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD) {
                ToastUtils.showShort(R.string.isms_video_device_not_support_fish_eye_tip);
            } else {
                if (mCurPlayerView.isZoom()) {
                    resetZoomView();
                }
                if (mCurPlayerView.isPtzVisible()) {
                    resetPtzView();
                }
                // Acts as a toggle: the first click shows the overlay and locks group touch, and
                // the second click goes through resetFishEyeView.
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
                    mOnActionBtnClickListener.onActionBtnClick(v, mCurPlayerView.isFishEyeVisible());
                }
            }
        }
    }

    private void resetFishEyeView() {
        // Hides the overlay, leaves fish-eye mode only if it was entered, and restores group
        // touch. The window mode switched to 1 on opening is not restored.
        mCurPlayerView.setFishEyeVisible(false);
        if (mCurPlayerView.isFishEyeMode()) {
            mCurPlayerView.closeFishEyeMode();
        }
        if (mWindowHelper != null) {
            mWindowHelper.setIsTouchEnable(true);
        }
    }

    private void resetPtzView() {
        // The check means that calling this with PTZ already hidden does not toggle PTZ back on.
        // Group touch is re-enabled either way.
        if (mCurPlayerView.isPtzVisible()) {
            mCurPlayerView.setPtzVisible(false);
            mCurPlayerView.executePtz();
        }
        if (mWindowHelper != null) {
            mWindowHelper.setIsTouchEnable(true);
        }
    }

    /**
     * 对讲
     */
    private void handleTalkAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            ResourceBean resourceBean = mCurPlayerView.getResourceBean();
            // Only an explicit cascade flag blocks talk here. A null bean goes on to the talk
            // logic.
            if (resourceBean != null && resourceBean.getIsCascade() == 1) {
                ToastUtils.showShort(R.string.isms_video_cascade_device_not_support_voice_talk);
            } else {
                if (mWindowHelper != null) {
                    // The list includes the current window, which the equals checks skip, so only
                    // the others lose talk, pending talk requests and audio.
                    List<WindowItemView> windowAllList = mWindowHelper.getWindowItemStructAllList();
                    for (WindowItemView windowItemView : windowAllList) {
                        PreviewWindowView itemView = (PreviewWindowView) windowItemView;
                        if (!itemView.equals(mCurPlayerView)) {
                            // 关闭其他窗口的对讲
                            if (itemView.isVoiceTalk()) {
                                itemView.executeTalk();
                            }
                            // 关闭正在请求中的对讲
                            if (itemView.isVoiceTalkOpening()) {
                                itemView.closeVoiceTalk();
                            }
                        }
                        // 关闭其他窗口的声音
                        if (!itemView.equals(mCurPlayerView) && itemView.isOpenAudio()) {
                            itemView.executeSound();
                        }
                    }
                }
                // 打开当前窗口对讲需要关闭声音
                if (mCurPlayerView.isOpenAudio()) {
                    mCurPlayerView.executeSound();
                    mPreviewAutoHideControlView.setVoiceControlViewSelected(false);
                }

                // 有权限，执行对讲
                if (AndPermission.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    if (mOnActionBtnClickListener != null) {
                        // Reports the talk state before the toggle that follows.
                        mOnActionBtnClickListener.onActionBtnClick(mTalkView, mCurPlayerView.isVoiceTalk());
                    }
                    // When talk is being closed, the button is deselected at once. When it is
                    // being opened, selection waits for the openResult callback set in
                    // setCurrentItemView.
                    if (mCurPlayerView.isVoiceTalk()) {
                        mTalkView.setSelected(false);
                    }
                    mCurPlayerView.executeTalk();
                } else {// 无权限，申请权限
                    // The request is built once, using the host activity, and reused for later
                    // clicks.
                    if (mRequest == null) {
                        mRequest = new PermissionRequest(ISMSUtils.getActivity(this), permissionCallback);
                    }
                    mRequest.request();
                }
            }
        }
    }

    private void switchWindowMode(View clickView, View targetView, int mode) {
        if (!clickView.isSelected()) {
            if (mWindowHelper != null) {
                mWindowHelper.setWindowMode(mode);
            }
            clickView.setVisibility(View.GONE);
            targetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置对讲按钮选中状态
     */
    public void setTalkViewSelected(boolean isSelected) {
        // Lets outside code set the talk highlight when talk state changes outside this view's own
        // handlers.
        mTalkView.setSelected(isSelected);
    }

    public void setAutoHideControlView(PreviewAutoHideControlView autoHideControlView) {
        mPreviewAutoHideControlView = autoHideControlView;
    }
}

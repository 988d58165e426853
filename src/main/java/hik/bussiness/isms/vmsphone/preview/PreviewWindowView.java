/*
 * Drives one live-preview window: it builds the window's child views, passes play, PTZ, talk,
 * record, zoom and fisheye requests to a PreviewWindowContract presenter, and switches the overlay
 * between idle, loading, playing and failed displays. initView constructs the presenter with this
 * view, but mPresenter only becomes non-null through setPresenter, and nearly every method depends
 * on it. While the view is attached, two observers receive preview and talk states from the
 * presenter; onAttachedToWindow adds them and onDetachedFromWindow removes them. The boolean mode
 * flags are shared state that resetPreviewWindowStatus switches off before each new play, stop,
 * stream switch and failure. Visibility hints and surface-texture callbacks decide when playback
 * resumes, starts or stops, and outside listeners hear about status changes, surface loss and talk
 * results.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.ErrorNoteFragment;
import hik.bussiness.isms.vmsphone.ISMSTimer;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.VideoDescUtils;
import hik.bussiness.isms.vmsphone.widget.EzvizVerifyCodeDialog;
import hik.bussiness.isms.vmsphone.widget.ptzgesture.PTZ3DView;
import hik.bussiness.isms.vmsphone.widget.ptzgesture.PTZGestureCommandView;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.basic.utils.AudioPlayUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.MarqueeTextView;
import hik.common.isms.corewrapper.core.HikBusinessLog;
import hik.common.isms.corewrapper.utils.HikUtils;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;
import hik.common.isms.vmslogic.player.PlaySuccessCaptureListener;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.PreviewWindowPresenter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 预览播放窗口
 */

public class PreviewWindowView extends WindowItemView implements PreviewWindowContract.View, TextureView.SurfaceTextureListener, View.OnClickListener, View.OnTouchListener {
    /**
     * 日志tag
     */
    private static final String TAG = "PreviewWindowView";
    /**
     * 录像标志
     */
    private TextView mRecordFlagImage;
    /**
     * Placeholder layer drawn over the texture while no video shows; hidden on play success, shown
     * for idle, loading and failure, and recoloured by orientation in onConfigurationChanged.
     */
    private View mSurfaceBg;
    /**
     * Shown only in the idle display; a click selects this window and is forwarded to
     * PlayerViewOnClickListener.onAddChannelClick.
     */
    private ImageButton mAddChannelImage;
    /**
     * Retry control shown after a failure; a click selects this window and calls againPlay.
     */
    private TextView mRefreshImage;
    /**
     * Help control shown only when a platform-type stream with a play-URL tag fails; a click asks
     * the error-notes listener to show the notes page.
     */
    private TextView mErrorHelpView;
    /**
     * One tip line shared by stream-switch messages and talk messages; hideStreamDescribeTask
     * hides it 3000 ms after a result is shown.
     */
    private TextView mStreamStateHintView;
    /**
     * PTZ direction and zoom gesture overlay; initView turns its arrow and zoom callbacks into
     * presenter ptzControl calls.
     */
    private PTZGestureCommandView mGestureView;
    /**
     * Rectangle-selection overlay for 3D positioning, made visible only by execute3dMax(true).
     */
    private PTZ3DView mThreeDView;
    private ProgressBar mProgress;
    /**
     * Status text under the retry control: blanked for idle, set to the failure description when
     * playback fails.
     */
    private MarqueeTextView mHintText;
    /**
     * Indicator that is visible only after a talk open succeeded, and hidden again by
     * closeVoiceTalk or a failed result.
     */
    private ImageView mTalkFlagImage;
    /**
     * 视频播放View
     */
    private ISMSTextureView mTextureView;
    /**
     * Assigned only in setPresenter; attach, detach, play, stop and every feature toggle call
     * through it, so it must be set before any of them run.
     */
    private PreviewWindowContract.Presenter mPresenter;
    /**
     * Overlay that flashes after a capture that produced a file.
     */
    private ImageView mFlashView;
    /**
     * Updates the elapsed-time label while recording; created lazily by executeRecord, then
     * stopped and set to null on detach.
     */
    private ISMSTimer mRecordTimer;
    /**
     * True only when presenter.startRecord reported success; closeRecord sets it back to false.
     */
    private boolean mIsRecording = false;
    /**
     * Holds the presenter's result of openAudio(true), so an open that fails leaves it false.
     */
    private boolean mIsOpenAudio = false;
    /**
     * True while the digital-zoom listeners are installed on the texture view.
     */
    private boolean mIsZoom = false;
    /**
     * 对讲状态
     */
    private boolean mIsVoiceTalk = false;
    /**
     * 正在开启对讲
     */
    private boolean mIsVoiceTalkOpening = false;
    /**
     * 自动巡航状态
     */
    private boolean mIsPtzAuto = false;
    /**
     * True between execute3dMax(true) and execute3dMax(false); resetPreviewWindowStatus does not
     * change it.
     */
    private boolean mIsThreeDMaxOpen;
    /**
     * Set by callers through setPtzVisible; executePtz reads it to show or hide the gesture
     * overlay, and execute3dMax only changes gesture touch while it is true.
     */
    private boolean mIsPtzVisible = false;
    /**
     * Only stored here; resetPreviewWindowStatus sets it back to false.
     */
    private boolean mIsQualityVisible = false;
    /**
     * 鱼眼矫正
     */
    private boolean mIsFishEyeMode;
    /**
     * Kept equal to the texture view's fisheye PTZ gesture mode by setFishEyeVisible.
     */
    private boolean mIsFishEyeVisible = false;
    /**
     * Receivers of each talk open result; null until the first add, and set back to null when
     * setVoiceTalkOpenListener(null) is called.
     */
    private List<OnVoiceTalkOpenListener> mVoiceListenerList;
    private PlayerViewOnClickListener mListener;
    private OnPlayStatusChangeListener mOnPlayStatusChangeListener;
    private OnPlaySuccessCaptureListener mOnPlaySuccessCaptureListener;
    private OnErrorNotesShowListener mOnErrorNotesShowListener;
    private OnClosePtzAutoListener mPtzAutoListener;
    /**
     * Receivers told whenever the playing surface goes away: on failure, on hiding the window and
     * on texture destruction. Null means none, with the same add and clear rules as the voice
     * listeners.
     */
    private List<OnSurfaceViewCallback> mSurfaceCallbackList;
    /**
     * 判断当前view是否显示
     */
    private boolean mActive;
    /**
     * Last camera given to startPlay; kept so a later visibility change or verify-code entry can
     * play it again, and cleared by release.
     */
    private ResourceBean mResourceBean;
    /**
     * 前端播放错误码 用于展示具体错误信息
     */
    private int mErrorCode;
    /**
     * Traffic baseline stored and returned for callers; no code in this class updates it apart
     * from the setter.
     */
    private long mLastTotalTraffic = 0;
    /**
     * Created lazily on the first prompt and reused for later ones.
     */
    private EzvizVerifyCodeDialog mEzvizVerifyCodeDialog;
    /**
     * Camera name and index code are copied from the resource in startPlay and written into every
     * business log entry; release clears the name but keeps the index code.
     */
    private String mCameraName = "";
    private String mCameraIndexCode = "";
    /**
     * Seconds elapsed in the current recording; reset to 0 on each start and incremented once per
     * timer tick.
     */
    int timeCount = 0;

    // 播放流observer
    private Observer<ISMSState> mPreviewStateObserver = new Observer<ISMSState>() {
        // Maps each non-null preview state onto a display: SUCCESS gives the playing view, FAILED
        // gives the failure view with both error codes, and EXCEPTION gives the failure view with
        // a request code of 0. Any other status changes nothing.
        @Override
        public void onChanged(@Nullable ISMSState bean) {
            if (bean == null) {
                return;
            }
            ISMSPlayerCallback.Status status = bean.getStatus();
            switch (status) {
                case SUCCESS:
                    //播放成功
                    showPlaySuccess();
                    break;
                case FAILED:
                    //播放错误
                    showPlayFailed(bean.getErrorCode(), bean.getQuestErrorCode());
                    break;
                case EXCEPTION:
                    //播放错误
                    showPlayException(bean.getErrorCode());
                    break;
                default:
                    break;
            }
        }
    };

    // 语音群聊状态observer
    private Observer<ISMSState> mVoiceTalkObserver = new Observer<ISMSState>() {
        // Turns talk state changes into a tip message and a talk-flag change, both applied through
        // setVoiceTalkState.
        @Override
        public void onChanged(@Nullable ISMSState bean) {
            if (bean == null) {
                return;
            }
            ISMSPlayerCallback.Status status = bean.getStatus();
            int errorCode = bean.getErrorCode();
            String voiceDescribeError;
            switch (status) {
                case SUCCESS:
                    //对讲开启成功
                    if (mIsVoiceTalkOpening) {
                        // A SUCCESS is applied only while an open request is pending.
                        // closeVoiceTalk and resetPreviewWindowStatus clear that flag, so a
                        // success arriving after the user closed talk does not switch the view
                        // back to talking.
                        setVoiceTalkState(true, getResources().getString(R.string.isms_video_start_talk_success));
                        GLog.d(TAG, "setVoiceTalkState success");
                    }
                    break;
                // For FAILED, three specific error codes get their own text; the third appends the
                // request error code as hex instead of the main code. Any other code appends the
                // main code as hex, formatted according to whether the stream uses the cloud fetch
                // type.
                case FAILED:
                    //对讲开启失败
                    if (errorCode == 63963163) {
                        voiceDescribeError = ISMSUtils.getString(R.string.isms_video_voice_talk_privilege_null);
                    } else if (errorCode == 63963156) {
                        voiceDescribeError = getResources().getString(R.string.isms_video_talk_channel_empty);
                    } else if (errorCode == 63963145) {
                        voiceDescribeError = MessageFormat.format("{0}{1}", getResources().getString(R.string.isms_video_start_talk_fail), VideoDescUtils.convertToHexString(false, bean.getQuestErrorCode()));
                    } else {
                        voiceDescribeError = MessageFormat.format("{0}{1}", getResources().getString(R.string.isms_video_start_talk_fail), VideoDescUtils.convertToHexString(mPresenter.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD, errorCode));
                    }
                    setVoiceTalkState(false, voiceDescribeError);
                    break;
                // An exception after opening uses the exception prefix with the same hex
                // formatting as a generic failure, and also ends talk through
                // setVoiceTalkState(false, ...).
                case EXCEPTION:
                    voiceDescribeError = MessageFormat.format("{0}{1}", getResources().getString(R.string.isms_video_talk_exception_error), VideoDescUtils.convertToHexString(mPresenter.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD, errorCode));
                    setVoiceTalkState(false, voiceDescribeError);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both constructors end in initView, so windows created in code and windows inflated from XML
     * get the same child views and listeners.
     */
    public PreviewWindowView(Context context) {
        super(context);
        initView();
    }

    public PreviewWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Builds the window: it constructs the presenter with this view, inflates the layout into this
     * view, looks up the children and wires every gesture callback, then marks the view active.
     */
    private void initView() {
        // The created instance is not kept in a local; mPresenter is filled only through
        // setPresenter.
        new PreviewWindowPresenter(this);
        inflate(getContext(), R.layout.isms_video_layout_player_window_content, this);
        setBackground(null);
        mTextureView = (ISMSTextureView) findViewById(R.id.player_play_texture_view);
        mGestureView = (PTZGestureCommandView) findViewById(R.id.ptz_gesture_view);
        mThreeDView = (PTZ3DView) findViewById(R.id.ptz_3d_view);
        mSurfaceBg = findViewById(R.id.player_play_view_background);
        mProgress = (ProgressBar) findViewById(R.id.player_progressbar);
        mAddChannelImage = (ImageButton) findViewById(R.id.player_add_channel_image);
        mRefreshImage = (TextView) findViewById(R.id.player_refresh_video_image);
        mErrorHelpView = (TextView) findViewById(R.id.player_error_help);
        mHintText = (MarqueeTextView) findViewById(R.id.player_hint_text);
        mRecordFlagImage = (TextView) findViewById(R.id.record_flag_image);
        mTalkFlagImage = (ImageView) findViewById(R.id.talk_flag_image);
        mFlashView = (ImageView) findViewById(R.id.player_flash_view);
        mStreamStateHintView = (TextView) findViewById(R.id.isms_video_stream_state_hint_view);
        // Each control gets both listeners: onTouch selects the window on press and returns false,
        // so the click still reaches onClick.
        mAddChannelImage.setOnTouchListener(this);
        mAddChannelImage.setOnClickListener(this);
        mRefreshImage.setOnTouchListener(this);
        mRefreshImage.setOnClickListener(this);
        mErrorHelpView.setOnTouchListener(this);
        mErrorHelpView.setOnClickListener(this);

        // Arrow gestures first stop auto cruise if it is on, by telling the cruise listener and
        // sending the cruise end command. The gesture position is then mapped to a direction. A
        // release always sends ACTION_END, even for direction -1, while a press with -1 is logged
        // and dropped.
        mGestureView.setOnArrowActionListener(new PTZGestureCommandView.OnArrowActionListener() {
            @Override
            public void onArrowAction(int actionType, int speed, boolean isClose, boolean isCloseOperation) {
                if (isPtzAuto()) {
                    if (mPtzAutoListener != null) {
                        mPtzAutoListener.closePtzAuto();
                    }
                    ptzAutoCruise(false);
                }
                int direction = mGestureView.getCommandIdByPosition(actionType);
                if (isClose) {
                    mPresenter.ptzControl(PTZCmd.ACTION_END, direction, speed);
                } else {
                    if (direction == -1) {
                        GLog.e(TAG, "无效的萤石控制云台方向命令");
                        return;
                    }
                    mPresenter.ptzControl(PTZCmd.ACTION_START, direction, speed);
                }
            }
        });

        // Zoom gestures notify the cruise-close listener when cruise is on, then start zooming in
        // or out at the default speed and write a business log entry with the matching action key.
        mGestureView.setOnZoomActionListener(new PTZGestureCommandView.OnZoomActionListener() {
            @Override
            public void onZoomAction(boolean isZoomIn) {
                if (isPtzAuto()) {
                    if (mPtzAutoListener != null) {
                        mPtzAutoListener.closePtzAuto();
                    }
                }
                if (isZoomIn) {
                    mPresenter.ptzControl(PTZCmd.ACTION_START, PTZCmd.CUSTOM_CMD_ZOOM_IN, PTZCmd.DEFAULT_PTZ_SPEED);
                } else {
                    mPresenter.ptzControl(PTZCmd.ACTION_START, PTZCmd.CUSTOM_CMD_ZOOM_OUT, PTZCmd.DEFAULT_PTZ_SPEED);
                }

                String actionName = isZoomIn ? "log.action.zoomIn.displayName" : "log.action.zoomOut.displayName";
                writePTZBLog(actionName, "");
            }

            @Override
            public void onCloseZoom() {
                // Ending a zoom sends ACTION_END with the zoom-in command code, whichever
                // direction was started.
                mPresenter.ptzControl(PTZCmd.ACTION_END, PTZCmd.CUSTOM_CMD_ZOOM_IN, PTZCmd.DEFAULT_PTZ_SPEED);
            }
        });

        // 3D positioning passes the corner coordinates of the dragged rectangle straight to the
        // presenter.
        mThreeDView.setOnZoom3DListener(new PTZ3DView.Zoom3DListener() {
            @Override
            public void onZoom3D(int startX, int startY, int endX, int endY) {
                mPresenter.sendPtzSelZoom(startX, startY, endX, endY);
            }
        });

        // Fisheye PTZ: a press records the start point together with the current texture width and
        // height, and each move passes the current point, the previous point and the close flag to
        // the presenter.
        mTextureView.setOnFECPTZActionListener(new ISMSTextureView.OnFECPTZActionListener() {
            @Override
            public void onFECPTZActionDown(float x, float y) {
                mPresenter.setOriginalPTZParam(x, y, mTextureView.getWidth(), mTextureView.getHeight());
                GLog.v(TAG, "宽度=" + mTextureView.getWidth() + ",高度=" + mTextureView.getHeight());
            }

            @Override
            public void onFECPTZActionMove(boolean isClose, float x, float y, float lastX, float lastY) {
                mPresenter.handleFishEyePTZ(isClose, x, y, lastX, lastY);
            }
        });
        mActive = true;
    }

    /**
     * Each of the three overlay controls first makes this window the selected one, then retries
     * playback, shows the error notes or forwards the add-channel click.
     */
    @Override
    public void onClick(View v) {
        //刷新预览
        if (v.getId() == R.id.player_refresh_video_image) {
            setCurrentWindowItemSelected();
            againPlay();
        } else if (v.getId() == R.id.player_error_help) {
            setCurrentWindowItemSelected();
            if (mOnErrorNotesShowListener != null) {
                mOnErrorNotesShowListener.onErrorNotesShow(true);
            }
        } else if (v.getId() == R.id.player_add_channel_image) {
            //添加通道
            setCurrentWindowItemSelected();
            if (mListener != null) {
                mListener.onAddChannelClick(v);
            }
        }
    }

    /**
     * 展示播放错误信息列表
     */
    public void showPlayErrorNotesView() {
        // The view's context must resolve to an AppCompatActivity, because its support fragment
        // manager hosts the notes page over the activity content area.
        AppCompatActivity activity = (AppCompatActivity) ISMSUtils.getActivity(PreviewWindowView.this);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        //参数1 错误信息  参数2 摄像机名称 用于在错误提示页面toolbar中显示
        ArrayList<String> notes = new ArrayList<>(5);
        // Four entries in fixed order: the last failure code as hex, the camera name, the index
        // code and the play-URL tag.
        notes.add(VideoDescUtils.convertToHexString(false, mErrorCode));
        notes.add(mCameraName);
        notes.add(mPresenter.getStringDataType(StringDataType.CAMERA_INDEX_CODE));
        notes.add(mPresenter.getStringDataType(StringDataType.PLAY_URL_TAG));
        ErrorNoteFragment errorNoteFragment = ErrorNoteFragment
                .newInstance(notes, "error_fragment_preview");
        // A back press on the notes page sends false to the listener, pairing with the true sent
        // when the help control was clicked.
        errorNoteFragment.setOnBackPressClickListener(new ErrorNoteFragment.OnBackPressClickListener() {
            @Override
            public void onBackPress(View v) {
                if (mOnErrorNotesShowListener != null) {
                    mOnErrorNotesShowListener.onErrorNotesShow(false);
                }
            }
        });
        transaction.setCustomAnimations(R.animator.isms_isecure_fragment_slide_right_enter, R.animator.isms_isecure_fragment_slide_right_exit);
        // The notes shown before (hidden on back) are replaced, not stacked under the new ones.
        Fragment shownNotes = activity.getSupportFragmentManager().findFragmentByTag("error_fragment_preview");
        if (shownNotes != null) {
            transaction.remove(shownNotes);
        }
        // The fragment is added to the activity content container under the shared tag and
        // committed without addToBackStack.
        transaction.add(android.R.id.content, errorNoteFragment, "error_fragment_preview");
        transaction.commit();
    }

    /**
     * Stores the presenter after a non-null check and registers a capture callback. A thumbnail
     * map reaches the outside listener only when a listener is set and the map is non-null and
     * non-empty.
     */
    @Override
    public void setPresenter(PreviewWindowContract.Presenter presenter) {
        HikUtils.checkNotNull(presenter, "");
        mPresenter = presenter;
        mPresenter.setPlaySuccessCaptureListener(new PlaySuccessCaptureListener() {
            @Override
            public void showPlaySuccessCaptureThumbnail(HashMap<String, String> playSuccessCapturePicMap) {
                if (mOnPlaySuccessCaptureListener != null && playSuccessCapturePicMap != null && !playSuccessCapturePicMap.isEmpty()) {
                    mOnPlaySuccessCaptureListener.onPlaySuccessCapture(playSuccessCapturePicMap);
                }
            }
        });
    }

    /**
     * 判断当前view是否显示
     */
    @Override
    public boolean isActive() {
        // True from initView and from each attach until the next detach.
        return mActive;
    }


    /**
     * Attaching restores the surface listener and subscribes both observers with observeForever.
     * That subscription has no lifecycle owner, so the observers keep firing until
     * onDetachedFromWindow removes them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTextureView.setSurfaceTextureListener(this);
        mActive = true;
        //添加对播放及对讲的状态的监听
        mPresenter.getPreviewState().observeForever(mPreviewStateObserver);
        mPresenter.getVoiceTalkState().observeForever(mVoiceTalkObserver);
    }

    /**
     * view 销毁时取消监听并销毁播放
     */
    @Override
    protected void onDetachedFromWindow() {
        // A non-idle player is stopped and released, which also clears the camera name and
        // resource, so a reattached window starts blank. The record timer is stopped and dropped,
        // and the surface listener and both observers are removed before the view is marked
        // inactive.
        super.onDetachedFromWindow();
        if (mPresenter.getPlayerStatus() != PlayerStatus.IDLE) {
            stopPlay();
            release();
        }
        if (mRecordTimer != null) {
            mRecordTimer.stopTime();
            mRecordTimer = null;
        }
        mTextureView.setSurfaceTextureListener(null);
        mPresenter.getPreviewState().removeObserver(mPreviewStateObserver);
        mPresenter.getVoiceTalkState().removeObserver(mVoiceTalkObserver);
        mActive = false;
    }

    /**
     * Only recolours the placeholder background, using a portrait or a landscape colour resource.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (ScreenUtils.isPortrait()) {
            mSurfaceBg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_video_play_window_bg));
        } else {
            mSurfaceBg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_video_play_window_land_bg));
        }
    }

    /**
     * Returns false so the touch is not consumed and the control's click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //选中此窗口
            setCurrentWindowItemSelected();
        }
        return false;
    }

    /**
     * Returns the texture view's surface, which is null until it becomes available; againPlay
     * checks it before asking the presenter to replay.
     */
    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mTextureView.getSurfaceTexture();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        //Nothing
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        //Nothing
    }

    /**
     * 闲置
     */
    public void showPlayIdle() {
        // Idle display: only the background and the add-channel button stay visible, the hint text
        // is blanked, screen-on is released and any stream tip is hidden; the status listener
        // receives code 1.
        mProgress.setVisibility(GONE);
        mSurfaceBg.setVisibility(VISIBLE);
        mRefreshImage.setVisibility(GONE);
        mErrorHelpView.setVisibility(GONE);
        mAddChannelImage.setVisibility(VISIBLE);
        mHintText.setText("");
        mTextureView.setKeepScreenOn(false);
        hideStreamDescribeView();
        if (mOnPlayStatusChangeListener != null) {
            mOnPlayStatusChangeListener.onPlayStatusChange(1);
        }
    }

    /**
     * 加载中
     */
    public void showPlayLoading() {
        // Loading display: only the background and progress stay visible and the hint is hidden;
        // code 2 is reported. The tip line is left as it is, so a switching message from
        // executeQuality stays up during the reload.
        mSurfaceBg.setVisibility(VISIBLE);
        mRefreshImage.setVisibility(GONE);
        mErrorHelpView.setVisibility(GONE);
        mAddChannelImage.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        mHintText.setVisibility(GONE);
        mTextureView.setKeepScreenOn(false);
        if (mOnPlayStatusChangeListener != null) {
            mOnPlayStatusChangeListener.onPlayStatusChange(2);
        }
    }

    public String getPlayCameraName() {
        return mCameraName;
    }

    /**
     * 播放成功
     */
    public void showPlaySuccess() {
        // Playing display: all overlays are hidden so the video shows and the screen is kept on.
        // The tip line is then updated with the switch result, code 3 is reported and a successful
        // start-preview log is written.
        mProgress.setVisibility(GONE);
        mSurfaceBg.setVisibility(GONE);
        mRefreshImage.setVisibility(GONE);
        mErrorHelpView.setVisibility(GONE);
        mAddChannelImage.setVisibility(GONE);
        mHintText.setVisibility(GONE);
        //如果正在显示码流描述信息，则显示切换结果
        showQualitySwitchDescribeTip(true);
        mTextureView.setKeepScreenOn(true);
        if (mOnPlayStatusChangeListener != null) {
            mOnPlayStatusChangeListener.onPlayStatusChange(3);
        }
        writePreviewBLog(true, true);
    }

    /**
     * 播放异常
     */
    public void showPlayException(int errorCode) {
        // Exceptions reuse the failure display with a request error code of 0.
        showPlayFailed(errorCode, 0);
    }

    /**
     * 播放失败状态
     */
    public void showPlayFailed(int errorCode, int questErrorCode) {
        // Kept for the error-notes page, which shows it as hex.
        mErrorCode = errorCode;
        mProgress.setVisibility(GONE);
        mSurfaceBg.setVisibility(VISIBLE);
        mRefreshImage.setVisibility(VISIBLE);
        //如果是本地直连且返回设备信息不为空，显示设备连接失败界面
        if (mPresenter.getFetchStreamType() == FetchStreamType.TYPE_PLATFORM && !TextUtils.isEmpty(mPresenter.getStringDataType(StringDataType.PLAY_URL_TAG))) {
            // Platform-type streams that carry a play-URL tag get a generic connect-failure text
            // plus the help control. Every other case gets a description chosen from the two
            // codes, with the cloud fetch type passed as a flag.
            mErrorHelpView.setVisibility(VISIBLE);
            mHintText.setText(R.string.isms_video_device_connect_fail);
        } else {
            //其它情况显示错误码信息
            mErrorHelpView.setVisibility(GONE);
            mHintText.setText(VideoDescUtils.getErrorDescId(mPresenter.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD, errorCode, questErrorCode));
        }
        mAddChannelImage.setVisibility(GONE);
        mHintText.setVisibility(VISIBLE);
        mTextureView.setKeepScreenOn(false);
        // Logs a failed start-preview, hides the tip line and then switches off every active
        // feature.
        writePreviewBLog(true, false);
        hideStreamDescribeView();
        //播放失败只重置,预览播放参数,并释放player;
        resetPreviewWindowStatus();
        // Each non-null surface callback is told the surface was destroyed, as on texture loss,
        // and then code 4 is reported.
        if (mSurfaceCallbackList != null && !mSurfaceCallbackList.isEmpty()) {
            for (OnSurfaceViewCallback surfaceCallback : mSurfaceCallbackList) {
                if (surfaceCallback == null) {
                    continue;
                }
                surfaceCallback.surfaceDestroyed();
            }
        }
        if (mOnPlayStatusChangeListener != null) {
            mOnPlayStatusChangeListener.onPlayStatusChange(4);
        }
    }

    /**
     * 设置对讲状态
     */
    private void setVoiceTalkState(boolean isSuccess, String voiceDescribeError) {
        // Applies a talk result: it clears the pending flag, shows the message, schedules the tip
        // to hide after 3000 ms, toggles the talk indicator, notifies each non-null listener and
        // writes a start-talk log carrying the success value.
        mIsVoiceTalk = isSuccess;
        mIsVoiceTalkOpening = false;
        //显示对讲结果
        showVoiceDescribeTip(voiceDescribeError);
        // showVoiceDescribeTip has just removed any earlier pending hide, so only this one is
        // queued.
        postDelayed(hideStreamDescribeTask, 3000);
        mTalkFlagImage.setVisibility(isSuccess ? VISIBLE : GONE);
        if (mVoiceListenerList != null && !mVoiceListenerList.isEmpty()) {
            for (OnVoiceTalkOpenListener voiceListener : mVoiceListenerList) {
                if (voiceListener == null) {
                    continue;
                }
                voiceListener.openResult(isSuccess);
            }
        }
        HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, "log.action.startTalk.displayName", "", "", isSuccess);
    }

    /**
     * 展示请输入验证码dialog
     */
    public void showEzvizVerifyCodeDialog() {
        // One dialog is reused, but its button handlers are registered again on every call.
        if (mEzvizVerifyCodeDialog == null) {
            mEzvizVerifyCodeDialog = new EzvizVerifyCodeDialog(ISMSUtils.getActivity(this));
        }
        mEzvizVerifyCodeDialog.setOnPositiveClick(new EzvizVerifyCodeDialog.OnButtonClickListener() {
            @Override
            public void onPositiveClick(String code) {
                // The entered code is upper-cased before it is stored in the presenter, then the
                // remembered resource is played from the start, and only after that is the dialog
                // dismissed.
                String verifyCode = code.toUpperCase();
                mPresenter.setEzvizVerifyCode(verifyCode);
                doStartPlay(mResourceBean);
                mEzvizVerifyCodeDialog.dismissDialog(ISMSUtils.getActivity(PreviewWindowView.this));
            }

            @Override
            public void onNegativeClick() {
                mEzvizVerifyCodeDialog.dismissDialog(ISMSUtils.getActivity(PreviewWindowView.this));
            }
        });
        // If the dialog is already showing, the handlers are still refreshed but it is not shown a
        // second time.
        if (mEzvizVerifyCodeDialog.isShowing()) {
            return;
        }
        mEzvizVerifyCodeDialog.show(ISMSUtils.getActivity(this));
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public boolean isOpenAudio() {
        return mIsOpenAudio;
    }

    public boolean isZoom() {
        return mIsZoom;
    }

    public boolean isVoiceTalkOpening() {
        return mIsVoiceTalkOpening;
    }

    public boolean isVoiceTalk() {
        return mIsVoiceTalk;
    }

    /**
     * Sets only the flag; the talk indicator and the presenter are left unchanged.
     */
    public void setIsVoiceTalk(boolean isVoiceTalk) {
        mIsVoiceTalk = isVoiceTalk;
    }

    public boolean isPtzAuto() {
        return mIsPtzAuto;
    }

    public boolean isPtz3DMax() {
        return mIsThreeDMaxOpen;
    }

    public boolean isFishEyeMode() {
        return mIsFishEyeMode;
    }

    public boolean isPtzVisible() {
        return mIsPtzVisible;
    }

    /**
     * Only records the flag; executePtz applies it to the gesture overlay.
     */
    public void setPtzVisible(boolean isShow) {
        mIsPtzVisible = isShow;
    }

    public boolean isQualityVisible() {
        return mIsQualityVisible;
    }

    public void setQualityVisible(boolean isShow) {
        this.mIsQualityVisible = isShow;
    }

    public boolean isFishEyeVisible() {
        return mIsFishEyeVisible;
    }

    /**
     * Keeps the texture view's fisheye PTZ gesture mode equal to the flag.
     */
    public void setFishEyeVisible(boolean isShow) {
        mIsFishEyeVisible = isShow;
        if (isFishEyeVisible()) {
            mTextureView.setFECPTZMode(true);
        } else {
            mTextureView.setFECPTZMode(false);
        }
    }

    /**
     * Becoming visible resumes a non-idle player through againPlay, or starts the remembered
     * resource when idle. Being hidden stops a player that is neither idle nor already stopped,
     * reports code 5 and notifies surface callbacks. mResourceBean is kept, so the next show can
     * play it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (mPresenter.getPlayerStatus() != PlayerStatus.IDLE) {
                GLog.e(TAG, getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，预览恢复播放");
                againPlay();
            } else {
                if (mResourceBean != null) {
                    doStartPlay(mResourceBean);
                }
            }
        } else {
            // getPlayerStatus() and mPresenter.getPlayerStatus() read the same presenter status.
            if (getPlayerStatus() != PlayerStatus.IDLE && mPresenter.getPlayerStatus() != PlayerStatus.STOP) {
                GLog.e(TAG, getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，预览停止播放");
                stopPlay();
                if (mOnPlayStatusChangeListener != null) {
                    mOnPlayStatusChangeListener.onPlayStatusChange(5);
                }
                if (mSurfaceCallbackList != null && !mSurfaceCallbackList.isEmpty()) {
                    for (OnSurfaceViewCallback surfaceCallback : mSurfaceCallbackList) {
                        if (surfaceCallback == null) {
                            continue;
                        }
                        surfaceCallback.surfaceDestroyed();
                    }
                }
            }
        }
    }

    public ResourceBean getResourceBean() {
        return mResourceBean;
    }

    /**
     * 获取当前窗口播放状态 {@link PlayerStatus}
     */
    @PlayerStatus
    public int getPlayerStatus() {
        return mPresenter.getPlayerStatus();
    }

    /**
     * 获取当前码流类型
     */
    public StreamType getStreamType() {
        return mPresenter.getStreamType();
    }

    /**
     * 判断是否存在control
     *
     * @param controlType 支持的control string {@link ControlType}
     * @return 是否存在
     */
    public boolean queryHaveControl(@ControlType String controlType) {
        return mPresenter.queryHaveControl(controlType);
    }

    /**
     * 获取相关string数据
     *
     * @param dataType {@link StringDataType} 相关类型
     * @return String
     */
    public String getStringDataType(@StringDataType int dataType) {
        return mPresenter.getStringDataType(dataType);
    }

    @FetchStreamType
    public int getFetchStreamType() {
        return mPresenter.getFetchStreamType();
    }

    @PlaceType
    public int getFishEyeType() {
        return mPresenter.getFishEyeType();
    }

    /**
     * 获取当前总流量
     */
    public long getTotalTraffic() {
        return mPresenter.getTotalTraffic();
    }

    public long getLastTotalTraffic() {
        return mLastTotalTraffic;
    }

    public void setLastTotalTraffic(long lastTotalTraffic) {
        mLastTotalTraffic = lastTotalTraffic;
    }

    /**
     * 展示对应位置箭头
     *
     * @param actionType 操作位置 {@link PTZGestureCommandView}
     * @param isShow     是否显示
     */
    public void showPTZArrow(int actionType, boolean isShow) {
        // An actionType of -1 is ignored; any other value is passed to the gesture overlay
        // animation.
        if (actionType == -1) {
            return;
        }
        mGestureView.showPtzActionAnimation(actionType, isShow);
    }

    /**
     * 写云台控制B端日志
     *
     * @param actionName 控制名称 如启动 变倍 停止 变倍等
     */
    public void writePTZBLog(String actionName, String actionDetail) {
        // Always logged as successful, under the current camera name and index code.
        HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, actionName, actionDetail, "", true);
    }

    /**
     * 写预览B端日志
     *
     * @param isStart  操作开始还是结束
     * @param isResult 操作是否成功
     */
    private void writePreviewBLog(boolean isStart, boolean isResult) {
        // Picks the direct-preview or media-preview detail key through isDirectlyConnect, and the
        // start or stop action through isStart.
        String itemKey = isDirectlyConnect() ? "log.actionMessageId.vms_preview_direct_preview_detail.message" : "log.actionMessageId.vms_preview_media_preview_detail.message";
        String actionType;
        if (isStart) {
            actionType = "log.action.startPreview.displayName";
        } else {
            actionType = "log.action.stopPreview.displayName";
        }
        HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, actionType, "", itemKey, isResult);
    }

    /**
     * Direct only when the device source tag and the fetch type agree: the first known tag with
     * the cloud fetch type, or the second with the device fetch type. Any other tag, including
     * null, is not direct. Example: the second tag with TYPE_PLATFORM gives false.
     */
    private boolean isDirectlyConnect() {
        String fromType = mPresenter.getStringDataType(StringDataType.DEVICE_DECODE_TAG);
        //萤石接入
        if (TextUtils.equals("ezviz_net", fromType)) {
            return mPresenter.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD;
        } else if (TextUtils.equals("hikvision", fromType)) {
            return mPresenter.getFetchStreamType() == FetchStreamType.TYPE_DEVICE;
        } else {
            return false;
        }
    }

    /**
     * 获取当前播放条件 播放时需要根据当前条件拼播放链接
     */
    private CameraPlayCondition getCameraPlayCondition() {
        // A new condition is built from the cached settings on every doStartPlay and againPlay, so
        // a changed setting takes effect at the next start or replay. The constructor argument
        // true is passed as it is.
        CameraPlayCondition cameraPlayCondition = new CameraPlayCondition(true);

        //设备直连开关
        cameraPlayCondition.deviceDirectlyConnect = VMSInfoCache.getIns().getDeviceDirectlyConnect();
        //萤石预览是否直连
        cameraPlayCondition.ezvizDirectPreview = VMSInfoCache.getIns().getEzvizDirectPreview();
        //萤石回放是否直连
        cameraPlayCondition.ezvizDirectPlayback = VMSInfoCache.getIns().getEzvizDirectPlayback();

        //是否启用硬解码
        cameraPlayCondition.openHardDecode = VMSInfoCache.getIns().isDecode();

        //是否显示智能侦测
        cameraPlayCondition.showSmartDetect = VMSInfoCache.getIns().getIntelligentDetection();
        return cameraPlayCondition;
    }

    /**
     * 设置手势是否取消事件拦截 自由缩放再次进入获取焦点时复原此处操作
     */
    public void setGestureAllowTouch(boolean allowTouch) {
        mGestureView.setIsAllowTouch(allowTouch);
    }

    /**
     * 开始播放
     */
    public void startPlay(ResourceBean resourceBean) {
        // The camera is always remembered, even while hidden; playback begins only when the window
        // is visible, otherwise setUserVisibleHint(true) starts it later.
        mResourceBean = resourceBean;
        mCameraName = resourceBean.getName();
        mCameraIndexCode = resourceBean.getIndexCode();
        if (!getUserVisibleHint()) {
            return;
        }
        doStartPlay(resourceBean);
    }

    /**
     * 开始播放预览
     */
    private void doStartPlay(ResourceBean resourceBean) {
        // Order matters: the loading display comes first, then each active feature is switched off
        // against the old stream, then a new condition is given to the presenter before it starts.
        showPlayLoading();
        resetPreviewWindowStatus();
        //设置播放条件
        CameraPlayCondition cameraPlayCondition = getCameraPlayCondition();
        mPresenter.setCameraPlayCondition(cameraPlayCondition);
        mPresenter.startPlay(resourceBean);
    }

    /**
     * 停止播放
     */
    @Keep
    public void stopPlay() {
        // Features are reset before the presenter stops, so recording, talk and audio are closed
        // through the presenter first; a successful stop-preview log follows.
        resetPreviewWindowStatus();
        mPresenter.stopPlay();
        writePreviewBLog(false, true);
    }

    public void againPlay() {
        // The loading display appears even without a surface, but the replay request is sent only
        // when a surface texture exists. onSurfaceTextureAvailable calls againPlay again once one
        // does, provided the window is visible and not idle.
        showPlayLoading();
        if (mTextureView.getSurfaceTexture() != null) {
            CameraPlayCondition cameraPlayCondition = getCameraPlayCondition();
            mPresenter.setCameraPlayCondition(cameraPlayCondition);
            mPresenter.againPlay();
        }
    }

    /**
     * 释放 清除后续不用的缓存
     */
    public void release() {
        // Unlike stopPlay, this also forgets the camera name and the resource and releases the
        // presenter; the index code is kept.
        resetPreviewWindowStatus();
        mCameraName = "";
        mResourceBean = null;
        mPresenter.release();
    }

    /**
     * 重置预览窗口状态
     */
    private void resetPreviewWindowStatus() {
        // Each active feature is switched off by calling the same toggle the user would, so the
        // toggle sees its flag set and takes its closing branch. For the PTZ panel only the
        // overlay is hidden and the flag is left as it is; the 3D-positioning flag is not touched.
        if (mIsRecording) {
            executeRecord();
        }
        if (mIsOpenAudio) {
            executeSound();
        }
        if (mIsZoom) {
            executeZoom();
        }

        if (mIsVoiceTalk) {
            executeTalk();
        }
        // Reached when an open was requested but no result has arrived; clearing the flag first
        // makes the talk observer ignore a late SUCCESS.
        if (mIsVoiceTalkOpening) {
            mIsVoiceTalkOpening = false;
            closeVoiceTalk();
        }
        if (mIsPtzVisible) {
            mGestureView.setVisibility(GONE);
        }
        if (mIsPtzAuto) {
            ptzAutoCruise(false);
        }
        if (mIsQualityVisible) {
            setQualityVisible(false);
        }
        if (mIsFishEyeMode) {
            closeFishEyeMode();
        }
        if (mIsFishEyeVisible) {
            setFishEyeVisible(false);
        }
    }

    /**
     * 执行切换画面质量操作
     */
    public void executeQuality(StreamType streamType) {
        // Switching stream: the loading display is shown and features are reset, then the tip line
        // is shown (sliding in if hidden) with the switching text before the presenter changes
        // stream; showPlaySuccess later replaces the text with the result.
        showPlayLoading();
        resetPreviewWindowStatus();
        //切换码流 重置文字显示
        if (mStreamStateHintView.getVisibility() != VISIBLE) {
            mStreamStateHintView.setVisibility(VISIBLE);
            mStreamStateHintView.startAnimation(AnimationUtils.makeInAnimation(getContext(), true));
        }
        //显示切换中信息
        showQualitySwitchDescribeTip(false);
        mPresenter.changeStream(streamType);
        // MAIN_STREAM_HIGH logs the main-stream key; any other stream type logs the sub-stream
        // key.
        String itemKey = streamType == StreamType.MAIN_STREAM_HIGH ? "log.actionMessageId.vms_preview_switch_to_main_stream_detail.message" : "log.actionMessageId.vms_preview_switch_to_sub_stream_detail.message";
        HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, "log.action.switchStream.displayName", "", itemKey, true);
    }

    /**
     * 显示码流描述信息
     *
     * @param isSwitchDone 是否切换结果
     */
    private void showQualitySwitchDescribeTip(boolean isSwitchDone) {
        // Does nothing while the tip line is hidden, so an ordinary start never shows a switch
        // result.
        if (mStreamStateHintView.getVisibility() != VISIBLE) {
            return;
        }
        // Cancels any pending hide so an earlier timer cannot hide the new text early.
        removeCallbacks(hideStreamDescribeTask);
        //显示主/子码流切换结果
        if (isSwitchDone) {
            postDelayed(hideStreamDescribeTask, 3000);
            // The stream name is wrapped in a font colour tag inside the formatted sentence and
            // rendered with Html.fromHtml. Example: if the sentence is "Switched to X" and the
            // name is "X", startIndex is 12 and endIndex is 13, so only that first occurrence of
            // "X" is coloured.
            String streamDescribe = VideoDescUtils.getStreamDesc(mPresenter.getStreamType());
            String result = String.format(getResources().getString(R.string.isms_video_quality_switch_result_describe), streamDescribe);
            int startIndex = result.indexOf(streamDescribe);
            int endIndex = startIndex + streamDescribe.length();
            result = result.substring(0, startIndex) +
                    "<font color=#df3234>" +
                    result.substring(startIndex, endIndex) +
                    "</font>" +
                    result.substring(endIndex, result.length());
            Spanned spanned = Html.fromHtml(result);
            mStreamStateHintView.setText(spanned);
        } else {
            //显示主/子码流切换中
            mStreamStateHintView.setText(R.string.isms_video_quality_switch_describe);
        }
    }

    /**
     * Queued with a 3000 ms delay after a switch result or a talk result, and always removed
     * before it is queued again.
     */
    private final Runnable hideStreamDescribeTask = new Runnable() {
        @Override
        public void run() {
            hideStreamDescribeView();
        }
    };

    /**
     * 隐藏码流状态描述TextView
     */
    private void hideStreamDescribeView() {
        // Cancels any pending hide first, so a direct call also prevents a later repeat; the
        // slide-out animation runs only when the line is visible.
        removeCallbacks(hideStreamDescribeTask);
        if (mStreamStateHintView.getVisibility() == VISIBLE) {
            mStreamStateHintView.setVisibility(GONE);
            mStreamStateHintView.startAnimation(AnimationUtils.makeOutAnimation(getContext(), false));
        }
    }

    /**
     * 执行抓图操作
     */
    public HiMediaFile executeCapture() {
        // The shutter sound and the flash play only when the presenter returned a file; a null
        // result is passed back unchanged.
        HiMediaFile captureFile = mPresenter.capture(getContext());
        if (captureFile != null) {
            AudioPlayUtil.playAudioFile(getContext(), R.raw.isms_video_paizhao);
            AnimationUtil.takePictureFlash(mFlashView);
        }
        return captureFile;
    }

    /**
     * 执行录像操作
     */
    public void executeRecord() {
        // Toggles recording: starting depends on the presenter's result, and stopping goes through
        // closeRecord.
        if (!mIsRecording) {
            mIsRecording = mPresenter.startRecord(getContext());
            if (mIsRecording) {
                mRecordFlagImage.setVisibility(VISIBLE);
                timeCount = 0;//变量要在外层
                if (mRecordTimer == null) {//自定义的计时器
                    mRecordTimer = new ISMSTimer(this);
                }

                // The task increments the counter, shows it as mm:ss and queues itself again after
                // 1000 ms through updateTime, so the label changes once a second until stopTime.
                mRecordTimer.startTime(new Runnable() {
                    @Override
                    public void run() {
                        timeCount++;//增加计时
                        mRecordFlagImage.setText(changeSecondToMinSec(timeCount));//重置计时
                        mRecordTimer.updateTime(1000);
                    }
                });
                HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, "log.action.startLocalRecord.displayName", "", "", true);
            }
        } else {
            closeRecord();
        }
    }

    /**
     * 秒数转分:秒
     *
     * @param second int类型的秒
     * @return 拼接的字符创
     */
    private String changeSecondToMinSec(int second) {
        // Example: 125 gives 2 minutes and 5 seconds, shown as "02:05"; minutes are not capped at
        // 59, so 3600 gives "60:00".
        int mMin = second / 60;
        int mSecond = second % 60;
        String mStrMin = (mMin < 10) ? ("0" + mMin) : (mMin + "");
        String mStrSec = (mSecond < 10) ? ("0" + mSecond) : (mSecond + "");
        return mStrMin + ":" + mStrSec;
    }

    /**
     * 关闭录像
     */
    private void closeRecord() {
        // Clears the flag first, then stops the presenter recording, hides the label and stops the
        // timer.
        mIsRecording = false;
        mPresenter.stopRecord();
        mRecordFlagImage.setVisibility(GONE);
        mRecordTimer.stopTime();
    }

    /**
     * 执行云台操作
     */
    public void executePtz() {
        // Applies the flag set by setPtzVisible to the gesture overlay.
        if (isPtzVisible()) {
            mGestureView.setVisibility(VISIBLE);
        } else {
            mGestureView.setVisibility(GONE);
        }
    }


    public void execute3dMax(boolean isOpen) {
        // Closing 3D positioning gives touch back to the PTZ gestures only in landscape, while
        // opening it turns gesture touch off; both changes apply only while the PTZ panel is
        // marked visible.
        if (!isOpen) {
            if (isPtzVisible()) {
                //3D定位手势后再次打开需要复原手势
                mGestureView.setIsAllowTouch(ScreenUtils.isLandscape());
            }
            mThreeDView.setVisibility(GONE);
            mIsThreeDMaxOpen = false;
        } else {
            if (isPtzVisible()) {
                mGestureView.setIsAllowTouch(false);
            }
            mThreeDView.setVisibility(VISIBLE);
            mIsThreeDMaxOpen = true;
        }
    }

    /**
     * 开启关闭声音
     */
    public void executeSound() {
        // Opening stores the presenter's result, so the flag stays false when audio could not be
        // opened; closing clears the flag without checking the presenter's reply.
        if (!mIsOpenAudio) {
            mIsOpenAudio = mPresenter.openAudio(true);
        } else {
            mIsOpenAudio = false;
            mPresenter.openAudio(false);
        }
    }

    /**
     * 开启关闭电子放大
     */
    public void executeZoom() {
        // Turning zoom on installs two listeners on the texture view: zoom changes go to the
        // presenter's digital zoom, and a scale below 1 while zoomed calls this method again to
        // close it. Turning it off removes both listeners and closes digital zoom.
        if (!mIsZoom) {
            mTextureView.setOnZoomListener(new ISMSTextureView.OnZoomListener() {
                @Override
                public void onZoomChange(CustomRect oldRadio, CustomRect centerPointRadio) {
                    mPresenter.openDigitalZoom(oldRadio, centerPointRadio);
                }
            });
            mTextureView.setOnZoomScaleListener(new ISMSTextureView.OnZoomScaleListener() {
                @Override
                public void onZoomScale(float rate) {
                    // For example, a pinch that brings the rate down to 0.8 while zoomed ends the
                    // zoom.
                    if (rate < 1 && mIsZoom) {
                        //关闭
                        executeZoom();
                    }
                }
            });
            mIsZoom = true;
            HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, "log.action.zoomInDigital.displayName", "", "", true);
        } else {
            mIsZoom = false;
            mTextureView.setOnZoomListener(null);
            mTextureView.setOnZoomScaleListener(null);
            mPresenter.closeDigitalZoom();
        }
    }

    /**
     * 开启鱼眼校正
     */
    public boolean openFishEyeMode(@CorrectType int correctType) {
        // The flag follows the presenter's result; when opening fails, the flag keeps its earlier
        // value.
        if (mPresenter.openFishEyeMode(correctType)) {
            mIsFishEyeMode = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭鱼眼校正
     */
    public void closeFishEyeMode() {
        // Always clears the flag after asking the presenter to close.
        mPresenter.closeFishEyeMode();
        mIsFishEyeMode = false;
    }

    /**
     * 执行语音群聊
     */
    public void executeTalk() {
        // A second request while one is pending is ignored. Opening shows the opening tip and
        // waits for the talk observer's result, while closing is immediate and logged.
        if (!mIsVoiceTalk) {
            if (mIsVoiceTalkOpening) {
                return;
            }
            showVoiceDescribeTip(getResources().getString(R.string.isms_video_opening_voice_talk));
            mIsVoiceTalkOpening = true;
            mPresenter.openVoiceTalk();
        } else {
            closeVoiceTalk();
            HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, "log.action.stopTalk.displayName", "", "", true);
        }
    }

    /**
     * 关闭语音对讲
     */
    public void closeVoiceTalk() {
        // Clears both flags before the presenter call, so the observer ignores a SUCCESS that
        // arrives afterwards; it also hides the shared tip line.
        mIsVoiceTalk = false;
        mIsVoiceTalkOpening = false;
        mPresenter.closeVoiceTalk();
        mTalkFlagImage.setVisibility(GONE);
        hideStreamDescribeView();
    }

    /**
     * 云台控制
     *
     * @param action  0表示开始，1表示停止
     * @param command 云台命令，如11-焦距变大，12-焦距变小，29-自动巡航
     */
    public void ptzControl(int action, int command) {
        // Always sends the command at the default PTZ speed.
        mPresenter.ptzControl(action, command, PTZCmd.DEFAULT_PTZ_SPEED);
    }

    /**
     * 预置点调用
     *
     * @param flag      预置点操作类型
     * @param presetVal 预置点index
     */
    public void ptzPreset(int flag, int presetVal) {
        mPresenter.ptzPreset(flag, presetVal);
    }

    /**
     * 执行自动巡航
     */
    public void ptzAutoCruise(boolean isAutoCruise) {
        // The flag is set after the start command and cleared before the end command; both
        // directions write a log marked successful.
        if (isAutoCruise) {
            mPresenter.ptzControl(PTZCmd.ACTION_START, PTZCmd.CUSTOM_CMD_AUTO, PTZCmd.DEFAULT_PTZ_SPEED);
            mIsPtzAuto = true;
            HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, "log.action.startAutoScan.displayName", "", "", true);
        } else {
            mIsPtzAuto = false;
            mPresenter.ptzControl(PTZCmd.ACTION_END, PTZCmd.CUSTOM_CMD_AUTO, PTZCmd.DEFAULT_PTZ_SPEED);
            HikBusinessLog.getIns().writeVMSLog("log.moduleid.preview.displayName", "log.objectType.camera.displayName", mCameraName, mCameraIndexCode, "log.action.stopAutoScan.displayName", "", "", true);
        }
    }

    /**
     * 显示对讲描述信息
     *
     * @param voiceDescribe 显示文字信息
     */
    private void showVoiceDescribeTip(String voiceDescribe) {
        // Unlike the quality tip, this shows the line (sliding it in) when it is hidden, and
        // cancels any pending hide so the text stays until a result or a close.
        if (mStreamStateHintView.getVisibility() != VISIBLE) {
            mStreamStateHintView.setVisibility(VISIBLE);
            mStreamStateHintView.startAnimation(AnimationUtils.makeInAnimation(getContext(), true));
        }
        removeCallbacks(hideStreamDescribeTask);
        mStreamStateHintView.setText(voiceDescribe);
    }

    /**
     * 显示焦距动画
     *
     * @param isShow 是否显示
     */
    public void setGestureViewShowFocalLengthAnimation(boolean isShow, int flag) {
        mGestureView.showFocalLengthAnimation(isShow, flag);
    }

    /**
     * 设置码流描述信息的Margin
     */
    public void setQualitySwitchDescribeViewMarginBottom(int marginBottom) {
        // Animates only a visible tip line, moving its bottom margin over 400 ms from the current
        // value to the target.
        if (mStreamStateHintView.getVisibility() != VISIBLE) {
            return;
        }
        ViewMarginAnimation animation = new ViewMarginAnimation(mStreamStateHintView, marginBottom);
        animation.setDuration(400);
        mStreamStateHintView.startAnimation(animation);
    }

    public void changeWindowUI(int windowMode) {
        // Mode 1 uses the large add icon and 10 dp padding on every side of the help and retry
        // controls. Any other mode uses the small icon and 6 dp on the left of help and on the
        // right of retry.
        int largePadding = SizeUtils.dp2px(10.0F);
        int smallPadding = SizeUtils.dp2px(6.0F);
        if (windowMode == 1) {
            mAddChannelImage.setImageResource(R.drawable.isms_video_icon_add_channel);
            mErrorHelpView.setPadding(largePadding, largePadding, largePadding, largePadding);
            mRefreshImage.setPadding(largePadding, largePadding, largePadding, largePadding);
        } else {
            mAddChannelImage.setImageResource(R.drawable.isms_video_icon_add_channel_small);
            mErrorHelpView.setPadding(smallPadding, largePadding, largePadding, largePadding);
            mRefreshImage.setPadding(largePadding, largePadding, smallPadding, largePadding);
        }
    }

    /**
     * Animates only the bottom margin of a view placed in a RelativeLayout; initialize reads the
     * starting margin before the first frame is applied.
     */
    private class ViewMarginAnimation extends Animation {
        private final View mView;
        private final int mTargetMargin;
        /**
         * initialHeight holds the bottom margin read in initialize, not a view height.
         */
        private int initialWidth, initialHeight;

        ViewMarginAnimation(View view, int targetMargin) {
            mView = view;
            mTargetMargin = targetMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
            // Linear blend by interpolated time; for a start of 20 and a target of 100, time 0.5
            // gives 20 + (80 * 0.5) = 60.
            layoutParams.bottomMargin = initialHeight + (int) ((mTargetMargin - initialHeight) * interpolatedTime);
            mView.setLayoutParams(layoutParams);
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            // The view's layout params must be RelativeLayout params for this cast to succeed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
            initialHeight = layoutParams.bottomMargin;
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, final int width, final int height) {
        // A new surface resumes only a visible, non-idle window; a new idle window waits for
        // startPlay.
        if (getUserVisibleHint() && mPresenter.getPlayerStatus() != PlayerStatus.IDLE) {
            againPlay();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A playing or loading stream is stopped before the surface goes, and then the surface
        // callbacks are notified.
        if (mPresenter.getPlayerStatus() == PlayerStatus.PLAYING || mPresenter.getPlayerStatus() == PlayerStatus.LOADING) {
            stopPlay();
        }
        if (mSurfaceCallbackList != null && !mSurfaceCallbackList.isEmpty()) {
            for (OnSurfaceViewCallback surfaceCallback : mSurfaceCallbackList) {
                if (surfaceCallback == null) {
                    continue;
                }
                surfaceCallback.surfaceDestroyed();
            }
        }
        // Returning true lets TextureView release the SurfaceTexture itself, so no rendering may
        // use it afterwards.
        return true;
    }

    /**
     * Each of these setters holds a single listener, and a later call replaces the earlier one.
     */
    public void setPlayerViewOnClickListener(PlayerViewOnClickListener listener) {
        mListener = listener;
    }

    public void setOnPlayStatusChangeListener(OnPlayStatusChangeListener listener) {
        mOnPlayStatusChangeListener = listener;
    }

    public void setOnPlaySuccessCaptureListener(OnPlaySuccessCaptureListener listener) {
        mOnPlaySuccessCaptureListener = listener;
    }

    public void setOnErrorNotesShowListener(OnErrorNotesShowListener listener) {
        mOnErrorNotesShowListener = listener;
    }

    public void setVoiceTalkOpenListener(OnVoiceTalkOpenListener listener) {
        // Passing null clears and drops all listeners, and a non-null listener is appended,
        // duplicates included. Passing null before any list exists just creates an empty list.
        if (listener == null && mVoiceListenerList != null) {
            mVoiceListenerList.clear();
            mVoiceListenerList = null;
            return;
        }
        if (mVoiceListenerList == null) {
            mVoiceListenerList = new ArrayList<>();
        }
        if (listener != null) {
            mVoiceListenerList.add(listener);
        }
    }

    /**
     * Same add and clear rules as setVoiceTalkOpenListener.
     */
    public void setSurfaceCallback(OnSurfaceViewCallback callback) {
        if (callback == null && mSurfaceCallbackList != null) {
            mSurfaceCallbackList.clear();
            mSurfaceCallbackList = null;
            return;
        }
        if (mSurfaceCallbackList == null) {
            mSurfaceCallbackList = new ArrayList<>();
        }
        if (callback != null) {
            mSurfaceCallbackList.add(callback);
        }
    }

    public void setPtzAutoListener(OnClosePtzAutoListener listener) {
        mPtzAutoListener = listener;
    }

    /**
     * Receives the add-channel control click after the window has been selected.
     */
    public interface PlayerViewOnClickListener {
        /**
         * 添加摄像头
         */
        void onAddChannelClick(View view);
    }

    /**
     * Receives fixed codes: 1 from the idle display, 2 from loading, 3 from playing, 4 from
     * failure and 5 when a hidden window stops.
     */
    public interface OnPlayStatusChangeListener {
        /**
         * 播放状态改变回调
         *
         * @param status 播放状态 {@link PlayerStatus}
         */
        void onPlayStatusChange(@PlayerStatus int status);
    }

    /**
     * Called only with a non-null, non-empty map.
     */
    public interface OnPlaySuccessCaptureListener {
        /**
         * 播放成功后返回回调
         *
         * @param playSuccessCapturePicMap 播放成功图片
         */
        void onPlaySuccessCapture(HashMap<String, String> playSuccessCapturePicMap);
    }

    /**
     * Receives true from the help control click and false from the notes page back press.
     */
    public interface OnErrorNotesShowListener {
        /**
         * 展示关闭错误提示控制
         *
         * @param isShow 是否展示
         */
        void onErrorNotesShow(boolean isShow);
    }


    /**
     * Called on failure, when a hidden window stops, and on texture destruction.
     */
    public interface OnSurfaceViewCallback {
        /**
         * surface销毁时调用
         */
        void surfaceDestroyed();
    }

    /**
     * Called once per talk result; true only for a SUCCESS that arrived while an open was pending.
     */
    public interface OnVoiceTalkOpenListener {
        /**
         * 语音群聊播放状态回调
         *
         * @param success 开启语音群聊是否成功
         */
        void openResult(boolean success);
    }

    /**
     * Called before arrow and zoom gestures act while auto cruise is on.
     */
    public interface OnClosePtzAutoListener {
        /**
         * 关闭自动巡航
         */
        void closePtzAuto();
    }
}

/*
 * Shows one camera's recorded video inside a window cell and forwards the user's playback actions
 * to a PlaybackWindowContract presenter. Start requests (startPlay, setQueryConditionAndPlay,
 * againPlay) first show the loading state and then hand the work to the presenter. Results come
 * back through LiveData observers that switch the overlay to success, failure or end of playback.
 * Recording, audio, digital zoom and pause are kept as local flags, and resetPlaybackWindowStatus
 * turns each of them off before any new start, stop, failure or end. Playback also follows the
 * TextureView surface and the window's visibility hint: it replays when the surface returns or the
 * window becomes visible, and it stops when either goes away.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.animation.Animator;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.ErrorNoteFragment;
import hik.bussiness.isms.vmsphone.ISMSTimer;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.VideoDescUtils;
import hik.bussiness.isms.vmsphone.widget.EzvizVerifyCodeDialog;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.basic.utils.AudioPlayUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.MarqueeTextView;
import hik.common.isms.corewrapper.core.HikBusinessLog;
import hik.common.isms.corewrapper.utils.HikUtils;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.player.widget.ISMSTextureView;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;
import hik.common.isms.vmslogic.player.PlaySuccessCaptureListener;
import hik.common.isms.vmslogic.player.PlaybackWindowContract;
import hik.common.isms.vmslogic.player.PlaybackWindowPresenter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * <p>
 * 回放窗口，回放播放器
 */
public class PlaybackWindowView extends WindowItemView implements PlaybackWindowContract.View,
    View.OnClickListener, View.OnTouchListener, TextureView.SurfaceTextureListener {

  private static final String TAG = "PlaybackWindowView";
  /**
   * Local flags for the four toggles; the is* getters report them only while the presenter says
   * PLAYING.
   */
  private boolean mIsRecording;
  private boolean mIsOpenAudio;
  private boolean mIsZoom;
  private boolean mIsPause;
  private ISMSTextureView mTextureView;
  private View mSurfaceBg;
  private ProgressBar mProgress;
  private ImageButton mAddChannelImage;
  /**
   * True from construction until onDetachedFromWindow; isActive returns it to the presenter
   * contract.
   */
  private boolean mActive;
  private String mCameraIndexCode = "";
  private TextView mRefreshImage;
  private TextView mErrorHelpView;
  private TextView mRecordFlagImage;
  private ImageView mFlashView;
  private TextView mSpeedText;
  private boolean mIsShowSpeed;
  /**
   * Assigned only in setPresenter; methods that call it rely on setPresenter having run before
   * them.
   */
  @Nullable
  private PlaybackWindowContract.Presenter mPresenter;
  @Nullable
  private MarqueeTextView mHintText;
  @Nullable
  private ISMSTimer mRecordTimer;
  @Nullable
  private OnErrorNotesShowListener mOnErrorNotesShowListener;
  /**
   * Number of timer ticks since the current local recording started, shown as mm:ss on the record
   * flag.
   */
  int timeCount = 0;
  @Nullable
  private EzvizVerifyCodeDialog mEzvizVerifyCodeDialog;
  private PlayerViewOnClickListener mListener;
  @Nullable
  private OnShowQueryRecordInfoListener mShowListener;
  @Nullable
  private OnSurfaceViewCallback mSurfaceCallback;
  @Nullable
  private OnPlayStatusChangeListener mOnPlayStatusChangeListener;
  @Nullable
  private OnPlaySuccessCaptureListener mOnPlaySuccessCaptureListener;
  /**
   * Maps presenter playback states onto the overlay; a null state and any status other than these
   * four are ignored.
   */
  private Observer<ISMSState> mPlaybackStateObserver = new Observer<ISMSState>() {
    @Override
    public void onChanged(@Nullable ISMSState ismsState) {
      if (ismsState == null) {
        return;
      }
      ISMSPlayerCallback.Status status = ismsState.getStatus();
      switch (status) {
        case SUCCESS:
          showPlaySuccess();
          break;
        case EXCEPTION:
          // An exception carries no request error code, so showPlayException passes 0 as the
          // second code.
          showPlayException(ismsState.getErrorCode());
          break;
        case FAILED:
          showPlayFailed(ismsState.getErrorCode(), ismsState.getQuestErrorCode());
          break;
        case FINISH:
          showPlayEnd();
          break;
        default:
          break;
      }
    }
  };

  /**
   * This observer and the next each forward only the half that changed, leaving the other argument
   * null.
   */
  private Observer<RecordQueryCondition> mRecordQueryConditionObserver = new Observer<RecordQueryCondition>() {
    @Override
    public void onChanged(@Nullable RecordQueryCondition recordQueryCondition) {
      if (mShowListener != null) {
        mShowListener.showQueryRecordInfo(recordQueryCondition, null);
      }
    }
  };

  private Observer<RecordParam> mRecordParamObserver = new Observer<RecordParam>() {
    @Override
    public void onChanged(@Nullable RecordParam recordParam) {
      if (mShowListener != null) {
        mShowListener.showQueryRecordInfo(null, recordParam);
      }
    }
  };
  @Nullable
  private ResourceBean mResourceBean;
  /**
   * Code of the most recent failure, kept so showPlayErrorNotesView can show it later in hex.
   */
  private int mErrorCode;
  private String mCameraName;

  public PlaybackWindowView(Context context) {
    super(context);
    initView();
  }

  public PlaybackWindowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * Resets the toggles, creates the presenter, inflates the cell layout and wires touch and click
   * handlers on the three overlay buttons.
   */
  private void initView() {
    mIsRecording = false;
    mIsOpenAudio = false;
    mIsZoom = false;
    mIsPause = false;
    mCameraIndexCode = "";
    mIsShowSpeed = false;
    new PlaybackWindowPresenter(this);
    inflate(getContext(), R.layout.isms_video_layout_player_window_content, this);
    mTextureView = (ISMSTextureView) findViewById(R.id.player_play_texture_view);
    mSurfaceBg = findViewById(R.id.player_play_view_background);
    mProgress = (ProgressBar) findViewById(R.id.player_progressbar);
    mAddChannelImage = (ImageButton) findViewById(R.id.player_add_channel_image);
    mRefreshImage = (TextView) findViewById(R.id.player_refresh_video_image);
    mErrorHelpView = (TextView) findViewById(R.id.player_error_help);
    mRecordFlagImage = (TextView) findViewById(R.id.record_flag_image);
    mFlashView = (ImageView) findViewById(R.id.player_flash_view);
    mSpeedText = (TextView) findViewById(R.id.playback_speed_text);
    mHintText = (MarqueeTextView) findViewById(R.id.player_hint_text);

    // The touch listener selects this window on finger down, and the click listener then runs the
    // button's action.
    mAddChannelImage.setOnTouchListener(this);
    mAddChannelImage.setOnClickListener(this);
    mRefreshImage.setOnTouchListener(this);
    mRefreshImage.setOnClickListener(this);
    mErrorHelpView.setOnTouchListener(this);
    mErrorHelpView.setOnClickListener(this);
    mActive = true;
  }

  /**
   * Each button first marks this window as the selected cell, so the action applies to the window
   * that was tapped.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.player_refresh_video_image) {
      setCurrentWindowItemSelected();
      againPlay();
    } else if (v.getId() == R.id.player_error_help) {
      setCurrentWindowItemSelected();
      if (mOnErrorNotesShowListener != null) {
        mOnErrorNotesShowListener.onErrorNotesShow(true);
      }
    } else if (v.getId() == R.id.player_add_channel_image) {
      setCurrentWindowItemSelected();
      if (mListener != null) {
        mListener.onAddChannelClick(v);
      }
    }
  }

  /**
   * Opens a full-screen error notes fragment over the activity content for the last failure; the
   * host activity must be an AppCompatActivity because of the casts below.
   */
  public void showPlayErrorNotesView() {
    // The list is positional: the hex error code, the camera name, the camera index code and then
    // the stream URL.
    ArrayList<String> errorParams = new ArrayList<>(5);
    String errorCodeStr = VideoDescUtils.convertToHexString(false, mErrorCode);
    String cameraName = mCameraName;
    String cameraIndexCode = mPresenter.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
    String streamUrl = mPresenter.getStringDataType(StringDataType.PLAY_URL_TAG);
    errorParams.add(errorCodeStr);
    errorParams.add(cameraName);
    errorParams.add(cameraIndexCode);
    errorParams.add(streamUrl);

    final String fragmentTag = "error_fragment_playback";
    ErrorNoteFragment errorNotesFragment = ErrorNoteFragment.newInstance(errorParams, fragmentTag);
    // Back press only tells the listener to hide the notes with false; the fragment is removed the
    // next time notes are opened.
    errorNotesFragment.setOnBackPressClickListener(new ErrorNoteFragment.OnBackPressClickListener() {
      @Override
      public void onBackPress(View view) {
        if (mOnErrorNotesShowListener != null) {
          mOnErrorNotesShowListener.onErrorNotesShow(false);
        }
      }
    });

    int enter = R.animator.isms_isecure_fragment_slide_right_enter;
    int exit = R.animator.isms_isecure_fragment_slide_right_exit;
    FragmentTransaction transaction = ((AppCompatActivity) ISMSUtils.getActivity(this))
        .getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(enter, exit);
    // The notes shown before (hidden on back) are replaced, not stacked under the new ones.
    Fragment shownNotes = ((AppCompatActivity) ISMSUtils.getActivity(this))
        .getSupportFragmentManager().findFragmentByTag(fragmentTag);
    if (shownNotes != null) {
      transaction.remove(shownNotes);
    }
    // Adding to android.R.id.content puts the notes over the activity's whole content area instead
    // of only this cell.
    transaction.add(android.R.id.content, errorNotesFragment, fragmentTag).commit();
  }

  /**
   * Also registers a capture listener that forwards a play-success thumbnail result, but only when
   * it is non-null and non-empty and a listener is set.
   */
  @Override
  public void setPresenter(PlaybackWindowContract.Presenter presenter) {
    HikUtils.checkNotNull(presenter, "");
    mPresenter = presenter;
    mPresenter.setPlaySuccessCaptureListener(new PlaySuccessCaptureListener() {
      @Override
      public void showPlaySuccessCaptureThumbnail(HashMap<String, String> captureResult) {
        if (mOnPlaySuccessCaptureListener != null && captureResult != null && !captureResult.isEmpty()) {
          mOnPlaySuccessCaptureListener.onPlaySuccessCapture(captureResult);
        }
      }
    });
  }

  @Override
  public boolean isActive() {
    return mActive;
  }

  /**
   * Only the placeholder background colour depends on orientation: one colour for portrait,
   * another for landscape.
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
   * observeForever is not tied to a lifecycle, so each observer added here must be removed in
   * onDetachedFromWindow or the LiveData keeps this view referenced.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mTextureView.setSurfaceTextureListener(this);
    mActive = true;

    mPresenter.getPlaybackState().observeForever(mPlaybackStateObserver);
    mPresenter.getRecordQueryCondition().observeForever(mRecordQueryConditionObserver);
    mPresenter.getRecordInfo().observeForever(mRecordParamObserver);
  }

  /**
   * Stops and releases only when the player is past IDLE; this runs before the timer is dropped,
   * so closeRecord can still stop it.
   */
  @Override
  protected void onDetachedFromWindow() {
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

    mPresenter.getPlaybackState().removeObserver(mPlaybackStateObserver);
    mPresenter.getRecordQueryCondition().removeObserver(mRecordQueryConditionObserver);
    mPresenter.getRecordInfo().removeObserver(mRecordParamObserver);

    mActive = false;
  }

  @Override
  public SurfaceTexture getSurfaceTexture() {
    return mTextureView.getSurfaceTexture();
  }

  /**
   * Empty cell: only the background and the add-channel button show, the screen may sleep, and
   * listeners get code 1.
   */
  public void showPlayIdle() {
    mProgress.setVisibility(GONE);
    mSurfaceBg.setVisibility(VISIBLE);
    mRefreshImage.setVisibility(GONE);
    mErrorHelpView.setVisibility(GONE);
    mAddChannelImage.setVisibility(VISIBLE);
    mHintText.setText("");
    mTextureView.setKeepScreenOn(false);

    if (mOnPlayStatusChangeListener != null) {
      mOnPlayStatusChangeListener.onPlayStatusChange(1);
    }
  }

  /**
   * Loading hides every control except the progress bar and reports code 2.
   */
  public void showPlayLoading() {
    mProgress.setVisibility(VISIBLE);
    mSurfaceBg.setVisibility(VISIBLE);
    mRefreshImage.setVisibility(GONE);
    mErrorHelpView.setVisibility(GONE);
    mAddChannelImage.setVisibility(GONE);
    mSpeedText.setVisibility(GONE);
    mHintText.setVisibility(GONE);
    mTextureView.setKeepScreenOn(false);

    if (mOnPlayStatusChangeListener != null) {
      mOnPlayStatusChangeListener.onPlayStatusChange(2);
    }
  }

  /**
   * Success shows the video surface, keeps the screen on, reports 3 and logs a successful playback
   * start.
   */
  public void showPlaySuccess() {
    mProgress.setVisibility(GONE);
    mSurfaceBg.setVisibility(GONE);
    mRefreshImage.setVisibility(GONE);
    mErrorHelpView.setVisibility(GONE);
    mAddChannelImage.setVisibility(GONE);
    mSpeedText.setVisibility(GONE);
    mTextureView.setKeepScreenOn(true);

    if (mOnPlayStatusChangeListener != null) {
      mOnPlayStatusChangeListener.onPlayStatusChange(3);
    }

    writePlaybackBlog(true, true);
  }

  public void showPlayException(int errorCode) {
    showPlayFailed(errorCode, 0);
  }

  /**
   * Refresh stays visible so the user can retry. For platform streams with a known play URL, the
   * help button and a generic connect-fail hint are shown instead of the coded description.
   */
  public void showPlayFailed(int errorCode, int questErrorCode) {
    mErrorCode = errorCode;
    mProgress.setVisibility(GONE);
    mSurfaceBg.setVisibility(VISIBLE);
    mRefreshImage.setVisibility(VISIBLE);
    mRefreshImage.setText(R.string.isms_video_search_refresh);
    if (mPresenter.getFetchStreamType() == FetchStreamType.TYPE_PLATFORM
        && !TextUtils.isEmpty(mPresenter.getStringDataType(StringDataType.PLAY_URL_TAG))) {
      mErrorHelpView.setVisibility(VISIBLE);
      mHintText.setText(R.string.isms_video_device_connect_fail);
    } else {
      mErrorHelpView.setVisibility(GONE);
      mHintText.setText(getErrorDesc(errorCode, questErrorCode));
    }

    mAddChannelImage.setVisibility(GONE);
    mSpeedText.setVisibility(GONE);

    mHintText.setVisibility(VISIBLE);
    mTextureView.setKeepScreenOn(false);

    // The failure is logged as an unsuccessful start, active toggles are cleared and the surface
    // callback is told the picture is gone before listeners get code 4.
    writePlaybackBlog(true, false);
    resetPlaybackWindowStatus();
    if (mSurfaceCallback != null) {
      mSurfaceCallback.surfaceDestroyed();
    }

    if (mOnPlayStatusChangeListener != null) {
      mOnPlayStatusChangeListener.onPlayStatusChange(4);
    }
  }

  /**
   * Chooses whether VideoDescUtils describes the error as a device error. For the special code
   * this depends on the cache setting and the resource's decode tag; otherwise it is true only for
   * Ezviz cloud fetching.
   */
  private String getErrorDesc(int errorCode, int questErrorCode) {
    boolean isDevice = false;
    // for this error code the description depends on Ezviz direct playback of an Ezviz resource
    if (errorCode == 63963144) {
      boolean ezvizDirectPlayback = VMSInfoCache.getIns().getEzvizDirectPlayback();
      // Reads mResourceBean, which startPlay sets and release clears.
      isDevice = ezvizDirectPlayback && TextUtils.equals(mResourceBean.getDecodeTag(), "ezviz_net");
    } else {
      isDevice = mPresenter.getFetchStreamType() == FetchStreamType.TYPE_EZVIZ_CLOUD;
    }
    return VideoDescUtils.getErrorDescId(isDevice, errorCode, questErrorCode);
  }

  /**
   * End of recorded video: refresh becomes a play-again button, a short toast tells the user, and
   * a successful stop is logged before the toggles are cleared.
   */
  public void showPlayEnd() {
    mProgress.setVisibility(GONE);
    mSurfaceBg.setVisibility(VISIBLE);
    mRefreshImage.setVisibility(VISIBLE);
    mRefreshImage.setText(R.string.isms_video_playback_play_again);
    mErrorHelpView.setVisibility(GONE);
    mAddChannelImage.setVisibility(GONE);
    mSpeedText.setVisibility(GONE);
    mHintText.setVisibility(GONE);
    String end = getContext().getString(R.string.isms_video_playback_is_finished);
    mHintText.setText(String.format("%s", end));
    ToastUtils.showShort(R.string.isms_video_playback_is_finished);
    mTextureView.setKeepScreenOn(false);

    writePlaybackBlog(false, true);
    resetPlaybackWindowStatus();
    if (mSurfaceCallback != null) {
      mSurfaceCallback.surfaceDestroyed();
    }
  }

  /**
   * A windowSize of 1 uses the large add icon and 10 dp padding all round. Any other size uses the
   * small icon and 6 dp on the inner side, which is the left of the help button and the right of
   * refresh.
   */
  public void changeWindowUI(int windowSize) {
    int normal = SizeUtils.dp2px(10);
    int large = SizeUtils.dp2px(6);
    if (windowSize == 1) {
      mAddChannelImage.setImageResource(R.drawable.isms_video_icon_add_channel);
      mErrorHelpView.setPadding(normal, normal, normal, normal);
      mRefreshImage.setPadding(normal, normal, normal, normal);
    } else {
      mAddChannelImage.setImageResource(R.drawable.isms_video_icon_add_channel_small);
      mErrorHelpView.setPadding(large, normal, normal, normal);
      mRefreshImage.setPadding(normal, normal, large, normal);
    }
  }

  /**
   * The dialog is created once and reused, but its buttons are rebound on every call; if it is
   * already showing, only that rebinding happens.
   */
  public void showEzvizVerifyCodeDialog() {
    if (mEzvizVerifyCodeDialog == null) {
      mEzvizVerifyCodeDialog = new EzvizVerifyCodeDialog(ISMSUtils.getActivity(this));
    }
    mEzvizVerifyCodeDialog.setOnPositiveClick(new EzvizVerifyCodeDialog.OnButtonClickListener() {
      @Override
      public void onPositiveClick(String ezvizVerifyCode) {
        // The entered code is uppercased before the presenter gets it, and playback restarts with
        // the resource that is already cached.
        String uppercase = ezvizVerifyCode.toUpperCase();
        mPresenter.setEzvizVerifyCode(uppercase);

        doStartPlay(mResourceBean);

        mEzvizVerifyCodeDialog.dismissDialog(ISMSUtils.getActivity(PlaybackWindowView.this));
      }

      @Override
      public void onNegativeClick() {
        mEzvizVerifyCodeDialog.dismissDialog(ISMSUtils.getActivity(PlaybackWindowView.this));
      }
    });

    if (mEzvizVerifyCodeDialog.isShowing()) {
      return;
    }
    mEzvizVerifyCodeDialog.show(ISMSUtils.getActivity(this));
  }

  public RecordParam getRecordInfo() {
    return mPresenter.getRecordInfo().getValue();
  }

  public String getStringDataType(@StringDataType int type) {
    return mPresenter.getStringDataType(type);
  }

  public RecordQueryCondition getRecordQueryCondition() {
    return mPresenter.getRecordQueryCondition().getValue();
  }

  public String getPlayCameraName() {
    return mCameraName;
  }

  /**
   * This and the next three getters return false whenever the player is not PLAYING, whatever the
   * stored flag says.
   */
  public boolean isRecording() {
    if (mPresenter.getPlayerStatus() != PlayerStatus.PLAYING) {
      return false;
    }
    return mIsRecording;
  }

  public boolean isOpenAudio() {
    if (mPresenter.getPlayerStatus() != PlayerStatus.PLAYING) {
      return false;
    }
    return mIsOpenAudio;
  }

  public boolean isZoom() {
    if (mPresenter.getPlayerStatus() != PlayerStatus.PLAYING) {
      return false;
    }
    return mIsZoom;
  }

  public boolean isPause() {
    if (mPresenter.getPlayerStatus() != PlayerStatus.PLAYING) {
      return false;
    }
    return mIsPause;
  }

  public ResourceBean getResourceBean() {
    return mResourceBean;
  }


  @PlayerStatus
  public int getPlayerStatus() {
    return mPresenter.getPlayerStatus();
  }

  @PlaybackSpeed
  public int getPlaybackSpeed() {
    return mPresenter.getPlaybackSpeed();
  }

  public boolean queryHaveControl(@ControlType String controlType) {
    return mPresenter.queryHaveControl(controlType);
  }

  /**
   * Built fresh from VMSInfoCache on each call, so setting changes take effect on the next start
   * or replay.
   */
  private CameraPlayCondition getCameraPlayCondition() {
    CameraPlayCondition cameraPlayCondition = new CameraPlayCondition(true);
    cameraPlayCondition.deviceDirectlyConnect = VMSInfoCache.getIns().getDeviceDirectlyConnect();
    cameraPlayCondition.ezvizDirectPreview = VMSInfoCache.getIns().getEzvizDirectPreview();
    cameraPlayCondition.ezvizDirectPlayback = VMSInfoCache.getIns().getEzvizDirectPlayback();
    cameraPlayCondition.openHardDecode = VMSInfoCache.getIns().isDecode();
    cameraPlayCondition.showSmartDetect = VMSInfoCache.getIns().getIntelligentDetection();
    return cameraPlayCondition;
  }

  /**
   * Caches the resource, name and index code that later hints and log entries use, then starts
   * playback.
   */
  public void startPlay(ResourceBean resource) {
    mResourceBean = resource;
    mCameraName = mResourceBean.getName();
    mCameraIndexCode = mResourceBean.getIndexCode();

    doStartPlay(resource);
  }

  /**
   * Loading is shown first and leftover toggles are cleared before the presenter gets the new play
   * condition and starts.
   */
  private void doStartPlay(ResourceBean resource) {
    showPlayLoading();

    resetPlaybackWindowStatus();
    CameraPlayCondition cameraPlayCondition = getCameraPlayCondition();
    mPresenter.setCameraPlayCondition(cameraPlayCondition);

    mPresenter.startPlay(resource);
  }

  /**
   * Unlike doStartPlay, this does not push a new CameraPlayCondition; the presenter keeps whatever
   * condition it already holds.
   */
  public void setQueryConditionAndPlay(String cameraIndexCode, @NonNull Long beginTime,
      @NonNull Long endTime, Long currentTime) {
    showPlayLoading();

    resetPlaybackWindowStatus();
    mPresenter.setQueryConditionAndPlay(cameraIndexCode, beginTime, endTime, currentTime);
  }

  /**
   * The loading state always shows, but the replay is only requested while a surface exists.
   * Without one, onSurfaceTextureAvailable replays later once the window is visible and the player
   * is not IDLE.
   */
  public void againPlay() {
    showPlayLoading();

    if (mTextureView.getSurfaceTexture() != null) {
      CameraPlayCondition cameraPlayCondition = getCameraPlayCondition();
      mPresenter.setCameraPlayCondition(cameraPlayCondition);
      mPresenter.againPlay();
    }
  }

  public boolean seekPlayback(long currentTime) {
    return mPresenter.seekPlayback(currentTime);
  }

  /**
   * Stop keeps the resource and camera name, so againPlay can resume later; the stop is logged as
   * successful.
   */
  public void stopPlay() {
    resetPlaybackWindowStatus();

    mPresenter.stopPlay();
    writePlaybackBlog(false, true);
  }

  /**
   * Release clears the cached resource and name in addition to resetting toggles, so getErrorDesc
   * and showEzvizVerifyCodeDialog need startPlay again afterwards.
   */
  public void release() {
    resetPlaybackWindowStatus();

    mCameraName = "";
    mResourceBean = null;
    mPresenter.release();
  }

  /**
   * Turns each active toggle off through its own execute method, which undoes it in the presenter
   * too. Pause goes first, so a paused stream is resumed before recording, audio and zoom are
   * closed.
   */
  private void resetPlaybackWindowStatus() {
    if (mIsPause) {
      executePauseOrResume();
    }

    if (mIsRecording) {
      executeRecord();
    }

    if (mIsOpenAudio) {
      executeSound();
    }

    if (mIsZoom) {
      executeZoom();
    }

    mSpeedText.setVisibility(GONE);
  }

  /**
   * Returns the presenter's capture, or null when it fails; the shutter sound and flash play only
   * on success.
   */
  public HiMediaFile executeCapture() {
    HiMediaFile capture = mPresenter.capture(getContext());
    if (capture != null) {
      AudioPlayUtil.playAudioFile(getContext(), R.raw.isms_video_paizhao);

      AnimationUtil.takePictureFlash(mFlashView);
    }
    return capture;
  }

  /**
   * Toggles local recording: start succeeds only if the presenter's startEditing returns true, and
   * only then do the flag, timer and log entry appear.
   */
  public void executeRecord() {
    if (!mIsRecording) {
      mIsRecording = mPresenter.startEditing(getContext());
      if (mIsRecording) {
        mRecordFlagImage.setVisibility(VISIBLE);

        // Reset so each recording's label counts from 00:00; every tick adds one, and after 61
        // ticks the label reads 01:01.
        timeCount = 0;
        if (mRecordTimer == null) {
          mRecordTimer = new ISMSTimer(this);
        }
        mRecordTimer.startTime(new Runnable() {
          @Override
          public void run() {
            timeCount++;
            mRecordFlagImage.setText(changeSecondToMinSec(timeCount));
            mRecordTimer.updateTime(1000);
          }
        });

        HikBusinessLog.getIns().writeVMSLog(
                "log.moduleid.playback.displayName",
                "log.objectType.camera.displayName", mCameraName, mCameraIndexCode,
                "log.action.startLocalRecord.displayName", "", "", true);
      }
    } else {
      closeRecord();
    }
  }

  /**
   * Splits a second count into zero-padded minutes and seconds, e.g. 125 gives 02:05; minutes are
   * not capped, so 3725 gives 62:05.
   */
  private String changeSecondToMinSec(int time) {
    int minute = time / 60;
    int second = time % 60;
    DecimalFormat decimalFormat = new DecimalFormat("00");
    return decimalFormat.format(minute) + ":" + decimalFormat.format(second);
  }

  /**
   * The timer is non-null here because executeRecord created it when recording started.
   */
  private void closeRecord() {
    mIsRecording = false;

    mPresenter.stopEditing();
    mRecordFlagImage.setVisibility(GONE);
    mRecordTimer.stopTime();
  }

  /**
   * Pausing succeeds only if the presenter confirms, and it also ends recording and audio.
   * Resuming restores the hint to the camera name but does not reopen audio.
   */
  public void executePauseOrResume() {
    if (!mIsPause) {
      mIsPause = mPresenter.pause();
      if (mIsPause) {
        String pause = getContext().getString(R.string.isms_video_playback_pausing);
        mHintText.setText(String.format("%s %s", mCameraName, pause));
        if (mIsRecording) {
          executeRecord();
        }

        if (mIsOpenAudio) {
          executeSound();
        }
      }
    } else {
      mIsPause = false;
      mPresenter.resume();
      mHintText.setText(mCameraName);
    }
  }

  /**
   * Opening keeps whatever the presenter returns, so a failed open leaves the flag false; closing
   * always clears the flag.
   */
  public void executeSound() {
    if (!mIsOpenAudio) {
      mIsOpenAudio = mPresenter.openAudio(true);
    } else {
      mIsOpenAudio = false;
      mPresenter.openAudio(false);
    }
  }

  /**
   * Shows the speed label, applies the speed and logs it with detail "begin,end,label" built from
   * the record segments.
   */
  public void executePlaybackSpeed(@PlaybackSpeed int speed) {
    String result = showPlaybackSpeedText(speed);
    mPresenter.setPlaybackSpeed(speed);
    StringBuilder resultBuilder = new StringBuilder();
    resultBuilder.append(getPlaybackDetailStr()).append(",").append(result);
    String detail = resultBuilder.toString();
    HikBusinessLog.getIns().writeVMSLog(
            "log.moduleid.playback.displayName",
            "log.objectType.camera.displayName", mCameraName, mCameraIndexCode,
            "log.action.MultiSpeedPlayback.displayName", detail,
            "log.actionMessageId.vms_playback_multi_speed_playback_detail.message", true);
  }

  public long getSystemTime() {
    return mPresenter.getSystemTime();
  }

  /**
   * Zoom on installs two listeners: pinch rectangles go to the presenter's digital zoom, and a
   * pinch scale below 1 while zoomed calls back here to turn zoom off. Turning off removes both
   * listeners.
   */
  public void executeZoom() {
    if (!mIsZoom) {
      mTextureView.setOnZoomListener(new ISMSTextureView.OnZoomListener() {
        @Override
        public void onZoomChange(CustomRect zoomRect, CustomRect playSurfaceRect) {
          mPresenter.openDigitalZoom(zoomRect, playSurfaceRect);
        }
      });
      mTextureView.setOnZoomScaleListener(new ISMSTextureView.OnZoomScaleListener() {
        @Override
        public void onZoomScale(float scale) {
          if (scale < 1 && mIsZoom) {
            executeZoom();
          }
        }
      });
      mIsZoom = true;

      HikBusinessLog.getIns().writeVMSLog(
              "log.moduleid.playback.displayName",
              "log.objectType.camera.displayName", mCameraName, mCameraIndexCode,
              "log.action.zoomInDigital.displayName", "", "", true);
    } else {
      mIsZoom = false;
      mTextureView.setOnZoomListener(null);
      mTextureView.setOnZoomScaleListener(null);
      mPresenter.closeDigitalZoom();
    }
  }

  /**
   * Logs a playback start or stop. A record position of 1 selects the device-storage message; any
   * other value or a null condition selects central storage.
   */
  private void writePlaybackBlog(boolean requestStartAction, boolean requestSuccess) {
    String detail = getPlaybackDetailStr();
    RecordQueryCondition recordQueryCondition = getRecordQueryCondition();
    String messageId = "log.actionMessageId.vms_playback_central_storage_detail.message";
    if (recordQueryCondition != null && recordQueryCondition.getRecordPos() == 1) {
      messageId = "log.actionMessageId.vms_playback_device_storage_detail.message";
    }
    String action = requestStartAction ? "log.action.startPlayback.displayName"
        : "log.action.stopPlayback.displayName";
    HikBusinessLog.getIns().writeVMSLog("log.moduleid.playback.displayName",
        "log.objectType.camera.displayName", mCameraName,
        mCameraIndexCode, action, detail, messageId,
        requestSuccess);
  }

  /**
   * Gives "first segment begin,last segment end" for the current record info; for segments [a,b]
   * and [c,d] it is "a,d". It is empty when there is no info or no segment.
   */
  private String getPlaybackDetailStr() {
    RecordParam recodeParam = mPresenter.getRecordInfo().getValue();
    if (recodeParam == null) {
      return "";
    }

    LinkedList<RecordSegment> segmentList = recodeParam.getSegmentList();
    if (segmentList == null || segmentList.isEmpty()) {
      return "";
    }

    RecordSegment recordSegment = segmentList.getFirst();
    RecordSegment lastRecordSegment = segmentList.getLast();

    return recordSegment.getBeginTime() + "," + lastRecordSegment.getEndTime();
  }

  /**
   * Fades the speed label to full opacity over 2 s; it is visible while the animation runs and
   * hidden when it ends.
   */
  private String showPlaybackSpeedText(int speed) {
    String text = getPlaySpeedText(speed);
    mSpeedText.setText(text);
    ViewPropertyAnimator speedHideAnim = mSpeedText.animate().alpha(1.0f)
        .setDuration(2 * 1000).setListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            mIsShowSpeed = true;
            mSpeedText.setVisibility(VISIBLE);
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            mIsShowSpeed = false;
            mSpeedText.setVisibility(GONE);
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
    // A label still showing from an earlier change has its animation cancelled first, so a new 2 s
    // display starts.
    if (mIsShowSpeed) {
      speedHideAnim.cancel();
    }
    speedHideAnim.start();
    return text;
  }

  /**
   * Maps speed steps to label strings: 2, 1, 0, -1 and -2 give the four, double, normal, half and
   * quarter labels; any other value gives an empty string.
   */
  public String getPlaySpeedText(int speed) {
    String speedText = "";
    switch (speed) {
      case 2:
        speedText = ISMSUtils.getString(R.string.isms_video_playback_speed_four);
        break;
      case 1:
        speedText = ISMSUtils.getString(R.string.isms_video_playback_speed_double);
        break;
      case 0:
        speedText = ISMSUtils.getString(R.string.isms_video_playback_speed_normal);
        break;
      case -1:
        speedText = ISMSUtils.getString(R.string.isms_video_playback_speed_half);
        break;
      case -2:
        speedText = ISMSUtils.getString(R.string.isms_video_playback_speed_quarter);
        break;
      default:
        break;
    }
    return speedText;
  }

  /**
   * Becoming visible replays any player that is not IDLE. Becoming hidden stops a player that is
   * neither IDLE nor STOP and reports code 5, keeping the resource so the replay works.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (getUserVisibleHint()) {
      if (mPresenter.getPlayerStatus() != PlayerStatus.IDLE) {

        GLog.e(TAG, getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，回放恢复播放");
        againPlay();
      }
    } else {
      if (getPlayerStatus() != PlayerStatus.IDLE
          && mPresenter.getPlayerStatus() != PlayerStatus.STOP) {
        GLog.e(TAG, getWindowSerial() + "号窗口的可见状态：" + getUserVisibleHint() + "，回放停止播放");
        stopPlay();

        if (mOnPlayStatusChangeListener != null) {
          mOnPlayStatusChangeListener.onPlayStatusChange(5);
        }
      }
    }
  }

  /**
   * Returning false lets the click listener still get the event after the window is selected.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setCurrentWindowItemSelected();
    }
    return false;
  }

  /**
   * A new surface restarts playback only for a visible window whose player was already started.
   */
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    if (getUserVisibleHint() && mPresenter.getPlayerStatus() != PlayerStatus.IDLE) {
      againPlay();
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  /**
   * Stops only a PLAYING or LOADING player; returning true lets the TextureView release the
   * SurfaceTexture itself.
   */
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    if (mPresenter.getPlayerStatus() == PlayerStatus.PLAYING
        || mPresenter.getPlayerStatus() == PlayerStatus.LOADING) {
      stopPlay();
    }
    if (mSurfaceCallback != null) {
      mSurfaceCallback.surfaceDestroyed();
    }

    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  public void setOnErrorNotesShowListener(
      OnErrorNotesShowListener onErrorNotesShowListener) {
    mOnErrorNotesShowListener = onErrorNotesShowListener;
  }

  public void setPlayerViewOnClickListener(
      PlayerViewOnClickListener listener) {
    mListener = listener;
  }

  public void setOnShowQueryRecordInfo(
      OnShowQueryRecordInfoListener listener) {
    mShowListener = listener;
  }

  public void setSurfaceCallback(OnSurfaceViewCallback callback) {
    mSurfaceCallback = callback;
  }

  public void setOnPlayStatusChangeListener(OnPlayStatusChangeListener listener) {
    mOnPlayStatusChangeListener = listener;
  }

  public void setOnPlaySuccessCaptureListener(OnPlaySuccessCaptureListener listener) {
    mOnPlaySuccessCaptureListener = listener;
  }

  /**
   * Receives true when the help button asks for the notes and false when the notes' back press
   * closes them.
   */
  public interface OnErrorNotesShowListener {

    void onErrorNotesShow(boolean showAnim);
  }

  public interface PlayerViewOnClickListener {

    void onAddChannelClick(View view);
  }

  /**
   * Each call fills only one of the two arguments; the other is null.
   */
  public interface OnShowQueryRecordInfoListener {

    void showQueryRecordInfo(@Nullable RecordQueryCondition condition, @Nullable RecordParam param);
  }

  public interface OnSurfaceViewCallback {

    void surfaceDestroyed();
  }

  /**
   * Receives the literal codes this view sends: 1 idle, 2 loading, 3 success, 4 failure and 5
   * stopped when hidden.
   */
  public interface OnPlayStatusChangeListener {

    void onPlayStatusChange(@PlayerStatus int status);
  }

  public interface OnPlaySuccessCaptureListener {

    void onPlaySuccessCapture(HashMap<String, String> captureResult);
  }
}

/*
 * Control panel under the playback windows: it holds the time bar, the capture and record buttons,
 * the date and storage-position pickers, the window-mode switch and a recent-resources list. All
 * of these act on one selected PlaybackWindowView. setWindowGroupHelper and setCurrentItemView
 * must be called before user input or layout, because most handlers use mCurPlayerView without a
 * null check. While the selected window plays, ISMSTimer runs mGetOSDTimeTask every 800 ms to move
 * the time bar to the player's OSD time. Every action that restarts or moves playback first goes
 * through showStopRecordDialog. Clicks and time-bar drags are passed on to the
 * OnPlaybackControlListener.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cf.androidpickerlibrary.PositionPicker;
import com.cf.androidpickerlibrary.wheelview.WheelView;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.ISMSTimer;
import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.resource.recent.RecentListView;
import hik.bussiness.isms.vmsphone.widget.timebar.TimeBarView;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.basic.utils.DateTimeUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.CalendarUtil;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.RecordSegment;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class PlaybackControlView extends RelativeLayout implements View.OnClickListener {
    /**
     * Timer that drives mGetOSDTimeTask; it is created in initView, set to null on detach and
     * re-created on attach.
     */
    private ISMSTimer mTimerUtil;
    /**
     * Reused Date holding the time shown under the time bar's middle line; it is updated in place,
     * never reassigned.
     */
    private Date mMiddleLineDate = new Date();
    private TimeBarView mTimeBar;
    private TextView mStorageText, mDateButton;
    private Button mCaptureButton;
    private Button mEditingButton;
    private Button mModelOneButton;
    private Button mModelFourButton;
    private WindowGroupAdapter mWindowHelper;
    private PlaybackWindowView mCurPlayerView;
    private ScrollView mScrollView;
    private RecentListView mRecentListView;
    private View mRecentView;
    private LinearLayout mReloadLayout;
    private OnPlaybackControlListener mOnControlListener;
    /**
     * Segments from the last successful updateTimeBarRecordSegment; the time-bar pick callback
     * uses them to clamp seek targets.
     */
    private LinkedList<RecordSegment> mSegmentList;

    public PlaybackControlView(Context context) {
        super(context);
        initView();
    }

    public PlaybackControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        // Inflates the content layout into this view, then binds children by id; every
        // findViewById below depends on this inflate running first.
        inflate(getContext(), R.layout.isms_video_layout_multi_playback_control_content, this);
        mScrollView = (ScrollView) findViewById(R.id.playback_scroll_view);
        mTimeBar = (TimeBarView) findViewById(R.id.player_time_bar);
        mCaptureButton = (Button) findViewById(R.id.player_action_capture_button);
        mEditingButton = (Button) findViewById(R.id.player_action_editing_button);
        mModelOneButton = (Button) findViewById(R.id.player_action_model_one_button);
        mModelFourButton = (Button) findViewById(R.id.player_action_model_four_button);
        mRecentView = findViewById(R.id.recent_view);
        mRecentListView = (RecentListView) findViewById(R.id.isms_video_recent_list_view);
        findViewById(R.id.isms_video_collect_layout).setOnClickListener(this);
        findViewById(R.id.isms_video_organization_layout).setOnClickListener(this);
        mReloadLayout = (LinearLayout) findViewById(R.id.reload_layout);
        mDateButton = (TextView) findViewById(R.id.date_button);
        mStorageText = (TextView) findViewById(R.id.storage_text);

        mCaptureButton.setOnClickListener(this);
        mEditingButton.setOnClickListener(this);
        mModelOneButton.setOnClickListener(this);
        mModelFourButton.setOnClickListener(this);
        mStorageText.setOnClickListener(this);
        mDateButton.setOnClickListener(this);
        // Starts the bar at the device's current time until a window with a recording is selected.
        mTimeBar.setCurrentTime(Calendar.getInstance().getTimeInMillis());
        mTimeBar.setTimeBarCallback(mPickedCallBack);
        mDateButton.setText(R.string.isms_video_record_date);

        mTimerUtil = new ISMSTimer(this);

        mRecentListView.setResourceType("playback");
        // Shows the recent-resources block only when the list reports at least one entry; a null
        // or empty list hides it with GONE.
        mRecentListView.setOnResourceChangeListener(new RecentListView.OnResourceChangeListener() {
            @Override
            public void onResourceChange(List<ResourceBean> resourceBeanList) {
                if (resourceBeanList != null && !resourceBeanList.isEmpty()) {
                    mRecentView.setVisibility(View.VISIBLE);
                } else {
                    mRecentView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Portrait and landscape ("land_") button ids share the same handlers, so either button
        // set drives the same actions.
        if (id == R.id.player_action_capture_button || id == R.id.land_action_capture_button) {
            handleCaptureAction();
        }else if(id == R.id.player_action_editing_button || id == R.id.land_action_editing_button){
            handleRecordAction();
        } else if (id == R.id.date_button) {
            showCalendarDialog();
        } else if (id == R.id.storage_text) {
            showStoragePicker();
        } else if (id == R.id.isms_video_collect_layout) {
            if (mOnControlListener != null) {
                mOnControlListener.onViewClick(v);
            }
        } else if (id == R.id.isms_video_organization_layout) {
            if (mOnControlListener != null) {
                mOnControlListener.onViewClick(v);
            }
        } else if (id == R.id.player_action_model_one_button) {
            // The single-window button asks for mode 1 and the four-window button for mode 2;
            // showSwitchButton uses the same numbers.
            switchWindowMode(1);
        } else if (id == R.id.player_action_model_four_button) {
            switchWindowMode(2);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is set to null in onDetachedFromWindow, so re-attaching creates a fresh one.
        if (mTimerUtil == null) {
            mTimerUtil = new ISMSTimer(this);
        }
        // In portrait this goes on to setAllActionButtonStatus, which reads mCurPlayerView, so a
        // current window must be set before the view is attached.
        layoutControlView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling before dropping the timer so no OSD task runs against a detached view.
        mTimerUtil.stopTime();
        mTimerUtil = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutControlView();
    }

    /**
     * Resumes time-bar polling after a 2 second delay. The null check covers a detach that happens
     * during the delay, when mTimerUtil has become null.
     */
    private void resumeUpdateTime() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTimerUtil != null) {
                    mTimerUtil.resumeUpdateTime();
                }
            }
        }, 2000);
    }

    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        mWindowHelper = windowGroup.getWindowGroupAdapter();
    }

    /**
     * Makes the given window the control target; it must be a PlaybackWindowView or the cast
     * throws. An IDLE window resets the bar and labels to defaults. Any other state loads its
     * segments and query labels.
     */
    public void setCurrentItemView(WindowItemView windowItemView) {
        mCurPlayerView = (PlaybackWindowView) windowItemView;
        setAllActionButtonStatus();
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            resetTimeBar();
            resetRecordQueryCondition();
        } else {
            updateTimeBarRecordSegment();
            setRecordQueryCondition();
        }
        // When the window later reports query results, refresh labels and segments. Polling starts
        // only when a RecordParam came back.
        mCurPlayerView.setOnShowQueryRecordInfo(new PlaybackWindowView.OnShowQueryRecordInfoListener() {
            @Override
            public void showQueryRecordInfo(@Nullable RecordQueryCondition recordQueryCondition, @Nullable RecordParam recParam) {
                setRecordQueryCondition();
                updateTimeBarRecordSegment();
                if (recParam != null) {
                    mTimerUtil.startTime(mGetOSDTimeTask);
                }
            }
        });

        mCurPlayerView.setSurfaceCallback(new PlaybackWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                // A destroyed surface means playback can no longer be captured or recorded, so the
                // buttons drop to the disabled state.
                resetAllActionButtonStatus();
            }
        });
    }

    /**
     * Order: clear the bar's resource code, disable buttons, move the bar back to the default
     * time, reset the labels, then stop polling.
     */
    public void resetAllControlViewStatus() {
        mTimeBar.removeResourceIndexCode();
        resetAllActionButtonStatus();
        resetTimeBar();
        resetRecordQueryCondition();
        mTimerUtil.stopTime();
    }

    public void getRecentResource() {
        mRecentListView.getRecentResource(false);
    }

    public void updateRecentViewedPlayStatus(HashMap<String, PlaybackWindowView> playbackPlayerList, boolean isListChange) {
        mRecentListView.updateRecentViewedPlayStatus(playbackPlayerList, isListChange);
    }

    public void updateRecentViewImage(HashMap<String, String> recentViewedImageList) {
        mRecentListView.updateRecentViewImage(recentViewedImageList);
    }

    public void updateRecentViewLoading(HashMap<String, PlaybackWindowView> recentViewedLoadingList, ResourceBean resourceBean){
        mRecentListView.updateRecentViewLoading(recentViewedLoadingList, resourceBean);
    }

    /**
     * While PLAYING, the record button's selected state mirrors isRecording. Pausing disables
     * capture, record and both pickers and dims the pickers to 0.6 alpha. The timer starts only if
     * stopped, so repeated calls don't restart it. Any other state disables everything and stops
     * polling.
     */
    public void setAllActionButtonStatus() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            mEditingButton.setSelected(mCurPlayerView.isRecording());
            mCaptureButton.setEnabled(!mCurPlayerView.isPause());
            mEditingButton.setEnabled(!mCurPlayerView.isPause());
            mDateButton.setEnabled(!mCurPlayerView.isPause());
            mStorageText.setEnabled(!mCurPlayerView.isPause());
            mDateButton.setAlpha(!mCurPlayerView.isPause() ? 1f : 0.6f);
            mStorageText.setAlpha(!mCurPlayerView.isPause() ? 1f : 0.6f);
            if (mTimerUtil.isStop()) {
                mTimerUtil.startTime(mGetOSDTimeTask);
            }
        } else {
            resetAllActionButtonStatus();
            mTimerUtil.stopTime();
        }
    }

    /**
     * Always clears and disables capture and record. The date and storage pickers stay usable only
     * in STOP or FAIL, where the user can choose a new query. IDLE, PLAYING or any other state
     * disables them and dims them to 0.6.
     */
    private void resetAllActionButtonStatus() {
        mCaptureButton.setEnabled(false);
        mEditingButton.setEnabled(false);
        mCaptureButton.setSelected(false);
        mEditingButton.setSelected(false);
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.STOP ||
                mCurPlayerView.getPlayerStatus() == PlayerStatus.FAIL) {
            mDateButton.setEnabled(true);
            mStorageText.setEnabled(true);
            mDateButton.setAlpha(1.0f);
            mStorageText.setAlpha(1.0f);
        } else {
            mDateButton.setEnabled(false);
            mStorageText.setEnabled(false);
            mDateButton.setAlpha(0.6f);
            mStorageText.setAlpha(0.6f);
        }
    }

    //播放时时间轴刷新
    private final Runnable mGetOSDTimeTask = new Runnable() {
        @Override
        public void run() {
            // A value of -1 or lower means no OSD time is available, so the bar keeps its last
            // position for this tick.
            final long systemTime = mCurPlayerView.getSystemTime();
            if (systemTime > -1) {
                mMiddleLineDate.setTime(systemTime);
                mTimeBar.setCurrentTime(systemTime);
            }
            // Re-arms the task for 800 ms later; the polling loop continues only because each run
            // schedules the next.
            mTimerUtil.updateTime(800);
        }
    };

    /**
     * 设置 当前选中窗口的录像时间
     */
    private void resetTimeBar() {
        // Uses the window's current query time when it has one, otherwise the default start
        // calendar from CalendarUtil, then redraws the bar at that moment.
        final RecordQueryCondition queryCondition = mCurPlayerView.getRecordQueryCondition();
        if (queryCondition != null) {
            final Calendar calendar = queryCondition.getCurrCalendar();
            mMiddleLineDate.setTime(calendar.getTimeInMillis());
        } else {
            mMiddleLineDate.setTime(CalendarUtil.getDefaultStartCalendar().getTimeInMillis());
        }
        mTimeBar.reset(mMiddleLineDate);
    }

    /**
     * Loads the window's record segments onto the bar, falling back to resetTimeBar when there is
     * no RecordParam or the segment list is null or empty. If the window is not playing, the
     * middle line jumps to the first segment's begin time. For example, a first segment beginning
     * at 08:00 puts the bar at 08:00. While playing, the OSD task positions the bar instead.
     */
    private void updateTimeBarRecordSegment() {
        updateTimeBarResourceIndex();
        final RecordParam recParam = mCurPlayerView.getRecordInfo();
        if (recParam == null) {
            resetTimeBar();
            return;
        }
        final LinkedList<RecordSegment> segmentList = recParam.getSegmentList();
        if (segmentList == null || segmentList.isEmpty()) {
            resetTimeBar();
            return;
        }
        mSegmentList = segmentList;
        mTimeBar.addFileInfoList(segmentList);
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            mMiddleLineDate.setTime(CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(segmentList.getFirst().getBeginTime()));
            mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
        }
    }

    /**
     * The resource index code is set only when the window has a ResourceBean; otherwise the bar
     * keeps whatever code it already had.
     */
    private void updateTimeBarResourceIndex(){
        ResourceBean resourceBean = mCurPlayerView.getResourceBean();
        if(resourceBean != null){
            mTimeBar.setResourceIndexCode(resourceBean.getIndexCode());
        }
    }

    /**
     * With no query condition, both labels show their placeholder strings. Otherwise they show the
     * query date and the storage position name.
     */
    private void setRecordQueryCondition() {
        RecordQueryCondition queryCondition = mCurPlayerView.getRecordQueryCondition();
        if (queryCondition == null) {
            mDateButton.setText(R.string.isms_video_record_date);
            mStorageText.setText(R.string.isms_video_storage_position);
        } else {
            mDateButton.setText(getDateTimeStr(queryCondition.getCurrCalendar().getTime()));
            mStorageText.setText(getRecordPosName(queryCondition.getRecordPos()));
        }
    }

    private void resetRecordQueryCondition() {
        mDateButton.setText(R.string.isms_video_record_date);
        mStorageText.setText(R.string.isms_video_storage_position);
    }

    private void handleCaptureAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        // In decode mode capture is refused with a toast instead of being passed to the player.
        if (VMSInfoCache.getIns().isDecode()) {
            ToastUtils.showShort(R.string.isms_video_decode_not_support);
            return;
        }
        mCurPlayerView.executeCapture();
    }

    /**
     * Toggles recording on the player and syncs the button's selected state to the result.
     * showStopRecordDialog also calls it on confirm to stop an active recording.
     */
    private void handleRecordAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        mCurPlayerView.executeRecord();
        mEditingButton.setSelected(mCurPlayerView.isRecording());
    }

    private void handleZoomAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        if (VMSInfoCache.getIns().isDecode()) {
            ToastUtils.showShort(R.string.isms_video_decode_not_support);
            return;
        }
        mCurPlayerView.executeZoom();

        // Zooming forces single-window mode when not already in it, and scrolling between windows
        // is disabled for as long as the player is zoomed.
        if (mCurPlayerView.isZoom() && mWindowHelper != null && mWindowHelper.getWindowMode() != 1) {
            mWindowHelper.setWindowMode(1);
        }
        if (mWindowHelper != null) {
            mWindowHelper.setIsAllowScroller(!mCurPlayerView.isZoom());
        }
    }

    private void handlePauseAction() {
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            return;
        }
        // Pause or resume runs only after any active recording is stopped or the dialog returns
        // true. Resuming re-enables capture and record and clears the record button's selection.
        showStopRecordDialog().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isStop) throws Exception {
                if (!isStop) {
                    return;
                }
                mCurPlayerView.executePauseOrResume();
                if (mCurPlayerView.isPause()) {
                    mCaptureButton.setEnabled(false);
                    mEditingButton.setEnabled(false);
                } else {
                    mCaptureButton.setEnabled(true);
                    mEditingButton.setEnabled(true);
                    mEditingButton.setSelected(false);
                }
            }
        });
    }

    /**
     * Does nothing until setWindowGroupHelper has supplied the adapter.
     */
    public void switchWindowMode(int windowMode) {
        if (mWindowHelper != null) {
            mWindowHelper.setWindowMode(windowMode);
        }
    }

    /**
     * 展示分屏数切换按钮
     *
     * @param windowMode 分屏数
     */
    public void showSwitchButton(int windowMode) {
        // Only the button for the other mode is shown: mode 1 offers the four-window button and
        // mode 2 the single-window button. Any other value leaves visibility as it was.
        switch (windowMode) {
            case 1: {
                mModelOneButton.setVisibility(View.GONE);
                mModelFourButton.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                mModelOneButton.setVisibility(View.VISIBLE);
                mModelFourButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void showCalendarDialog() {
        // Needs a non-IDLE window with a query condition; otherwise the click is ignored.
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            return;
        }
        final RecordQueryCondition queryCondition = mCurPlayerView.getRecordQueryCondition();
        if (queryCondition == null) {
            return;
        }
        final TimePickBottomDialog pickDialog = new TimePickBottomDialog(getContext(), queryCondition);
        if (pickDialog.isShowing()) {
            return;
        }
        pickDialog.show();
        pickDialog.setOnButtonClickListener(new TimePickBottomDialog.OnButtonClickListener() {
            @Override
            public void onDoneClick(final Calendar calendar) {
                // After the recording check passes, playback restarts from the picked moment to
                // the end of that day. It keeps the existing storage position and clears the bar's
                // resource code until the new query reports back.
                showStopRecordDialog().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isStop) throws Exception {
                        if (!isStop) {
                            return;
                        }
                        final String curDate = getDateTimeStr(calendar.getTime());
                        GLog.d("PlaybackControlView", "Selected date :" + curDate);
                        mDateButton.setText(curDate);
                        mTimeBar.removeResourceIndexCode();
                        mCurPlayerView.setQueryConditionAndPlay("" + queryCondition.getRecordPos(),
                                calendar.getTimeInMillis(), CalendarUtil.getCurDayEndTime(calendar.getTimeInMillis()),
                                null);
                        // The window is restarting, so the buttons fall back to the non-playing
                        // rules until its status changes.
                        resetAllActionButtonStatus();
                    }
                });
            }
        });
    }

    private void showStoragePicker() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            return;
        }
        final RecordQueryCondition queryCondition = mCurPlayerView.getRecordQueryCondition();
        if (queryCondition == null) {
            return;
        }
        // Builds two parallel lists from the condition's location strings, one of display names
        // and one of integer codes. For example, ["0","1"] gives names [center, device] and codes
        // [0, 1], so a wheel index maps straight to a code.
        final List<String> recLocation = new ArrayList<String>(3);
        final List<Integer> recPos = new ArrayList<Integer>(3);
        for (String pos : queryCondition.getRecLocation()) {
            recLocation.add(getRecordPosName(Integer.valueOf(pos)));
            recPos.add(Integer.valueOf(pos));
        }
        // The wheel's initial row is found by matching the current position's display name;
        // indexOf yields -1 when no entry has that name.
        final int selectPos = recLocation.indexOf((getRecordPosName(queryCondition.getRecordPos())));
        final PositionPicker mPositionPicker = new PositionPicker(getContext());
        mPositionPicker.setData(recLocation);
        mPositionPicker.setShowPosition(selectPos);
        mPositionPicker.setContentBackground(getContext().getResources().getColor(R.color.isms_video_view_background_gray_f5f5f5));
        final WheelView mWheelView = mPositionPicker.getPositionWheel();
        if (mWheelView != null) {
            mWheelView.setDividerColor(getContext().getResources().getColor(R.color.isms_video_color_dddddd));
            mWheelView.setTextColorCenter(getContext().getResources().getColor(R.color.isms_video_text_black_4c4c4c));
            mWheelView.setTextColorOut(getContext().getResources().getColor(R.color.isms_video_text_black_994c4c4c));
        }
        mPositionPicker.setPositionListener(new PositionPicker.OnPositionListener() {
            @Override
            public void onPositionListener(final int position) {
                showStopRecordDialog().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isStop) throws Exception {
                        if (!isStop) {
                            return;
                        }
                        mStorageText.setText(recLocation.get(position));
                        // Replays from the current query time to the end of that day on the newly
                        // chosen storage position.
                        final long oldEndTime = queryCondition.getCurrCalendar().getTimeInMillis();
                        mTimeBar.removeResourceIndexCode();
                        mCurPlayerView.setQueryConditionAndPlay("" + String.valueOf(recPos.get(position)),
                                oldEndTime, CalendarUtil.getCurDayEndTime(oldEndTime), null);
                        resetAllActionButtonStatus();
                    }
                });
            }
        });
        mPositionPicker.show();
    }

    /**
     * Emits true immediately when the player isn't recording. Otherwise it shows a modal dialog
     * that cannot be dismissed by back or outside touch. Cancel emits false. Confirm stops the
     * recording, notifies the listener with the clicked view, then emits true. Subscribers proceed
     * only on true.
     */
    private Single<Boolean> showStopRecordDialog() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) throws Exception {
                if (!mCurPlayerView.isRecording()) {
                    emitter.onSuccess(true);
                    return;
                }
                AlertDialog tipDialog = new AlertDialog.Builder(getContext(), R.style.ISMSVideoCustomDialog).create();
                final AlertDialog stopRecordDialog = tipDialog;
                stopRecordDialog.setCanceledOnTouchOutside(false);
                stopRecordDialog.setCancelable(false);
                stopRecordDialog.show();
                final Window window = stopRecordDialog.getWindow();
                // With no dialog window the content cannot be set up, so false is emitted and the
                // caller aborts its action.
                if (window == null) {
                    emitter.onSuccess(false);
                    return;
                }
                window.setContentView(R.layout.isms_video_dialog_playback_stop_record);
                window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopRecordDialog.cancel();
                        emitter.onSuccess(false);
                    }
                });
                window.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleRecordAction();
                        stopRecordDialog.cancel();
                        if (mOnControlListener != null) {
                            mOnControlListener.onViewClick(v);
                        }
                        emitter.onSuccess(true);
                    }
                });
            }
        });
    }


    /**
     * Portrait shows the scroll area, reload layout and time bar and refreshes buttons and the
     * mode switch. Landscape keeps only the time bar. If neither check matches, nothing changes.
     */
    private void layoutControlView() {
        if (ScreenUtils.isPortrait()) {
            mScrollView.setVisibility(View.VISIBLE);
            mReloadLayout.setVisibility(View.VISIBLE);
            mTimeBar.setVisibility(View.VISIBLE);
            setAllActionButtonStatus();
            if (mWindowHelper != null) {
                showSwitchButton(mWindowHelper.getWindowMode());
            }
        } else if (ScreenUtils.isLandscape()) {
            mTimeBar.setVisibility(View.VISIBLE);
            mReloadLayout.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a storage position code to its display name: 1 is device, 6 is cloud, and 0 or any
     * other value is center.
     */
    private String getRecordPosName(int recordPos) {
        final String recordPosName;
        switch (recordPos) {
            case 1:
                recordPosName = ISMSUtils.getString(R.string.isms_video_record_type_device);
                break;
            case 6:
                recordPosName = ISMSUtils.getString(R.string.isms_video_record_type_cloud);
                break;
            case 0:
            default:
                recordPosName = ISMSUtils.getString(R.string.isms_video_record_type_center);
                break;
        }
        return recordPosName;
    }

    /**
     * Time-bar callbacks. A drag pauses OSD polling, and the pick seeks within the loaded segments
     * and then resumes polling.
     */
    TimeBarView.TimePickedCallBack mPickedCallBack = new TimeBarView.TimePickedCallBack() {
        @Override
        public void onTimePickedCallback(final long pickedTime) {
            // The listener hears the drag end even when the player isn't playing; only the seek
            // itself requires PLAYING.
            if (mOnControlListener != null) {
                mOnControlListener.onTimeBarDrag(false, pickedTime);
            }
            if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
                return;
            }
            showStopRecordDialog().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isStop) throws Exception {
                    if (!isStop) {
                        resumeUpdateTime();
                        return;
                    }
                    if (mSegmentList == null || mSegmentList.size() == 0) {
                        resumeUpdateTime();
                        return;
                    }
                    final long beginTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(mSegmentList.getFirst().getBeginTime());
                    final long endTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(mSegmentList.getLast().getEndTime());
                    // Picks are clamped to the loaded segments. With segments 08:00 to 10:00, a
                    // pick at 07:00 plays from 08:00 and a pick at 09:00 plays from 09:00. A pick
                    // at 10:00 or later shows a toast and does not seek.
                    final long playTime = ((pickedTime >= beginTime) && (pickedTime < endTime)) ? pickedTime : beginTime;
                    if (pickedTime >= endTime) {
                        ToastUtils.showShort(getContext().getString(R.string.isms_video_no_have_record));
                        resumeUpdateTime();
                        return;
                    }
                    mTimeBar.setSelectTime(playTime);
                    mCurPlayerView.seekPlayback(playTime);
                    // Every exit from this consumer schedules resumeUpdateTime, undoing the pause
                    // made in onMoveTimeCallback.
                    resumeUpdateTime();
                }
            });
        }

        @Override
        public void onMoveTimeCallback(long time) {
            // Polling pauses during a drag so the OSD task doesn't pull the bar back while the
            // user moves it.
            if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
                mTimerUtil.pauseUpdateTime();
            }
            if (mOnControlListener != null) {
                mOnControlListener.onTimeBarDrag(true, time);
            }
        }

        @Override
        public void onMaxScale() {
        }

        @Override
        public void onMinScale() {
        }

        @Override
        public void onBarMoving(long movingTime) {
            if (mOnControlListener != null) {
                mOnControlListener.onTimeBarCurrentTime(movingTime);
            }
        }
    };


    /**
     * A null date gives an empty string. Chinese with country CN gets the year-first format; every
     * other locale gets the month-first format.
     */
    private String getDateTimeStr(Date date) {
        if (date == null) {
            return "";
        }
        return isZh() ? DateTimeUtil.formatByyyyyMMdd2Df(date) : DateTimeUtil.formatByMMddyyyyDf(date);
    }

    private boolean isZh() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Only the country is lowercased before comparing; the language code is compared as
        // returned.
        String country = locale.getCountry().toLowerCase();
        if ("cn".equals(country) && "zh".equals(language)) {
            return true;
        }
        return false;
    }


    /**
     * Callbacks to the owning screen: clicks on the favourites and organization entries and on the
     * stop-record confirm, drag progress (true while moving, false on release with the picked
     * time), and the bar's moving time.
     */
    interface OnPlaybackControlListener {

        void onViewClick(View view);

        void onTimeBarDrag(boolean isDraging, long time);

        void onTimeBarCurrentTime(long time);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns notifications
     * off.
     */
    void setOnPlaybackControlListener(OnPlaybackControlListener onPlaybackControlListener) {
        this.mOnControlListener = onPlaybackControlListener;
    }
}

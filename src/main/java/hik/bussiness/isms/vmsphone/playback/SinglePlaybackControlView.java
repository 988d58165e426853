/*
 * Drives the control strip under one playback window: capture and record buttons, date and
 * storage-position selectors, and a time bar of recorded segments. setCurrentItemView binds the
 * active PlaybackWindowView and hooks its callbacks, and setAllActionButtonStatus syncs buttons,
 * labels and bar segments from that window's player status. While playing, an ISMSTimer runs a
 * task that reads the player's OSD time into the bar; a drag pauses it, and a pick seeks inside
 * the cached segments and resumes it two seconds later. Every action that restarts or moves
 * playback first runs showStopRecordDialog, which asks to stop an active recording and proceeds
 * only on a true result.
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

import hik.business.ga.message.R;
import hik.bussiness.isms.vmsphone.ISMSTimer;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SinglePlaybackControlView extends RelativeLayout implements View.OnClickListener {
    /**
     * Window being controlled, set by setCurrentItemView. Most methods read it with no null check,
     * so it has to be set before clicks, time-bar callbacks or a portrait layout pass reach them.
     */
    private PlaybackWindowView mCurPlayerView;
    /**
     * Created in initView and again on attach if missing; detach stops it and sets it to null,
     * which is why the delayed resume checks for null.
     */
    private ISMSTimer mTimerUtil;
    /**
     * One mutable Date reused for the time under the bar's middle line; written by the OSD task,
     * resetTimeBar and updateTimeBarRecordSegment.
     */
    private Date mMiddleLineDate = new Date();
    private WindowGroupAdapter mWindowHelper;
    private OnPlaybackControlListener mOnControlListener;

    private ScrollView mScrollView;
    private TimeBarView mTimeBar;
    private LinearLayout mReloadLayout;
    private Button mCaptureButton;
    private Button mEditingButton;
    private TextView mDateButton;
    private TextView mStorageText;

    /**
     * Last non-empty segment list taken from the window's record info; onTimePickedCallback uses
     * its first begin and last end as seek bounds. resetTimeBar does not clear it.
     */
    private LinkedList<RecordSegment> mSegmentList;

    /**
     * Polls the OSD time of the current player and reschedules itself every 800ms.
     */
    private final Runnable mGetOSDTimeTask = new Runnable() {
        @Override
        public void run() {
            long rtOSDTime = mCurPlayerView.getSystemTime();
            // A negative reading leaves the bar and middle-line date untouched, but the task still
            // reschedules itself below, so polling continues.
            if (rtOSDTime > -1) {
                mMiddleLineDate.setTime(rtOSDTime);
                mTimeBar.setCurrentTime(rtOSDTime);
            }
            mTimerUtil.updateTime(800);
        }
    };

    /**
     * A drag runs onMoveTimeCallback (pausing the poll while playing), onBarMoving as the bar
     * scrolls, and onTimePickedCallback on release, which seeks and restarts the poll.
     */
    TimeBarView.TimePickedCallBack mPickedCallBack = new TimeBarView.TimePickedCallBack() {
        @Override
        public void onMaxScale() {
        }

        @Override
        public void onMinScale() {
        }

        @Override
        public void onTimePickedCallback(final long time) {
            if (mOnControlListener != null) {
                mOnControlListener.onTimeBarDrag(false, time);
            }
            // When not playing, the timer was never paused in onMoveTimeCallback, so the pick is
            // only reported to the listener and nothing needs resuming.
            if ((mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING)) {
                return;
            }
            showStopRecordDialog()
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) throws Exception {
                            if (!result) {
                                //cancel
                                resumeUpdateTime();
                                return;
                            }

                            // The bounds come from the first segment's begin and the last
                            // segment's end. With no cached segments the pick only resumes
                            // the polling.
                            if (mSegmentList != null && mSegmentList.size() != 0) {
                                long startLong = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(mSegmentList.getFirst().getBeginTime());
                                long endLong = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(mSegmentList.getLast().getEndTime());
                                // Example with segments 10:00 to 11:00: a pick at 09:30 seeks to
                                // 10:00, at 10:30 seeks to 10:30, and at 11:30 shows the no-record
                                // toast; only the outer bounds are tested.
                                long seekTime = time >= startLong ? time : startLong;
                                // a time before the first segment snaps to its start
                                if (time < startLong || seekTime < endLong) {
                                    mTimeBar.setSelectTime(seekTime);
                                    mCurPlayerView.seekPlayback(seekTime);
                                    // Each branch ends by resuming the poll, so a cancelled
                                    // dialog, a seek or a rejected time all leave the timer
                                    // running again.
                                    resumeUpdateTime();
                                } else {
                                    ToastUtils.showShort(getContext().getString(R.string.isms_video_no_have_record));
                                    resumeUpdateTime();
                                }
                            } else {
                                resumeUpdateTime();
                            }
                        }
                    });
        }

        @Override
        public void onMoveTimeCallback(long time) {
            if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
                mTimerUtil.pauseUpdateTime();
            }
            if (mOnControlListener != null) {
                mOnControlListener.onTimeBarDrag(true, time);
            }
        }

        @Override
        public void onBarMoving(long time) {
            if (mOnControlListener != null) {
                mOnControlListener.onTimeBarCurrentTime(time);
            }
        }
    };


    public SinglePlaybackControlView(Context context) {
        super(context);
        initView();
    }

    public SinglePlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the control layout into this view, binds the widgets and routes their clicks to
     * onClick.
     */
    private void initView() {
        inflate(getContext(), R.layout.pbg_isms_video_layout_multi_playback_control_content, this);
        mScrollView = (ScrollView) findViewById(R.id.playback_scroll_view);
        mTimeBar = (TimeBarView) findViewById(R.id.player_time_bar);
        mCaptureButton = (Button) findViewById(R.id.player_action_capture_button);
        mEditingButton = (Button) findViewById(R.id.player_action_editing_button);
        mReloadLayout = (LinearLayout) findViewById(R.id.reload_layout);
        mDateButton = (TextView) findViewById(R.id.date_button);
        mStorageText = (TextView) findViewById(R.id.storage_text);

        mCaptureButton.setOnClickListener(this);
        mEditingButton.setOnClickListener(this);
        mStorageText.setOnClickListener(this);
        mDateButton.setOnClickListener(this);

        // Until record info arrives the bar sits at the current wall-clock time.
        mTimeBar.setCurrentTime(Calendar.getInstance().getTimeInMillis());
        mTimeBar.setTimeBarCallback(mPickedCallBack);
        mDateButton.setText(R.string.isms_video_record_date);

        mTimerUtil = new ISMSTimer(this);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // The landscape capture and editing ids lead to the same actions as the portrait buttons,
        // so a listener set elsewhere can forward those views to this method.
        if (viewId == R.id.player_action_capture_button || viewId == R.id.land_action_capture_button) {
            handleCaptureAction();
        } else if (viewId == R.id.player_action_editing_button || viewId == R.id.land_action_editing_button) {
            handleRecordAction();
        } else if (viewId == R.id.date_button) {
            showCalendarDialog();
        } else if (viewId == R.id.storage_text) {
            showStoragePicker();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimerUtil == null) {
            mTimerUtil = new ISMSTimer(this);
        }
        layoutControlView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer before dropping the reference so the OSD polling task no longer runs.
        mTimerUtil.stopTime();
        mTimerUtil = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutControlView();
    }

    /**
     * Waits 2000 ms before resuming the poll, so the picked time stays on the bar instead of being
     * overwritten at once by the next OSD reading. The null check covers a detach during that
     * wait.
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
        // Double-click is turned off on every window of the group.
        mWindowHelper = windowGroup.getWindowGroupAdapter();
        mWindowHelper.setAllDoubleClickEnable(false);
    }

    public void setCurrentItemView(WindowItemView v) {
        // The cast means only a PlaybackWindowView can be passed; any other WindowItemView throws
        // ClassCastException.
        mCurPlayerView = (PlaybackWindowView) v;
        setAllActionButtonStatus();

        // When a record query answers, the labels and segments refresh; polling starts only if
        // record info came back.
        mCurPlayerView.setOnShowQueryRecordInfo(new PlaybackWindowView.OnShowQueryRecordInfoListener() {
            @Override
            public void showQueryRecordInfo(@Nullable RecordQueryCondition condition, @Nullable RecordParam info) {
                setRecordQueryCondition();
                updateTimeBarRecordSegment();
                if (info != null) {
                    mTimerUtil.startTime(mGetOSDTimeTask);
                }
            }
        });
        mCurPlayerView.setSurfaceCallback(new PlaybackWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                // A destroyed surface disables capture and record; date and storage stay enabled
                // only if the player reports STOP or FAIL.
                resetAllActionButtonStatus();
            }
        });
    }

    /**
     * Returns the strip to its empty state: bar without resource code or segments, buttons off,
     * default labels and polling stopped.
     */
    public void resetAllControlViewStatus() {
        mTimeBar.removeResourceIndexCode();
        resetAllActionButtonStatus();
        resetTimeBar();
        resetRecordQueryCondition();
        mTimerUtil.stopTime();
    }

    /**
     * While playing, pause disables and dims the date and storage selectors and disables capture
     * and record, and the record button's selected state mirrors isRecording. The timer is started
     * only when stopped, so the task is not scheduled twice.
     */
    public void setAllActionButtonStatus() {
        //action button
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            mEditingButton.setSelected(mCurPlayerView.isRecording());
            mCaptureButton.setEnabled(!mCurPlayerView.isPause());
            mEditingButton.setEnabled(!mCurPlayerView.isPause());
            mDateButton.setEnabled(!mCurPlayerView.isPause());
            mStorageText.setEnabled(!mCurPlayerView.isPause());
            mDateButton.setAlpha(!mCurPlayerView.isPause() ? 1 : 0.6f);
            mStorageText.setAlpha(!mCurPlayerView.isPause() ? 1 : 0.6f);

            if (mTimerUtil.isStop()) {
                mTimerUtil.startTime(mGetOSDTimeTask);
            }
        } else {
            resetAllActionButtonStatus();
            mTimerUtil.stopTime();
        }

        // Any non-IDLE status, including STOP and FAIL, keeps the window's segments and query
        // labels; IDLE falls back to the default bar and label text.
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.IDLE) {
            updateTimeBarRecordSegment();
            setRecordQueryCondition();
        } else {
            resetTimeBar();
            resetRecordQueryCondition();
        }
    }

    /**
     * Capture and record are always switched off here; the date and storage selectors stay usable
     * only after STOP or FAIL, so a new query can be made, and are dimmed to 0.6 alpha in every
     * other status.
     */
    private void resetAllActionButtonStatus() {
        mCaptureButton.setEnabled(false);
        mEditingButton.setEnabled(false);
        mCaptureButton.setSelected(false);
        mEditingButton.setSelected(false);
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.STOP
                || mCurPlayerView.getPlayerStatus() == PlayerStatus.FAIL) {
            mDateButton.setEnabled(true);
            mStorageText.setEnabled(true);
            mDateButton.setAlpha(1);
            mStorageText.setAlpha(1);
        } else {
            mDateButton.setEnabled(false);
            mStorageText.setEnabled(false);
            mDateButton.setAlpha(0.6f);
            mStorageText.setAlpha(0.6f);
        }
    }

    private void resetTimeBar() {
        // The middle line goes to the query condition's current calendar time, or to
        // CalendarUtil's default start when the window has no condition.
        RecordQueryCondition condition = mCurPlayerView.getRecordQueryCondition();
        if (condition != null) {
            Calendar calendar = condition.getCurrCalendar();
            mMiddleLineDate.setTime(calendar.getTimeInMillis());
        } else {
            mMiddleLineDate.setTime(CalendarUtil.getDefaultStartCalendar().getTimeInMillis());
        }
        mTimeBar.reset(mMiddleLineDate);
    }

    /**
     * Pushes the window's resource code and record segments to the bar; missing record info or an
     * empty list resets the bar instead and leaves mSegmentList as it was.
     */
    private void updateTimeBarRecordSegment() {
        updateTimeBarResourceIndex();

        RecordParam recordInfo = mCurPlayerView.getRecordInfo();
        if (recordInfo == null) {
            resetTimeBar();
            return;
        }

        LinkedList<RecordSegment> segmentList = recordInfo.getSegmentList();
        if (segmentList == null || segmentList.isEmpty()) {
            resetTimeBar();
            return;
        }

        mSegmentList = segmentList;
        mTimeBar.addFileInfoList(segmentList);

        // Outside playback the middle line jumps to the first segment's begin time; while playing
        // the OSD task moves it instead.
        if (mCurPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
            String strTime = segmentList.getFirst().getBeginTime();
            mMiddleLineDate.setTime(CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(strTime));
            mTimeBar.setCurrentTime(mMiddleLineDate.getTime());
        }
    }

    private void updateTimeBarResourceIndex() {
        ResourceBean bean = mCurPlayerView.getResourceBean();
        if (bean != null) {
            mTimeBar.setResourceIndexCode(bean.getIndexCode());
        }
    }

    /**
     * With no condition both selectors show their default prompts; otherwise the date label shows
     * the condition's current day and the storage label the name of its record position.
     */
    private void setRecordQueryCondition() {
        RecordQueryCondition condition = mCurPlayerView.getRecordQueryCondition();
        if (condition == null) {
            mDateButton.setText(R.string.isms_video_record_date);
            mStorageText.setText(R.string.isms_video_storage_position);
        } else {
            mDateButton.setText(getDateTimeStr(condition.getCurrCalendar().getTime()));
            mStorageText.setText(getRecordPosName(condition.getRecordPos()));
        }
    }

    private void resetRecordQueryCondition() {
        mDateButton.setText(R.string.isms_video_record_date);
        mStorageText.setText(R.string.isms_video_storage_position);
    }

    private void handleCaptureAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            // In decode mode, as reported by VMSInfoCache, capture is refused with a toast.
            if (VMSInfoCache.getIns().isDecode()) {
                ToastUtils.showShort(R.string.isms_video_decode_not_support);
                return;
            }
            mCurPlayerView.executeCapture();
        }
    }

    private void handleRecordAction() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.PLAYING) {
            mCurPlayerView.executeRecord();
            // The selected state is read back from isRecording instead of toggled, so if recording
            // fails to start the button stays unselected.
            mEditingButton.setSelected(mCurPlayerView.isRecording());
        }
    }

    public void switchWindowMode(int windowMode) {
        if (mWindowHelper != null) {
            mWindowHelper.setWindowMode(windowMode);
        }
    }

    private void showCalendarDialog() {
        // Ignored when the player is IDLE or the window has no query condition.
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            return;
        }

        final RecordQueryCondition condition = mCurPlayerView.getRecordQueryCondition();
        if (condition == null) {
            return;
        }

        final TimePickBottomDialog timePickDialog = new TimePickBottomDialog(getContext(), condition);
        if (!timePickDialog.isShowing()) {
            timePickDialog.show();
            timePickDialog.setOnButtonClickListener(new TimePickBottomDialog.OnButtonClickListener() {
                @Override
                public void onDoneClick(final Calendar calendar) {
                    showStopRecordDialog()
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean result) {
                                    if (!result) {
                                        return;
                                    }
                                    String dateStr = getDateTimeStr(calendar.getTime());
                                    GLog.d("SinglePlaybackControlView", "Selected date :" + dateStr);
                                    mDateButton.setText(dateStr);
                                    mTimeBar.removeResourceIndexCode();
                                    // Restarts the query on the same record position, from the
                                    // picked time to CalendarUtil's end of that day; the position
                                    // code is passed as a string built by concatenation.
                                    mCurPlayerView.setQueryConditionAndPlay("" + condition.getRecordPos(), calendar.getTimeInMillis(),
                                            CalendarUtil.getCurDayEndTime(calendar.getTimeInMillis()), null);
                                    // Buttons stay off until the new query's callback reaches
                                    // setAllActionButtonStatus or showQueryRecordInfo.
                                    resetAllActionButtonStatus();
                                }
                            });
                }
            });
        }
    }

    private void showStoragePicker() {
        if (mCurPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
            return;
        }

        final RecordQueryCondition condition = mCurPlayerView.getRecordQueryCondition();
        if (condition == null) {
            return;
        }

        // Two parallel lists: display names and numeric codes share an index, so the picker's
        // position selects both. Integer.valueOf throws NumberFormatException on a non-numeric
        // entry.
        final List<String> recLocation = new ArrayList<>(3);
        final List<Integer> recPos = new ArrayList<>(3);
        for (String pos : condition.getRecLocation()) {
            recLocation.add(getRecordPosName(Integer.valueOf(pos)));
            recPos.add(Integer.valueOf(pos));
        }
        // Found by name, so with codes that share a name the first match is shown; -1 when the
        // current position is not among the locations.
        int showPosition = recLocation.indexOf(getRecordPosName(condition.getRecordPos()));

        PositionPicker picker = new PositionPicker(getContext());
        picker.setData(recLocation);
        picker.setShowPosition(showPosition);
        //picker 's content background color
        picker.setContentBackground(getContext().getResources().getColor(R.color.isms_video_view_background_gray_f5f5f5));
        WheelView wheelView = picker.getPositionWheel();
        if (wheelView != null) {
            //divider color
            wheelView.setDividerColor(getContext().getResources().getColor(R.color.isms_video_color_dddddd));
            //pick text color
            wheelView.setTextColorCenter(getContext().getResources().getColor(R.color.isms_video_text_black_4c4c4c));
            //pick text color Transparency 60%
            wheelView.setTextColorOut(getContext().getResources().getColor(R.color.isms_video_text_black_994c4c4c));
        }


        picker.setPositionListener(new PositionPicker.OnPositionListener() {
            @Override
            public void onPositionListener(final int position) {
                showStopRecordDialog()
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) {
                                if (!result) {
                                    return;
                                }
                                mStorageText.setText(recLocation.get(position));
                                // The day is kept from the condition; only the storage position
                                // changes.
                                long startTime = condition.getCurrCalendar().getTimeInMillis();
                                mTimeBar.removeResourceIndexCode();
                                mCurPlayerView.setQueryConditionAndPlay("" + recPos.get(position), startTime, CalendarUtil.getCurDayEndTime(startTime), null);
                                resetAllActionButtonStatus();
                            }
                        });
            }
        });
        picker.show();
    }

    /**
     * Emits true at once when nothing is recording. Otherwise a modal dialog that touch and back
     * cannot dismiss asks first: cancel emits false, confirm stops the recording and emits true,
     * and a missing window emits false. The Single emits when subscribed, on the subscribing
     * thread.
     */
    private Single<Boolean> showStopRecordDialog() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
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
                window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        emitter.onSuccess(false);
                    }
                });
                window.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recording is on here, so handleRecordAction toggles it off and syncs the
                        // button before the listener hears of the confirm click.
                        handleRecordAction();
                        dialog.cancel();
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
     * Portrait shows the scroll content and reload row and resyncs the buttons; landscape keeps
     * only the time bar. If ScreenUtils reports neither orientation nothing changes.
     */
    private void layoutControlView() {
        if (ScreenUtils.isPortrait()) {
            mScrollView.setVisibility(VISIBLE);
            mReloadLayout.setVisibility(VISIBLE);
            mTimeBar.setVisibility(VISIBLE);
            setAllActionButtonStatus();
        } else if (ScreenUtils.isLandscape()) {
            mTimeBar.setVisibility(VISIBLE);
            mReloadLayout.setVisibility(GONE);
            mScrollView.setVisibility(GONE);
        }
    }

    /**
     * The default label falls through to case 0, so any code other than 1 or 6 shows the center
     * label; for example 6 gives cloud and 3 gives center.
     */
    private String getRecordPosName(int position) {
        String result;
        switch (position) {
            default:
            case 0:
                result = ISMSUtils.getString(R.string.isms_video_record_type_center);
                break;
            case 1:
                result = ISMSUtils.getString(R.string.isms_video_record_type_device);
                break;
            case 6:
                result = ISMSUtils.getString(R.string.isms_video_record_type_cloud);
                break;
        }
        return result;
    }

    private String getDateTimeStr(Date date) {
        // A null date gives an empty label.
        if (date == null) return "";
        return isZh() ?
                DateTimeUtil.formatByyyyyMMdd2Df(date)
                : DateTimeUtil.formatByMMddyyyyDf(date);
    }

    /**
     * True only for language zh with country CN, compared case-insensitively on the country, so
     * zh_TW gets the month-first format.
     */
    private boolean isZh() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        return "cn".equals(country) && "zh".equals(language);
    }

    /**
     * Holds a single listener; a later call replaces it, and null turns notifications off.
     */
    void setOnPlaybackControlListener(OnPlaybackControlListener listener) {
        this.mOnControlListener = listener;
    }

    /**
     * onViewClick receives the stop-record dialog's confirm button; onTimeBarDrag gets true while
     * the bar is moved and false on release, with the time at that point; onTimeBarCurrentTime
     * follows the bar as it scrolls.
     */
    interface OnPlaybackControlListener {
        void onViewClick(View view);

        void onTimeBarDrag(boolean isDraging, long osdTime);

        void onTimeBarCurrentTime(long osdTime);
    }
}

package hik.bussiness.isms.vmsphone.widget.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.vmslogic.CalendarUtil;
import hik.common.isms.vmslogic.data.bean.RecordSegment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 回放时间轴: a horizontal time scale whose middle line marks the current time, with the record
 * segments of the selected camera drawn under it. Dragging moves the scale (the middle line's time
 * follows the finger); letting go picks that time. Two fingers change the scale between 10 minutes
 * and 24 hours across the bar.
 */
public class TimeBarView extends View {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    /**
     * Time shown across the whole bar: at the largest scale, at the smallest and at the start.
     */
    private static final long MIN_SPAN = 10 * MINUTE;
    private static final long MAX_SPAN = 24 * HOUR;
    private static final long DEFAULT_SPAN = 2 * HOUR;
    /**
     * Tick distances; the smallest one whose labels do not overlap is used. Each divides a day.
     */
    private static final long[] TICK_INTERVALS = {MINUTE, 2 * MINUTE, 5 * MINUTE, 10 * MINUTE,
            15 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 3 * HOUR, 6 * HOUR};

    private final List<long[]> mSegments = new ArrayList<>();
    private final SimpleDateFormat mLabelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private Paint mTickPaint;
    private Paint mTextPaint;
    private Paint mSegmentPaint;
    private Paint mMiddlePaint;
    private ScaleGestureDetector mScaleDetector;
    private TimePickedCallBack mCallBack;

    private long mCurrentTime = System.currentTimeMillis();
    private long mSpan = DEFAULT_SPAN;
    private String mResourceIndexCode;

    private int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mIsTouching;
    private boolean mIsMoving;
    private boolean mIsScaling;

    public TimeBarView(Context context) {
        super(context);
        init();
    }

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTickPaint.setColor(ContextCompat.getColor(getContext(), R.color.isms_video_timebar_scale));
        mTickPaint.setStrokeWidth(dp(1));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.isms_video_timebar_scale));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSegmentPaint = new Paint();
        mSegmentPaint.setStyle(Paint.Style.FILL);

        mMiddlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddlePaint.setColor(ContextCompat.getColor(getContext(), R.color.isms_video_timebar_middle_line));
        mMiddlePaint.setStrokeWidth(dp(2));

        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mIsScaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                changeSpan(mSpan / detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setTimeBarCallback(TimePickedCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Moves the middle line to this time. Ignored while a finger is on the bar.
     */
    public void setCurrentTime(long time) {
        if (mIsTouching) {
            return;
        }
        moveTo(time);
    }

    /**
     * Moves the middle line to the time a pick resolved to (the start of the records when the pick
     * was before them).
     */
    public void setSelectTime(long time) {
        moveTo(time);
    }

    /**
     * Drops the segments and the scale, and puts the middle line at the given time.
     */
    public void reset(Date date) {
        mSegments.clear();
        mSpan = DEFAULT_SPAN;
        moveTo(date.getTime());
    }

    /**
     * The segments to draw, in place of the ones drawn before. Segments whose times can't be read
     * are left out.
     */
    public void addFileInfoList(List<RecordSegment> segmentList) {
        mSegments.clear();
        if (segmentList != null) {
            for (RecordSegment segment : segmentList) {
                long begin = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(segment.getBeginTime());
                long end = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(segment.getEndTime());
                if (begin > 0 && end > begin) {
                    mSegments.add(new long[]{begin, end, segment.getRecordType()});
                }
            }
        }
        invalidate();
    }

    /**
     * The camera whose segments are drawn; another camera's segments are dropped.
     */
    public void setResourceIndexCode(String indexCode) {
        if (!TextUtils.equals(mResourceIndexCode, indexCode)) {
            mSegments.clear();
            invalidate();
        }
        mResourceIndexCode = indexCode;
    }

    /**
     * No camera any more: the segments go, until a new query brings new ones.
     */
    public void removeResourceIndexCode() {
        mResourceIndexCode = null;
        mSegments.clear();
        invalidate();
    }

    private void moveTo(long time) {
        mCurrentTime = time;
        invalidate();
        if (mCallBack != null) {
            mCallBack.onBarMoving(mCurrentTime);
        }
    }

    private void changeSpan(float span) {
        if (span <= MIN_SPAN) {
            mSpan = MIN_SPAN;
            if (mCallBack != null) {
                mCallBack.onMaxScale();
            }
        } else if (span >= MAX_SPAN) {
            mSpan = MAX_SPAN;
            if (mCallBack != null) {
                mCallBack.onMinScale();
            }
        } else {
            mSpan = (long) span;
        }
        invalidate();
    }

    private float getPixelPerMs() {
        return getWidth() / (float) mSpan;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the bar keeps the gesture, a scrolling parent does not take it
                getParent().requestDisallowInterceptTouchEvent(true);
                mIsTouching = true;
                mIsMoving = false;
                mIsScaling = false;
                mDownX = event.getX();
                mLastX = mDownX;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsScaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsScaling || event.getPointerCount() > 1) {
                    break;
                }
                float x = event.getX();
                if (!mIsMoving && Math.abs(x - mDownX) < mTouchSlop) {
                    break;
                }
                mIsMoving = true;
                // dragging to the right shows earlier times
                mCurrentTime -= (long) ((x - mLastX) / getPixelPerMs());
                mLastX = x;
                invalidate();
                if (mCallBack != null) {
                    mCallBack.onMoveTimeCallback(mCurrentTime);
                    mCallBack.onBarMoving(mCurrentTime);
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsTouching = false;
                if (mIsMoving && !mIsScaling && mCallBack != null) {
                    mCallBack.onTimePickedCallback(mCurrentTime);
                }
                mIsMoving = false;
                mIsScaling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                mIsMoving = false;
                mIsScaling = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float pxPerMs = getPixelPerMs();
        float middleX = width / 2f;
        long startTime = mCurrentTime - (long) (middleX / pxPerMs);
        long endTime = mCurrentTime + (long) (middleX / pxPerMs);

        // records: the lower half of the bar
        float segmentTop = height / 2f;
        for (long[] segment : mSegments) {
            if (segment[1] < startTime || segment[0] > endTime) {
                continue;
            }
            mSegmentPaint.setColor(getSegmentColor((int) segment[2]));
            float left = Math.max(0, middleX + (segment[0] - mCurrentTime) * pxPerMs);
            float right = Math.min(width, middleX + (segment[1] - mCurrentTime) * pxPerMs);
            canvas.drawRect(left, segmentTop, right, height, mSegmentPaint);
        }

        // ticks at whole intervals of the local day, labelled HH:mm
        long interval = getTickInterval(pxPerMs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dayStart = calendar.getTimeInMillis();
        long tick = dayStart + ((startTime - dayStart) / interval) * interval;
        float tickHeight = dp(8);
        float textY = tickHeight + mTextPaint.getTextSize() + dp(2);
        for (; tick <= endTime + interval; tick += interval) {
            float x = middleX + (tick - mCurrentTime) * pxPerMs;
            canvas.drawLine(x, 0, x, tickHeight, mTickPaint);
            canvas.drawText(mLabelFormat.format(new Date(tick)), x, textY, mTextPaint);
            // a short tick half way
            float half = x + interval / 2f * pxPerMs;
            canvas.drawLine(half, 0, half, tickHeight / 2, mTickPaint);
        }

        canvas.drawLine(middleX, 0, middleX, height, mMiddlePaint);
    }

    private long getTickInterval(float pxPerMs) {
        float minGap = dp(60);
        for (long interval : TICK_INTERVALS) {
            if (interval * pxPerMs >= minGap) {
                return interval;
            }
        }
        return TICK_INTERVALS[TICK_INTERVALS.length - 1];
    }

    /**
     * Record type 0 plan, 1 motion, others manual.
     */
    private int getSegmentColor(int recordType) {
        int colorId;
        switch (recordType) {
            case 0:
                colorId = R.color.isms_video_playback_available_plan;
                break;
            case 1:
                colorId = R.color.isms_video_playback_available_move;
                break;
            default:
                colorId = R.color.isms_video_playback_available_operate;
                break;
        }
        return ContextCompat.getColor(getContext(), colorId);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Calls of the time bar; all on the main thread.
     */
    public interface TimePickedCallBack {
        /**
         * The finger left the bar after a drag: the time under the middle line.
         */
        void onTimePickedCallback(long time);

        /**
         * The bar is being dragged: the time under the middle line.
         */
        void onMoveTimeCallback(long time);

        /**
         * The scale reached its largest value (10 minutes across).
         */
        void onMaxScale();

        /**
         * The scale reached its smallest value (24 hours across).
         */
        void onMinScale();

        /**
         * The time under the middle line changed, by a drag or by a set time.
         */
        void onBarMoving(long time);
    }
}

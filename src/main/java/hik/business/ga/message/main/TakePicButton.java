/*
 * Draws a round shutter button and turns touches into photo or video callbacks on a
 * TakePictureCallBack. It draws a filled ring with a white filled circle inside it. In video mode,
 * while recording, it also draws a green arc that fills clockwise over 10 seconds. Animators write
 * the current inner radius, outer radius and arc angle into fields, then request a redraw, and
 * onDraw paints from those fields. In picture mode a press pulses the inner circle and asks for a
 * photo. In video mode a press starts recording, and release, cancel or a full arc ends it. The
 * touch handler and the arc listener call the callback with no null check, so
 * setTakePictureCallBack must be called before touches arrive.
 */
package hik.business.ga.message.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import hik.business.ga.message.R;

/**
 * 拍照与摄像按钮
 */
public class TakePicButton extends View {
    /**
     * Radii are held per instance, so each button inflated with attributes keeps its own sizes.
     */
    private Paint mCirclePaint;//正中间的白色实心圆
    private Paint mRingPaint;//包围白色实心圆的圆环

    private Paint mVideoProgressPaint;//视频拍摄进度条的画笔

    public static final int MODE_PICTURE = 0;
    public static final int MODE_VIDEO = 1;

    private int INNER_CIRCLE_MAX_RADIUS;
    private int INNER_CIRCLE_MIN_RADIUS;
    private int OUTER_RING_MAX_RADIUS;
    private int OUTER_RING_MIN_RADIUS;
    /**
     * Stroke width of the progress arc in pixels; it also sets how far the arc's bounding rect is
     * inset.
     */
    private int progress_line_width = 0;
    private Context context;
    private int mode = MODE_PICTURE;
    /**
     * Field initializers run before the radii are loaded; the attribute
     * constructor sets these again once the radii are loaded.
     */
    private int current_inner_radius = INNER_CIRCLE_MAX_RADIUS;
    private int current_outer_radius = OUTER_RING_MIN_RADIUS;
    private int mCenterX;
    private int mCenterY;
    private TakePictureCallBack callBack;
    private float currentAngle = 0;
    private RectF rectF = new RectF();

    /**
     * preDownTime holds the start time of the last accepted recording; downTime and upTime give
     * the length of the current recording.
     */
    private long preDownTime = 0;
    private long downTime = 0;
    private long upTime = 0;
    private boolean isRecording = false;

    /**
     * Only the two-argument constructor reads the styled sizes; this one and the three-argument
     * one keep every radius and the line width at the int default of 0.
     */
    public TakePicButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TakePicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Each attribute is read as an integer in dp, defaulting to 1, and converted to pixels;
        // for example, 40 dp at density 3 gives 120 px.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TakePicButton_style);
        INNER_CIRCLE_MAX_RADIUS = dip2px(typedArray.getInt(R.styleable.TakePicButton_style_inner_circle_max_radius, 1));
        INNER_CIRCLE_MIN_RADIUS = dip2px(typedArray.getInt(R.styleable.TakePicButton_style_inner_circle_min_radius, 1));
        OUTER_RING_MAX_RADIUS = dip2px(typedArray.getInt(R.styleable.TakePicButton_style_outer_circle_max_radius, 1));
        OUTER_RING_MIN_RADIUS = dip2px(typedArray.getInt(R.styleable.TakePicButton_style_outer_circle_min_radius, 1));
        progress_line_width = dip2px(typedArray.getInt(R.styleable.TakePicButton_style_progress_line_width, 1));
        typedArray.recycle();

        current_inner_radius = INNER_CIRCLE_MAX_RADIUS;
        current_outer_radius = OUTER_RING_MIN_RADIUS;
        init();
    }

    public TakePicButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public int getMode() {
        return mode;
    }

    /**
     * 初始化画笔
     */
    private void init() {
        initCirclePaint();
        initRingPaint();
        initVideoProgressPaint();
        // The arc rect is inset by half the stroke width so the stroke stays inside the 2 *
        // OUTER_RING_MAX_RADIUS square; with radius 120 and width 6 it spans 3 to 237, and an odd
        // width such as 5 is inset by 2.
        rectF = new RectF(progress_line_width/2, progress_line_width/2, OUTER_RING_MAX_RADIUS * 2 - progress_line_width/2, OUTER_RING_MAX_RADIUS * 2 - progress_line_width/2);
        // The centre comes from the largest ring radius, not from the measured size, so the
        // drawing sits in the top-left square of the view.
        mCenterX = OUTER_RING_MAX_RADIUS;
        mCenterY = OUTER_RING_MAX_RADIUS;
    }

    private void initCirclePaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    private void initRingPaint() {
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(getResources().getColor(R.color.take_pic_btn_ring));
        mRingPaint.setStyle(Paint.Style.FILL);
    }

    private void initVideoProgressPaint() {
        mVideoProgressPaint = new Paint();
        mVideoProgressPaint.setAntiAlias(true);
        mVideoProgressPaint.setColor(Color.GREEN);
        mVideoProgressPaint.setStyle(Paint.Style.STROKE);
        mVideoProgressPaint.setStrokeWidth(progress_line_width);
    }

    public void setTakePictureCallBack(TakePictureCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is painted first so the white circle covers its middle.
        canvas.drawCircle(mCenterX, mCenterY, current_outer_radius, mRingPaint);
        canvas.drawCircle(mCenterX, mCenterY, current_inner_radius, mCirclePaint);
        if (mode == MODE_VIDEO && isRecording) {
            // A start angle of -90 begins the arc at twelve o'clock, and the sweep grows clockwise
            // with currentAngle.
            canvas.drawArc(rectF, -90, currentAngle, false, mVideoProgressPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int clientWidth = MeasureSpec.getSize(widthMeasureSpec);
        int clientWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        int clientHeight = MeasureSpec.getSize(heightMeasureSpec);
        int clientHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A side measured AT_MOST (for example wrap_content) takes the ring's full diameter; any
        // other mode takes the size the parent offers.
        int resultWidth = 2 * OUTER_RING_MAX_RADIUS;
        int resultHeight = 2 * OUTER_RING_MAX_RADIUS;

        if (clientWidthMode == MeasureSpec.AT_MOST && clientHeightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(resultWidth, resultHeight);
        } else if (clientWidthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(resultWidth, clientHeight);
        } else if (clientHeightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(clientWidth, resultHeight);
        } else {
            setMeasuredDimension(clientWidth, clientHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下按钮
                if (mode == MODE_PICTURE) {//拍照模式
                    //按下内圆缩放动画
                    zoomInner(INNER_CIRCLE_MAX_RADIUS, INNER_CIRCLE_MIN_RADIUS, INNER_CIRCLE_MAX_RADIUS);
                    //启动拍照功能
                    callBack.startTakePicture();
                    // Returning false leaves the gesture unconsumed, so this view gets no UP for a
                    // photo press.
                    return false;
                } else {//录像模式
                    downTime = System.currentTimeMillis();
                    // A second press within 1000 ms of the last accepted start only pulses the
                    // circle. For example, a start at 5000 and a press at 5800 give 800 < 1000, so
                    // no recording begins, and preDownTime stays at 5000.
                    if (downTime - preDownTime < 1000) {
                        zoomInner(INNER_CIRCLE_MAX_RADIUS, INNER_CIRCLE_MIN_RADIUS, INNER_CIRCLE_MAX_RADIUS);
                        return false;
                    }
                    preDownTime = downTime;
                    // The flag is set before the animations start, because the arc listener checks
                    // it on every frame.
                    isRecording = true;
                    //缩放动画 外部扩大 内部缩小
                    zoomLongPressDown();
                    //开始录制
                    callBack.startRecording();
                    //拍摄进度条旋转 到一周之后自动结束拍摄
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isRecording) {
                    isRecording = false;

                    upTime = System.currentTimeMillis();
                    //外圈缩小与内部圆形变大
                    zoomLongPressUp();
                    //停止录制
                    Log.d("TakePicButton", "录像总时间：" + (upTime - downTime));
                    // Recordings of 1000 ms or less are cancelled; a down at 5000 and an up at
                    // 5900 cancel, while an up at 6200 finishes.
                    if (upTime - downTime <= 1000) {
                        callBack.cancelRecording();
                    } else {
                        callBack.finishRecording();
                    }
                }
                break;
        }
        // Consuming the video-mode DOWN is what lets the later UP or CANCEL reach this method.
        return true;
    }

    /**
     * dp转px
     */
    private int dip2px(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 33 dp at density 1.5 gives
        // 49.5 + 0.5, which is 50.
        return (int) (dp * density + 0.5f);
    }

    private ValueAnimator createInnerAnimator(int... intValues) {
        // The values are keyframes spread over 300 ms, so passing max, min, max makes the radius
        // shrink and then grow back.
        ValueAnimator animator = ValueAnimator.ofInt(intValues).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current_inner_radius = (Integer) animation.getAnimatedValue();
                // postInvalidate schedules onDraw, which reads the updated radius.
                postInvalidate();
            }
        });
        return animator;
    }

    private ValueAnimator createOuterAnimator(int... intValues) {
        ValueAnimator animator = ValueAnimator.ofInt(intValues).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current_outer_radius = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        return animator;
    }

    /**
     * 点击拍摄时候 内圆从大-小-大运动
     */
    private void zoomInner(int... values) {
        ValueAnimator animator = createInnerAnimator(values);
        animator.start();
    }

    private void zoomOuter(int... values) {
        ValueAnimator animator = createOuterAnimator(values);
        animator.start();
    }

    /**
     * 长按 外大内小 进度条动画
     */
    private void zoomLongPressDown() {
        // Both radius animations start from the current values, so they continue smoothly from
        // wherever an earlier animation left off.
        ValueAnimator animator = createOuterAnimator(current_outer_radius, OUTER_RING_MAX_RADIUS);
        ValueAnimator animator1 = createInnerAnimator(current_inner_radius, INNER_CIRCLE_MIN_RADIUS);
        Animator animator2 = startVideoAngle();
        AnimatorSet set = new AnimatorSet();
        // The arc animator is played in the same set, so the arc starts with the resize.
        set.playTogether(animator, animator1, animator2);
        set.start();
    }

    /**
     * 松开时将圆恢复大小
     */
    private void zoomLongPressUp() {
        ValueAnimator animator = createOuterAnimator(current_outer_radius, OUTER_RING_MIN_RADIUS);
        ValueAnimator animator1 = createInnerAnimator(current_inner_radius, INNER_CIRCLE_MAX_RADIUS);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(animator, animator1);
        set1.start();
    }

    private Animator startVideoAngle() {
        // Sweeping 0 to 360 over 10000 ms is 36 degrees a second, which caps a recording at 10
        // seconds.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 360).setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once release has cleared the flag, the animator cancels itself, and onDraw
                // already hides the arc.
                if (!isRecording) {
                    animator.cancel();
                    return;
                }
                currentAngle = (Integer) animation.getAnimatedValue();
                postInvalidate();
                if (currentAngle == 360) {
                    // The flag is cleared before finishing, so a later UP skips the isRecording
                    // branch and finishRecording runs only once.
                    isRecording = false;
                    zoomLongPressUp();
                    callBack.finishRecording();
                }
            }
        });
        return animator;
    }
}

/*
 * Turns touch gestures into pan, tilt and zoom commands and drives the inherited arrow animations
 * to match. A one-finger drag is split into 30-pixel steps. Each step's direction falls into one
 * of eight 45-degree sectors. A change of sector sends a start command through
 * OnArrowActionListener, and the release sends a stop. A second finger switches the view into
 * multi mode, which stops any running direction command. When the last finger lifts, the view
 * compares the two fingers' spacing at down and at up to choose zoom in or out for
 * OnZoomActionListener. Per-pointer down and up points are kept in mTouchActionStructMap, keyed by
 * pointer id, until they are moved into firstStruct and secondStruct on release.
 */
package hik.bussiness.isms.vmsphone.widget.ptzgesture;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

/**
 * 描述：云台手势-控制
 */
public class PTZGestureCommandView extends PTZGestureAnimationView {

    /**
     * 单指拖动触发方向判断的最小距离
     */
    private static final float ACTION_SPACE = 30.0F;
    /**
     * Raw screen point that the current drag step is measured from; it moves to the latest point
     * after each completed step.
     */
    private float[] mAnchor = new float[2];
    private float[] mCoordinate = new float[2];
    /**
     * Sector 0 to 7 of the last started direction, or -1 before the first step of a drag.
     */
    private int mLastPosition = -1;
    /**
     * 每次打开云台动画和停止云台动画的间隔
     */
    public static final int PTZ_DELAY_SPACE = 1000;
    /**
     * 放大和缩小的间隔
     */
    public static final int ACTION_ZOOM_TIME = 1000;
    /**
     * 定义一个值用于计算是否是屏幕点击事件，因此最多只能容忍 200ms 的间隔。仅限于单点事件，双指直接忽略该值
     */
    public static long SWIPE_TIME = 200;
    /**
     * Time of the last single-finger ACTION_DOWN, compared against SWIPE_TIME on release.
     */
    private long mDownTime = -1;
    private GestureDetector mGestureDetector;

    public PTZGestureCommandView(Context context) {
        super(context);
    }

    public PTZGestureCommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTZGestureCommandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnZoomActionListener {
        void onZoomAction(boolean isZoomIn);

        void onCloseZoom();
    }

    private OnZoomActionListener mZoomActionListener;

    public interface OnArrowActionListener {
        /**
         * 箭头动作
         * @param position 命令方向
         * @param speed 速度 0~7
         * @param isStop 是否停止
         * @param isAutoStop 是否为单击后自动停止
         */
        void onArrowAction(int position, int speed, boolean isStop, boolean isAutoStop);
    }

    private OnArrowActionListener mArrowActionListener;
    /**
     * While set, every event is handled by the two-finger branch and the single-finger switch is
     * skipped.
     */
    private boolean mMultiTouchMode = false;
    /**
     * True from the moment a direction command is started until its stop has been sent.
     */
    private boolean mIsOpenedPtz = false;

    /**
     * 两指触控位置
     */
    private class TouchActionStruct {
        /**
         * 两个指头的 标识
         */
        private int mActionID;
        /**
         * 按下点的坐标
         */
        private float[] mDown = new float[2];

        /**
         * 抬起点的坐标
         */
        private float[] mUp = new float[2];

        /**
         * @param actionID 指的是按下和抬起的时候两个指头的标识
         */
        private TouchActionStruct(int actionID) {
            this.mActionID = actionID;
        }

        private void setDown(float x, float y) {
            this.mDown[0] = x;
            this.mDown[1] = y;
        }

        public void setUp(float x, float y) {
            this.mUp[0] = x;
            this.mUp[1] = y;
        }

        public float[] getDownPosition() {
            return mDown;
        }

        public float[] getUpPosition() {
            return mUp;
        }
    }

    /**
     * 打开或者是关闭云台控制
     */
    private boolean mIsAllowTouch = true;
    /**
     * 放大或者缩小之前的结构体
     */
    private TouchActionStruct firstStruct, secondStruct;
    /**
     * 按指针id保存触控位置
     */
    private SparseArray<TouchActionStruct> mTouchActionStructMap = new SparseArray<TouchActionStruct>();

    /**
     * 最关键的就是手势的按下 滑动 松开 三个事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        int actionIndex = event.getActionIndex();
        int actionID = event.getPointerId(actionIndex);
        // Fed every event before the allow-touch check, so it still sees gestures that this view
        // ignores.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning false, including on ACTION_DOWN, means the rest of that gesture is not
        // delivered to this view.
        if (!mIsAllowTouch) {
            return false;
        }
        // Masking out the pointer index lets second-finger down and up events match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://第一个手指按下时触发
            case MotionEvent.ACTION_POINTER_DOWN://第二个手指按下时触发
            {
                // One struct per pointer id; a repeated id replaces the earlier entry.
                TouchActionStruct struct = new TouchActionStruct(actionID);
                struct.setDown(event.getX(actionIndex), event.getY(actionIndex));
                mTouchActionStructMap.put(actionID, struct);
            }
            break;
            case MotionEvent.ACTION_POINTER_UP://第二个手指离开时触发
            case MotionEvent.ACTION_UP://第一个手指离开时触发
            case MotionEvent.ACTION_CANCEL://手指离开时触发
            {
                // The struct must have been stored on the matching down. The map size is read
                // before removal: with two fingers down, the first to lift becomes firstStruct
                // (size 2) and the last becomes secondStruct (size 1).
                TouchActionStruct struct = mTouchActionStructMap.get(actionID);
                struct.setUp(event.getX(actionIndex), event.getY(actionIndex));
                if (2 == mTouchActionStructMap.size()) {
                    firstStruct = struct;
                } else if (1 == mTouchActionStructMap.size()) {
                    secondStruct = struct;
                }
                mTouchActionStructMap.remove(actionID);
            }
            break;
        }
        // A second finger ends any running direction command at once, with autoStop false, using
        // the last sector.
        if (count >= 2) {
            setMultiMode(true);
            if (mIsOpenedPtz) {
                if (mArrowActionListener != null) {//回调客户端
                    mArrowActionListener.onArrowAction(mLastPosition, 4, true/*isEnd 是否停止*/, false/*autoStop false:不是按键停止*/);
                }
                showPtzActionAnimation(getCommandIdByPosition(mLastPosition), true/*isEnd 是否停止*/);
                mIsOpenedPtz = false;
            }
        }
        /**
         * 双指操作
         */
        if (isMultiMode()) {
            // Cancel discards the stored pointers and leaves multi mode without sending a zoom.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (MotionEvent.ACTION_CANCEL == action) {
                mTouchActionStructMap.clear();
                setMultiMode(false);
                return true;
            }
            // Multi mode ends on cancel, or on the final up when one pointer remains. Example:
            // spacing 100 px at down and 150 px at up means zoom in. Equal spacing counts as zoom
            // out.
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && 1 == event.getPointerCount()) {
                //离开屏幕
                setMultiMode(false);
                //获取触摸起始时，两点之间的距离
                double preSpacing = calculateTwoPointerSpace(firstStruct.getDownPosition(), secondStruct.getDownPosition());
                //获取触摸抬起时，两点之间的距离
                double lastSpacing = calculateTwoPointerSpace(firstStruct.getUpPosition(), secondStruct.getUpPosition());
                boolean isZoomIn = lastSpacing > preSpacing;
                if (mZoomActionListener != null) {
                    mZoomActionListener.onZoomAction(isZoomIn);
                }
                if (isZoomIn) {
                    //放大
                    showPtzActionAnimation(11, false/*isEnd 是否停止*/);
                    // onZoomAction has already fired. The zoom-in arrows play for ACTION_ZOOM_TIME
                    // ms, then stop, and onCloseZoom follows.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPtzActionAnimation(11, true/*isEnd 是否停止*/);
                            if (null != mZoomActionListener) {
                                mZoomActionListener.onCloseZoom();
                            }
                        }
                    }, ACTION_ZOOM_TIME);
                } else {
                    //缩小
                    showPtzActionAnimation(12, false/*isEnd 是否停止*/);
                    // Same timing as zoom in, using the zoom-out arrows.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPtzActionAnimation(12, true/*isEnd 是否停止*/);
                            if (null != mZoomActionListener) {
                                mZoomActionListener.onCloseZoom();
                            }
                        }
                    }, ACTION_ZOOM_TIME);
                }
            }
            // Every event in multi mode is consumed here.
            return true;
        }
        /**
         * 单指操作
         */
        switch (event.getAction()) {
            // The unmasked action is enough here, since this switch is reached only outside multi
            // mode.
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates make the direction independent of where the view sits on the
                // screen.
                mAnchor[0] = event.getRawX();
                mAnchor[1] = event.getRawY();
                mCoordinate[0] = event.getRawX();
                mCoordinate[1] = event.getRawY();
                mLastPosition = -1;
                mDownTime = System.currentTimeMillis();
            break;
            case MotionEvent.ACTION_MOVE:
                mCoordinate[0] = event.getRawX();
                mCoordinate[1] = event.getRawY();
                // A step must reach ACTION_SPACE (30 px). Shorter moves keep the old anchor, so a
                // slow drag adds up until it crosses the threshold.
                if (calculateTwoPointerSpace(mAnchor, mCoordinate) >= ACTION_SPACE) {
                    double arc = getArc(mAnchor, mCoordinate);
                    // 将角度划分为8个45度的区域
                    int position = ( int ) ((arc + Math.PI / 8) % (Math.PI * 2) / (Math.PI / 4));
                    // A command goes out only when the sector changes; steps within the same
                    // sector just move the anchor.
                    if (mLastPosition != position) {
                        if (mArrowActionListener != null) {
                            mArrowActionListener.onArrowAction(position/*命令方向*/, 4/*速度 0~7*/, false/*是否停止*/, false/*autoStop false:不是按键停止*/);
                        }
                        mLastPosition = position;
                        showPtzActionAnimation(getCommandIdByPosition(mLastPosition), false/*isEnd 是否停止*/);
                        mIsOpenedPtz = true;
                    }
                    mAnchor[0] = mCoordinate[0];
                    mAnchor[1] = mCoordinate[1];
                }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                // A release less than SWIPE_TIME (200 ms) after the down counts as a tap.
                boolean isSingleClick = (System.currentTimeMillis() - mDownTime) < SWIPE_TIME;
                // If a direction was started, the stop command is sent at once. A tap keeps the
                // stop animation running for PTZ_DELAY_SPACE; a longer drag stops it immediately.
                // With no direction started, the release plays the click sound.
                if(mIsOpenedPtz) {
                    if (mArrowActionListener != null) {//通知客户端
                        mArrowActionListener.onArrowAction(mLastPosition, 4/*速度 0~7*/, true/*是否停止*/, isSingleClick/*autoStop*/);
                    }
                    if(isSingleClick) {
                        final int lastPosition = mLastPosition;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The position is captured when this was posted, not when it runs
                                // 1000 ms later.
                                showPtzActionAnimation(getCommandIdByPosition(lastPosition), true/*isEnd 是否停止*/);
                            }
                        }, PTZ_DELAY_SPACE);
                    } else {
                        showPtzActionAnimation(getCommandIdByPosition(mLastPosition), true/*isEnd 是否停止*/);
                    }
                    mIsOpenedPtz = false;
                } else {
                    //（非拖动云台）点击屏幕开始，播放声音
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
            }
            break;
            default:
            break;
        }
        return true;
    }

    /**
     * 根据落点和抬起点的坐标计算角度
     * @param anchor
     * @param coordinate
     * @return 根据两个点的坐标返回角度
     */
    private double getArc(float[] anchor, float[] coordinate) {
        // Only called after the distance has reached 30 px, so the division never has a zero
        // divisor. asin gives 0 to π/2 from the vertical offset.
        double distance = calculateTwoPointerSpace(anchor, coordinate);
        double arc = Math.asin(Math.abs(coordinate[1] - anchor[1]) / distance);
        // The branches turn the asin result into a 0 to 2π angle that runs clockwise on screen.
        // For example, a move of (-30, 40) gives asin(40/50) ≈ 0.93, then π − 0.93 ≈ 2.21, which
        // falls in sector 3 (left-down).
        if (coordinate[0] > anchor[0] && coordinate[1] >= anchor[1]) {
            // 角度不变
        } else if (coordinate[0] <= anchor[0] && coordinate[1] > anchor[1]) {
            arc = Math.PI - arc;
        } else if (coordinate[0] < anchor[0] && coordinate[1] <= anchor[1]) {
            arc = Math.PI + arc;
        } else if (coordinate[0] >= anchor[0] && coordinate[1] < anchor[1]) {
            arc = 2 * Math.PI - arc;
        }
        return arc;
    }

    /**
     * 计算两个点坐标之间的距离
     * @param anchor
     * @param point
     * @return
     */
    private float calculateTwoPointerSpace(float[] anchor, float[] point) {
        // Euclidean distance in float: (0,0) and (30,40) give 50.
        float positionX = anchor[0] - point[0];
        float positionY = anchor[1] - point[1];
        return ( float ) Math.sqrt(positionX * positionX + positionY * positionY);
    }

    /**
     * 是否是双指模式
     */
    public boolean isMultiMode() {
        return mMultiTouchMode;
    }

    /**
     * Only sets the flag; it does not stop commands or animations.
     */
    public void setMultiMode(boolean countOverTwo) {
        this.mMultiTouchMode = countOverTwo;
    }

    /**
     * 设置-监听箭头动作事件
     * @param mArrowActionListener listener
     */
    public void setOnArrowActionListener(OnArrowActionListener mArrowActionListener) {
        this.mArrowActionListener = mArrowActionListener;
    }

    public void setOnZoomActionListener(OnZoomActionListener zoomActionListener) {
        mZoomActionListener = zoomActionListener;
    }

    /**
     * Optional; when set, it gets every event before any other handling.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.mGestureDetector = gestureDetector;
    }

    /**
     * 设置是否响应触摸
     */
    public void setIsAllowTouch(boolean isAllow) {
        // When false, onTouchEvent returns false before any pointer is recorded or any command is
        // sent.
        mIsAllowTouch = isAllow;
    }
}

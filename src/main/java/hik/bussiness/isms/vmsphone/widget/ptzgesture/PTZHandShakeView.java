/*
 * A circular on-screen joystick: a press inside the central knob arms a drag, the knob follows the
 * finger but is held inside a ring, and the drag direction is sorted into one of eight sections
 * that become integer commands for a PTZHandsShakeCallBack. onMeasure derives the centre, knob
 * radius and clamp radius from the measured width. onTouchEvent sends down, move and up/cancel to
 * handlers that update the shared knob position, section fields and flags, then call invalidate so
 * onDraw repaints the arrows and knob. A start command is posted when the section changes far
 * enough from the centre, and release posts a delayed stop. The callback must be set before
 * dragging, because without it no start is ever posted.
 */
package hik.bussiness.isms.vmsphone.widget.ptzgesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.R;

public class PTZHandShakeView extends FrameLayout {

    /**
     * log标志
     */
    private static final String TAG = "PTZHandShakeView";
    /**
     * 八个方向
     */
    private static final int CENTER = 0;
    /**
     * Sections are numbered clockwise on screen starting from RIGHT; getSection returns them and
     * getCmd maps each one to a command value.
     */
    private static final int RIGHT = 1;
    private static final int RIGHT_UP = 8;
    private static final int UP = 7;
    private static final int LEFT_UP = 6;
    private static final int LEFT = 5;
    private static final int LEFT_DOWN = 4;
    private static final int DOWN = 3;
    private static final int RIGHT_DOWN = 2;
    /**
     * 手势滑动距离阈值
     */
    private static final float ACTION_SPACE = 20f;
    /**
     * 绘画
     */
    private final Paint mPaintDirection = new Paint();
    /**
     * 内圈直径
     */
    private static final int INNER_DIAMETER = 68;
    /**
     * 背景宽度
     */
    private static final int BG_WIDTH = 174;

    // 控件中心点的坐标
    private int mViewCenterX;
    /**
     * Filled in by onMeasure as half the measured width and height; the knob rests here and onDraw
     * uses it to place the focus background.
     */
    private int mViewCenterY;
    /**
     * 用户按下的坐标
     */
    private int mDownX;
    /**
     * Set only by a press inside the knob, and used as the origin of the 20 px drag threshold in
     * onActionMove.
     */
    private int mDownY;
    /**
     * 小圈中心点可偏离控件中心的最大距离
     */
    private double mMaxDistance;

    /**
     * May stay null, in which case moves only move the knob and no start or stop is ever sent.
     */
    private PTZHandsShakeCallBack mCallBack;

    /**
     * 小圈中心点坐标
     */
    private int mInnerCircleCenterX = 0, mInnerCircleCenterY = 0;
    /**
     * 按住小圈是否滑动到大圈外
     */
    private boolean mInnerCircleIsTouchToOuter;

    /**
     * Radius, not distance: width * 68 / 348, so a 348 px wide view gives a knob radius of 68 px.
     */
    private float mInnerCircleDistance;//内圈半径

    private boolean mDownPointInInnerCircle = false;//按下点是否在内圈内

    /**
     * True from the first start posted in a gesture until release; onActionUp sends a stop only
     * when it is set.
     */
    private boolean mStartPTZDirectionCmd;//是否发送云台命令

    /**
     * Read by the start runnable at the moment it runs, so it always sends the newest section, not
     * the one current when it was posted.
     */
    private int mCurSection;//发送云台命令的方向
    /**
     * Doubles as the arrow highlight state for drawableDirectionBitmap and as the guard that stops
     * a start from being re-sent for an unchanged section.
     */
    private int mLastSection = 0;//上一个位置

    public PTZHandShakeView(Context context) {
        this(context, null);
    }

    public PTZHandShakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTZHandShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Renders the view into a hardware layer that uses mPaintDirection as its layer paint.
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaintDirection);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example for a 348 x 348 view: centre (174, 174), knob radius 68, and a clamp radius of
        // about 106 px from the factor below.
        mViewCenterX = MeasureSpec.getSize(widthMeasureSpec) / 2;
        mViewCenterY = MeasureSpec.getSize(heightMeasureSpec) / 2;
        // 系数约为 (BG_WIDTH - INNER_DIAMETER) / BG_WIDTH
        mMaxDistance = MeasureSpec.getSize(widthMeasureSpec) / 2. * 0.6091954112052917;
        mMaxDistance = MeasureSpec.getSize(widthMeasureSpec) / 2. * 0.6091954112052917;
        mInnerCircleDistance = MeasureSpec.getSize(widthMeasureSpec) * INNER_DIAMETER / (BG_WIDTH * 2.0F);
        // The knob is re-centred on every measure pass, so a relayout during a drag snaps it back
        // until the next move event.
        mInnerCircleCenterX = mViewCenterX;
        mInnerCircleCenterY = mViewCenterY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Focus layers are drawn only while the knob is pinned to the outer ring; each bitmap is
        // centred using its intrinsic height on both axes.
        if (mInnerCircleIsTouchToOuter) {
            BitmapDrawable bgDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_hand_focus_bottom_bg);
            if (bgDrawable != null) {
                int width = bgDrawable.getIntrinsicHeight();
                Bitmap bgBitmap = bgDrawable.getBitmap();
                canvas.drawBitmap(bgBitmap, mViewCenterX - width / 2, mViewCenterY - width / 2, mPaintDirection);
            }
            // Puts the top focus layer a tenth of the knob offset on the opposite side of the
            // centre: with width 348, centre 174 and knob x 280, centerX = 348 + 95.4 - 280 =
            // 163.4.
            float centerX = getWidth() - (mViewCenterX - mInnerCircleCenterX) * 0.9f - mInnerCircleCenterX;
            float centerY = getHeight() - (mViewCenterY - mInnerCircleCenterY) * 0.9f - mInnerCircleCenterY;
            bgDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_hand_foucs_top_bg);
            if (bgDrawable != null) {
                int width = bgDrawable.getIntrinsicHeight();
                Bitmap bgBitmap = bgDrawable.getBitmap();
                canvas.drawBitmap(bgBitmap, centerX - width / 2, centerY - width / 2, mPaintDirection);
            }
        }
        // Draw order matters: focus layers first, then the arrows, then the knob bitmap last so it
        // sits above them.
        drawableDirectionBitmap(canvas);
        BitmapDrawable bgDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_handler_bg);
        if (bgDrawable != null) {
            int width = bgDrawable.getIntrinsicHeight();
            Bitmap bgBitmap = bgDrawable.getBitmap();
            canvas.drawBitmap(bgBitmap, mInnerCircleCenterX - width / 2, mInnerCircleCenterY - width / 2, mPaintDirection);
        }
        super.onDraw(canvas);
    }

    /**
     * Picks the selected or normal image for each of the four arrows from mLastSection and draws
     * them 10 px in from the canvas edges, centred on the other axis.
     */
    private void drawableDirectionBitmap(Canvas canvas) {
        //画四个方向的图标
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        BitmapDrawable drawBitmapUp = null,
                drawBitmapDown = null,
                drawBitmapLeft = null,
                drawBitmapRight = null;
        // A diagonal section lights two arrows, e.g. RIGHT_UP selects both the top and the right
        // image; CENTER matches no case, so all four stay normal.
        switch (mLastSection) {
            case RIGHT:
                drawBitmapRight = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_right_sel);
                break;
            case RIGHT_UP:
                drawBitmapUp = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_top_sel);
                drawBitmapRight = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_right_sel);
                break;
            case UP:
                drawBitmapUp = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_top_sel);
                break;
            case LEFT_UP:
                drawBitmapUp = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_top_sel);
                drawBitmapLeft = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_left_sel);
                break;
            case LEFT:
                drawBitmapLeft = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_left_sel);
                break;
            case LEFT_DOWN:
                drawBitmapDown = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_bottom_sel);
                drawBitmapLeft = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_left_sel);
                break;
            case DOWN:
                drawBitmapDown = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_bottom_sel);
                break;
            case RIGHT_DOWN:
                drawBitmapDown = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_bottom_sel);
                drawBitmapRight = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_right_sel);
                break;
        }

        // Every arrow not chosen above falls back to its normal image, so four images are drawn on
        // each pass.
        if (drawBitmapUp == null) {
            drawBitmapUp = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_top_normal);
        }

        if (drawBitmapDown == null) {
            drawBitmapDown = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_bottom_normal);
        }

        if (drawBitmapLeft == null) {
            drawBitmapLeft = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_left_normal);
        }

        if (drawBitmapRight == null) {
            drawBitmapRight = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_ptz_right_normal);
        }

        if (drawBitmapUp != null) {
            int w = drawBitmapUp.getIntrinsicWidth();
            Bitmap bitmap = drawBitmapUp.getBitmap();
            canvas.drawBitmap(bitmap, width / 2 - w / 2, 10F, mPaintDirection);
        }

        if (drawBitmapDown != null) {
            int h = drawBitmapDown.getIntrinsicHeight();
            int w = drawBitmapDown.getIntrinsicWidth();
            Bitmap bitmap = drawBitmapDown.getBitmap();
            canvas.drawBitmap(bitmap, width / 2 - w / 2, height - h - 10, mPaintDirection);
        }

        if (drawBitmapLeft != null) {
            int h = drawBitmapLeft.getIntrinsicHeight();
            Bitmap bitmap = drawBitmapLeft.getBitmap();
            canvas.drawBitmap(bitmap, 10F, height / 2 - h / 2, mPaintDirection);
        }

        if (drawBitmapRight != null) {
            int h = drawBitmapRight.getIntrinsicHeight();
            int w = drawBitmapRight.getIntrinsicWidth();
            Bitmap bitmap = drawBitmapRight.getBitmap();
            canvas.drawBitmap(bitmap, width - w - 10, height / 2 - h / 2, mPaintDirection);
        }
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture even when the press
     * missed the knob; handlers then ignore those events.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 根据当前触摸点相对中心点的位置判断方向
        float touchX = event.getX();
        float touchY = event.getY();
        // Offsets are measured from the view's current centre, with y growing downward, so a
        // positive relativeY means the finger is below the centre.
        float relativeX = touchX - getWidth() / 2;
        float relativeY = touchY - getHeight() / 2;
        // The section is worked out for every event type but is used only by the move handler.
        int section = getSection(relativeX, relativeY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                onActionDown(touchX, touchY);
                break;

            case MotionEvent.ACTION_MOVE:
                onActionMove(touchX, touchY, section);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Arms the gesture only when the press lies within the knob radius; a press outside leaves
     * mDownPointInInnerCircle false so every later move is ignored.
     */
    private void onActionDown(float touchX, float touchY) {
        //按下的点到原点的距离
        double distance = Math.sqrt((touchX - getWidth() / 2.0) * (touchX - getWidth() / 2.0) + (touchY - getHeight() / 2.0) * (touchY - getHeight() / 2.0));
        if (distance > mInnerCircleDistance) {
            mDownPointInInnerCircle = false;
        } else {
            GLog.d(TAG, "onActionDown");
            mInnerCircleIsTouchToOuter = false;
            mDownPointInInnerCircle = true;
            // Resetting to CENTER means the first qualifying move always differs from mLastSection
            // and sends a start, even in the previous gesture's direction.
            mLastSection = CENTER;
            mDownX = (int) touchX;
            mDownY = (int) touchY;
        }
    }

    /**
     * Does nothing until the finger is more than 20 px from the press point, which filters jitter
     * right after touching down.
     */
    private void onActionMove(float touchX, float touchY, int section) {
        if (mDownPointInInnerCircle) {
            float space = calculateTwoPointerSpace(touchX, touchY, mDownX, mDownY);
            if (space > ACTION_SPACE) {//距离按下位置，超过20
                mInnerCircleIsTouchToOuter = false;
                double distance = Math.sqrt((touchX - getWidth() / 2) * (touchX - getWidth() / 2) + (touchY - getHeight() / 2) * (touchY - getHeight() / 2));
                // A start needs a callback, a new section, and a distance of at least half the
                // clamp radius, e.g. 53 px when the clamp radius is 106.
                if (mCallBack != null && mLastSection != section && distance >= (mMaxDistance / 2)) {
                    mStartPTZDirectionCmd = true;//是否开始发云台命令
                    mCurSection = section;
                    // Removing before posting keeps at most one start pending on the message
                    // queue, so quick section changes collapse into one call with the latest
                    // section.
                    removeCallbacks(startPTZDirectionCmdRunnable);
                    post(startPTZDirectionCmdRunnable);
                    mLastSection = section;
                }
                mInnerCircleCenterX = (int) touchX;
                mInnerCircleCenterY = (int) touchY;
                // Beyond the ring the knob is scaled back along the same ray: a finger 150 px
                // right of centre with a clamp radius of 106 gives a rate of about 0.707, putting
                // the knob 106 px right of centre.
                if (distance > mMaxDistance) {
                    double rateDistance = mMaxDistance / distance;
                    mInnerCircleCenterX = (int) (getWidth() / 2 + rateDistance * (touchX - getWidth() / 2));
                    mInnerCircleCenterY = (int) (getHeight() / 2 + rateDistance * (touchY - getHeight() / 2));
                    mInnerCircleIsTouchToOuter = true;
                }
                invalidate();
            }
        }
    }

    /**
     * 计算两个位置之间的距离
     *
     * @param touchXEnd   手指活动的X轴
     * @param touchYEnd   手指活动的Y轴
     * @param touchXStart 手指按下的X轴
     * @param touchYStart 手指按下的Y轴
     * @return 距离
     */
    private float calculateTwoPointerSpace(float touchXEnd, float touchYEnd, int touchXStart, int touchYStart) {
        // Plain Euclidean distance; the absolute values do not change the result because both
        // terms are squared.
        float x = Math.abs(touchXEnd - touchXStart);
        float y = Math.abs(touchYEnd - touchYStart);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void onActionUp() {
        // A stop is sent only if a start was sent during this gesture. It runs 500 ms later with
        // the section taken at release, then resets mCurSection to CENTER unless a newer start is
        // active. Removing the pending start first
        // means a start that has not run yet is dropped rather than running before the stop.
        if (mStartPTZDirectionCmd) {
            mStartPTZDirectionCmd = false;
            removeCallbacks(startPTZDirectionCmdRunnable);
            // Copied into a final local so the delayed stop keeps the section that was active at
            // release even if a new gesture changes mCurSection within the 500 ms.
            final int stopSection = mCurSection;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 手指离开屏幕后停止云台
                    if (mCallBack != null) {
                        GLog.d(TAG, "onActionUp::" + stopSection);
                        mCallBack.stopPTZDirectionCmd(getCmd(stopSection));
                        if (!mStartPTZDirectionCmd) {
                            mCurSection = CENTER;
                        }
                    }
                }
            }, 500);

        }
        // Clearing these returns the arrows to their normal images and disarms moves until the
        // next press inside the knob; >> 1 halves the size to put the knob back at the centre.
        mLastSection = CENTER;
        mDownPointInInnerCircle = false;
        mInnerCircleIsTouchToOuter = false;
        mInnerCircleCenterX = getWidth() >> 1;
        mInnerCircleCenterY = getHeight() >> 1;
        invalidate();
    }

    /**
     * 根据相对中心点的x、y坐标判断滑动的方向 8个方向
     *
     * @param relativeX 移动的点X轴，相对于控件中心点（原点）坐标计算
     * @param relativeY 移动的点Y轴，相对于控件中心点（原点）坐标计算
     */
    private int getSection(float relativeX, float relativeY) {
        // A finger lies on a diagonal when the smaller offset is at least about 0.6 of the larger
        // one, roughly 31 to 59 degrees from an axis; e.g. (10, 7) gives 0.7 and RIGHT_DOWN, while
        // (10, 5) gives 0.5 and RIGHT.
        if (relativeX > 0) {
            if (relativeY > 0) {
                if (relativeX > relativeY) {
                    if (relativeY / relativeX > 0.6) {
                        return RIGHT_DOWN;
                    } else {
                        return RIGHT;
                    }
                } else if (relativeX < relativeY) {
                    if (relativeX / relativeY >= 0.6) {
                        return RIGHT_DOWN;
                    } else {

                        return DOWN;
                    }
                } else {
                    // Equal offsets lie exactly on the 45 degree line, so they go to the diagonal.
                    return RIGHT_DOWN;
                }
            } else if (relativeY < 0) {
                float absY = Math.abs(relativeY);
                if (relativeX > absY) {
                    if (absY / relativeX >= 0.6) {
                        return RIGHT_UP;
                    } else {
                        return RIGHT;
                    }
                } else if (relativeX < absY) {
                    if (relativeX / absY > 0.6) {
                        return RIGHT_UP;
                    } else {
                        return UP;
                    }
                } else {
                    return RIGHT_UP;
                }
            } else {
                // A point exactly on the horizontal axis to the right of centre (relativeY zero)
                // is plain RIGHT.
                return RIGHT;
            }
        } else if (relativeX < 0) {
            if (relativeY > 0) {
                float absX = Math.abs(relativeX);
                if (absX > relativeY) {
                    if (relativeY / absX >= 0.6) {
                        return LEFT_DOWN;
                    } else {
                        return LEFT;
                    }
                } else if (absX < relativeY) {
                    if (absX / relativeY > 0.6) {
                        return LEFT_DOWN;
                    } else {
                        return DOWN;
                    }
                } else {
                    return LEFT_DOWN;
                }
            } else if (relativeY < 0) {
                float absX = Math.abs(relativeX);
                float absY = Math.abs(relativeY);
                if (absX > absY) {
                    if (absY / absX > 0.6) {
                        return LEFT_UP;
                    } else {
                        return LEFT;
                    }
                } else if (absX < absY) {
                    if (absX / absY >= 0.6) {
                        return LEFT_UP;
                    } else {
                        return UP;
                    }
                } else {
                    return LEFT_UP;
                }
            } else {
                return LEFT;
            }
        } else {
            if (relativeY > 0) {
                return DOWN;
            } else if (relativeY < 0) {
                return UP;
            }
            // Only the exact centre point, with both offsets zero, yields CENTER.
            return CENTER;
        }
    }

    /**
     * 设置手柄控制回调接口
     *
     * @param callBack 回调
     */
    public void setPTZControlCallBack(PTZHandsShakeCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * A start call is followed, after release, by a stop call carrying the command of the last
     * start's section, produced by the same getCmd mapping.
     */
    public interface PTZHandsShakeCallBack {
        void startPTZDirectionCmd(int command);

        void stopPTZDirectionCmd(int command);
    }

    /**
     * 开启云台方向命令的Runnable
     */
    private Runnable startPTZDirectionCmdRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCallBack != null) {
                GLog.d(TAG, "onActionMove::" + mCurSection);
                mCallBack.startPTZDirectionCmd(getCmd(mCurSection));
            }
        }
    };

    /**
     * Maps each of the eight sections to the integer passed to the callback; CENTER and any other
     * value map to 0.
     */
    private int getCmd(int section) {
        switch (section) {
            case RIGHT:
                return 24;
            case RIGHT_UP:
                return 26;
            case UP:
                return 21;
            case LEFT_UP:
                return 25;
            case LEFT:
                return 23;
            case LEFT_DOWN:
                return 27;
            case DOWN:
                return 22;
            case RIGHT_DOWN:
                return 28;
            default:
                return 0;
        }
    }

}

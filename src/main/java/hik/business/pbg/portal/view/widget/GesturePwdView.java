/*
 * Nine-node gesture-password pad: it lays out nine child node views in a 3x3 square, tracks the
 * finger across them and reports the visited node numbers as a digit string. A touch-down clears
 * the previous pattern and calls onStart. Each move activates the node under the finger,
 * optionally adding a skipped middle node. Lift-up joins the collected numbers and passes them to
 * onFinished. The mode field gates state changes and picks line colors, while the ordered node
 * list is shared by touch handling, setMode and onDraw; callers mark a wrong pattern by calling
 * setMode with MODE_ERROR after drawing has finished.
 */
package hik.business.pbg.portal.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.AnimRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hik.business.pbg.portal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 手势密码视图
 */
public class GesturePwdView extends ViewGroup {

    // 正常模式
    public static final int MODE_NORMAL = 0;
    // 错误模式
    public static final int MODE_ERROR = 1;
    // 绘制中
    private static final int MODE_DRAWING = 2;
    // 绘制结束
    private static final int MODE_DRAW_FINISH = 3;

    private OnGesturePwdCallback mCallBack;
    private boolean mIsAutoLink;
    /**
     * mIsShowPath hides lines and activated node images during normal drawing, while
     * mIsShowErrorPath separately decides whether lines are drawn in error mode.
     */
    private boolean mIsShowPath;
    private boolean mIsShowErrorPath;
    private boolean mIsEnableVibrate;

    @DrawableRes
    private int mNodeNormalRes;
    @DrawableRes
    private int mNodeActivateRes;
    @DrawableRes
    private int mNodeErrorRes;
    private float mNodeSize;
    /**
     * Extra distance added on every side of a node's bounds when hit-testing touches.
     */
    private float mNodeAreaExpand;
    @AnimRes
    private int mNodeActivateAnim;
    private int mLineNormalColor;
    private int mLineErrorColor;
    private float mLineWidth;
    private int mVibrateTime;
    /**
     * Starts as normal. While it is MODE_DRAWING, only MODE_DRAW_FINISH can replace it.
     */
    private int mMode = MODE_NORMAL;

    private float mPadding;
    private float mSpacing;
    /**
     * Nodes in the order the finger reached them. Only inactive nodes are appended, so a node is
     * not added twice within one gesture. The list is cleared only on entering normal or drawing
     * mode.
     */
    private List<NodeView> mNodeList = new ArrayList<>();
    private boolean mIsEnable = true;

    /**
     * Last touch point, kept so onDraw can extend a line from the last node to the finger.
     */
    private float mX;
    private float mY;
    private Paint mLinePaint;
    private Vibrator mVibrator;
    /**
     * Reused buffer for building the digit string in onTouchUp.
     */
    private StringBuilder mPasswordBuilder = new StringBuilder();

    public GesturePwdView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public GesturePwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public GesturePwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Relies on the four-argument framework constructor, which exists from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GesturePwdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置内容回调接口
     *
     * @param callBack 回调实现
     */
    public void setCallBack(OnGesturePwdCallback callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 初始化
     *
     * @param context      上下文
     * @param attrs        参数
     * @param defStyleAttr 属性默认值
     * @param defStyleRes  资源默认值
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // All appearance settings come from XML attributes. Unset sizes default to 0, line colors
        // to fully transparent, and the vibration length to 20 ms.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GesturePwdView, defStyleAttr, defStyleRes);
        mNodeNormalRes = ta.getResourceId(R.styleable.GesturePwdView_gesture_nodeNormalSrc, 0);
        mNodeActivateRes = ta.getResourceId(R.styleable.GesturePwdView_gesture_nodeActivateSrc, 0);
        mNodeErrorRes = ta.getResourceId(R.styleable.GesturePwdView_gesture_nodeErrorSrc, 0);
        mNodeSize = ta.getDimension(R.styleable.GesturePwdView_gesture_nodeSize, 0);
        mNodeAreaExpand = ta.getDimension(R.styleable.GesturePwdView_gesture_nodeAreaExpand, 0);
        mNodeActivateAnim = ta.getResourceId(R.styleable.GesturePwdView_gesture_nodeActivateAnim, 0);
        mLineNormalColor = ta.getColor(R.styleable.GesturePwdView_gesture_lineNormalColor, Color.argb(0, 0, 0, 0));
        mLineErrorColor = ta.getColor(R.styleable.GesturePwdView_gesture_lineErrorColor, Color.argb(0, 0, 0, 0));
        mLineWidth = ta.getDimension(R.styleable.GesturePwdView_gesture_lineWidth, 0);
        mPadding = ta.getDimension(R.styleable.GesturePwdView_gesture_padding, 0);
        mSpacing = ta.getDimension(R.styleable.GesturePwdView_gesture_spacing, 0);
        mIsAutoLink = ta.getBoolean(R.styleable.GesturePwdView_gesture_autoLink, false);
        mIsShowPath = ta.getBoolean(R.styleable.GesturePwdView_gesture_showPath, true);
        mIsShowErrorPath = ta.getBoolean(R.styleable.GesturePwdView_gesture_showErrorPath, true);
        mIsEnableVibrate = ta.getBoolean(R.styleable.GesturePwdView_gesture_enableVibrate, false);
        mVibrateTime = ta.getInt(R.styleable.GesturePwdView_gesture_vibrateTime, 20);
        ta.recycle();

        // The vibrator is fetched only when vibration is enabled and the view is not in the layout
        // editor preview.
        if (mIsEnableVibrate && !isInEditMode()) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        mLinePaint = new Paint(Paint.DITHER_FLAG);//带防抖动的画笔
        mLinePaint.setStyle(Paint.Style.STROKE);//空心
        mLinePaint.setStrokeWidth(mLineWidth);//线的宽度
        mLinePaint.setColor(mLineNormalColor);//线的颜色
        mLinePaint.setAntiAlias(true);//抗锯齿

        // 初始化加入控件
        for (int i = 0; i < 9; i++) {
            NodeView nodeView = new NodeView(getContext(), i + 1);
            addView(nodeView);
        }
        // A ViewGroup skips onDraw by default. Turning that off lets the connecting lines be
        // drawn.
        setWillNotDraw(false);
    }

    /**
     * 控制是否展示手势
     *
     * @param isShowLine available
     */
    public void setShowPath(boolean isShowLine) {
        this.mIsShowPath = isShowLine;
    }

    /**
     * 设置模式
     *
     * @param mode 正常模式、错误模式、结束模式
     */
    public void setMode(int mode) {
        // A repeated mode is ignored. During a gesture only MODE_DRAW_FINISH is accepted, so a
        // MODE_ERROR or MODE_NORMAL that arrives mid-draw is dropped.
        if (mMode == mode || (mMode == MODE_DRAWING && mode != MODE_DRAW_FINISH)) {
            return;
        }
        mMode = mode;
        switch (mode) {
            case MODE_ERROR:
                // 改变节点状态
                if (!mNodeList.isEmpty()) {
                    for (int i = 0; i < mNodeList.size(); i++) {
                        NodeView nodeView = mNodeList.get(i);
                        nodeView.setError();
                    }
                    invalidate();
                }
                break;
            // Normal and drawing modes both discard the previous pattern and return every node to
            // its normal image. MODE_DRAW_FINISH changes only the field.
            case MODE_NORMAL:
            case MODE_DRAWING:
                mNodeList.clear();
                for (int i = 0; i < getChildCount(); i++) {
                    ((NodeView) getChildAt(i)).setNormal();
                }
                invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always square: the height copies the measured width, and the height spec is
        // ignored.
        int width = measureSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    /**
     * 测量辅助
     *
     * @param measureSpec 值
     * @return 返回值
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);

        int size = MeasureSpec.getSize(measureSpec);

        int result;
        // EXACTLY and AT_MOST both take the full offered size. An unspecified spec yields 0, so
        // the parent must offer a bounded width.
        switch (mode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = 0;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nodes are positioned only when the bounds change.
        if (changed) {
            NodeView childView;
            // With a fixed node size, each node is centered in one third of the width, using
            // column i % 3 and row i / 3. For example, a width of 900 and a node size of 150 give
            // cells of 300, so node 5 (index 4) sits at left 375, top 375.
            if (mNodeSize > 0) {
                float singleSize = (r - l) / 3;
                for (int i = 0; i < 9; i++) {
                    childView = (NodeView) getChildAt(i);
                    int left = (int) (i % 3 * singleSize + (singleSize - mNodeSize) / 2);
                    int top = (int) (i / 3 * singleSize + (singleSize - mNodeSize) / 2);
                    childView.layout(left, top, (int) (left + mNodeSize), (int) (top + mNodeSize));
                }
            } else {
                // Otherwise nodes fill the space left after padding and two gaps. For example,
                // width 900, padding 30 and spacing 20 give areaSize (900-60-40)/3 ≈ 266.7, so
                // index 4 starts at 30 + 286.7 ≈ 316.
                float areaSize = (r - l - 2 * mPadding - 2 * mSpacing) / 3;
                for (int i = 0; i < 9; i++) {
                    childView = (NodeView) getChildAt(i);
                    int left = (int) (mPadding + i % 3 * (areaSize + mSpacing));
                    int top = (int) (mPadding + i / 3 * (areaSize + mSpacing));
                    childView.layout(left, top, (int) (left + areaSize), (int) (top + areaSize));
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEnable) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                // 按下后继续按移动处理当前触摸点
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends drawing but keeps the pattern and does not call
                // onFinished.
                setMode(MODE_DRAW_FINISH);
                break;
            default:
                break;
        }
        // Returning true for the down event keeps this view receiving the rest of the gesture's
        // events.
        return true;
    }

    /**
     * 监听MotionEvent.ACTION_DOWN
     */
    private void onTouchDown() {
        // Entering drawing mode clears the last pattern and resets all nodes before onStart runs.
        setMode(MODE_DRAWING);
        if (null != mCallBack) {
            mCallBack.onStart();
        }
    }

    /**
     * 监听MotionEvent.ACTION_MOVE
     *
     * @param event 事件
     */
    private void onTouchMove(MotionEvent event) {
        this.mX = event.getX();
        this.mY = event.getY();

        NodeView currentNodeView = getNodeAt(mX, mY);
        // Only an inactive node is taken, so passing back over a chosen node adds nothing.
        if (currentNodeView != null && !currentNodeView.isActivate()) {
            // With auto-link, jumping over a node in a row, column or diagonal also activates the
            // skipped node and inserts it before the new one. For example, touching 1 and then 3
            // records 1, 2, 3.
            if (mNodeList.size() > 0 && mIsAutoLink) {
                NodeView lastNodeView = mNodeList.get(mNodeList.size() - 1);
                // 获取期间点
                NodeView autoLinkNodeView = getNodeBetween(lastNodeView, currentNodeView);
                if (autoLinkNodeView != null && !autoLinkNodeView.isActivate()) {
                    // Passing true marks the node as auto-linked, which suppresses vibration for
                    // it.
                    autoLinkNodeView.setActivate(true);
                    mNodeList.add(autoLinkNodeView);
                }
            }
            currentNodeView.setActivate(false);
            mNodeList.add(currentNodeView);
        }
        if (mNodeList.size() > 0) {
            invalidate();
        }
    }

    /**
     * 监听MotionEvent.ACTION_UP
     */
    private void onTouchUp() {
        // Drawing ends before the pattern is read, and an empty pattern produces no callback.
        setMode(MODE_DRAW_FINISH);
        if (mNodeList.isEmpty()) {
            return;
        }
        if (null != mCallBack) {
            // Each node number is a single digit from 1 to 9, so the string has one character per
            // node. For example, nodes 1, 5, 9 give "159".
            mPasswordBuilder.setLength(0);
            for (NodeView nodeView : mNodeList) {
                int num = nodeView.getNum();
                mPasswordBuilder.append(num);
            }
            mCallBack.onFinished(mPasswordBuilder.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不展示触摸轨迹
        if (!mIsEnable || (!mIsShowPath && mMode != MODE_ERROR) || (!mIsShowErrorPath && mMode == MODE_ERROR)) {
            return;
        }

        // 直线的起始点为某一个被触摸过的点，终点为为触摸点(x,y)
        mLinePaint.setColor(mMode == MODE_ERROR ? mLineErrorColor : mLineNormalColor);
        // Segments join the centers of consecutive nodes, so n nodes give n-1 segments.
        for (int i = 1; i < mNodeList.size(); i++) {
            NodeView a = mNodeList.get(i - 1);
            NodeView b = mNodeList.get(i);
            canvas.drawLine(a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY(), mLinePaint);
        }
        // 移动过程中动态绘制连线
        if (mNodeList.size() > 0 && mMode != MODE_ERROR) {
            // This trailing segment to the last touch point is drawn in every mode except error,
            // including after the finger lifts.
            NodeView lastNodeView = mNodeList.get(mNodeList.size() - 1);
            canvas.drawLine(lastNodeView.getCenterX(), lastNodeView.getCenterY(), mX, mY, mLinePaint);
        }
    }

    /**
     * 获取节点
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @return 节点
     */
    private NodeView getNodeAt(float x, float y) {
        // Children are scanned in index order and the first hit wins, which decides the result
        // where mNodeAreaExpand makes neighboring areas overlap. Left and top edges count as
        // inside; right and bottom edges do not.
        for (int i = 0; i < getChildCount(); i++) {
            NodeView nodeView = (NodeView) getChildAt(i);
            if (x >= nodeView.getLeft() - mNodeAreaExpand && x < nodeView.getRight() + mNodeAreaExpand
                    && y >= nodeView.getTop() - mNodeAreaExpand && y < nodeView.getBottom() + mNodeAreaExpand) {
                return nodeView;
            }
        }
        return null;
    }

    /**
     * 获取两点间的节点
     *
     * @param a 起始节点
     * @param b 终点节点
     * @return 期间节点
     */
    private NodeView getNodeBetween(NodeView a, NodeView b) {
        // Ordering the pair by number lets each test check only one direction.
        if (a.getNum() > b.getNum()) {
            NodeView temp = a;
            a = b;
            b = temp;
        }
        int betweenNum = 0;
        // 间隔两个为同一行,且两点处在同一行上
        if (a.getNum() % 3 == 1 && b.getNum() - a.getNum() == 2) {
            // Rows start at 1, 4 and 7, and a jump of two within a row skips the middle node.
            // betweenNum is a child index, one less than the skipped node's number, so 1 and 3
            // give index 1, which is node 2.
            betweenNum = a.getNum();
        } else if (a.getNum() <= 3 && b.getNum() - a.getNum() == 6) {
            // 间隔两个为同一列,且两点处在同一列
            betweenNum = a.getNum() + 2;
        } else if ((a.getNum() == 1 && b.getNum() == 9) || (a.getNum() == 3 && b.getNum() == 7)) {
            // 特殊连接
            betweenNum = 4;
        } else {
            return null;
        }
        // In the column case, a top-row node and the node six higher give, for example, 2 and 8 to
        // index 4, which is node 5. Both diagonals, 1-9 and 3-7, also give index 4, the center
        // node. Any other pair returns null earlier.
        return (NodeView) getChildAt(betweenNum);
    }

    /**
     * 内嵌NodeView类，存储节点属性状态
     */
    private class NodeView extends View {
        /**
         * A node is normal, activated or in error. Touch handling skips only activated nodes.
         */
        private static final int STATE_NORMAL = 0;
        private static final int STATE_ACTIVATE = 1;
        private static final int STATE_ERROR = 2;

        /**
         * 节点状态
         */
        private int mState;

        /**
         * 节点编号
         */
        private int mNum;

        public NodeView(Context context, int num) {
            super(context);
            this.mState = STATE_NORMAL;
            this.mNum = num;
            setBackgroundResource(mNodeNormalRes);
        }

        public boolean isActivate() {
            return mState == STATE_ACTIVATE;
        }

        public void setNormal() {
            if (mState != STATE_NORMAL) {
                mState = STATE_NORMAL;
                setBackgroundResource(mNodeNormalRes);

                // Also stops an activation animation that may still be running.
                if (mNodeActivateAnim != 0) {
                    clearAnimation();
                }
            }
        }

        public void setActivate(boolean isAutoLink) {
            if (mState != STATE_ACTIVATE) {
                mState = STATE_ACTIVATE;
                // Vibrates only for nodes the finger reached directly, not for auto-linked ones.
                if (mIsEnableVibrate && !isAutoLink) {
                    mVibrator.vibrate(mVibrateTime);
                }
                // When the path is hidden, activated nodes keep their normal image, so nothing
                // shows which nodes were chosen.
                if (mIsShowPath && mNodeActivateRes != 0) {
                    setBackgroundResource(mNodeActivateRes);
                }
                if (mNodeActivateAnim != 0) {
                    Animation activeAnim = AnimationUtils.loadAnimation(getContext(), mNodeActivateAnim);
                    this.startAnimation(activeAnim);
                }
            }
        }

        public void setError() {
            if (mState != STATE_ERROR) {
                mState = STATE_ERROR;
                // The error image is shown if either path flag is on.
                if ((mIsShowPath || mIsShowErrorPath) && mNodeErrorRes != 0) {
                    setBackgroundResource(mNodeErrorRes);
                }
            }
        }

        /**
         * Centers come from the laid-out bounds, so they are meaningful only after onLayout.
         */
        public int getCenterX() {
            return (getLeft() + getRight()) / 2;
        }

        public int getCenterY() {
            return (getTop() + getBottom()) / 2;
        }

        public int getNum() {
            return mNum;
        }
    }

    /**
     * 手势密码绘制回调接口
     */
    public interface OnGesturePwdCallback {
        /**
         * 创建回调
         */
        void onStart();

        /**
         * 结束回调
         *
         * @param password 密码
         */
        void onFinished(String password);
    }
}

package hik.common.isms.isecure.center.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A layout whose content can be dragged up and down between three resting places: CLOSED, with
 * the content's top at minOffset from the layout's top (full screen); OPENED, with maxOffset
 * pixels of the content showing at the layout's bottom; and EXIT, with exitOffset pixels showing.
 * The content is moved by scrolling the layout, so touches above the content's top pass through
 * to the views below. Progress runs from 0 at CLOSED to 1 at OPENED.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        /**
         * Content at its top, filling the layout.
         */
        CLOSED,
        /**
         * Content showing maxOffset pixels at the bottom.
         */
        OPENED,
        /**
         * Content showing exitOffset pixels at the bottom.
         */
        EXIT
    }

    private static final int SETTLE_DURATION = 300;

    private int mMinOffset = 0;
    private int mMaxOffset = 0;
    private int mExitOffset = 0;
    private boolean mIsEnable = true;
    private Status mCurrentStatus = Status.CLOSED;
    /**
     * Set by setToOpen and the like before the layout has a height; the place is taken at the
     * next layout.
     */
    private boolean mIsPendingPlace;

    private final Scroller mScroller;
    private boolean mIsSettling;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mIsDragging;

    private OnScrollChangedListener mOnScrollChangedListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /**
     * Whether the content can be dragged. The places it is set to still apply when off.
     */
    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public void setMinOffset(int minOffset) {
        mMinOffset = minOffset;
    }

    /**
     * Height of the content shown in the OPENED place.
     */
    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    /**
     * Height of the content shown in the EXIT place.
     */
    public void setExitOffset(int exitOffset) {
        mExitOffset = exitOffset;
    }

    public Status getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * Puts the content in the OPENED place at once.
     */
    public void setToOpen() {
        placeAt(Status.OPENED);
    }

    /**
     * Moves the content to the OPENED place with an animation.
     */
    public void scrollToOpen() {
        smoothScrollTo(Status.OPENED);
    }

    private void placeAt(Status status) {
        mScroller.forceFinished(true);
        mIsSettling = false;
        mCurrentStatus = status;
        if (getHeight() == 0) {
            mIsPendingPlace = true;
            return;
        }
        mIsPendingPlace = false;
        scrollTo(0, -getTopFor(status));
        notifyFinished();
    }

    private void smoothScrollTo(Status status) {
        if (getHeight() == 0) {
            placeAt(status);
            return;
        }
        mCurrentStatus = status;
        int startY = getScrollY();
        int endY = -getTopFor(status);
        mScroller.forceFinished(true);
        if (startY == endY) {
            mIsSettling = false;
            notifyFinished();
            return;
        }
        mIsSettling = true;
        mScroller.startScroll(0, startY, 0, endY - startY, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    /**
     * Distance from the layout's top to the content's top in a place.
     */
    private int getTopFor(Status status) {
        switch (status) {
            case OPENED:
                return Math.max(mMinOffset, getHeight() - mMaxOffset);
            case EXIT:
                return Math.max(mMinOffset, getHeight() - mExitOffset);
            case CLOSED:
            default:
                return mMinOffset;
        }
    }

    private int getContentTop() {
        return -getScrollY();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A pending place, or a new height, puts the content back in its place.
        if (mIsPendingPlace || (changed && !mIsSettling && !mIsDragging)) {
            mIsPendingPlace = false;
            scrollTo(0, -getTopFor(mCurrentStatus));
        }
    }

    @Override
    public void computeScroll() {
        if (!mIsSettling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            mIsSettling = false;
            notifyFinished();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int contentTop = getContentTop();
        if (!mIsSettling && !mIsDragging) {
            // A direct scrollTo (such as scrollTo(0, 0)) ends in whichever place it reached.
            if (contentTop == mMinOffset) {
                mCurrentStatus = Status.CLOSED;
            } else if (getHeight() > 0 && contentTop == getTopFor(Status.OPENED)) {
                mCurrentStatus = Status.OPENED;
            } else if (getHeight() > 0 && contentTop == getTopFor(Status.EXIT)) {
                mCurrentStatus = Status.EXIT;
            }
        }
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollProgressChanged(getProgress(contentTop));
            mOnScrollChangedListener.onChildScroll(contentTop);
        }
    }

    private float getProgress(int contentTop) {
        int openTop = getTopFor(Status.OPENED);
        if (getHeight() == 0 || openTop <= mMinOffset) {
            return 0;
        }
        float progress = (contentTop - mMinOffset) / (float) (openTop - mMinOffset);
        return Math.max(0f, Math.min(1f, progress));
    }

    private void notifyFinished() {
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollFinished(mCurrentStatus);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches above the content belong to the views under this layout.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < getContentTop()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mIsDragging = false;
                if (mIsSettling) {
                    // A touch during an animation catches the content where it is.
                    mScroller.forceFinished(true);
                    mIsSettling = false;
                    mIsDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (getContentTop() > mMinOffset) {
                        // Not yet full screen: every vertical drag moves the content.
                        mIsDragging = true;
                    } else if (dy > 0 && !canChildScrollUp(this, ev.getX(), ev.getY())) {
                        // Full screen: a pull down moves the content once the list under the
                        // finger is at its top.
                        mIsDragging = true;
                    }
                    if (mIsDragging) {
                        mLastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    settle(0);
                }
                mIsDragging = false;
                break;
            default:
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsEnable) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Keeps the gesture, so a drag that starts on an empty part of the content works.
                return true;
            case MotionEvent.ACTION_MOVE:
                mIsDragging = true;
                float y = ev.getY();
                int lowestTop = Math.max(getTopFor(Status.OPENED), getTopFor(Status.EXIT));
                int newTop = (int) (getContentTop() + y - mLastY);
                newTop = Math.max(mMinOffset, Math.min(lowestTop, newTop));
                mLastY = y;
                scrollTo(0, -newTop);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mIsDragging) {
                    mIsDragging = false;
                    settle(ev.getActionMasked() == MotionEvent.ACTION_UP ? velocity : 0);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Picks the place to rest in: a fling goes to the next place in its direction, otherwise
     * the nearest place is taken.
     */
    private void settle(float velocity) {
        int top = getContentTop();
        int closedTop = getTopFor(Status.CLOSED);
        int openTop = getTopFor(Status.OPENED);
        int exitTop = getTopFor(Status.EXIT);
        boolean hasExit = exitTop > openTop;
        Status target;
        if (Math.abs(velocity) > mMinFlingVelocity) {
            if (velocity < 0) {
                target = top > openTop ? Status.OPENED : Status.CLOSED;
            } else {
                target = (top >= openTop && hasExit) ? Status.EXIT : Status.OPENED;
            }
        } else {
            target = Status.CLOSED;
            int best = Math.abs(top - closedTop);
            if (Math.abs(top - openTop) < best) {
                target = Status.OPENED;
                best = Math.abs(top - openTop);
            }
            if (hasExit && Math.abs(top - exitTop) < best) {
                target = Status.EXIT;
            }
        }
        smoothScrollTo(target);
    }

    /**
     * Whether a view under the point (in this group's coordinates) can still scroll up.
     */
    private boolean canChildScrollUp(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (childX < 0 || childY < 0 || childX >= child.getWidth() || childY >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canChildScrollUp((ViewGroup) child, childX, childY)) {
                return true;
            }
        }
        return false;
    }

    public interface OnScrollChangedListener {
        /**
         * @param progress 0 with the content at its top (CLOSED), 1 in the OPENED place
         */
        void onScrollProgressChanged(float progress);

        /**
         * The place the content came to rest in.
         */
        void onScrollFinished(Status currentStatus);

        /**
         * @param top distance from the layout's top to the content's top, in pixels
         */
        void onChildScroll(int top);
    }
}

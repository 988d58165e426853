package hik.business.ga.common.widgets.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a scrolling view (the refreshable view) and lets the user pull it down at its top or up
 * at its bottom. A pull longer than the indicator's height, released, starts a refresh: the
 * listener hears onPullDownToRefresh or onPullUpToRefresh, and the indicator stays until
 * onRefreshComplete. Subclasses make the view and show the pull (the indicator) on it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The pulls allowed: none, down at the top, up at the bottom, or both.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /**
         * Pulled down at the top and released: reload.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Pulled up at the bottom and released: load more.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The finger moves this much for each pixel the indicator grows.
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private final int mTouchSlop;

    private float mInitialY;
    private boolean mIsBeingDragged;
    private boolean mPullFromStart;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * The view shows its first row from its top, so a downward pull starts here.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * The view shows its last row to its bottom, so an upward pull starts here.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Shows a pull of distance pixels (0 hides the indicator); releaseToRefresh tells that letting
     * go now refreshes.
     */
    protected abstract void onPull(boolean fromStart, int distance, boolean releaseToRefresh);

    /**
     * Shows the refreshing indicator at its full height.
     */
    protected abstract void onRefreshing(boolean fromStart);

    /**
     * Hides both indicators.
     */
    protected abstract void onReset();

    /**
     * The pull length that refreshes: the indicator's height.
     */
    protected abstract int getRefreshDistance();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Ends a refresh: the indicator goes. Nothing happens when none runs.
     */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the view took no part of the touch, e.g. an empty list.
                mInitialY = event.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event.getY());
                }
                if (mIsBeingDragged) {
                    int distance = (int) ((event.getY() - mInitialY) / FRICTION);
                    distance = Math.max(0, mPullFromStart ? distance : -distance);
                    onPull(mPullFromStart, distance, distance >= getRefreshDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    int distance = (int) ((event.getY() - mInitialY) / FRICTION);
                    distance = mPullFromStart ? distance : -distance;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= getRefreshDistance()) {
                        startRefresh();
                    } else {
                        onReset();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startDragIfPulled(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.canPullFromStart() && isReadyForPullStart()) {
            mPullFromStart = true;
            mIsBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode.canPullFromEnd() && isReadyForPullEnd()) {
            mPullFromStart = false;
            mIsBeingDragged = true;
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        onRefreshing(mPullFromStart);
        if (mOnRefreshListener != null) {
            if (mPullFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}

/*
 * Hosts the play windows as a horizontally paged ViewGroup: it measures and places the adapter's
 * window list, one window per page in mode 1 or a 2 x 2 grid per page in mode 2, with page n
 * starting at n times the group width. Paging works by scrolling the group itself, either at once
 * or animated through a Scroller that computeScroll advances each frame; after a swipe settles,
 * the adapter is told the new page through changePage. The drag methods move a long-pressed window
 * by translation, find the window under the finger on the current page, and ask the adapter to
 * swap the two at the end. Window count, mode, current page and the touch switches all live in the
 * adapter, which the group reads on every measure, layout and touch.
 */
package hik.bussiness.isms.vmsphone.widget.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.List;

/**
 * Group of play windows: lays the windows out in pages by window mode (mode 1: one a page,
 * mode 2: four a page, 2 x 2), pages by a horizontal swipe, drags a window after a long press.
 * The layout holds one window (preview or playback); more are made of its class. A wrap_content
 * height is 16:9 of the width, within the space given.
 */
public class WindowGroup extends ViewGroup {

    /**
     * Length of the animated snap to a page, in milliseconds, as Scroller.startScroll takes it.
     */
    private static final int SNAP_DURATION = 300;

    /**
     * Created with the group, so it exists before onFinishInflate hands it the inflated windows;
     * group and adapter call into each other.
     */
    private final WindowGroupAdapter mAdapter = new WindowGroupAdapter(this);
    /**
     * The window declared in the layout; more windows are made of its class
     */
    private WindowItemView mTemplateItem;
    private Scroller mScroller;
    /**
     * Obtained on the first touch event and recycled by endPageDrag when a gesture ends, so it is
     * null between gestures.
     */
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    /**
     * Down position, used to tell a horizontal swipe past the touch slop from a vertical move or a
     * tap.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Last x seen while paging; each move scrolls by the difference from it.
     */
    private float mLastX;
    /**
     * Set once a swipe is taken as paging, until the gesture ends; while it is set, onLayout
     * leaves the scroll position alone.
     */
    private boolean mIsBeingDragged;
    /**
     * Window being dragged after a long press
     */
    private WindowItemView mDragItem;
    /**
     * Screen coordinates of the long press; the dragged window's translation is the finger's
     * offset from them.
     */
    private float mDragStartX;
    private float mDragStartY;

    public WindowGroup(Context context) {
        super(context);
        init(context);
    }

    public WindowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WindowGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Four times the platform minimum, so only a clearly fast swipe moves a page against the
        // nearer snap.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every WindowItemView child goes to the adapter in layout order, and the first becomes
        // the template for making more; initWindows then grows the group to the needed count and
        // selects the first window.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WindowItemView) {
                if (mTemplateItem == null) {
                    mTemplateItem = (WindowItemView) child;
                }
                mAdapter.addInflatedWindow((WindowItemView) child);
            }
        }
        mAdapter.initWindows();
    }

    public WindowGroupAdapter getWindowGroupAdapter() {
        return mAdapter;
    }

    /**
     * Selects the first window of the current page
     */
    public void selectedCurrFirstWindow() {
        mAdapter.selectFirstWindowOfPage();
    }

    /**
     * Goes to a page at once
     */
    public void snapToScreen(int page) {
        // Scrolls first, then changePage clamps the page, may select its first window and reports
        // it.
        scrollToPage(page, false);
        mAdapter.changePage(page);
    }

    WindowItemView createWindowItem() {
        // Windows are made by reflection from the template's class, so that class needs a public
        // constructor taking only a Context; any failure becomes an IllegalStateException.
        if (mTemplateItem == null) {
            throw new IllegalStateException("WindowGroup needs one window item view in its layout");
        }
        try {
            return mTemplateItem.getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create window item " + mTemplateItem.getClass().getName(), e);
        }
    }

    void addWindowItem(WindowItemView itemView) {
        // Given match_parent params, but onMeasure measures each window exactly to one cell.
        addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void removeWindowItem(WindowItemView itemView) {
        removeView(itemView);
    }

    WindowItemView getDragItem() {
        return mDragItem;
    }

    /**
     * Scrolls to a page
     */
    void scrollToPage(int page, boolean animate) {
        int width = getWidth();
        // The page is clamped to 0..pageCount-1; with width 1080 and 4 pages, page 5 gives 3 x
        // 1080 = 3240.
        int targetX = Math.max(0, Math.min(page, mAdapter.getPageCount() - 1)) * width;
        // A running snap is stopped first so the new target wins.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // With no width yet there is nothing to animate, so it jumps at once.
        if (animate && width > 0) {
            mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SNAP_DURATION);
            postInvalidate();
        } else {
            scrollTo(targetX, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Advances the running snap one frame; postInvalidate asks for the next frame until the
        // Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height is kept; otherwise it is 9/16 of the width, capped under AT_MOST, e.g.
        // width 1080 gives 607 by integer division, or 500 under AT_MOST 500.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = width * 9 / 16;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
        // A cell is the whole group in mode 1 or a quarter of it in mode 2; only windows in the
        // adapter's list are measured.
        int cellWidth = mAdapter.getWindowMode() == 1 ? width : width / 2;
        int cellHeight = mAdapter.getWindowMode() == 1 ? height : height / 2;
        for (WindowItemView itemView : mAdapter.getWindowItemStructList()) {
            itemView.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        List<WindowItemView> items = mAdapter.getWindowItemStructList();
        // In mode 1 window i sits on page i; in mode 2 every four windows fill one page row by
        // row. With width 1080 and height 608, window 5 is cell 1 of page 1: left = 1080 + 540 =
        // 1620, top = 0.
        for (int i = 0; i < items.size(); i++) {
            int left;
            int top;
            if (mAdapter.getWindowMode() == 1) {
                left = i * width;
                top = 0;
            } else {
                int cell = i % 4;
                left = (i / 4) * width + (cell % 2) * (width / 2);
                top = (cell / 2) * (height / 2);
            }
            WindowItemView itemView = items.get(i);
            itemView.layout(left, top, left + itemView.getMeasuredWidth(), top + itemView.getMeasuredHeight());
        }
        // A relayout realigns the scroll to the current page, but not during a snap or a finger
        // swipe, where that would make it jump.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            scrollTo(mAdapter.getCurrentPage() * width, 0);
        }
    }

    /**
     * Paging needs touch and scrolling allowed in the adapter, no long-press drag, and more than
     * one page.
     */
    private boolean canScrollPages() {
        return mAdapter.isTouchEnable() && mAdapter.isAllowScroller() && mDragItem == null
                && mAdapter.getPageCount() > 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims the gesture only once a move passes the touch slop and is more horizontal than
        // vertical, so taps, long presses and vertical moves still reach the windows.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // no paging with two fingers (digital zoom)
                if (!mIsBeingDragged && canScrollPages() && ev.getPointerCount() == 1) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mIsBeingDragged = true;
                        mLastX = ev.getX();
                        // Once paging, the parent is kept from taking the rest of the gesture.
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is fed every event, the down included, so the velocity at up covers the
        // whole swipe.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                // a press on an empty cell can page too
                return canScrollPages();
            // The slop check runs here as well for gestures this group took from the down, where
            // onInterceptTouchEvent is not called again.
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && canScrollPages()) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        mIsBeingDragged = true;
                        mLastX = ev.getX();
                    }
                }
                if (mIsBeingDragged) {
                    // The scroll moves opposite to the finger and is clamped to the first and last
                    // page: a finger moving 40 px left raises scrollX by 40.
                    int maxScrollX = (mAdapter.getPageCount() - 1) * getWidth();
                    int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    int currentPage = mAdapter.getCurrentPage();
                    // Kept at least 1 so the division below never divides by zero.
                    int width = Math.max(1, getWidth());
                    int page;
                    // A fast fling moves one page its way only if the scroll has already passed
                    // the current page in that direction; otherwise it snaps to the nearest page.
                    // With width 1080 on page 1, a slow release at scrollX 1700 rounds 1.57 to
                    // page 2, while 1500 rounds 1.39 back to page 1.
                    if (velocityX > mMinFlingVelocity && getScrollX() < currentPage * width) {
                        page = currentPage - 1;
                    } else if (velocityX < -mMinFlingVelocity && getScrollX() > currentPage * width) {
                        page = currentPage + 1;
                    } else {
                        page = Math.round(getScrollX() / (float) width);
                    }
                    page = Math.max(0, Math.min(page, mAdapter.getPageCount() - 1));
                    scrollToPage(page, true);
                    // The adapter is told only when the page really changed, so a swipe that snaps
                    // back sends no page event.
                    if (page != currentPage) {
                        mAdapter.changePage(page);
                    }
                }
                endPageDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled swipe animates back to the current page.
                if (mIsBeingDragged) {
                    scrollToPage(mAdapter.getCurrentPage(), true);
                }
                endPageDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endPageDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Long press on a window starts a drag: the window is selected and drawn on top
     */
    void dragStart(WindowItemView itemView, float rawX, float rawY) {
        // Ignored while touch is off, so no drag state is set.
        if (!mAdapter.isTouchEnable()) {
            return;
        }
        mDragItem = itemView;
        mDragStartX = rawX;
        mDragStartY = rawY;
        mAdapter.setCurrentWindowItem(itemView);
        // Drawn above the other windows while it moves; the child order changes but the adapter's
        // list does not, so layout positions stay.
        itemView.bringToFront();
        WindowGroupAdapter.OnViewGroupTouchEventListener listener = mAdapter.getOnViewGroupTouchEventListener();
        if (listener != null) {
            listener.onLongPress(itemView);
        }
    }

    /**
     * Drag move: the window follows the finger, the window under the finger is reported
     */
    void dragMove(float rawX, float rawY) {
        if (mDragItem == null) {
            return;
        }
        // Translation moves only the drawing; the layout bounds stay, which findWindowItemAt
        // relies on.
        mDragItem.setTranslationX(rawX - mDragStartX);
        mDragItem.setTranslationY(rawY - mDragStartY);
        WindowItemView target = findWindowItemAt(rawX, rawY);
        WindowGroupAdapter.OnViewGroupTouchEventListener listener = mAdapter.getOnViewGroupTouchEventListener();
        if (listener != null) {
            // With no window under the finger the target is the dragged window, so the index
            // reported is its own position.
            listener.onReplaceWindowItem(mAdapter.getWindowItemStructList().indexOf(target), mDragItem, target);
        }
    }

    /**
     * Drag end: the window goes back; with swapping allowed it changes places with the window
     * under the finger
     */
    void dragEnd(float rawX, float rawY) {
        if (mDragItem == null) {
            return;
        }
        WindowItemView dragItem = mDragItem;
        WindowItemView target = findWindowItemAt(rawX, rawY);
        // Cleared before the swap and the listener, so canScrollPages and isDragging already see
        // the drag as over.
        mDragItem = null;
        dragItem.setTranslationX(0);
        dragItem.setTranslationY(0);
        // No swap when the finger ends over no other window, since the target is then the dragged
        // window itself.
        if (mAdapter.isAllowWindowSwap() && target != dragItem) {
            mAdapter.swapWindowItem(dragItem, target);
        }
        WindowGroupAdapter.OnViewGroupTouchEventListener listener = mAdapter.getOnViewGroupTouchEventListener();
        if (listener != null) {
            listener.onLongPressEnd(mAdapter.getWindowItemStructList().indexOf(target), dragItem, target);
        }
    }

    /**
     * The window under the finger on the current page (not the dragged one), else the dragged window
     */
    private WindowItemView findWindowItemAt(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen coordinates become content coordinates by adding the scroll, matching the paged
        // left edges set in onLayout.
        float x = rawX - location[0] + getScrollX();
        float y = rawY - location[1];
        List<WindowItemView> items = mAdapter.getWindowItemStructList();
        for (int i = 0; i < items.size(); i++) {
            WindowItemView itemView = items.get(i);
            // The dragged window is skipped because its layout bounds still cover its old cell,
            // and windows on other pages cannot be under the finger.
            if (itemView == mDragItem || mAdapter.getPageOfIndex(i) != mAdapter.getCurrentPage()) {
                continue;
            }
            if (x >= itemView.getLeft() && x < itemView.getRight() && y >= itemView.getTop() && y < itemView.getBottom()) {
                return itemView;
            }
        }
        return mDragItem;
    }
}

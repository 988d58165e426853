package hik.bussiness.isms.vmsphone.widget.window;

import java.util.ArrayList;
import java.util.List;

/**
 * Windows of a WindowGroup: making and counting them, window mode (1 one window, 2 four a page),
 * pages, selection, whether each window is in sight, and the listeners. Layout, paging and
 * dragging are done by {@link WindowGroup}.
 */
public class WindowGroupAdapter {

    /**
     * Most windows
     */
    public static final int MAX_WINDOW_COUNT = 16;
    /**
     * Default number of windows: one page of four
     */
    public static final int DEFAULT_WINDOW_COUNT = 4;

    private final WindowGroup mWindowGroup;
    /**
     * Every window made, in the order made
     */
    private final List<WindowItemView> mAllList = new ArrayList<>();
    /**
     * Windows in the group, by position
     */
    private final List<WindowItemView> mStructList = new ArrayList<>();
    private int mNeedCount = DEFAULT_WINDOW_COUNT;
    private int mWindowMode = 2;
    private int mCurrentPage = 0;
    private WindowItemView mCurrentItem;

    private boolean mAllowWindowSwap = true;
    private boolean mAllowScroller = true;
    private boolean mTouchEnable = true;
    private boolean mDoubleClickEnable = true;

    private OnSingleClickListener mOnCurrentSelectedWindowListener;
    private OnChangeWindowScreenModeListener mOnChangeWindowScreenModeListener;
    private OnPageChangeListener mOnPageChangeListener;
    private OnViewGroupTouchEventListener mOnViewGroupTouchEventListener;

    WindowGroupAdapter(WindowGroup windowGroup) {
        mWindowGroup = windowGroup;
    }

    WindowGroup getWindowGroup() {
        return mWindowGroup;
    }

    /**
     * Adds a window declared in the layout
     */
    void addInflatedWindow(WindowItemView itemView) {
        itemView.setAdapter(this, mAllList.size());
        itemView.setOnDoubleClickEnable(mDoubleClickEnable);
        mAllList.add(itemView);
        mStructList.add(itemView);
    }

    /**
     * Makes the windows up to the needed count and selects the first
     */
    void initWindows() {
        growTo(Math.max(mNeedCount, mStructList.size()));
        if (mCurrentItem == null && !mStructList.isEmpty()) {
            mCurrentItem = mStructList.get(0);
            mCurrentItem.setWindowSelected(true);
        }
        updateVisibleHints();
    }

    private void growTo(int count) {
        while (mStructList.size() < count) {
            WindowItemView itemView = null;
            // a window taken out of the group before is used again, else a new one is made
            for (WindowItemView item : mAllList) {
                if (!mStructList.contains(item)) {
                    itemView = item;
                    break;
                }
            }
            if (itemView == null) {
                itemView = mWindowGroup.createWindowItem();
                itemView.setAdapter(this, mAllList.size());
                itemView.setOnDoubleClickEnable(mDoubleClickEnable);
                mAllList.add(itemView);
            }
            mStructList.add(itemView);
            mWindowGroup.addWindowItem(itemView);
        }
    }

    private void shrinkTo(int count) {
        while (mStructList.size() > count) {
            WindowItemView itemView = mStructList.remove(mStructList.size() - 1);
            if (itemView.getUserVisibleHint()) {
                itemView.setUserVisibleHint(false);
            }
            mWindowGroup.removeWindowItem(itemView);
        }
    }

    public List<WindowItemView> getWindowItemStructAllList() {
        return new ArrayList<>(mAllList);
    }

    public List<WindowItemView> getWindowItemStructList() {
        return new ArrayList<>(mStructList);
    }

    public WindowItemView getCurrentWindowItem() {
        return mCurrentItem;
    }

    int getCurrentIndex() {
        return mStructList.indexOf(mCurrentItem);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getWindowMode() {
        return mWindowMode;
    }

    /**
     * Number of windows in the group
     */
    public int getMaxCount() {
        return mStructList.size();
    }

    int getWindowCountOfPage() {
        return mWindowMode == 1 ? 1 : 4;
    }

    public int getPageCount() {
        int perPage = getWindowCountOfPage();
        return Math.max(1, (mStructList.size() + perPage - 1) / perPage);
    }

    int getPageOfIndex(int index) {
        return index / getWindowCountOfPage();
    }

    /**
     * Sets the number of windows needed (1..16, at least one page of four); applied by {@link
     * #notifyDataSetChanged()}
     */
    public void setCurrentNeedWindowCount(int count) {
        mNeedCount = Math.min(MAX_WINDOW_COUNT, Math.max(DEFAULT_WINDOW_COUNT, count));
    }

    /**
     * Adds windows up to the needed count. Windows over it (maybe still playing) are kept for the caller
     * to close; {@link #refreshPlayWindowNum(List)} takes them out later
     */
    public void notifyDataSetChanged() {
        if (mNeedCount > mStructList.size()) {
            growTo(mNeedCount);
        }
        if (mCurrentPage >= getPageCount()) {
            mCurrentPage = getPageCount() - 1;
        }
        mWindowGroup.requestLayout();
        mWindowGroup.scrollToPage(mCurrentPage, false);
        updateVisibleHints();
    }

    /**
     * Counts the windows again from the ones in use: keeps up to the last window in use and the selected
     * one, at least one page of four; idle windows after them leave the group
     *
     * @param playWindows windows in use (playing, loading or failed)
     */
    public void refreshPlayWindowNum(List<? extends WindowItemView> playWindows) {
        int count = Math.max(DEFAULT_WINDOW_COUNT, getCurrentIndex() + 1);
        if (playWindows != null) {
            for (WindowItemView itemView : playWindows) {
                count = Math.max(count, mStructList.indexOf(itemView) + 1);
            }
        }
        if (count >= mStructList.size()) {
            return;
        }
        mNeedCount = count;
        shrinkTo(count);
        if (mCurrentPage >= getPageCount()) {
            mCurrentPage = getPageCount() - 1;
        }
        mWindowGroup.requestLayout();
        mWindowGroup.scrollToPage(mCurrentPage, false);
        updateVisibleHints();
    }

    /**
     * Changes the window mode; the page of the selected window becomes the current page
     *
     * @param windowMode 1 one window, 2 four windows
     */
    public void setWindowMode(int windowMode) {
        if (windowMode == mWindowMode || (windowMode != 1 && windowMode != 2)) {
            return;
        }
        int lastWindowMode = mWindowMode;
        mWindowMode = windowMode;
        int currentIndex = Math.max(0, getCurrentIndex());
        mCurrentPage = getPageOfIndex(currentIndex);
        mWindowGroup.requestLayout();
        mWindowGroup.scrollToPage(mCurrentPage, false);
        for (WindowItemView itemView : mStructList) {
            itemView.invalidate();
        }
        updateVisibleHints();
        if (mOnChangeWindowScreenModeListener != null) {
            mOnChangeWindowScreenModeListener.onChangeMode(lastWindowMode, mCurrentPage, getPageCount(), mWindowMode);
        }
    }

    /**
     * Applies the current page again: its windows in sight, the others not, and the page is reported
     */
    public void setPageChangeEvent(int page, int windowMode) {
        if (windowMode != mWindowMode) {
            setWindowMode(windowMode);
        }
        mWindowGroup.scrollToPage(page, false);
        changePage(page);
    }

    /**
     * Goes to a page: selects its first window when the selected one is elsewhere, updates which
     * windows are in sight, reports
     */
    void changePage(int page) {
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        int lastPage = mCurrentPage;
        mCurrentPage = page;
        int currentIndex = getCurrentIndex();
        if (currentIndex < 0 || getPageOfIndex(currentIndex) != page) {
            selectFirstWindowOfPage();
        }
        updateVisibleHints();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChange(mCurrentPage, mWindowMode, getPageCount());
        }
        if (mOnViewGroupTouchEventListener != null) {
            mOnViewGroupTouchEventListener.onSnapToScreenEnd(mCurrentPage, lastPage, mCurrentItem, getCurrentIndex(), mWindowMode);
        }
    }

    void selectFirstWindowOfPage() {
        int index = mCurrentPage * getWindowCountOfPage();
        if (index < mStructList.size()) {
            setCurrentWindowItem(mStructList.get(index));
        }
    }

    /**
     * Selects a window; on a change the old and new window and the selection listener are told
     */
    void setCurrentWindowItem(WindowItemView itemView) {
        if (itemView == null || itemView == mCurrentItem || !mStructList.contains(itemView)) {
            return;
        }
        WindowItemView lastItem = mCurrentItem;
        mCurrentItem = itemView;
        if (lastItem != null) {
            lastItem.setWindowSelected(false);
        }
        itemView.setWindowSelected(true);
        if (mOnCurrentSelectedWindowListener != null) {
            mOnCurrentSelectedWindowListener.onWindowSingleClick(itemView);
        }
    }

    /**
     * Windows of the current page are in sight, the others not; only windows whose state changes
     * are told
     */
    void updateVisibleHints() {
        for (WindowItemView itemView : mAllList) {
            int index = mStructList.indexOf(itemView);
            boolean visible = index >= 0 && getPageOfIndex(index) == mCurrentPage;
            if (itemView.getUserVisibleHint() != visible) {
                itemView.setUserVisibleHint(visible);
            }
        }
    }

    /**
     * Double click: reported, the window is selected, one and four windows toggle
     */
    void onWindowDoubleClick(WindowItemView itemView) {
        if (!mTouchEnable) {
            return;
        }
        if (mOnViewGroupTouchEventListener != null) {
            mOnViewGroupTouchEventListener.onDoubleClick(mStructList.indexOf(itemView), itemView, mCurrentPage, mWindowMode);
        }
        setCurrentWindowItem(itemView);
        setWindowMode(mWindowMode == 1 ? 2 : 1);
    }

    /**
     * Swaps the places of two windows
     */
    void swapWindowItem(WindowItemView from, WindowItemView to) {
        int fromIndex = mStructList.indexOf(from);
        int toIndex = mStructList.indexOf(to);
        if (fromIndex < 0 || toIndex < 0 || fromIndex == toIndex) {
            return;
        }
        mStructList.set(fromIndex, to);
        mStructList.set(toIndex, from);
        mWindowGroup.requestLayout();
        updateVisibleHints();
    }

    boolean isDragging(WindowItemView itemView) {
        return mWindowGroup.getDragItem() == itemView;
    }

    OnViewGroupTouchEventListener getOnViewGroupTouchEventListener() {
        return mOnViewGroupTouchEventListener;
    }

    public void setAllowWindowSwap(boolean allowWindowSwap) {
        mAllowWindowSwap = allowWindowSwap;
    }

    boolean isAllowWindowSwap() {
        return mAllowWindowSwap;
    }

    /**
     * Whether a horizontal swipe pages
     */
    public void setIsAllowScroller(boolean allowScroller) {
        mAllowScroller = allowScroller;
    }

    boolean isAllowScroller() {
        return mAllowScroller;
    }

    /**
     * Whether the group takes touch (paging, long-press drag, double click); single clicks still work
     */
    public void setIsTouchEnable(boolean touchEnable) {
        mTouchEnable = touchEnable;
    }

    boolean isTouchEnable() {
        return mTouchEnable;
    }

    public void setAllDoubleClickEnable(boolean enable) {
        mDoubleClickEnable = enable;
        for (WindowItemView itemView : mAllList) {
            itemView.setOnDoubleClickEnable(enable);
        }
    }

    public void setOnCurrentSelectedWindowListener(OnSingleClickListener listener) {
        mOnCurrentSelectedWindowListener = listener;
    }

    public void setOnChangeWindowScreenModeListener(OnChangeWindowScreenModeListener listener) {
        mOnChangeWindowScreenModeListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnWindowGroupTouchEventListener(OnViewGroupTouchEventListener listener) {
        mOnViewGroupTouchEventListener = listener;
    }

    public interface OnSingleClickListener {
        /**
         * The selected window changed
         *
         * @param currentWindowItem the window now selected
         */
        void onWindowSingleClick(WindowItemView currentWindowItem);
    }

    public interface OnChangeWindowScreenModeListener {
        /**
         * The window mode changed
         *
         * @param lastWindowMode mode before
         * @param currentPage    current page
         * @param pageCount      number of pages
         * @param windowMode     new mode, 1 one window, 2 four windows
         */
        void onChangeMode(int lastWindowMode, int currentPage, int pageCount, int windowMode);
    }

    public interface OnPageChangeListener {
        /**
         * The current page changed (or was applied again)
         *
         * @param currentPage current page, from 0
         * @param windowMode  window mode
         * @param pageCount   number of pages
         */
        void onPageChange(int currentPage, int windowMode, int pageCount);
    }

    public interface OnViewGroupTouchEventListener {
        /**
         * Double click on a window (the mode changes after it)
         */
        void onDoubleClick(int windowIndex, WindowItemView windowItemView, int currentPage, int windowMode);

        /**
         * Long press on a window, the drag starts
         */
        void onLongPress(WindowItemView windowItemView);

        /**
         * The drag ended
         *
         * @param index        position of the window under the finger
         * @param dragItemView the dragged window
         * @param targetView   the window under the finger (the dragged one when there is none)
         */
        void onLongPressEnd(int index, WindowItemView dragItemView, WindowItemView targetView);

        /**
         * Each move of a drag
         *
         * @param index        position of the window under the finger
         * @param dragItemView the dragged window
         * @param targetView   the window under the finger (the dragged one when there is none)
         */
        void onReplaceWindowItem(int index, WindowItemView dragItemView, WindowItemView targetView);

        /**
         * Paging ended
         */
        void onSnapToScreenEnd(int currentPage, int lastPage, WindowItemView currentWindowItem, int currentIndex, int windowMode);
    }
}

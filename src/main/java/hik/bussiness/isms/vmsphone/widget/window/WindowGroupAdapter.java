package hik.bussiness.isms.vmsphone.widget.window;

import java.util.ArrayList;
import java.util.List;

/**
 * 窗口组的窗格管理：窗格的创建与数量、窗口模式（1 单窗口，2 四窗口一页）、分页、选中、
 * 窗格可见状态，以及各种监听的分发。视图的布局、翻页和拖动由 {@link WindowGroup} 完成。
 */
public class WindowGroupAdapter {

    /**
     * 窗格最多个数
     */
    public static final int MAX_WINDOW_COUNT = 16;
    /**
     * 默认窗格个数：四窗口的一页
     */
    public static final int DEFAULT_WINDOW_COUNT = 4;

    private final WindowGroup mWindowGroup;
    /**
     * 创建过的所有窗格，按创建顺序
     */
    private final List<WindowItemView> mAllList = new ArrayList<>();
    /**
     * 窗口组中正在使用的窗格，按位置排列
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
     * 加入布局中声明的窗格
     */
    void addInflatedWindow(WindowItemView itemView) {
        itemView.setAdapter(this, mAllList.size());
        itemView.setOnDoubleClickEnable(mDoubleClickEnable);
        mAllList.add(itemView);
        mStructList.add(itemView);
    }

    /**
     * 补足窗格到需要的个数，并选中第一个窗格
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
            // 先复用之前移出窗口组的窗格，没有再新建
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
     * 窗口组中的窗格个数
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
     * 设置需要的窗格个数（1~16，至少保留一页四个），{@link #notifyDataSetChanged()} 后生效
     */
    public void setCurrentNeedWindowCount(int count) {
        mNeedCount = Math.min(MAX_WINDOW_COUNT, Math.max(DEFAULT_WINDOW_COUNT, count));
    }

    /**
     * 按需要的个数补建窗格；多出的窗格（可能仍在播放）保留，由调用方关闭，
     * 再由 {@link #refreshPlayWindowNum(List)} 收掉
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
     * 按正在使用的窗格重新计算窗格个数：保留到最后一个使用中的窗格和当前选中窗格，
     * 至少一页四个，后面空闲的窗格移出窗口组
     *
     * @param playWindows 正在使用（播放、加载或失败）的窗格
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
     * 切换窗口模式，当前选中窗格所在页成为当前页
     *
     * @param windowMode 1 单窗口，2 四窗口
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
     * 重新应用当前页：当前页的窗格可见，其余不可见，并通知页码
     */
    public void setPageChangeEvent(int page, int windowMode) {
        if (windowMode != mWindowMode) {
            setWindowMode(windowMode);
        }
        mWindowGroup.scrollToPage(page, false);
        changePage(page);
    }

    /**
     * 翻到某页：当前页改变、选中窗格不在这一页时选中该页第一个窗格，更新可见状态并通知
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
     * 选中窗格，选中改变时通知原窗格、新窗格和当前选中窗格监听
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
     * 当前页的窗格可见，其它窗格不可见；只通知状态有变化的窗格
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
     * 双击：通知后选中该窗格，单窗口与四窗口互相切换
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
     * 交换两个窗格的位置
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
     * 是否允许左右滑动翻页
     */
    public void setIsAllowScroller(boolean allowScroller) {
        mAllowScroller = allowScroller;
    }

    boolean isAllowScroller() {
        return mAllowScroller;
    }

    /**
     * 是否响应窗口组的触摸操作（翻页、长按拖动、双击）；单击仍然响应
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
         * 当前选中窗格改变
         *
         * @param currentWindowItem 新选中的窗格
         */
        void onWindowSingleClick(WindowItemView currentWindowItem);
    }

    public interface OnChangeWindowScreenModeListener {
        /**
         * 窗口模式改变
         *
         * @param lastWindowMode 之前的窗口模式
         * @param currentPage    当前页
         * @param pageCount      总页数
         * @param windowMode     新的窗口模式 1 单窗口 2 四窗口
         */
        void onChangeMode(int lastWindowMode, int currentPage, int pageCount, int windowMode);
    }

    public interface OnPageChangeListener {
        /**
         * 当前页改变（或重新应用）
         *
         * @param currentPage 当前页，从0开始
         * @param windowMode  窗口模式
         * @param pageCount   总页数
         */
        void onPageChange(int currentPage, int windowMode, int pageCount);
    }

    public interface OnViewGroupTouchEventListener {
        /**
         * 双击窗格（之后窗口模式切换）
         */
        void onDoubleClick(int windowIndex, WindowItemView windowItemView, int currentPage, int windowMode);

        /**
         * 长按窗格，开始拖动
         */
        void onLongPress(WindowItemView windowItemView);

        /**
         * 拖动结束
         *
         * @param index        松手处窗格的位置
         * @param dragItemView 被拖动的窗格
         * @param targetView   松手处的窗格（没有其它窗格时为被拖动的窗格）
         */
        void onLongPressEnd(int index, WindowItemView dragItemView, WindowItemView targetView);

        /**
         * 拖动中每次移动
         *
         * @param index        手指下窗格的位置
         * @param dragItemView 被拖动的窗格
         * @param targetView   手指下的窗格（没有其它窗格时为被拖动的窗格）
         */
        void onReplaceWindowItem(int index, WindowItemView dragItemView, WindowItemView targetView);

        /**
         * 翻页结束
         */
        void onSnapToScreenEnd(int currentPage, int lastPage, WindowItemView currentWindowItem, int currentIndex, int windowMode);
    }
}

/*
 * Shows one page of favourites in a pull-to-refresh swipe-menu RecyclerView and reports user
 * actions through OnCollectListListener rather than acting on most of them itself. mCollectList
 * mirrors the adapter's items so that adapter positions index into it, and each add, remove or
 * update here is applied to both. Tapping an item's edit view enters edit mode, where camera taps
 * toggle membership of mDeleteList. Whenever mDeleteList empties, checkDeleteResourceIsNull
 * returns to normal mode and tells the listener the new mode and selection. The owner drives
 * loading: mPage 0 makes showLocalResourceList replace the list, and pull-to-refresh resets it to
 * 0 before asking for a refresh callback.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.isecure.center.widget.ISMSSwipeRefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectResourceListView extends RelativeLayout {
    @IntDef({ACTION_CLICK, ACTION_EDIT, ACTION_DELETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {

    }

    public static final int ACTION_CLICK = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;


    /**
     * Kept in the same order as the adapter's items, so an adapter position is also an index into
     * this list.
     */
    private List<LocalResource> mCollectList;
    /**
     * Items selected in edit mode. A non-empty list keeps edit mode on, and selectAllItem may
     * replace this reference with the adapter's list.
     */
    private List<LocalResource> mDeleteList = new ArrayList<>();
    private ISMSSwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private SwipeMenuRecyclerView mRecyclerView;
    private CollectResourcesAdapter mCollectAdapter;
    private View mEmptyView;
    /**
     * A value of 0 means the next showLocalResourceList call replaces the data, and any other
     * value appends to it. It is set by setPage or reset to 0 by pull-to-refresh.
     */
    private int mPage = 0;
    private String mParentIndexCode;
    private String mParentName;

    private OnCollectListListener mOnCollectListListener;
    private String mResourceType;

    /**
     * The type is stored before initView so that the adapter receives it. The two attribute
     * constructors leave it null.
     */
    public CollectResourceListView(@NonNull Context context, String resourceType) {
        super(context);
        this.mResourceType = resourceType;
        initView();
    }

    /**
     * 左滑菜单
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            // Both items are built for each row, but the edit item is only added for view type 1.
            // On other rows the delete item is therefore alone at menu position 0.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_video_button_background_red_e41111))
                    .setText(R.string.isms_video_menu_delete)
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.isms_size_60dp))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            SwipeMenuItem editItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_video_button_background_gray_e5e5e5))
                    .setText(R.string.isms_video_menu_edit)
                    .setTextSize(14)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.isms_video_text_black_4c4c4c))
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.isms_size_60dp))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            //分组条目创建编辑和删除，其他条目只创建删除
            if (viewType == 1) {
                swipeRightMenu.addMenuItem(editItem);
            }
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * 点击事件
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu closes before the action is dispatched. The adapter position indexes
            // mCollectList, and the menu position counts items in the order they were added in
            // onCreateMenu.
            menuBridge.closeMenu();
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition();
            final int viewType = mCollectAdapter.getItemViewType(adapterPosition);
            // 1 为分组条目
            if (viewType == 1) {
                handleRegionMenuClick(adapterPosition, menuPosition);
            } else {
                // Non-group rows carry only the delete item, so the menu position is not needed.
                handleCameraMenuClick(adapterPosition);
            }

        }
    };

    /**
     * The listener is told of the delete while the resource is still in mCollectList; the row is
     * removed locally only afterwards.
     */
    private void handleCameraMenuClick(int adapterPosition) {
        LocalResource localResource = mCollectList.get(adapterPosition);
        if (mOnCollectListListener != null) {
            mOnCollectListListener.onCameraItemClick(localResource, ACTION_DELETE);
        }
        deleteResource(localResource);
    }

    /**
     * 处理点击事件
     *
     * @param adapterPosition
     * @param menuPosition
     */
    private void handleRegionMenuClick(int adapterPosition, int menuPosition) {
        //获得本地资源
        LocalResource localResource = mCollectList.get(adapterPosition);
        //判断菜单位置 编辑或删除
        int action = (menuPosition == 0) ? ACTION_EDIT : ACTION_DELETE;
        // On group rows, menu position 0 is edit and 1 is delete, matching the add order in
        // onCreateMenu. Unlike camera rows, nothing is removed here; the row stays until
        // deleteResource is called.
        if (mOnCollectListListener != null) {
            mOnCollectListListener.onRegionItemClick(localResource, action);
        }

    }

    public CollectResourceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CollectResourceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflates into this RelativeLayout itself, so the findViewById calls below search the
        // inflated children.
        inflate(getContext(), R.layout.isms_video_layout_collect_resource_list, this);
        //设置背景为空
        this.setBackground(null);
        mRecyclerView = findViewById(R.id.collect_recycler);
        mSwipeRefreshLayout = findViewById(R.id.collect_refreshlayout);
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.isms_video_playback_available_operate),
                ContextCompat.getColor(getContext(), R.color.isms_video_playback_available_move),
                ContextCompat.getColor(getContext(), R.color.isms_video_playback_available_plan)); //设置刷新的进度条颜色
        mEmptyView = findViewById(R.id.collect_empty_view);
        mCollectList = new ArrayList<>();

        int colorInt = getContext().getResources().getColor(R.color.isms_video_divide_color_gray_eeeeee);
        int dimension = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp);
        DividerDecoration decoration = new DividerDecoration(colorInt, dimension);
        //最后一个item也绘制分割线
        decoration.setDrawLastItem(true);
        mRecyclerView.addItemDecoration(decoration);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置左滑菜单
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        //设置点击事件
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        //设置adapter
        mCollectAdapter = new CollectResourcesAdapter();
        mCollectAdapter.setResourceType(mResourceType);
        mRecyclerView.setAdapter(mCollectAdapter);
        // Listeners are attached last because they use the adapter and refresh layout set up
        // above.
        setListener();
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new ISMSSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the next showLocalResourceList call clear and replace
                // the list.
                mPage = 0;
                if (mOnCollectListListener != null) {
                    mOnCollectListListener.refreshCallback();
                }

            }
        });
        mCollectAdapter.setOnItemClickListener(new CollectResourcesAdapter.OnItemClickListener() {
            @Override
            public void onCameraItemClick(ImageView selectView, int position) {
                // Taps are ignored when there are no items, so get(position) is never called on an
                // empty list.
                if (mCollectList == null || mCollectList.isEmpty()) {
                    return;
                }
                //获得本地资源
                LocalResource localResource = mCollectList.get(position);
                if (!isEditModel()) {
                    //正常模式点击预览
                    if (mOnCollectListListener != null) {
                        mOnCollectListListener.onCameraItemClick(localResource, ACTION_CLICK);
                    }
                } else {
                    //编辑模式点击选择
                    boolean isSelected = selectView.isSelected();
                    // The view's selected flag tracks membership: selected means the item is in
                    // mDeleteList, so the toggle and the list change stay paired. Deselecting the
                    // last item empties the list, and checkDeleteResourceIsNull then leaves edit
                    // mode.
                    if (isSelected) {
                        mDeleteList.remove(localResource);
                    } else {
                        mDeleteList.add(localResource);
                    }
                    selectView.setSelected(!isSelected);
                    checkDeleteResourceIsNull();
                }

            }

            @Override
            public void onRegionClick(int position) {
                // In edit mode, taps on group rows are ignored; only camera rows can be selected.
                if (isEditModel()) {
                    return;
                }
                //获得本地资源
                LocalResource localResource = mCollectList.get(position);
                if (mOnCollectListListener != null) {
                    mOnCollectListListener.onRegionItemClick(localResource, ACTION_CLICK);
                }
            }

            @Override
            public void onEditViewClick(ImageView selectView, int position) {
                if (mCollectList == null || mCollectList.isEmpty()) {
                    return;
                }
                //选中item，跳转到编辑模式
                //关闭转子
                setIsAllowShowSpinner(false);
                //获得本地资源
                LocalResource localResource = mCollectList.get(position);
                //把选中项加入删除列表
                mDeleteList.add(localResource);
                // The tapped item becomes the first selection, so mDeleteList is non-empty when
                // edit mode starts. The adapter is then redrawn with that selection.
                mCollectAdapter.setEdit(true);
                mCollectAdapter.notifyDataSetChanged(mDeleteList);
                if (mOnCollectListListener != null) {
                    mOnCollectListListener.onEditModeChange(true, mDeleteList);
                }
            }
        });
    }

    /**
     * 显示数据
     *
     * @param localResources
     */
    public void showLocalResourceList(List<LocalResource> localResources, boolean isRefresh) {
        // Page 0 replaces both the backing list and the adapter, and any other page appends. For
        // example, with mPage 2 and 10 items shown, 5 more results give 15 items.
        if (mPage == 0) {
            mCollectList.clear();
            mCollectAdapter.clear();
        }
        mCollectList.addAll(localResources);
        mCollectAdapter.addAll(localResources);
        // Only a refresh jumps back to the top and stops the spinner. A load of a later page keeps
        // the scroll position.
        if (isRefresh) {
            mRecyclerView.scrollToPosition(0);
            //隐藏刷新动画
            setRefreshing(false);
        }

        checkResourceIsNull();
    }

    public void showEmpty(boolean isRefresh) {
        // Shows the empty view without touching the list or the adapter contents.
        mEmptyView.setVisibility(View.VISIBLE);
        if (isRefresh) {
            setRefreshing(false);
        }
    }

    /**
     * 在列表中增加一条region
     *
     * @param localResource
     */
    public void addRegionToList(LocalResource localResource) {
        // Inserted at index 0 in both the list and the adapter to keep their positions aligned.
        mCollectList.add(0, localResource);
        mCollectAdapter.insert(localResource, 0);
        mRecyclerView.scrollToPosition(0);
        checkResourceIsNull();
    }

    /**
     * 设置列表不出于编辑模式
     */
    public void setToNormalMode() {
        // The selection is cleared before the adapter redraws, so nothing shows as selected. The
        // listener is not called here; checkDeleteResourceIsNull calls it after using this method.
        mDeleteList.clear();
        mCollectAdapter.setEdit(false);
        mCollectAdapter.setSelectAll(false);
        mCollectAdapter.notifyDataSetChanged(mDeleteList);
        checkResourceIsNull();
    }

    /**
     * 删除某条数据
     */
    public void deleteResource(LocalResource localResource) {
        // Unknown resources skip removal and only refresh the empty view. When a removed item was
        // selected in edit mode, the method returns after checkDeleteResourceIsNull, which leaves
        // edit mode if that was the last selection.
        if (mCollectList.contains(localResource)) {
            mCollectList.remove(localResource);
            mCollectAdapter.remove(localResource);
            if (isEditModel()) {
                //把该条数据从删除列表再删掉
                if (mDeleteList.contains(localResource)) {
                    mDeleteList.remove(localResource);
                    checkDeleteResourceIsNull();
                    return;
                }
            }
        }
        checkResourceIsNull();
    }

    /**
     * 删除列表数据
     *
     * @param localResources
     */
    public void deleteResources(List<LocalResource> localResources) {
        // Removes items by equality from the backing list, the selection and the adapter. The
        // selection check then ends edit mode if nothing selected remains.
        mCollectList.removeAll(localResources);
        mDeleteList.removeAll(localResources);
        mCollectAdapter.removeList(localResources);
        checkDeleteResourceIsNull();
        checkResourceIsNull();
    }

    /**
     * 检查列表中是否有可删除数据，否则退出编辑模式
     */
    public void checkDeleteResourceIsNull() {
        // An empty selection forces normal mode. The listener is called either way with the
        // resulting mode, including when nothing changed.
        if (mDeleteList.isEmpty()) {
            this.setToNormalMode();
        }
        if (mOnCollectListListener != null) {
            mOnCollectListListener.onEditModeChange(isEditModel(), mDeleteList);
        }
    }

    /**
     * 检查列表是否为空，为空时显示空视图
     */
    private void checkResourceIsNull() {
        // Only shows or hides the empty view; the refresh spinner is left alone.
        if (mCollectList.isEmpty()) {
            this.showEmpty(false);
        } else {
            mEmptyView.setVisibility(GONE);
        }
    }

    /**
     * 全选，view上的
     */
    public void selectAllItem() {
        // mDeleteList now refers to the list returned by the adapter. Later edits to the selection
        // act on that list object rather than on the previous one.
        List<LocalResource> selectList = mCollectAdapter.setSelectAll(true);
        mCollectAdapter.notifyDataSetChanged();
        mDeleteList = selectList;
        if (mOnCollectListListener != null) {
            mOnCollectListListener.onEditModeChange(true, mDeleteList);
        }
    }

    /**
     * 更新region
     *
     * @param newName
     */
    public void updateRegion(String newName, LocalResource oldLocalResource) {
        // Renames the same object in place and puts it back at its index. indexOf uses equality,
        // so the first equal entry is the one updated.
        if (mCollectList.contains(oldLocalResource)) {
            int position = mCollectList.indexOf(oldLocalResource);
            oldLocalResource.setName(newName);
            mCollectList.set(position, oldLocalResource);
            mCollectAdapter.update(oldLocalResource, position);
        }
    }

    /**
     * 是否为编辑模式
     *
     * @return
     */
    public boolean isEditModel() {
        // Edit mode is held only by the adapter; this view keeps no separate flag.
        return mCollectAdapter.isEdit();
    }

    /**
     * 设置是否允许显示刷新动画
     *
     * @param isAllow
     */
    public void setIsAllowShowSpinner(boolean isAllow) {
        //如果为编辑模式禁止显示
        if (isEditModel()) {
            mSwipeRefreshLayout.setIsAllowShowSpinner(false);
        } else {
            mSwipeRefreshLayout.setIsAllowShowSpinner(isAllow);
        }
    }

    /**
     * 设置刷新动画
     *
     * @param isRefreshing
     */
    public void setRefreshing(boolean isRefreshing) {
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }


    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    /**
     * Returns this so that the call can be chained after construction.
     */
    public CollectResourceListView setOnCollectListListener(OnCollectListListener onCollectListListener) {
        mOnCollectListListener = onCollectListListener;
        return this;
    }

    public String getParentIndexCode() {
        return mParentIndexCode;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.mParentIndexCode = parentIndexCode;
    }

    public String getParentName() {
        return mParentName;
    }

    public void setParentName(String parentName) {
        this.mParentName = parentName;
    }

    /**
     * Moves only the empty view vertically and leaves the list in place.
     */
    public void setEmptyViewTranslationY(float dy) {
        mEmptyView.setTranslationY(dy);
    }

    /**
     * 自定义footerview
     */
    class CollectLoadMoreView extends LinearLayout implements SwipeMenuRecyclerView.LoadMoreView {
        private ProgressBar mLoadingView;
        private TextView mMessageText;

        /**
         * Built full width, 50dp tall and hidden; onLoading is what makes it visible.
         */
        public CollectLoadMoreView(Context context) {
            super(context);
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50)));
            this.setGravity(Gravity.CENTER);
            this.setVisibility(GONE);
            this.setOrientation(HORIZONTAL);
            inflate(context, R.layout.isms_video_layout_collect_fotter_loadmore, this);
            mLoadingView = (ProgressBar) findViewById(R.id.loading_view);
            mMessageText = (TextView) findViewById(R.id.message_text);
        }

        @Override
        public void onLoading() {
            setVisibility(VISIBLE);
            mLoadingView.setVisibility(VISIBLE);
            mMessageText.setText(R.string.isms_more_loading);
        }

        @Override
        public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
            // Both outcomes hide the footer. When nothing more is available, the spinner is also
            // removed and the no-more text is set, and a later onLoading restores the spinner and
            // the loading text.
            if (!hasMore) {
                setVisibility(INVISIBLE);
                mLoadingView.setVisibility(GONE);
                mMessageText.setText(R.string.isms_no_more);
            } else {
                setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
            setVisibility(INVISIBLE);
        }

        @Override
        public void onLoadError(int errorCode, String errorMessage) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Implemented by the owner of this view. It receives clicks with an Action code, refresh
     * requests, and each change of edit mode with the current selection.
     */
    public interface OnCollectListListener {
        /**
         * 列表条目点击方法，可选择预览或者列表跳转
         *
         * @param localResource
         */
        void onCameraItemClick(LocalResource localResource, @Action int action);

        /**
         * 列表条目点击方法，可选择选择、编辑或者删除
         *
         * @param localResource
         */
        void onRegionItemClick(LocalResource localResource, @Action int action);

        /**
         * 滑动刷新回调方法，上滑加载更多或者刷新调用
         *
         * @param page
         */
        void loadMoreCallback(int page);

        /**
         * 下拉刷新回调
         */
        void refreshCallback();

        /**
         * 编辑模式改变时回调
         *
         * @param isEdit
         * @param resources
         */
        void onEditModeChange(boolean isEdit, List<LocalResource> resources);
    }
}

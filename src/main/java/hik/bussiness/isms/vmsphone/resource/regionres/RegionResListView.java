/*
 * Combines a paged, pull-to-refresh list of regions followed by resources into one FrameLayout and
 * leaves every data load to an OnRegionListResourceListener. Pulling to refresh and showing the
 * load-more footer call the listener. The caller then sends pages back through showRootRegions,
 * showRegionList, showResourceList, setResourceIsNull or showError. mIsLoadResource marks the
 * phase: region pages come first, and once the reported region total is reached it turns true,
 * after which resource pages are accepted. Page indexes and the parent region are only held here
 * for the caller.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称：iSMS_pro
 * 类描述：RegionResListView 单位和资源列表显示
 */
public class RegionResListView extends FrameLayout implements
        SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnMoreListener {

    private static final String TAG = "RegionResListView";

    private View mEmptyView;
    private ProgressBar mProgressBar;
    private EasyRecyclerView mRecyclerView;
    /**
     * Holds both kinds of item in display order, regions first and then resources, while the two
     * lists below count each kind against its server total.
     */
    private RegionResListAdapter mResourceAdapter;

    private RegionBean mParentRegion;
    private List<RegionBean> mRegionList = new ArrayList<>();
    private List<ResourceBean> mResourceList = new ArrayList<>();
    private int mPageIndexOfRegion = 1;
    private int mPageIndexOfResource = 1;
    /**
     * False while region pages are expected. showRegionList sets it true once regions are
     * exhausted, and so does setResourceIsNull; showResourceList drops pages until then.
     */
    private  boolean mIsLoadResource = false;
    private boolean mIsMultiResource = false;
    private String mResourceType = "preview";

    //资源和单位列表回调
    private OnRegionListResourceListener mResourceListener;

    /**
     * The type and flag must be set before initView, because initView hands them to the adapter
     * constructor; the XML constructors keep "preview" and false.
     */
    public RegionResListView(Context context, String resType, boolean isMultiCheck) {
        super(context);
        mIsMultiResource = isMultiCheck;
        mResourceType = resType;
        initView();
    }

    public RegionResListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RegionResListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.isms_video_layout_video_resource, this);
        setBackground(null);
        mProgressBar = findViewById(R.id.recycler_progress);
        mEmptyView = findViewById(R.id.recycler_empty_view);
        mRecyclerView = findViewById(R.id.resource_recycler);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(ISMSUtils.getActivity(this)));

        mResourceAdapter = new RegionResListAdapter(ISMSUtils.getActivity(this), mResourceType, mIsMultiResource);

        mRecyclerView.setRefreshListener(this);
        // The footer layout is shown at the end of the list, and its appearance triggers
        // onMoreShow.
        mResourceAdapter.setMore(R.layout.isms_layout_load_more, this);

        mResourceAdapter.setOnMyItemClickListener(new RegionResListAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A negative position means the row was unbound before the tap landed, so the tap
                // is ignored.
                if (position < 0) {
                    return;
                }
                Object object = mResourceAdapter.getItem(position);

                if (null != mResourceListener) {
                    mResourceListener.onRegionResItemClick(object);
                }
            }
        });

        mRecyclerView.setRefreshingColorResources(R.color.isms_video_playback_available_operate, R.color.isms_video_playback_available_move, R.color.isms_video_playback_available_plan);
        mRecyclerView.setAdapterWithProgress(mResourceAdapter);

        int divideHeight = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp);
        // The divider is 0.5dp high with a 16dp left inset, and setDrawLastItem also draws it
        // below the final row.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.isms_video_divide_color_gray_eeeeee),
                divideHeight, SizeUtils.dp2px(16), 0);
        itemDecoration.setDrawLastItem(true);
        mRecyclerView.addItemDecoration(itemDecoration);
        // The spinner stays up until a non-empty page, an empty state or an error hides it.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        if (null != mResourceListener) {
            mResourceListener.onRegionResRefresh();
        }
    }

    @Override
    public void onMoreShow() {
        if (null != mResourceListener) {
            mResourceListener.onRegionResLoadMore();
        }

    }

    @Override
    public void onMoreClick() {

    }

    public void notifyCheckStateChanged(String resType, boolean isMultiCheck) {
        mIsMultiResource = isMultiCheck;
        mResourceType = resType;
        if (null != mResourceAdapter) {
            // Forwarding to the adapter makes the visible rows rebind under the new icon rules
            // without reloading data.
            mResourceAdapter.notifyDataSetChanged(mResourceType, mIsMultiResource);
        }
    }

    /**
     * 显示一级单位
     */
    public void showRootRegions(List<RegionBean> regionBeanList) {
        // Replaces the whole adapter content without filling mRegionList. An empty list leaves the
        // spinner and empty view untouched.
        mIsLoadResource = false;
        mResourceAdapter.clear();
        mResourceAdapter.addAll(regionBeanList);
        if (!regionBeanList.isEmpty()) {
            hideAll();
        }
    }

    public void showRegionList(List<RegionBean> regionBeanList, int totalNum, boolean isRefresh) {
        mIsLoadResource = false;
        // A refresh clears both counting lists and the adapter, so the new page starts from
        // scratch.
        if (isRefresh) {
            mResourceList.clear();
            mRegionList.clear();
            mResourceAdapter.clear();
        }
        mRegionList.addAll(regionBeanList);
        mResourceAdapter.addAll(regionBeanList);

        if (!mRegionList.isEmpty()) {
            stopProgress();
            mEmptyView.setVisibility(View.GONE);
        }

        // Example: with a total of 25, after pages of 20 and 5 the size is 25, so resources are
        // unlocked. A total of 0 also passes this test.
        if (totalNum <= mRegionList.size()) {
            GLog.w(TAG, "WEB SERVER already don`t have data of organization!");
            mIsLoadResource = true;
        }

        //当前下无单位 自动显示资源
        if (totalNum == 0) {
            // This runs after the flag is set above, so the listener already sees isLoadResource()
            // as true and can request the first resource page at once.
            onMoreShow();
        }
    }

    /**
     * 显示资源
     *
     * @param resourceList 资源集合
     * @param totalNum     总数
     * @param isRefresh    是否刷新
     */
    public void showResourceList(List<ResourceBean> resourceList, int totalNum, boolean isRefresh) {
        if (!mIsLoadResource) {
            return;
        }
        mIsLoadResource = true;
        // The check uses the count before adding. With a total of 30 and 20 loaded, a page of 10
        // is appended; once 30 are loaded, a further page is dropped and the footer stops.
        if (totalNum > mResourceList.size()) {
            mResourceList.addAll(resourceList);
            mResourceAdapter.addAll(resourceList);
        } else {
            stopLoadMore();
        }

        // A refresh here only stops the spinner; unlike showRegionList it clears nothing.
        if (isRefresh) {
            stopRefresh();
        }

        if (!mResourceList.isEmpty()) {
            stopProgress();
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void setResourceIsNull(boolean isRefresh) {
        // The resource phase is marked even if regions were still loading. The empty view appears
        // only when the adapter holds no rows of either kind.
        mIsLoadResource = true;
        if (isRefresh) {
            stopRefresh();
        }

        if (mResourceAdapter.getAllData().isEmpty()) {
            showEmpty();
        } else {
            stopLoadMore();
        }
    }

    public void showError(boolean isRefresh) {
        // A failed refresh always empties the list. A failed load-more keeps the rows already
        // shown and only hides the indicators.
        ToastUtils.showShort(R.string.isms_video_load_data_failed);
        if (isRefresh) {
            showEmpty();
        } else {
            if (mResourceAdapter.getAllData().isEmpty()) {
                showEmpty();
            } else {
                hideAll();
            }
        }
    }

    private void hideAll() {
        // All four indicators are reset together, and the guard skips this if the view was not yet
        // inflated.
        if (null != mRecyclerView) {
            mRecyclerView.setRefreshing(false);
            mResourceAdapter.stopMore();
            mProgressBar.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        if (null != mEmptyView) {
            hideAll();
            // Only the adapter is cleared; mRegionList and mResourceList keep their contents until
            // a refreshing showRegionList.
            mResourceAdapter.clear();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void stopProgress() {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void stopRefresh() {
        if (null != mRecyclerView) {
            mRecyclerView.setRefreshing(false);
        }
    }

    private void stopLoadMore() {
        if (null != mResourceAdapter) {
            mResourceAdapter.stopMore();
        }
    }

    public void setTranslationMoveY(float distanceY) {
        // Only the empty view and spinner move; the list itself keeps its position.
        mEmptyView.setTranslationY(distanceY);
        mProgressBar.setTranslationY(distanceY);
    }

    /**
     * Nothing in this class advances the page indexes; the caller sets and reads them.
     */
    public void setPageIndexOfRegion(int pageIndex) {
        mPageIndexOfRegion = pageIndex;
    }

    public int getPageIndexOfRegion() {
        return mPageIndexOfRegion;
    }

    public int getPageIndexOfResource() {
        return mPageIndexOfResource;
    }

    public void setPageIndexOfResource(int pageIndex) {
        mPageIndexOfResource = pageIndex;
    }

    public void setParentRegion(RegionBean parentRegion) {
        mParentRegion = parentRegion;
    }

    public RegionBean getParentRegion() {
        return mParentRegion;
    }

    public boolean isLoadResource() {
        return mIsLoadResource;
    }

    // ------ 资源和单位列表回调接口 ------//
    interface OnRegionListResourceListener {

        void onRegionResRefresh();

        /**
         * The item is whatever the adapter holds at that position, a RegionBean or a ResourceBean.
         */
        void onRegionResItemClick(Object item);

        void onRegionResLoadMore();

    }

    /**
     * 设置资源和单位回调监听接口
     */
    public RegionResListView setOnResourceListener(OnRegionListResourceListener listener) {
        mResourceListener = listener;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public void setViewRefreshUsed(boolean used) {
        // Turns only the pull gesture on or off, and does nothing when no swipe layout exists.
        if (null != mRecyclerView && null != mRecyclerView.getSwipeToRefresh()) {
            mRecyclerView.getSwipeToRefresh().setEnabled(used);
        }
    }

    public void scrollToFirstItem() {
        mRecyclerView.scrollToPosition(0);
    }
}

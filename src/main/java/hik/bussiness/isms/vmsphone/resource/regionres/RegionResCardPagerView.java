/*
 * Shows a drill-down of regions and their resources as a stack of cards in a ViewPager, one
 * RegionResListView per level, with a second LinkViewPager of breadcrumb views kept
 * index-for-index beside it. Tapping a region cuts off every card past the current one, appends a
 * new card and asks the presenter for its first page. Presenter answers come back through the
 * contract methods, tagged with a card position and a region code, and answers that no longer fit
 * a card are dropped. In portrait a ScrollLayout switches between half and full screen,
 * recolouring the title and shifting the current card as it scrolls. Tapping a resource posts a
 * play event on the default EventBus. Data loads on the first show and is dropped again when the
 * view leaves its window.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.resource.SwipeHelperActivity;
import hik.bussiness.isms.vmsphone.widget.CardPageTransformer;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.basic.widget.cardpager.ViewPagerScroller;
import hik.common.isms.isecure.center.widget.LinkViewPager;
import hik.common.isms.isecure.center.widget.ScrollLayout;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * RegionResScrollLayout的卡片样式
 */

@SuppressLint("ViewConstructor")
public class RegionResCardPagerView extends RelativeLayout
        implements RegionResListView.OnRegionListResourceListener, ViewPager.OnPageChangeListener,
        RegionResourceContract.View, ScrollLayout.OnScrollChangedListener, LinkViewPager.OnItemClickListener, View.OnClickListener {

    //资源列表 列表集合
    private List<RegionResListView> mRegionResListViews = new ArrayList<>();

    //资源列表 适配器
    private RegionResCardPagerAdapter mRegionResListAdapter;

    //资源列表 view pager
    private ViewPager mPager;

    //资源列表 ScrollLayout
    private ScrollLayout mRegionResScrollLayout;

    /**
     * Title text whose colour fades against the title background while the panel scrolls.
     */
    private TextView mRegionTitleView;

    //资源列表相关的view显示消失 的监听
    private OnVisibilityChangeListener mOnVisibilityChangeListener;

    /**
     * Set true whenever scroll progress reaches 0, and false on any other progress or when the
     * layout settles opened.
     */
    private boolean mResourceRegionViewIsFullScreen;

    /**
     * Breadcrumb views, one per card at the same index; they are trimmed and cleared together with
     * mRegionResListViews.
     */
    private PathListPagerAdapter mPathRegionPagerAdapter;
    private List<View> mPathViewList = new ArrayList<>();
    /**
     * Assigned only in setPresenter.
     */
    private RegionResourceContract.Presenter mPresenter;

    //当前选择的Item标记
    private int mSelectedPos;
    private ImageView mSearchView;
    /**
     * Decides whether hiding also releases the cards; showViewNotReLoadData sets it to false.
     */
    private boolean mIsShouldReleaseResource;
    private ImageView mFullScreenRefreshView;
    private ImageView mViewDismissView;

    /**
     * Card on screen, used by refresh and load-more; null after releaseResource.
     */
    private RegionResListView mCurrentView;
    private RelativeLayout mTopTitleLayout;
    private int mPaddingHeight;

    private CardPageTransformer mPageTransformer;
    private OnViewClickListener mOnViewClickListener;
    /**
     * False until initLoadData runs, and false again after releaseResource.
     */
    private boolean mIsLoadDataFinish;
    /**
     * Breadcrumb pager that follows mPager's position.
     */
    private LinkViewPager mRegionNameViewPager;

    /**
     * Both constructors go through init(); the class has no Context-only constructor, in line with
     * the ViewConstructor lint suppression.
     */
    public RegionResCardPagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegionResCardPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The presenter built here is not stored; mPresenter gets a value only through setPresenter,
     * so every later mPresenter call depends on that callback having run.
     */
    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        inflate(getContext(), R.layout.isms_video_view_video_resource, this);
        setBackground(null);
        new RegionResPresenter(this);

        mRegionResScrollLayout = findViewById(R.id.region_res_scroll_layout);
        mRegionResScrollLayout.setOnScrollChangedListener(this);

        mPager = findViewById(R.id.resource_pager);
        mPager.addOnPageChangeListener(this);
        // Keeps up to five pages on each side attached, so a drill-down of that depth does not
        // rebuild the cards behind the current one.
        mPager.setOffscreenPageLimit(5);
        mPageTransformer = getPageTransformer();
        mPager.setPageTransformer(false, mPageTransformer);

        //初始化头布局
        mTopTitleLayout = findViewById(R.id.isms_video_item_resource_region_title);
        // Bottom padding given to the pager in multi-select mode; see notifyCheckStateChanged.
        mPaddingHeight = (int) getResources().getDimension(R.dimen.isms_size_40dp);
        mIsLoadDataFinish = false;

        // Gives the pager a scroller with a 200 ms duration, which also covers code-driven jumps
        // such as the move to a newly added card.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getContext());
        viewPagerScroller.setScrollDuration(200);
        viewPagerScroller.initViewPagerScroll(mPager);
        // Title and breadcrumb setup need mTopTitleLayout, found just above.
        initViewTitle();
        initNavRecycler();
    }

    /**
     * 通过从监控界面切换，打开资源列表时，需要通过这个方法进行初始化
     *
     * @param resourceType      资源类型
     * @param isMultiResource 是否可以多选
     */
    public void showViewNotReLoadData(@Nullable String resourceType, boolean isMultiResource) {
        // Data loads only on the first show or after releaseResource reset the flag; a repeat show
        // just reveals the cards already built.
        if (!mIsLoadDataFinish) {
            initLoadData(resourceType, isMultiResource);
        }

        // Scroll limits are recomputed from the current screen before the view becomes visible.
        setViewDefaultHeight();
        mIsShouldReleaseResource = false;
        showViewSelfWithAnimation();
    }

    /**
     * 关闭资源列表，需要时释放资源
     *
     * @return true 已隐藏 false 已处于隐藏状态
     */
    public boolean hideViewSelfWithAnimation() {
        // Returns false when already hidden, which handlerBackAction passes on unchanged.
        if (getVisibility() == View.GONE) {
            return false;
        }

        // Dragging is switched off while hidden; showViewSelfWithAnimation re-enables it only in
        // portrait.
        mRegionResScrollLayout.setEnable(false);
        setVisibility(GONE);
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange(GONE);
        }

        // Exit animation follows orientation: slide down in portrait, slide out to the right in
        // landscape, the side the landscape entry animation comes in from.
        if (ScreenUtils.isPortrait()) {
            startAnimation(AnimationUtil.moveToViewBottom());
        } else {
            startAnimation(AnimationUtils.makeOutAnimation(getContext(), true));

        }

        if (mIsShouldReleaseResource) {
            releaseResource();
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isActive reports this flag, which is true only between attach and detach.
        mActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window drops every card and breadcrumb and clears mIsLoadDataFinish, so the
        // next showViewNotReLoadData loads the root regions again.
        releaseResource();
        mActive = false;
    }

    @Override
    public void onScrollProgressChanged(float progress) {
        GLog.i("RegionResCardPagerView", "scroll progress : " + progress);
        // In portrait each RGB channel of the title background is 51 + 204 × progress and of its
        // text 50 + 205 × (1 − progress), so progress 0.5 gives 153 (0xFF999999) and 152. The
        // current card also moves up by progress × half of 0.667 × screen width; on a 1080 px wide
        // screen at progress 1 that is about −360 px.
        if (ScreenUtils.isPortrait()) {
            //标题动态渐变
            int color = 255 << 24 | (51 + (int) (204 * progress)) << 16
                    | (51 + (int) (204 * progress)) << 8 | (51 + (int) (204 * progress));
            mTopTitleLayout.setBackgroundColor(color);
            int textColor = 255 << 24 | (50 + (int) (205 * (1 - progress))) << 16
                    | (50 + (int) (205 * (1 - progress))) << 8 | (50 + (int) (205 * (1 - progress)));
            mRegionTitleView.setTextColor(textColor);
            //区域列表动态移动
            if (mCurrentView != null) {
                mCurrentView.setTranslationMoveY(-progress * 0.5f * ScreenUtils.getScreenWidth() * 0.667f);
            }
        }

        // Progress 0 is the full-screen state: portrait shows the refresh button and full-screen
        // icons, landscape resets the title to white, and either way pull-to-refresh is
        // re-evaluated.
        if (progress == 0) {
            if (ScreenUtils.isPortrait()) {
                mFullScreenRefreshView.setVisibility(VISIBLE);
                mViewDismissView.setImageResource(R.drawable.isms_video_icon_resource_full_screen_back);
                mSearchView.setImageResource(R.drawable.isms_video_icon_resource_full_screen_search);
            } else {
                mTopTitleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_white));
                mViewDismissView.setImageResource(R.drawable.isms_video_icon_resource_half_screen_back);
                mSearchView.setImageResource(R.drawable.isms_video_icon_resource_half_screen_search);
            }
            mResourceRegionViewIsFullScreen = true;
            initRegionResListRefreshUsed();
        } else {
            // Any other progress leaves full screen; icons are swapped back only while the refresh
            // button is showing, so repeated scroll ticks do not reset them each time.
            if (mFullScreenRefreshView.getVisibility() == View.VISIBLE) {
                mFullScreenRefreshView.setVisibility(GONE);
                mViewDismissView.setImageResource(R.drawable.isms_video_icon_resource_half_screen_back);
                mSearchView.setImageResource(R.drawable.isms_video_icon_resource_half_screen_search);
            }
            mResourceRegionViewIsFullScreen = false;
        }

        // After an orientation change layoutView only sets this flag; the card stack is re-laid
        // out here on the next scroll callback, and clearing the flag makes it run once.
        if (mOnLayoutViewCalled) {
            resortViewPager();
            mOnLayoutViewCalled = false;
        }
    }

    @Override
    public void onChildScroll(int top) {

    }

    @Override
    public void onScrollFinished(ScrollLayout.Status currentStatus) {
        // Settling in the opened (half-screen) state clears the full-screen flag and turns
        // pull-to-refresh back on for the cards.
        if (currentStatus == ScrollLayout.Status.OPENED) {
            mResourceRegionViewIsFullScreen = false;
            initRegionResListRefreshUsed();
        }
    }

    @Override
    public void onRegionResItemClick(Object object) {
        // Cards report both kinds of row through one callback; any other object is ignored.
        if (object instanceof RegionBean) {
            handlerRegionItemClick((RegionBean) object);
        } else if (object instanceof ResourceBean) {
            handlerResourceItemClick((ResourceBean) object);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes reposition the panel through layoutView.
        layoutView();
    }

    /**
     * Set by layoutView, then consumed and cleared by onScrollProgressChanged.
     */
    private boolean mOnLayoutViewCalled;

    /**
     * 处理方向变化时 Window 与 ViewGroup之间的位置调整
     */
    private void layoutView() {
        mOnLayoutViewCalled = true;
        // −1 is the MATCH_PARENT value, the width kept in portrait.
        int layoutWidth = -1;
        // Landscape pins the panel scrolled to the top with dragging off, leaves the card
        // unshifted and sets the width to the screen height; portrait returns to the opened state
        // with dragging on and the card shifted up by half of 0.667 × screen width.
        if (ScreenUtils.isLandscape()) {
            mRegionResScrollLayout.scrollTo(0, 0);
            mRegionResScrollLayout.setEnable(false);
            if (mCurrentView != null) {
                mCurrentView.setTranslationMoveY(0);
            }
            layoutWidth = ScreenUtils.getScreenHeight();
        } else {
            setViewDefaultHeight();
            mRegionResScrollLayout.setToOpen();
            mRegionResScrollLayout.setEnable(true);
            if (mCurrentView != null) {
                mCurrentView.setTranslationMoveY(-0.5f * ScreenUtils.getScreenWidth() * 0.667f);
            }
        }
        // Without layout params the width change is skipped, but the flag and scroll state above
        // are already applied.
        if (getLayoutParams() == null) {
            return;
        }
        getLayoutParams().width = layoutWidth;
    }

    /**
     * Collapses full screen back to the opened state and scrolls every card to its first row.
     */
    public void scrollToOpen() {
        mRegionResScrollLayout.scrollToOpen();
        for (View view : mRegionResListViews) {
            if (view instanceof RegionResListView) {
                ((RegionResListView) view).scrollToFirstItem();
            }
        }
    }

    @Override
    public void onRegionResRefresh() {
        // The refresh request carries this position, and the show methods pick their card by the
        // position they receive.
        mRefreshPos = mPager.getCurrentItem();

        // Both paging counters restart at 1 so the refresh begins again from the first page.
        mCurrentView.setPageIndexOfRegion(1);
        mCurrentView.setPageIndexOfResource(1);

        RegionBean regionBean = mCurrentView.getParentRegion();
        // Only the root card has no parent region, so on page 0 the root list is requested again;
        // a later card without a parent region is left alone.
        if (mPager.getCurrentItem() == 0 && regionBean == null) {
            mPresenter.requestRootRegions(true);
            return;
        }
        if (regionBean == null) {
            return;
        }
        mPresenter.requestRegionsByParent(regionBean.getRegionIndexCode(), mCurrentView.getPageIndexOfRegion(),
                true, mRefreshPos);
    }

    @Override
    public void onRegionResLoadMore() {
        // Cards without a parent region, such as the root card, never page further. The request is
        // tagged with mSelectedPos, the card on screen.
        RegionBean parentRegion = mCurrentView.getParentRegion();
        if (parentRegion == null) {
            return;
        }
        // Resource paging requests the current counter and then advances it, while region paging
        // advances first and then requests: with both counters at 1, a resource load fetches page
        // 1 and leaves 2, and a region load fetches page 2.
        if (mCurrentView.isLoadResource()) {
            mPresenter.requestResByRegion(parentRegion.getRegionIndexCode(),
                    mCurrentView.getPageIndexOfResource(), false, mSelectedPos);
            mCurrentView.setPageIndexOfResource(mCurrentView.getPageIndexOfResource() + 1);
        } else {
            mCurrentView.setPageIndexOfRegion(mCurrentView.getPageIndexOfRegion() + 1);
            mPresenter.requestRegionsByParent(parentRegion.getRegionIndexCode(),
                    mCurrentView.getPageIndexOfRegion(), false, mSelectedPos);
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // A tap on a breadcrumb jumps both pagers to that level.
        handlerPathViewPagerSelect(position);
    }

    /**
     * 通知当前选择的资源是否可多选
     */
    private void notifyCheckStateChanged() {
        // Re-applies the card stacking before the padding and card state change.
        resortViewPager();
        // Multi-select reserves mPaddingHeight (40 dp) below the pager; single-select removes it.
        if (mPresenter.isMultiResource()) {
            mPager.setPadding(0, 0, 0, mPaddingHeight);
        } else {
            mPager.setPadding(0, 0, 0, 0);
        }
        if (mCurrentView != null) {
            mCurrentView.notifyCheckStateChanged(mPresenter.getResourceType(),
                    mPresenter.isMultiResource());
        }
    }

    //当前控件是否已附加到窗口
    private boolean mActive;

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public void notifyChangeView() {
        notifyCheckStateChanged();
    }

    @Override
    public void setPresenter(RegionResourceContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public boolean isResourceRegionViewFullScreen() {
        return mResourceRegionViewIsFullScreen;
    }

    @Override
    public void showRootRegions(List<RegionBean> datas, boolean isRefresh) {
        // The root card sits at index 0.
        RegionResListView listView = mRegionResListViews.get(0);
        if (listView == null) {
            return;
        }
        // A refresh first trims every card past the current page before the new root list is
        // shown.
        if (isRefresh) {
            removeAllRegionResViewOfIndex(mPager.getCurrentItem());
            resortViewPager();
        }
        listView.showRootRegions(datas);
    }

    // A late answer can name a page that a refresh or a back step has removed since; it gets null.
    private RegionResListView listViewAt(int position) {
        return position < mRegionResListViews.size() ? mRegionResListViews.get(position) : null;
    }

    @Override
    public void showRegionList(List<RegionBean> datas, int pageIndex, boolean isRefresh, int position, String indexCode) {
        RegionResListView listView = listViewAt(position);
        if (listView == null) {
            return;
        }
        // A refresh drops the cards past the current page, so deeper levels of the old tree
        // disappear.
        if (isRefresh) {
            removeAllRegionResViewOfIndex(mPager.getCurrentItem());
            resortViewPager();
        }
        // The answer is applied only while the card still shows the region it was requested for; a
        // late answer for a different region code is ignored.
        if (listView.getParentRegion() == null || !TextUtils.equals(listView.getParentRegion().getRegionIndexCode(), indexCode)) {
            //点击叶子节点刷新时不刷新id唯一
            return;
        }
        listView.showRegionList(datas, pageIndex, isRefresh);
    }

    @Override
    public void showResourceList(List<ResourceBean> datas, int pageIndex, boolean isRefresh, int position, String indexCode) {
        RegionResListView listView = listViewAt(position);
        if (listView == null) {
            return;
        }
        // Unlike showRegionList, a resource answer never trims cards; it is only matched against
        // the card's parent region code.
        if (listView.getParentRegion() == null || !TextUtils.equals(listView.getParentRegion().getRegionIndexCode(), indexCode)) {
            //点击叶子节点刷新时不刷新id唯一
            return;
        }
        listView.showResourceList(datas, pageIndex, isRefresh);
    }

    @Override
    public void setResourceIsNull(boolean isNull, int position) {
        RegionResListView listView = listViewAt(position);
        if (listView == null) {
            return;
        }
        listView.setResourceIsNull(isNull);
    }

    @Override
    public void showEmpty() {
        // The empty state is shown on the root card only.
        RegionResListView listView = mRegionResListViews.get(0);
        if (listView == null) {
            return;
        }
        listView.showEmpty();
    }

    @Override
    public void showError(boolean isShowError, int region) {
        // The parameter named region is a card position, looked up like the others.
        RegionResListView listView = listViewAt(region);
        if (listView == null) {
            return;
        }
        listView.showError(isShowError);
    }

    /**
     * Position of the card whose refresh or first load was last requested; onRegionResRefresh and
     * handlerRegionItemClick set it.
     */
    private int mRefreshPos = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called before mSelectedPos is updated, so it compares the new position with the previous
        // one to tell the swipe direction.
        showSwipeHelperActivity(position);
        mSelectedPos = position;
        // The current card is taken from the pager, and the breadcrumb pager and its highlight
        // follow the same index, keeping both pagers in step.
        mCurrentView = mRegionResListViews.get(mPager.getCurrentItem());
        if (mCurrentView != null) {
            mCurrentView.notifyCheckStateChanged(mPresenter.getResourceType(),
                    mPresenter.isMultiResource());
        }

        mRegionNameViewPager.setCurrentItem(mSelectedPos);
        mPathRegionPagerAdapter.setCurrentItem(mSelectedPos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title's back, search and refresh buttons share this listener.
        if (id == R.id.isms_video_region_back) {
            handlerBackAction();

        } else if (id == R.id.isms_video_region_search) {
            handlerSearchAction(view);

        } else if (id == R.id.isms_video_full_screen_region_refresh) {
            onRegionResRefresh();
        }
    }

    public boolean handlerBackAction() {
        // In portrait full screen, back only collapses to the opened state and counts as handled;
        // otherwise the panel hides, with false meaning it was already hidden.
        if (mResourceRegionViewIsFullScreen && ScreenUtils.isPortrait()) {
            scrollToOpen();
            return true;
        }
        return hideViewSelfWithAnimation();
    }

    /**
     * The refresh button lives in the title; onScrollProgressChanged makes it visible only at
     * progress 0 in portrait.
     */
    private void initViewTitle() {
        mViewDismissView = mTopTitleLayout.findViewById(R.id.isms_video_region_back);
        mRegionTitleView = mTopTitleLayout.findViewById(R.id.isms_video_region_title);
        mSearchView = mTopTitleLayout.findViewById(R.id.isms_video_region_search);
        mFullScreenRefreshView = mTopTitleLayout.findViewById(R.id.isms_video_full_screen_region_refresh);

        mViewDismissView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mFullScreenRefreshView.setOnClickListener(this);
    }

    private void initNavRecycler() {
        LinearLayout llContainer = findViewById(R.id.region_name_bottom_layout);
        mRegionNameViewPager = findViewById(R.id.region_name_viewPager);
        // Keeps up to 100 breadcrumb views on each side attached, however deep the path gets.
        mRegionNameViewPager.setOffscreenPageLimit(100);
        // Touches anywhere on the bottom strip are forwarded to the breadcrumb pager, so the whole
        // strip can be swiped, not just the pager's own bounds.
        llContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mRegionNameViewPager.dispatchTouchEvent(motionEvent);
            }
        });

        mPathRegionPagerAdapter = new PathListPagerAdapter(getContext(), mPathViewList);
        mRegionNameViewPager.setAdapter(mPathRegionPagerAdapter);
        mRegionNameViewPager.addOnPageChangeListener(new LinkViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the breadcrumb pager moves the card pager to the same level.
                handlerPathViewPagerSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRegionNameViewPager.setOnItemClickListener(this);
    }

    private void initLoadData(@Nullable String resourceType, boolean isMultiResource) {
        // Starts from a single root card with no parent region; it and its breadcrumb form index 0
        // of both lists.
        mRegionResListViews.clear();
        mRegionResListViews.add(new RegionResListView(getContext(), resourceType, isMultiResource)
                .setOnResourceListener(this));
        mRegionResListAdapter = new RegionResCardPagerAdapter(mRegionResListViews);
        mPager.setAdapter(mRegionResListAdapter);
        addPathViewPagerItem(getResources().getString(R.string.isms_video_resource_title_resource));
        mCurrentView = mRegionResListViews.get(mPager.getCurrentItem());
        // The presenter gets type and selection mode before the root request, since cards created
        // later read both back from it.
        mPresenter.setResourceType(resourceType);
        mPresenter.setMultiResource(isMultiResource);
        // The true flag marks a refresh, so showRootRegions trims cards past the current page
        // first.
        mPresenter.requestRootRegions(true);
        mIsLoadDataFinish = true;
    }

    private void showViewSelfWithAnimation() {
        // Already visible: no second listener callback or animation.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange(View.VISIBLE);
        }
        // Portrait opens in the half-screen state with dragging allowed; landscape pins the panel
        // at its top with dragging off and slides in from the right.
        if (ScreenUtils.isPortrait()) {
            mRegionResScrollLayout.setEnable(true);
            mRegionResScrollLayout.setToOpen();
            startAnimation(AnimationUtil.moveToViewLocation());
        } else {
            mRegionResScrollLayout.setEnable(false);
            mRegionResScrollLayout.scrollTo(0, 0);
            startAnimation(AnimationUtils.makeInAnimation(getContext(), false));
        }
    }

    /**
     * 移除选中资源列表后面的的资源列表
     *
     * @param position 选中条目的下标
     */
    private void removeAllRegionResViewOfIndex(int position) {
        // Removes from the end down to position + 1, so the card at position stays: with 4 cards
        // and position 1, indexes 3 and 2 go. The breadcrumb list is trimmed by the same rule, and
        // a negative position trims nothing.
        if (mRegionResListViews.size() > position + 1 && (position > -1)) {
            for (int i = mRegionResListViews.size() - 1; i > position; i--) {
                mRegionResListViews.remove(i);
            }
            if (mRegionResListAdapter != null) {
                mRegionResListAdapter.notifyDataSetChanged();
            }
        }
        if (mPathViewList.size() > position + 1 && (position > -1)) {
            for (int i = mPathViewList.size() - 1; i > position; i--) {
                mPathViewList.remove(i);
            }
            if (mPathRegionPagerAdapter != null) {
                mPathRegionPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化资源列表的下拉刷新是否使用
     */
    private void initRegionResListRefreshUsed() {
        // Portrait full screen turns pull-to-refresh off on every card, leaving the title's
        // refresh button; half screen and landscape keep it on.
        for (View view : mRegionResListViews) {
            if (view instanceof RegionResListView) {
                if (ScreenUtils.isPortrait()) {
                    ((RegionResListView) view).setViewRefreshUsed(!mResourceRegionViewIsFullScreen);
                } else {
                    ((RegionResListView) view).setViewRefreshUsed(true);
                }
            }
        }
    }

    /**
     * Moves the breadcrumb pager, its highlight and the card pager to index i; when the index
     * changes, the card pager then runs onPageSelected, which updates mCurrentView.
     */
    private void handlerPathViewPagerSelect(int i) {
        mRegionNameViewPager.setCurrentItem(i);
        mPathRegionPagerAdapter.setCurrentItem(i);
        //ViewPager滚动到当前位置
        mPager.setCurrentItem(i);
    }

    private void resortViewPager() {
        // Re-applies the stacked look without a page scroll. The selected card is first given the
        // fixed value below, then the loop gives cards 0 to selectPos the offset i − selectPos;
        // with selectPos 2, cards 0, 1 and 2 get −2, −1 and 0, so the selected card ends at 0.
        int selectPos = mPager.getCurrentItem();
        // Guards against a pager index past the list, as right after cards were trimmed or
        // cleared.
        if (selectPos >= mRegionResListViews.size()) {
            return;
        }
        View selectView = mRegionResListViews.get(selectPos);
        mPageTransformer.transformPage(selectView, -0.0009999259f);
        for (int i = 0; i <= selectPos; i++) {
            mPageTransformer.transformPage(mRegionResListViews.get(i), -selectPos + i);
        }
    }

    private CardPageTransformer getPageTransformer() {
        // Builds the card transformer from the animation types as given, no rotation, and a 14 dp
        // translation offset and 25 dp scale offset converted to pixels.
        return CardPageTransformer.getBuild()
                .addAnimationType(98)
                .setRotation(0)
                .addAnimationType(97)
                .setTranslationOffset(SizeUtils.dp2px(14))
                .setScaleOffset(SizeUtils.dp2px(25))
                .create();
    }

    /**
     * Each direction's helper screen opens at most once, because the cached first-show flag is
     * cleared after launching it. A move to a higher index passes true as the swipe direction.
     */
    private void showSwipeHelperActivity(int i) {
        if (i > mSelectedPos) {
            if (VMSInfoCache.getIns().isResourceRightFirstShow()) {
                Intent intent = new Intent(getContext(), SwipeHelperActivity.class);
                intent.putExtra("swipe_direction", true);
                getContext().startActivity(intent);
                VMSInfoCache.getIns().setResourceRightFirstShow(false);
            }
        } else {
            if (VMSInfoCache.getIns().isResourceLeftFirstShow()) {
                Intent intent = new Intent(getContext(), SwipeHelperActivity.class);
                intent.putExtra("swipe_direction", false);
                getContext().startActivity(intent);
                VMSInfoCache.getIns().setResourceLeftFirstShow(false);
            }
        }
    }

    /**
     * 点击资源列表item出发事件 发送发送播放事件
     *
     * @param resource 点击的item
     */
    private void handlerResourceItemClick(ResourceBean resource) {
        // Every resource tap becomes a play request carrying the presenter's resource type and the
        // tapped bean, posted to the default EventBus.
        VideoPlayEvent event = new VideoPlayEvent();
        event.setResourceType(mPresenter.getResourceType());
        event.setEventId(8193);
        event.setResource(resource);
        EventBus.getDefault().post(event);
    }


    private void handlerRegionItemClick(RegionBean item) {
        //先移除选中条目后面的页面
        removeAllRegionResViewOfIndex(mPager.getCurrentItem());
        // The new card takes type and selection mode from the presenter and the tapped region as
        // its parent, which lets showRegionList and showResourceList match answers to it.
        mCurrentView = new RegionResListView(getContext(), mPresenter.getResourceType(),
                mPresenter.isMultiResource())
                .setOnResourceListener(this);
        mCurrentView.setParentRegion(item);
        mRegionResListViews.add(mCurrentView);
        if (mRegionResListAdapter != null) {
            mRegionResListAdapter.notifyDataSetChanged();
        }
        // Translation and refresh state are set before the card shows, so it matches the current
        // half or full-screen state.
        initTranslationMoveY();
        initRegionResListRefreshUsed();
        addPathViewPagerItem(mCurrentView.getParentRegion().getName());

        // Jumps to the new last card; mRefreshPos records it and tags the request for page 1 of
        // its child regions.
        mPager.setCurrentItem(mRegionResListViews.size() - 1);
        mRefreshPos = mPager.getCurrentItem();
        mPresenter.requestRegionsByParent(item.getRegionIndexCode(), 1, true, mRefreshPos);

        //重置上一个资源列表的变换
        if (mPager.getCurrentItem() > 0) {
            View view = mRegionResListViews.get(mPager.getCurrentItem() - 1);
            mPageTransformer.transformPage(view, 0);
        }
    }

    /**
     * Same shifts as onScrollProgressChanged at its ends: 0 at full screen, half of 0.667 × screen
     * width up at half screen; landscape leaves the card alone.
     */
    private void initTranslationMoveY() {
        if (!ScreenUtils.isPortrait()) {
            return;
        }
        if (mResourceRegionViewIsFullScreen) {
            mCurrentView.setTranslationMoveY(0);
        } else {
            mCurrentView.setTranslationMoveY(-0.5f * ScreenUtils.getScreenWidth() * 0.667f);
        }
    }

    /**
     * Each breadcrumb is a freshly inflated view appended at the end, at the same index as the
     * card appended with it.
     */
    private void addPathViewPagerItem(String selectedName) {
        View pathView = LayoutInflater.from(getContext()).inflate(R.layout.isms_video_resource_region_path_item_view, null);
        TextView nameTV = pathView.findViewById(R.id.resource_window_organize_name_tv);
        nameTV.setText(selectedName);
        mPathViewList.add(pathView);
        if (mPathRegionPagerAdapter != null) {
            mPathRegionPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Search is handed entirely to the outside listener; with none set the tap does nothing.
     */
    private void handlerSearchAction(View itemView) {
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onViewClick(itemView);
        }
    }

    private void setViewDefaultHeight() {
        DisplayMetrics dm = Utils.getApp().getResources().getDisplayMetrics();
        // Max and exit offsets are screen height minus 0.667 × screen width minus the status bar:
        // on a 1080 × 1920 screen with a 72 px bar, 1920 − 720.36 − 72 truncates to 1127.
        int defaultMaxValue = (int) (dm.heightPixels - ScreenUtils.getScreenWidth() * 0.667f - BarUtils.getStatusBarHeight());
        mRegionResScrollLayout.setMaxOffset(defaultMaxValue);
        mRegionResScrollLayout.setExitOffset(defaultMaxValue);
    }

    /**
     * 释放资源
     */
    private void releaseResource() {
        // Drops every card, breadcrumb and the current card and clears mIsLoadDataFinish so the
        // next show rebuilds from the root; the adapters are notified so both pagers empty too.
        mRegionResListViews.clear();
        mPathViewList.clear();
        mCurrentView = null;
        mIsLoadDataFinish = false;
        if (mRegionResListAdapter != null) {
            mRegionResListAdapter.notifyDataSetChanged();
        }
        if (mPathRegionPagerAdapter != null) {
            mPathRegionPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置资源列表显示view的监听器
     *
     * @param listener 资源列表view，显示隐藏的位置
     */
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        // Only one listener is held; a later call replaces it, and null turns the callbacks off.
        mOnVisibilityChangeListener = listener;
    }

    /**
     * 资源列表显示与隐藏的监听
     */
    public interface OnVisibilityChangeListener {
        /**
         * 资源列表的显示与隐藏的回调
         *
         * @param visibility 资源列表的显示与隐藏
         */
        void onVisibilityChange(int visibility);
    }

    /**
     * Receives taps on the search button; null turns them off.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        /**
         * 通用点击事件
         *
         * @param view view
         */
        void onViewClick(View view);
    }
}

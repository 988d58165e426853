/*
 * Shows the favourites folder as a bottom sheet that holds a stack of list pages in a ViewPager
 * with swiping turned off. Page 0 is the root folder, and each opened region adds a page after the
 * current one. setBehavior and setResourceType must run before show(), because show, the sheet
 * callback and the click handlers use mBehavior, mPresenter and mCurrentView without null checks.
 * Data requests go to the presenter, and the View contract methods put results onto pages; the
 * pages report back through the OnCollectListListener callbacks, and play or move requests go out
 * on EventBus. Detaching releases the pages and clears isActive, which the sheet callback and the
 * delayed load check first; attaching again rebuilds the root page.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.LocalVideoDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.RefreshCollectEvent;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.NavigationBarUtils;
import hik.common.isms.basic.widget.NoScrollViewPager;
import hik.common.isms.isecure.center.widget.bottomsheet.ViewPagerBottomSheetBehavior;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏夹界面
 *
 */
public class CollectResourceView extends RelativeLayout
        implements
        View.OnClickListener, CollectResourceContract.View, ViewPager.OnPageChangeListener,
        CollectResourceListView.OnCollectListListener {
    private static final String TAG = "CollectResourceView";
    private TextView mTitleText, mMenuText, mSelectAllText;
    private ImageButton mBackButton;
    private ImageView mRefreshButton, mAddRegionButton;
    // 底部弹出框当前状态
    private int mCurState = ViewPagerBottomSheetBehavior.STATE_HIDDEN;
    // view pager
    private NoScrollViewPager mViewPager;
    // view pager adapter
    private CollectResourcePagerAdapter mPagerAdapter;
    // Presenter
    private CollectResourceContract.Presenter mPresenter;
    // ActionBar
    private RelativeLayout mToolBarLayout;
    /**
     * Set to null on detach and restored from getContext() on reattach; the slide callback reads
     * its colours through it.
     */
    private Context mContext;
    private View mDeleteView;
    private View mGoToPlayView;
    /**
     * Pages in pager order: index 0 is the root folder, and each later entry is a region opened
     * from the page before it. It is emptied on detach, and onAttachedToWindow checks for that
     * emptiness to rebuild.
     */
    private List<CollectResourceListView> mCollectViewsList;
    /**
     * The page that the toolbar, refresh and edit actions act on. onPageSelected and
     * onRegionItemClick update it, and it is null between detach and reattach.
     */
    private CollectResourceListView mCurrentView;

    /**
     * isActive 收藏夹界面是否已添加到窗口
     */
    private boolean isActive;

    /**
     * Holds the items the current page reported as selected at its last edit-mode change. It is
     * cleared when edit mode is left and after a delete.
     */
    private List<LocalResource> mSelectedList = new ArrayList<>();
    // 监听底部弹出框隐藏
    private OnHideListener mOnHideListener;
    /**
     * Assigned only in setBehavior. hideCollectView, isShowing, handleRefreshEvent and
     * onConfigurationChanged check it for null; the other methods assume it is set.
     */
    private ViewPagerBottomSheetBehavior<CollectResourceView> mBehavior;

    /**
     * Each constructor stores the context before initView, because initView inflates the layout
     * with mContext.
     */
    public CollectResourceView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CollectResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CollectResourceView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view and routes every toolbar and bottom-bar button to
     * onClick. It also locks the pager against swiping, so pages change only through
     * setCurrentItem.
     */
    private void initView() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        inflate(mContext, R.layout.isms_video_dialog_collect_resource, this);

        mToolBarLayout = findViewById(R.id.toolbar_layout);
        mTitleText = findViewById(R.id.toolbar_title_text);
        mMenuText = findViewById(R.id.cancel_text_view);
        mBackButton = findViewById(R.id.back_button);
        mRefreshButton = findViewById(R.id.menu_refresh_view);
        mAddRegionButton = findViewById(R.id.add_region_view);
        mSelectAllText = findViewById(R.id.select_all_text);
        mMenuText.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mRefreshButton.setOnClickListener(this);
        mAddRegionButton.setOnClickListener(this);
        mSelectAllText.setOnClickListener(this);

        mDeleteView = findViewById(R.id.collect_delete_view);
        mGoToPlayView = findViewById(R.id.goto_play_view);
        mGoToPlayView.setOnClickListener(this);
        findViewById(R.id.moveto_region_view).setOnClickListener(this);
        findViewById(R.id.delete_view).setOnClickListener(this);

        mViewPager = findViewById(R.id.resource_pager);
        mViewPager.setPagerEnabled(false);

        // Only the presenter's constructor runs here. mPresenter is assigned nowhere but
        // setPresenter, so it stays null until setPresenter is called.
        new CollectResourcePresenter(this);
    }

    /**
     * Builds a new page list holding one root page, with index code root_collect_parent and the
     * collected-folder title, and makes that page current. setResourceType and onAttachedToWindow
     * call it.
     */
    private void initViewPager(String resourceType) {
        mCollectViewsList = new ArrayList<>();
        CollectResourceListView collectView = new CollectResourceListView(getContext(),
                resourceType).setOnCollectListListener(this);
        collectView.setParentIndexCode("root_collect_parent");
        collectView.setParentName(getResources().getString(R.string.isms_video_resource_title_collected));
        mCollectViewsList.add(collectView);

        mPagerAdapter = new CollectResourcePagerAdapter(mCollectViewsList);
        mViewPager.setAdapter(mPagerAdapter);
        // The pager keeps up to two pages on each side of the shown one without asking the adapter
        // to destroy them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);

        mCurrentView = collectView;
    }

    /**
     * Takes over the sheet behaviour, starts it hidden, and installs a callback that restyles the
     * toolbar on each state change and each slide step.
     */
    public void setBehavior(
            ViewPagerBottomSheetBehavior<CollectResourceView> behavior) {
        mBehavior = behavior;
        // 不跳过折叠状态
        mBehavior.setSkipCollapsed(false);
        // 设置初始状态
        mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
        mBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // mCurState changes only through this callback. Other methods read
                // mBehavior.getState() directly. A sheet still settling when the view was detached
                // reports on, after its pages were released.
                if (!isActive) {
                    return;
                }
                // handleBackClick, handleMultiPlayClick and onCameraItemClick decide by this
                // recorded state.
                mCurState = newState;
                // An expanded sheet gets light icons to match the dark toolbar that onSlide
                // reaches at offset 1, and shows the refresh button only outside edit mode. Every
                // other state gets dark icons and no refresh button. The page spinner follows the
                // same rule as setIsShowSpinner.
                if (newState == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                    mBackButton
                            .setImageResource(R.drawable.isms_video_icon_back);
                    mAddRegionButton
                            .setImageResource(R.drawable.isms_video_icon_collect_resource_add_region_white);
                    mRefreshButton.setVisibility(mCurrentView.isEditModel() ? View.GONE : View.VISIBLE);
                    mCurrentView.setIsAllowShowSpinner(false);
                } else {
                    mBackButton
                            .setImageResource(R.drawable.isms_video_icon_back_black);
                    mAddRegionButton
                            .setImageResource(R.drawable.isms_video_icon_collect_resource_add_region_black);
                    mRefreshButton.setVisibility(View.GONE);
                    mCurrentView.setIsAllowShowSpinner(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                GLog.d(TAG, "slideOffset is : " + slideOffset);
                if(ScreenUtils.isLandscape() || !isActive) {
                    // 横屏时不随滑动调整. A detached view has released its pages, so nothing moves either.
                    return;
                }
                // At offset 1 (expanded) the shift is 0. At offset 0 (collapsed) on a 1080 px wide
                // screen it is 0.5 × -1 × 1080 × 0.667 ≈ -360 px, half of the width term that
                // setPeekHeight subtracts.
                mCurrentView.setEmptyViewTranslationY(0.5f * (slideOffset - 1) * ScreenUtils.getScreenWidth() * 0.667f);
                // Negative offsets lie between collapsed and hidden, where the toolbar keeps dark
                // text on white with no blending.
                if (slideOffset < 0) {
                    int color = mContext.getResources().getColor(R.color.isms_video_text_color_black_333333);
                    mTitleText.setTextColor(color);
                    mMenuText.setTextColor(color);
                    mSelectAllText.setTextColor(color);
                    mToolBarLayout.setBackgroundColor(mContext.getResources().getColor(R.color.isms_white));
                } else {
                    // title text color
                    int color = getCurrentColor(slideOffset, mContext.getResources().getColor(
                            R.color.isms_video_text_color_black_333333), mContext.getResources().getColor(
                                    R.color.isms_white));
                    // background color
                    int backgroundColor = getCurrentColor(slideOffset, mContext.getResources().getColor(
                            R.color.isms_white), mContext.getResources().getColor(
                                    R.color.isms_video_text_color_black_333333));
                    // Text blends from the dark grey toward white and the background the other
                    // way. At offset 0.5, for example, the text's red channel is 51 + (255 - 51) ×
                    // 0.5 = 153.
                    mTitleText.setTextColor(color);
                    mMenuText.setTextColor(color);
                    mSelectAllText.setTextColor(color);
                    mToolBarLayout.setBackgroundColor(backgroundColor);
                    // Moves the bottom bar only while it shows. At offset 0 it sits screenWidth ×
                    // 0.667 px higher, the same value changeModeToEdit and onConfigurationChanged
                    // use for a collapsed portrait sheet; at offset 1 it is back at 0.
                    if(mDeleteView.getVisibility() == View.VISIBLE) {
                        mDeleteView.setTranslationY((slideOffset - 1) * ScreenUtils.getScreenWidth() * 0.667f);
                    }
                }
            }

        });
    }

    /**
     * Interpolates each ARGB channel linearly: offset 0 gives fromColor and offset 1 gives
     * toColor, with fractions cut off by the int casts. The only caller passes offsets of 0 or
     * more, so for offsets up to 1 each channel stays within 0 to 255.
     */
    private int getCurrentColor(float slideOffset, int fromColor, int toColor) {
        int fromAlpha = Color.alpha(fromColor);
        int fromRed = Color.red(fromColor);
        int fromGreen = Color.green(fromColor);
        int fromBlue = Color.blue(fromColor);
        int toAlpha = Color.alpha(toColor);
        int toRed = Color.red(toColor);
        int toGreen = Color.green(toColor);
        int toBlue = Color.blue(toColor);

        int currentColor = Color.argb((int) (fromAlpha + (toAlpha - fromAlpha) * slideOffset),
                (int) (fromRed + (toRed - fromRed) * slideOffset),
                (int) (fromGreen + (toGreen - fromGreen) * slideOffset),
                (int) (fromBlue + (toBlue - fromBlue) * slideOffset));
        return currentColor;
    }

    /**
     * 设置摄像头资源类型
     * @param resourceType - 资源类型，如 "preview"
     */
    public void setResourceType(String resourceType) {
        // The type goes to the presenter first, and onAttachedToWindow later reads it back from
        // there to rebuild. Rebuilding the pager here drops any pages already present.
        mPresenter.setResourceType(resourceType);
        initViewPager(resourceType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limit handleRefreshEvent to times when the
        // view is attached.
        EventBus.getDefault().register(this);
        isActive = true;
        // Attached again after a detach released the pages: they are made anew.
        if (mCollectViewsList != null && mCollectViewsList.isEmpty()) {
            // releaseResource set mContext to null, so it is restored before the slide callback
            // needs it. A null list means setResourceType never ran, so there is nothing to
            // rebuild.
            mContext = getContext();
            initViewPager(mPresenter.getResourceType());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        isActive = false;
        // Drops the pages and the context; a later onAttachedToWindow rebuilds them from the
        // presenter's resource type.
        releaseResource();
    }

    /**
     * Reshapes the sheet on rotation. Portrait gives a full-width, unlocked sheet with the usual
     * peek height; landscape gives a half-width sheet whose peek equals the screen height and
     * which is locked. Nothing happens until layout params and the behaviour both exist.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null || mBehavior == null) {
            return;
        }

        if (ScreenUtils.isPortrait()) {
            mBehavior.setLocked(false);
            if(mBehavior.getState() != ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
                // A shown sheet is forced back to collapsed so that it matches the translations
                // set below, which are onSlide's values at offset 0.
                mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            }
            // A hidden sheet gets the smaller peek, with the 44 dp toolbar height taken off; a
            // shown sheet gets the full value.
            setPeekHeight(mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            if(View.VISIBLE == mDeleteView.getVisibility()) {
                mDeleteView.setTranslationY(-ScreenUtils.getScreenWidth() * 0.667f);
            }
            mCurrentView.setEmptyViewTranslationY(-0.5f * ScreenUtils.getScreenWidth() * 0.667f);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (ScreenUtils.isLandscape()) {
            // Only a shown sheet is pinned to full height. A hidden one keeps its portrait peek
            // until show() sets a new one.
            if(mBehavior.getState() != ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
                // 横屏时固定为屏幕高度并锁定
                mBehavior.setPeekHeight(ScreenUtils.getScreenHeight());
                mBehavior.setLocked(true);
                mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            }

            if(View.VISIBLE == mDeleteView.getVisibility()) {
                mDeleteView.setTranslationY(0);
            }
            // With the peek equal to the screen height this shift is 0. A hidden sheet keeps its
            // older peek and so gets a positive shift of screenHeight minus that peek.
            mCurrentView.setEmptyViewTranslationY(-mBehavior.getPeekHeight() + ScreenUtils.getScreenHeight());
            // The width is changed on the existing params object: half the real screen width here,
            // while portrait restores MATCH_PARENT.
            layoutParams.width = NavigationBarUtils.getRealScreenWidth(getContext()) / 2;
        }
    }

    /**
     * 显示收藏夹
     */
    public void show() {
        // The sheet is collapsed while the peek is 44 dp lower, then the peek is raised to the
        // full value. Turning hideable off keeps the sheet from being hidden until handleBackClick
        // or hideCollectView turn it back on.
        setPeekHeight(true);
        mBehavior.setHideable(false);
        mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
        setPeekHeight(false);

        // After 200 ms the root folder reloads from page 0 with refresh on, and the current page
        // shows the spinner and resets its page counter. hideCollectView and the hiding path of
        // handleBackClick leave the pager on page 0, so that page is normally the root.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dropped when the view was detached meanwhile and its pages released.
                if (!isActive) {
                    return;
                }
                mCurrentView.setRefreshing(true);
                mCurrentView.setPage(0);
                mPresenter.getCollectResources(0, "root_collect_parent", true);
            }
        }, 200);
    }

    /**
     * 动态更换BottomSheetBehavior的peekHeight
     * @param isAnimated -是否需要动画状态下设置（额外减去toolbar高度）
     */
    private void setPeekHeight(boolean isAnimated) {
        // Example: height 2160, navigation bar 0, width 1080 and status bar 72 give 2160 - 0 -
        // 720.36 - 72 = 1367.64, cut to 1367. With isAnimated at a density of 3 the toolbar takes
        // another 132 px, giving 1235.
        int statusBarHeight = BarUtils.getStatusBarHeight();
        int screenHeight = ScreenUtils.getScreenHeight();
        float screenWidth = ScreenUtils.getScreenWidth();
        int navBarHeight = NavigationBarUtils.getNavigationBarHeight(getContext(), true);
        int peekHeight = (int) (screenHeight - navBarHeight - screenWidth * 0.667f -
                statusBarHeight);
        if (isAnimated) {
            // toolbar高度
            peekHeight -= SizeUtils.dp2px(44);
        }
        GLog.i(TAG, "peekHeight is : " + peekHeight);
        mBehavior.setPeekHeight(peekHeight);
    }

    /**
     * Dispatches by view id; clicks from any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_refresh_view) {
            handleRefreshClick();
        } else if (id == R.id.back_button) {
            handleBackClick();
        } else if (id == R.id.select_all_text) {
            mCurrentView.selectAllItem();
        } else if (id == R.id.add_region_view) {
            showCreateRegionDialog();
        } else if (id == R.id.cancel_text_view) {
            handleMenuClick();
        } else if (id == R.id.delete_view) {
            handleDeleteClick();
        } else if (id == R.id.moveto_region_view) {
            handleMoveClick();
        } else if (id == R.id.goto_play_view) {
            handleMultiPlayClick();
        }
    }

    /**
     * 显示创建区域界面
     */
    private void showCreateRegionDialog() {
        // Caps the count at 100 regions. The check runs before the dialog is built, so the dialog
        // does not open once the presenter reports 100 or more.
        if(mPresenter.getCollectRegionNum() >= 100) {
            ToastUtils.showLong(R.string.isms_video_collect_region_have_enough);
            return;
        }
        CreateRegionDialog createRegionDialog = new CreateRegionDialog(ISMSUtils.getActivity(this));
        createRegionDialog.show();
        createRegionDialog.setOnPositiveClick(new CreateRegionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(String regionName) {
                // A name equal to the root folder's title is refused, as is the name of an
                // existing region. On refusal the dialog stays open for another try.
                String localCollectName = getResources().getString(R.string.isms_video_resource_title_collected);
                if(mPresenter.isRegionCollected(regionName)
                        || TextUtils.equals(localCollectName, regionName)) {
                    // 已存在同名区域，不做添加
                    ToastUtils.showLong(R.string.isms_video_collect_already_have_one);
                    return;
                }
                LocalResource localResource = new LocalResource();
                localResource.setName(regionName);
                // The region is added to the shown page and saved through the presenter before the
                // dialog closes. This only happens from page 0, because the add button is hidden
                // on every other page.
                mCurrentView.addRegionToList(localResource);
                mPresenter.saveCollectRegion(localResource);
                createRegionDialog.dismissDialog();
            }
        });
    }

    /**
     * 点击刷新按钮
     */
    private void handleRefreshClick() {
        // Reloads the current page from page 0 by its own parent index code. refreshCallback and
        // handleRefreshEvent take this same path.
        mCurrentView.setRefreshing(true);
        mCurrentView.setPage(0);
        mPresenter.getCollectResources(0, mCurrentView.getParentIndexCode(), true);
    }

    /**
     * 处理多画面播放按钮点击
     */
    private void handleMultiPlayClick() {
        if(mSelectedList == null || mSelectedList.isEmpty()) {
            return;
        }
        // Each selected item becomes a ResourceBean in selection order, and all of them go out as
        // one VideoPlayEvent with id 8194 and the current resource type. changeModeToEdit shows
        // this button only for the preview type.
        List<ResourceBean> cameraList = new ArrayList<>();
        for (LocalResource item : mSelectedList) {
            ResourceBean resource = LocalVideoDataSource.convertLocalToResource(item);
            cameraList.add(resource);
        }
        VideoPlayEvent event = new VideoPlayEvent();
        event.setResourceType(mPresenter.getResourceType());
        event.setEventId(8194);
        event.setResources(cameraList);
        // post EventBus
        EventBus.getDefault().post(event);
        // Uses the state recorded by the sheet callback. An expanded sheet collapses, then edit
        // mode is left, which also clears the selection.
        if(mCurState == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
        }
        handleMenuClick();
    }

    /**
     * 处理 移动至 按钮点击
     */
    private void handleMoveClick() {
        // Posts the selection with id 4099 and collect-local set. Edit mode and mSelectedList stay
        // unchanged here.
        ShowCollectEvent event = new ShowCollectEvent();
        event.setEventId(4099);
        event.setResourceType(mPresenter.getResourceType());
        event.setCollectLocal(true);
        event.setLocalResourceList(mSelectedList);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理删除按钮点击
     */
    private void handleDeleteClick() {
        // The presenter and the page both receive mSelectedList itself, so both calls must come
        // before clear(). Edit mode is not left here.
        if(mSelectedList.isEmpty()) {
            return;
        }
        // 移除收藏资源
        mPresenter.deleteCollectResources(mCurrentView.getParentIndexCode(), mSelectedList);
        mCurrentView.deleteResources(mSelectedList);
        mSelectedList.clear();
    }

    /**
     * 处理取消按钮点击
     */
    private void handleMenuClick() {
        // 变为正常模式
        mCurrentView.setToNormalMode();
        // Resets the page's mode before the toolbar. changeModeToNormal returns at once if the
        // back button already shows, so calling this outside edit mode changes only the selection
        // and the spinner rule.
        changeModeToNormal();
        mSelectedList.clear();
        // spinner
        setIsShowSpinner();
    }

    /**
     * 点击返回按钮
     * @return 本次点击是否已被处理
     */
    public boolean handleBackClick() {
        // Returns true when the press is consumed. The checks run in order: leave edit mode; step
        // from a region page straight back to page 0, not one level up; hide a collapsed sheet and
        // notify the listener; collapse an expanded sheet. Any other recorded state, such as
        // hidden or dragging, returns false so the caller handles the press.
        if (mCurrentView.isEditModel()) {
            // 在编辑模式，返回按钮变为取消选择按钮
            handleMenuClick();
            return true;
        }
        // 执行结束本视图操作
        if(mViewPager.getCurrentItem() != 0) {
            // Pages after 0 stay in the list until onRegionItemClick trims them.
            mViewPager.setCurrentItem(0, true);
            return true;
        } else if (mCurState == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
            // Hiding needs hideable on; show() turns it off again.
            mBehavior.setHideable(true);
            mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            if (mOnHideListener != null) {
                mOnHideListener.onHide();
            }
            return true;
        } else if (mCurState == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }

        return false;
    }

    /**
     * Hides the sheet without calling the hide listener, leaves edit mode and returns to page 0
     * without animation, so the next show() starts from the root. It does nothing without a
     * behaviour or when the sheet is already hidden.
     */
    public void hideCollectView() {
        if (mBehavior == null || mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
            return;
        }
        mBehavior.setHideable(true);
        mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
        if(mCurrentView.isEditModel()) {
            handleMenuClick();
        }
        if(mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0, false);
        }
    }

    public boolean isShowing() {
        if (mBehavior == null) {
            return false;
        }
        // Reads the behaviour's own state, not mCurState, so the answer holds even while detached.
        return mBehavior.getState() != ViewPagerBottomSheetBehavior.STATE_HIDDEN;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void showRootResources(List<LocalResource> localResourceList, boolean isRefresh) {
        // Root results always go to page 0, whichever page is showing.
        mCollectViewsList.get(0).showLocalResourceList(localResourceList, isRefresh);
    }

    @Override
    public void showCollectResources(List<LocalResource> localResourceList, String indexCode, boolean isRefresh) {
        // Drops results for any folder other than the current page, for example a slow reply for a
        // region the user has already left.
        if(!TextUtils.equals(indexCode, mCurrentView.getParentIndexCode())) {
            return;
        }
        mCurrentView.showLocalResourceList(localResourceList, isRefresh);
    }

    @Override
    public void showEmpty(String indexCode, boolean isRefresh) {
        // Uses the same folder check as showCollectResources.
        if(!TextUtils.equals(indexCode, mCurrentView.getParentIndexCode())) {
            return;
        }
        mCurrentView.showEmpty(isRefresh);
    }

    /**
     * Runs on the main thread, and is ignored while the sheet is hidden or before a behaviour is
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshEvent(RefreshCollectEvent event) {
        if(mBehavior == null || mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
            return;
        }
        // Id 4101 leaves edit mode and reloads the current page. If the event is for the root
        // while a region page is showing, the root page is reloaded as well, since
        // handleRefreshClick covered only the current page.
        if(event.getEventId() == 4101
                && mPresenter != null) {
            // 刷新收藏列表
            handleMenuClick();
            handleRefreshClick();
            if(event.isRoot() && mViewPager.getCurrentItem() != 0) {
                CollectResourceListView rootCollectView = mCollectViewsList.get(0);
                rootCollectView.setRefreshing(true);
                rootCollectView.setPage(0);
                mPresenter.getCollectResources(0, "root_collect_parent", true);
            }
        }
    }

    @Override
    public void setPresenter(CollectResourceContract.Presenter presenter) {
        // The only place mPresenter is assigned.
        mPresenter = presenter;
    }

    private void releaseResource() {
        // Empties the page list and drops the context and the current page; the pager and its
        // adapter are kept. onAttachedToWindow treats the empty list as the sign to rebuild.
        mCollectViewsList.clear();
        mContext = null;
        mCurrentView = null;
    }

    /**
     * 从指定某页之后开始删除viewPager中的Items
     * @param index - 指定数字
     */
    private void removeAllViewOfIndex(int index) {
        // Keeps pages 0 to index and drops the rest from the end. For example, four pages with
        // index 1 removes page 3 and then page 2, leaving two. With index -1, or with no page
        // after index, nothing changes and the adapter is not notified.
        if(mCollectViewsList.size() > index + 1 && index > -1) {
            for (int i=mCollectViewsList.size()-1; i>index; i--) {
                mCollectViewsList.remove(i);
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 提示用户是否删除自定义收藏项
     * @param localResource 当前操作的收藏区域
     */
    private void showDeleteRegionAlert(final LocalResource localResource) {
        // Asks before deleting a custom region. On confirm, the presenter deletes it and the
        // current page drops it. Both buttons hide the system bars again in landscape before
        // closing.
        final AlertDialog dialog = new AlertDialog.Builder(getContext(),
                R.style.ISMSVideoCustomDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Reuses the stop-record dialog layout, replacing only its message and the confirm button
        // text.
        window.setContentView(R.layout.isms_video_dialog_playback_stop_record);

        TextView textView = window.findViewById(R.id.txt_msg);
        textView.setText(R.string.isms_video_collect_delete_region_tips);

        window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSysUi();
                dialog.cancel();
            }
        });

        Button positiveButton = window.findViewById(R.id.confirm_btn);
        positiveButton.setText(R.string.isms_video_confirm);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteCollectRegion(localResource);
                mCurrentView.deleteResource(localResource);
                hideSysUi();
                dialog.cancel();
            }
        });
    }
    
    /**
     * 重新隐藏系统栏（导航栏 状态栏）
     */
    private void hideSysUi() {
        if(!ScreenUtils.isLandscape()) {
            // 横屏状态有效
            return;
        }
        Activity activity = ISMSUtils.getActivity(this);
        Window window = activity.getWindow();
        if(window == null) {
            return;
        }
        // The immersive sticky flags need API 19 (KITKAT); FLAG_FULLSCREEN is added on every
        // version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示创建重命名对话框
     * @param region - 待修改名称的区域
     */
    private void showRenameDialog(final LocalResource region) {
        // Opens the region dialog filled with the current name. If the new name matches an
        // existing region the dialog stays open; otherwise the presenter and the page are both
        // updated. Unlike creation, the root folder title is not checked here.
        final CreateRegionDialog createRegionDialog = new CreateRegionDialog(ISMSUtils.getActivity(this));
        createRegionDialog.setEditContent(region.getName());
        createRegionDialog.setTitle(getResources().getString(R.string.isms_video_collect_rename_region));
        createRegionDialog.show();
        createRegionDialog.setOnPositiveClick(new CreateRegionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(String regionName) {
                if(mPresenter.isRegionCollected(regionName)) {
                    // 已存在同名区域，不做修改
                    ToastUtils.showLong(R.string.isms_video_collect_already_have_one);
                    return;
                }
                mPresenter.updateCollectRegion(regionName, region);
                mCurrentView.updateRegion(regionName, region);
                createRegionDialog.dismissDialog();
            }
        });
    }

    /**
     * Restores the normal toolbar. A visible back button marks normal mode, so a second call
     * returns at once. The pager's bottom padding and the delete bar are removed.
     */
    private void changeModeToNormal() {
        if (mBackButton.getVisibility() == View.VISIBLE) {
            return;
        }

        // 返回按钮
        mBackButton.setVisibility(View.VISIBLE);
        // 全选按钮
        mSelectAllText.setVisibility(View.GONE);
        // 添加按钮
        showOrHideAddRegionButton(mViewPager.getCurrentItem());
        // 取消按钮
        mMenuText.setVisibility(View.GONE);
        // 刷新按钮
        if (mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            // Refresh shows only when the sheet is expanded, matching onStateChanged.
            mRefreshButton.setVisibility(View.VISIBLE);
        } else {
            mRefreshButton.setVisibility(View.GONE);
        }
        // The title goes back to the current page's folder name.
        showTitleText();
        //viewPager设置高度
        mViewPager.setPadding(0, 0, 0, 0);
        //删除按钮
        mDeleteView.setVisibility(View.GONE);
    }

    private void showTitleText() {
        String parentName = mCurrentView.getParentName();
        mTitleText.setText(parentName);
    }

    /**
     * The add button shows only on page 0 and outside edit mode. The refresh button gets a 50 dp
     * right margin on page 0 to leave room for it, and no margin elsewhere.
     */
    private void showOrHideAddRegionButton(int currentItem) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mRefreshButton.getLayoutParams();
        // 在顶层区域时才显示添加按钮
        if (currentItem > 0) {
            mAddRegionButton.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            mAddRegionButton.setVisibility(mCurrentView.isEditModel() ? View.GONE : View.VISIBLE);
            layoutParams.setMargins(0, 0, SizeUtils.dp2px(50), 0);
        }
        mRefreshButton.setLayoutParams(layoutParams);
    }

    /**
     * Mirrors changeModeToNormal, keyed on the back button being gone, and reserves 56 dp at the
     * pager's bottom for the delete bar. The title is set to zero selected; onEditModeChange then
     * overwrites it with the real count.
     */
    private void changeModeToEdit() {
        if (mBackButton.getVisibility() == View.GONE) {
            return;
        }

        // 返回按钮
        mBackButton.setVisibility(View.GONE);
        // 全选按钮
        mSelectAllText.setVisibility(View.VISIBLE);
        // 添加按钮
        mAddRegionButton.setVisibility(View.GONE);
        // 取消按钮
        mMenuText.setVisibility(View.VISIBLE);
        // 刷新按钮
        mRefreshButton.setVisibility(View.GONE);
        // 顶部文字
        String title = MessageFormat.format(getContext().getString(R.string.isms_video_selected_resources), 0);
        mTitleText.setText(title);
        //viewPager设置高度
        mViewPager.setPadding(0, 0, 0, SizeUtils.dp2px(56));
        //删除按钮
        mDeleteView.setVisibility(View.VISIBLE);
        // The multi-play button shows only for the preview resource type.
        mGoToPlayView.setVisibility(TextUtils.equals(mPresenter.getResourceType(),
                        "preview") ? View.VISIBLE : View.GONE);
        // The bar is lifted by the collapsed offset only for a collapsed portrait sheet. Landscape
        // and expanded sheets keep it at 0, the same values onSlide and onConfigurationChanged
        // produce.
        if(mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED
                && ScreenUtils.isPortrait()) {
            // 弹出框未完全弹出且为竖屏
            mDeleteView.setTranslationY(-ScreenUtils.getScreenWidth() * 0.667f);
        } else {
            mDeleteView.setTranslationY(0F);
        }
    }

    /**
     * The spinner is allowed only when the sheet is not expanded; this reads the behaviour's state
     * directly.
     */
    private void setIsShowSpinner() {
        if (mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            mCurrentView.setIsAllowShowSpinner(false);
        } else {
            mCurrentView.setIsAllowShowSpinner(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * Reached through setCurrentItem, since swiping is off. It makes the new page current and sets
     * its empty-view shift for the sheet's state. Example for a collapsed portrait sheet on a 1080
     * px wide screen: -0.5 × 1080 × 0.667 ≈ -360 px, the same as onSlide at offset 0.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentView = mCollectViewsList.get(position);
        // 是否需要显示 转圈view
        setIsShowSpinner();
        // 设置标题
        showTitleText();
        // 是否需要显示添加按钮
        showOrHideAddRegionButton(position);
        if (mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_COLLAPSED) {
            if(ScreenUtils.isPortrait()) {
                mCurrentView.setEmptyViewTranslationY(-0.5f * ScreenUtils.getScreenWidth() * 0.667f);
            } else if(ScreenUtils.isLandscape()) {
                mCurrentView.setEmptyViewTranslationY(-mBehavior.getPeekHeight() + ScreenUtils.getScreenHeight());
            }
        } else if (mBehavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
            mCurrentView.setEmptyViewTranslationY(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void refreshCallback() {
        // A page's pull-to-refresh reloads the current page.
        handleRefreshClick();
    }

    @Override
    public void loadMoreCallback(int page) {
        // Page numbers count from 0. The next page is requested with refresh off, and the page
        // records that number as its current one.
        mPresenter.getCollectResources(page + 1, mCurrentView.getParentIndexCode(), false);
        mCurrentView.setPage(page + 1);
    }

    /**
     * 点击某个区域
     * @param localResource 当前操作的区域
     * @param type 代表收藏单项的操作类型（1：查看，2：重命名，3：删除）
     */
    @Override
    public void onRegionItemClick(LocalResource localResource, int type) {
        // Opening a region (type 1) drops any pages after the current one, appends a page for the
        // region, jumps to it and loads its first page. Type 2 renames, type 3 asks before
        // deleting, and any other type is ignored.
        if (type == 1) {
            // 从指定某页之后开始删除
            removeAllViewOfIndex(mViewPager.getCurrentItem());
            // mCurrentView is set here before setCurrentItem; onPageSelected sets it again when
            // the page actually changes.
            mCurrentView = new CollectResourceListView(getContext(),
                    mPresenter.getResourceType()).setOnCollectListListener(this);
            mCurrentView.setParentIndexCode(localResource.getRegionIndexCode());
            mCurrentView.setParentName(localResource.getName());
            mCollectViewsList.add(mCurrentView);

            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mCollectViewsList.size() - 1);

            mCurrentView.setRefreshing(true);
            mPresenter.getCollectResources(0, localResource.getRegionIndexCode(), true);
        } else if (type == 3) {
            showDeleteRegionAlert(localResource);
        } else if (type == 2) {
            showRenameDialog(localResource);
        }
    }

    /**
     * 点击摄像机
     * @param localResource 当前操作的摄像机
     * @param type 代表收藏单项的操作类型（1：查看，3：删除）
     */
    @Override
    public void onCameraItemClick(LocalResource localResource, int type) {
        // Type 1 posts a single-camera VideoPlayEvent with id 8193 and collapses an expanded
        // sheet. Type 3 only asks the presenter to delete by parent and own index code; the page
        // list is not changed here.
        if (type == 1) {
            // 回放还是预览
            VideoPlayEvent event = new VideoPlayEvent();
            event.setResourceType(mPresenter.getResourceType());
            event.setEventId(8193);
            event.setResource(LocalVideoDataSource.convertLocalToResource(localResource));
            // post EventBus
            EventBus.getDefault().post(event);
            if(mCurState == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                // 启动播放后底部弹出框收起
                mBehavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
            }
        } else if (type == 3) {
            // 删除收藏摄像机
            mPresenter.deleteCollectResource(localResource.getParentIndexCode(),
                    localResource.getIndexCode());
        }
    }

    @Override
    public void onEditModeChange(boolean isEditmode, List<LocalResource> localResourceList) {
        if (!isEditmode) {
            // 不是编辑模式的话，还原视图位置
            changeModeToNormal();
            // Leaving edit mode restores the toolbar and the spinner rule.
            setIsShowSpinner();
        } else {
            // 编辑模式，改变视图位置
            changeModeToEdit();
            // The count comes from the page's list; three selected items, for example, format the
            // title with 3. mSelectedList is then refilled with those items, so clearing it later
            // leaves the page's own list alone.
            String title = MessageFormat.format(getContext().getString(R.string.isms_video_selected_resources),
                    localResourceList.size());
            mTitleText.setText(title);
            mSelectedList.clear();
            mSelectedList.addAll(localResourceList);
        }
    }

    /**
     * Called when handleBackClick hides a collapsed sheet; hideCollectView does not call it.
     */
    public interface OnHideListener {
        void onHide();
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        mOnHideListener = onHideListener;
    }
}

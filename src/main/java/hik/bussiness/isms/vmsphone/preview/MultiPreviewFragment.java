/*
 * Drives a multi-window live preview screen. It wires a paged group of player windows to control
 * panels, resource pickers and collection views, and turns play requests into per-window playback.
 * Requests arrive as EventBus VideoPlayEvents, or from the saved list restored on first
 * visibility, and go through handlePreviewEvent to setSinglePlay or setMultiPlay, which start,
 * stop and reassign windows. mHashMap records which window plays each camera index code, and the
 * shared SelectedResourceList "preview" list records the selection; the start and close paths keep
 * both in step. Panels follow the selected window through setCurrentItemView calls, and
 * configuration changes re-run layoutVideoWindow to switch system UI and layout between portrait
 * and landscape.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.SelectedResourceList;
import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.ResourceViewEvent;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.resource.collect.CollectResourceView;
import hik.bussiness.isms.vmsphone.resource.collect.CollectSelectFragment;
import hik.bussiness.isms.vmsphone.resource.collect.CollectSelectPresenter;
import hik.bussiness.isms.vmsphone.resource.collect.CollectSelectView;
import hik.bussiness.isms.vmsphone.resource.recent.RecentListView;
import hik.bussiness.isms.vmsphone.resource.regionres.RegionResCardPagerView;
import hik.bussiness.isms.vmsphone.search.SearchView;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.utils.NavigationBarUtils;
import hik.common.isms.isecure.center.FragmentBackPressInterface;
import hik.common.isms.isecure.center.ISecureFragmentUtils;
import hik.common.isms.isecure.center.event.ScreenRotateEvent;
import hik.common.isms.isecure.center.event.WindowEvent;
import hik.common.isms.isecure.center.widget.LockableBottomSheetBehavior;
import hik.common.isms.isecure.center.widget.bottomsheet.ViewPagerBottomSheetBehavior;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多屏预览模式主Fragment
 */

public class MultiPreviewFragment extends LazyBaseFragment
        implements WindowGroupAdapter.OnChangeWindowScreenModeListener, FragmentBackPressInterface {
    private static final String TAG = "MultiPreviewFragment";
    /**
     * 窗口分组与分页控制
     */
    private WindowGroup mWindowGroup;
    /**
     * 窗格管理
     */
    private WindowGroupAdapter mGroupHelper;
    /**
     * 控制面板：底部（公共部分）
     */
    private PreviewAutoHideControlView mAutoHideControlView;
    /**
     * 控制面板：竖屏底部
     */
    private PreviewPortraitControlView mPortraitControlView;
    /**
     * 顶部云台面板
     */
    private PTZActionBarView mPtzActionBarView;
    /**
     * 顶部鱼眼面板
     */
    private FishEyeActionBarView mFishEyeActionBarView;

    /**
     * Container of the recent list; the recent list listener hides it when there are no recent
     * resources and shows it otherwise.
     */
    private View mRecentLayout;

    private RecentListView mRecentListView;
    private View mCollectEnterView;
    private View mRegionResEnterView;
    private CollectResourceView mCollectView;
    private RegionResCardPagerView mRegionResView;
    private SearchView mSearchView;
    /**
     * Stub for the landscape collect selection panel. showCollectSelectView inflates it once, and
     * mCollectSelectView stays null until then, so every reader of that field checks for null
     * first.
     */
    private ViewStub mCollectSelectStub;
    private CollectSelectView mCollectSelectView;
    /**
     * indexCode 与播放窗口的对应关系
     */
    private HashMap<String, PreviewWindowView> mHashMap;


    /**
     * 数据源
     */
    private VideoDataSource mDataSource;
    /**
     * 长按拖动结束时是否关闭播放窗口
     */
    private boolean mIsClosePlayer;
    /**
     * 是否在显示资源选择菜单
     */
    private boolean mIsShowResourceView = false;
    /**
     * 是否在显示异常失败信息框
     */
    private boolean mErrorNotesViewShow;

    public static MultiPreviewFragment newInstance() {
        return new MultiPreviewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the @Subscribe handlers below
        // receive events for the whole fragment life, including while its views are hidden.
        EventBus.getDefault().register(this);
        mDataSource = VideoDataInjection.provideVideoDataRepository();
        // Sets the recent-resource limit of the data source to 10 entries.
        mDataSource.setSupportMaxRecentResourceNum(10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 隐藏window的背景
        getActivity().getWindow().setBackgroundDrawable(null);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.isms_video_fragment_multi_preview, container, false);
        // Every view reference is resolved here, before initView binds the views to each other and
        // to the window group.
        mWindowGroup = rootView.findViewById(R.id.window_group);
        mAutoHideControlView = rootView.findViewById(R.id.preview_auto_hide_control_view);
        mPtzActionBarView = rootView.findViewById(R.id.ptz_action_bar_view);
        mFishEyeActionBarView = rootView.findViewById(R.id.fish_eye_action_bar_view);
        mPortraitControlView = rootView.findViewById(R.id.preview_portrait_control_view);
        mRecentLayout = rootView.findViewById(R.id.isms_video_recenter_video);
        mRecentListView = mRecentLayout.findViewById(R.id.isms_video_recent_list_view);
        mCollectEnterView = rootView.findViewById(R.id.isms_video_collect_layout);
        mRegionResEnterView = rootView.findViewById(R.id.isms_video_organization_layout);
        mRegionResView = rootView.findViewById(R.id.preview_portrait_region_resource_view);
        mCollectView = rootView.findViewById(R.id.preview_collect_view);
        mSearchView = rootView.findViewById(R.id.preview_search_view);
        mCollectSelectStub = rootView.findViewById(R.id.collect_select_view_stub);
        // initView must run before setListener, because setListener reads mGroupHelper, which
        // initView assigns from the window group.
        initView();
        setListener();
        // Applies the portrait or landscape layout for the orientation the fragment starts in.
        layoutVideoWindow();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls layoutVideoWindow again on every configuration change, so system UI, the fish-eye
        // bar position and the window background follow the new orientation.
        super.onConfigurationChanged(newConfig);
        //重新界面「屏幕横竖切换」
        layoutVideoWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        GLog.d(TAG, "The MultiPreviewFragment into foreground");
        // Acts only when the fragment is visible to the user. resumed=true makes
        // handleFragmentVisibleEvent skip the statistics start event, which is logged only for
        // visibility changes.
        if (isFragmentVisible()) {
            handleFragmentVisibleEvent(true, true);
            // Re-applies the hiding of the system bars, which rehideSystemUI does only in
            // landscape.
            rehideSystemUI();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The pause statistics event is logged only when the fragment is visible.
        if (isFragmentVisible()) {
            HiDataStatistics.getInstance().logEvent(getActivity(), "onPause");
        }
    }

    /**
     * 退到后台时退出云台和鱼眼操作，并保存当前预览资源
     */
    @Override
    public void onStop() {
        // Leaves PTZ and fish-eye modes, then saves the current "preview" selection.
        // loadMementoResources reads the same key back.
        mPtzActionBarView.handleExitPtzAction();
        mFishEyeActionBarView.handleExitFishEyeAction();
        mDataSource.saveMementoResources(SelectedResourceList.getIns().finalList("preview"), "preview");
        GLog.e(TAG, "The MultiPreviewFragment into background ,DataSource is saving MementoResources!");
        super.onStop();
        // resumed=true: windows lose their user-visible hint, but the statistics end event is not
        // logged.
        handleFragmentVisibleEvent(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the shared preview selection when the fragment is destroyed; the saved copy was
        // written in onStop.
        SelectedResourceList.getIns().clearPreviewList();
        GLog.e(TAG, "The MultiPreviewFragment destroyed!");
    }

    /**
     * 切换分屏
     *
     * @param windowPageIndex 当前页 显示指示器使用
     * @param windowMode      当前窗口模式
     *                        1 单屏
     *                        2 四屏
     */
    @Override
    public void onChangeMode(int windowPageCount, int windowPageIndex, int allWindowCount, int windowMode) {
        mPortraitControlView.setWindowModeButton(windowMode);
        mAutoHideControlView.setWindowModeButton(windowMode);
        // The multi-window network speed view is shown in every mode except 1, the single-window
        // mode.
        mAutoHideControlView.setMultiNetworkSpeedViewShow(windowMode != 1);
        mAutoHideControlView.initWindowViewQualitySwitchDescParam();
        // Hands the adapter the windows currently recorded in mHashMap, one per playing index
        // code.
        mGroupHelper.refreshPlayWindowNum(new ArrayList<>(mHashMap.values()));
        setPageIndicator(windowPageIndex, windowMode);
        //对每一个窗格都回调一次传入最新的窗格模式
        for (WindowItemView windowView : mGroupHelper.getWindowItemStructAllList()) {
            ((PreviewWindowView) windowView).changeWindowUI(windowMode);
        }
        // The recent list's play status is refreshed here only in single-window mode.
        if (windowMode == 1) {
            mRecentListView.updateRecentViewedPlayStatus(mHashMap, false);
        }
    }

    /**
     * 初始化窗口View数据
     */
    @SuppressWarnings("unchecked")
    private void initView() {
        // Selects the first window before asking for the current item, so every panel below is
        // bound to that first window.
        mWindowGroup.selectedCurrFirstWindow();
        mGroupHelper = mWindowGroup.getWindowGroupAdapter();
        //设置视频不需要窗口交换
        mGroupHelper.setAllowWindowSwap(false);
        //浮层控制面板
        mAutoHideControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mAutoHideControlView.setWindowGroupHelper(mWindowGroup);
        mAutoHideControlView.setMultiNetworkSpeedViewShow(true);
        // Both panels start with window mode 2; onChangeMode updates them when the adapter
        // switches mode.
        mAutoHideControlView.setWindowModeButton(2);
        mAutoHideControlView.setPortraitControlView(mPortraitControlView);
        //竖直播放面板
        mPortraitControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mPortraitControlView.setWindowGroupHelper(mWindowGroup);
        mPortraitControlView.setWindowModeButton(2);
        mPortraitControlView.setAutoHideControlView(mAutoHideControlView);
        //云台控制
        mPtzActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mPtzActionBarView.setWindowGroupHelper(mWindowGroup);
        //鱼眼
        mFishEyeActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mFishEyeActionBarView.setWindowGroupHelper(mWindowGroup);
        //设置资源类型
        mRecentListView.setResourceType("preview");
        // The collect and search views each get a bottom-sheet behaviour taken from their own
        // layout, and both are tagged with the "preview" resource type, like the recent list.
        ViewPagerBottomSheetBehavior navigationBehavior = (ViewPagerBottomSheetBehavior) ViewPagerBottomSheetBehavior
                .from(mCollectView);
        mCollectView.setBehavior(navigationBehavior);
        mCollectView.setResourceType("preview");
        LockableBottomSheetBehavior searchBehavior = (LockableBottomSheetBehavior) LockableBottomSheetBehavior
                .from(mSearchView);
        mSearchView.setBehavior(searchBehavior);
        mSearchView.setResourceType("preview");
        // A new index-code-to-window map is created on each view creation, so mappings from an
        // earlier view are dropped.
        mHashMap = new HashMap<>(16);
    }

    /**
     * 设置监听函数
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        // Portrait action buttons. Turning PTZ or fish-eye on swaps the floating panel for the
        // matching top bar, and turning voice talk off hides the floating panel.
        mPortraitControlView.setOnActionBtnClickListener(new PreviewPortraitControlView.OnActionBtnClickListener() {
            @Override
            public void onActionBtnClick(View actionBtn, boolean isChecked) {
                if (actionBtn.getId() == R.id.isms_video_preview_ptz_view) {
                    if (isChecked) {
                        mAutoHideControlView.hide();
                        mPtzActionBarView.show();
                    }
                } else if (actionBtn.getId() == R.id.isms_video_preview_fish_eye_view) {
                    if (isChecked) {
                        // The quality view is reset before fish-eye opens, on both the portrait
                        // and landscape paths.
                        mAutoHideControlView.resetQualityView();
                        mAutoHideControlView.hide();
                        mFishEyeActionBarView.show();
                    }
                } else if (actionBtn.getId() == R.id.isms_video_preview_talk_view) {
                    if (!isChecked) {
                        mAutoHideControlView.hide();
                    }
                }
            }
        });

        // Landscape counterpart of the portrait listener above, with recording in place of talk:
        // when recording is turned off, the portrait panel's buttons are refreshed.
        mAutoHideControlView.setOnActionBtnClickListener(new PreviewAutoHideControlView.OnActionBtnClickListener() {
            @Override
            public void onActionBtnClick(View actionBtn, boolean isChecked) {
                int id = actionBtn.getId();
                if (id == R.id.isms_video_land_preview_ptz_view) {
                    if (isChecked) {
                        mAutoHideControlView.hide();
                        mPtzActionBarView.show();
                    }
                } else if (id == R.id.isms_video_land_preview_fish_eye) {
                    if (isChecked) {
                        mAutoHideControlView.resetQualityView();
                        mAutoHideControlView.hide();
                        mFishEyeActionBarView.show();
                    }
                } else if (id == R.id.isms_video_land_preview_record_view) {
                    if (!isChecked) {
                        mPortraitControlView.setAllActionButtonStatus();
                    }
                }
            }
        });

        // A window stopped from the floating panel is removed from both mHashMap and the shared
        // selection, the same two updates closePlayingWindow makes.
        mAutoHideControlView.setOnStopPlayListener(new PreviewAutoHideControlView.OnStopPlayListener() {
            @Override
            public void onStopPlay(String indexCode) {
                mHashMap.remove(indexCode);
                SelectedResourceList.getIns().removeFromFinal("preview", indexCode);
            }
        });

        // Either top bar becoming visible hides the floating panel, whichever way the bar was
        // opened.
        mPtzActionBarView.setOnVisibilityChangeListener(new PTZActionBarView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    mAutoHideControlView.hide();
                }
            }
        });

        mFishEyeActionBarView.setOnVisibilityChangeListener(new FishEyeActionBarView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    mAutoHideControlView.hide();
                }
            }
        });
        // The recent section is hidden for a null or empty list and shown otherwise.
        mRecentListView.setOnResourceChangeListener(new RecentListView.OnResourceChangeListener() {
            @Override
            public void onResourceChange(List<ResourceBean> resources) {
                if (resources == null || resources.isEmpty()) {
                    mRecentLayout.setVisibility(View.GONE);
                } else {
                    mRecentLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Opening the collect view hides the top and bottom action bars; its OnHideListener
        // further down shows them again.
        mCollectEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCollectView.show();
                postChangeActionBarVisibility(false);
            }
        });
        mRegionResEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResourcesSelectView(false);
            }
        });

        // Keeps mIsShowResourceView in step with the region picker. The flag feeds the delete-bar
        // threshold, the delete-bar portal value and the action bar visibility. When the picker
        // goes GONE, the action bars are shown again only in portrait.
        mRegionResView.setOnVisibilityChangeListener(new RegionResCardPagerView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    postChangeActionBarVisibility(false);
                    mIsShowResourceView = true;
                } else if (visibility == View.GONE) {
                    if (ScreenUtils.isPortrait()) {
                        postChangeActionBarVisibility(true);
                    }
                    mIsShowResourceView = false;
                }
            }
        });

        mRegionResView.setOnViewClickListener(new RegionResCardPagerView.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Only the search button inside the picker is handled here; it expands the search
                // sheet.
                if (view.getId() == R.id.isms_video_region_search) {
                    mSearchView.showExpanded();
                }
            }
        });
        mCollectView.setOnHideListener(new CollectResourceView.OnHideListener() {
            @Override
            public void onHide() {
                postChangeActionBarVisibility(true);
            }
        });
        mSearchView.setOnSearchResultListener(new SearchView.OnSearchResultListener() {
            @Override
            public void onSearchResult(boolean isSearchSuccess) {
                // After a successful search, the picker is scrolled back open, but only when it is
                // full screen and the search view's state is not 5.
                if (isSearchSuccess && mSearchView.getCurState() != 5 && mRegionResView.isResourceRegionViewFullScreen()) {
                    mRegionResView.scrollToOpen();
                }
            }
        });

        // Group-level listeners go first, then per-window ones. setWindowItemPlayCount calls
        // setListener again after changing the window count, so the windows listed at that point
        // also get these listeners.
        setGroupHelperListener();
        setAllItemWindowViewListener();
    }

    /**
     * 为每个窗格设置监听
     */
    private void setAllItemWindowViewListener() {
        // Attaches the same set of listeners to every window in the adapter's full list; each
        // anonymous listener captures its own window as curPlayerView.
        for (WindowItemView windowItemView : mGroupHelper.getWindowItemStructAllList()) {
            windowItemView.setOnWindowSelectedListener(new WindowItemView.OnWindowSelectedListener() {
                @Override
                public void onWindowSelected(WindowItemView selectedWindowItemView,
                                             boolean isCurrentSelected) {
                    PreviewWindowView selectedPlayerView = (PreviewWindowView) selectedWindowItemView;
                    // Selecting a window that is zoomed runs executeZoom on it, the same call
                    // onOpenDigitalZoom uses.
                    if (selectedPlayerView.isZoom()) {
                        selectedPlayerView.executeZoom();
                    }
                }
            });

            final PreviewWindowView curPlayerView = (PreviewWindowView) windowItemView;
            curPlayerView.setPlayerViewOnClickListener(new PreviewWindowView.PlayerViewOnClickListener() {
                @Override
                public void onAddChannelClick(View v) {
                    // If the collect view or the collect selection fragment is showing, both are
                    // hidden and the picker opens 200 ms later. Otherwise the picker is posted
                    // with no delay.
                    final boolean needHide = mCollectView.isShowing() || isCollectSelectSelectFragmentShow();
                    if (needHide) {
                        mCollectView.hideCollectView();
                        hideCollectSelectSelectFragment();
                    }
                    mRegionResView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResourcesSelectView(false);
                        }
                    }, needHide ? 200 : 0);
                }
            });
            /*控制播放失败错误信息是否隐藏*/
            curPlayerView.setOnErrorNotesShowListener(new PreviewWindowView.OnErrorNotesShowListener() {
                @Override
                public void onErrorNotesShow(boolean show) {
                    // mErrorNotesViewShow filters this callback: a request matching the current
                    // state is ignored. Once one window shows its error notes, show requests from
                    // other windows are dropped until the flag is cleared.
                    if (mErrorNotesViewShow == show) {
                        return;
                    }
                    if (show) {
                        mErrorNotesViewShow = true;
                        curPlayerView.showPlayErrorNotesView();
                    } else {
                        // Hiding goes through hideErrorNoteFragment, which also clears the flag
                        // and removes the fragment tagged error_fragment_preview.
                        hideErrorNoteFragment();
                    }
                }
            });
            /*获取播放时生成的截图*/
            curPlayerView.setOnPlaySuccessCaptureListener(new PreviewWindowView.OnPlaySuccessCaptureListener() {
                @Override
                public void onPlaySuccessCapture(HashMap<String, String> hashMap) {
                    // The recent list gets the capture map as passed. The recent store is updated
                    // only for a non-empty map, using the image stored under this window's camera
                    // index code.
                    mRecentListView.updateRecentViewImage(hashMap);
                    if (hashMap != null && !hashMap.isEmpty()) {
                        final String indexCode = curPlayerView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
                        final String imageUrl = hashMap.get(indexCode);
                        mDataSource.updateRecentResource(indexCode, imageUrl, "preview");
                    }
                }
            });

            curPlayerView.setOnPlayStatusChangeListener(new PreviewWindowView.OnPlayStatusChangeListener() {
                @Override
                public void onPlayStatusChange(int playStatus) {
                    // Every status change refreshes both panels' buttons and the recent list.
                    // LOADING marks this window's resource as loading, and any other status
                    // redraws the play status from mHashMap.
                    mPortraitControlView.setAllActionButtonStatus();
                    mAutoHideControlView.setAllActionButtonStatus();
                    if (playStatus == PlayerStatus.LOADING) {
                        ResourceBean bean = curPlayerView.getResourceBean();
                        //更新最近资源列表状态为加载中
                        mRecentListView.updateRecentViewLoading(mHashMap, bean);
                    } else {
                        mRecentListView.updateRecentViewedPlayStatus(mHashMap, false);
                    }
                    // Traffic timer rule: PLAYING starts it, LOADING leaves it alone, and any
                    // other status stops it only when no window in the full list is still PLAYING.
                    // Example: two windows playing and one stops; the other is still PLAYING, so
                    // the timer keeps running.
                    if (playStatus == PlayerStatus.PLAYING) {
                        mAutoHideControlView.startTrafficTimer();
                    } else if (playStatus != PlayerStatus.LOADING) {
                        // 没有窗格在播放时停止流量统计
                        boolean stopped = true;
                        for (WindowItemView windowItemView : mGroupHelper.getWindowItemStructAllList()) {
                            PreviewWindowView previewWindowView = (PreviewWindowView) windowItemView;
                            if (previewWindowView.getPlayerStatus() == PlayerStatus.PLAYING) {
                                stopped = false;
                                break;
                            }
                        }
                        if (stopped) {
                            mAutoHideControlView.stopTrafficTimer();
                        }
                    }
                }
            });
            windowItemView.setOnOpenDigitalZoomListener(new WindowItemView.OnOpenDigitalZoomListener() {
                @Override
                public void onOpenDigitalZoom() {
                    // Digital zoom opens only on a playing window that is not zoomed yet, and the
                    // floating panel is hidden first.
                    if (curPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
                        return;
                    }
                    if (!curPlayerView.isZoom()) {
                        mAutoHideControlView.hide();
                        curPlayerView.executeZoom();
                    }
                }
            });

            windowItemView.setOnSingleClickListener(new WindowItemView.OnSingleClickListener() {
                @Override
                public void onSingleClick(int position, int currentIndex) {
                    // A tap on a stopped or idle window always hides the floating panel. On any
                    // other window the tap toggles the panel, but only when the tapped window is
                    // the current one (position equals currentIndex) and its PTZ view is not
                    // showing.
                    if (curPlayerView.getPlayerStatus() == PlayerStatus.STOP ||
                            curPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
                        mAutoHideControlView.hide();
                    } else {
                        if (position != currentIndex) {
                            return;
                        }
                        if (curPlayerView.isPtzVisible()) {
                            return;
                        }
                        if (mAutoHideControlView.isVisible()) {
                            mAutoHideControlView.hide();
                        } else {
                            mAutoHideControlView.show();
                        }
                    }
                }
            });
        }
    }

    private void setGroupHelperListener() {
        // When another window is selected, voice talk and surface callbacks are cleared on every
        // window, then all four panels are pointed at the new current window.
        mGroupHelper.setOnCurrentSelectedWindowListener(new WindowGroupAdapter.OnSingleClickListener() {
            @Override
            public void onWindowSingleClick(WindowItemView currentWindowItem) {
                for (WindowItemView windowItemView : mGroupHelper.getWindowItemStructAllList()) {
                    PreviewWindowView previewWindowView = (PreviewWindowView) windowItemView;
                    previewWindowView.setVoiceTalkOpenListener(null);
                    previewWindowView.setSurfaceCallback(null);
                }
                mPortraitControlView.setCurrentItemView(currentWindowItem);
                mAutoHideControlView.setCurrentItemView(currentWindowItem);
                //切换 ptz 状态
                mPtzActionBarView.setCurrentItemView(currentWindowItem);
                mFishEyeActionBarView.setCurrentItemView(currentWindowItem);
            }
        });

        // Mode changes are handled by this fragment in onChangeMode.
        mGroupHelper.setOnChangeWindowScreenModeListener(this);

        mGroupHelper.setOnPageChangeListener(new WindowGroupAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(int currentPageNum, int windowMode, int totalPageNum) {
                setPageIndicator(currentPageNum, windowMode);
            }
        });

        // Drag-to-close gesture. A long press freezes page scrolling and resets mIsClosePlayer.
        // Each drag step (onReplaceWindowItem) re-evaluates whether the dragged window is over the
        // close zone. The release (onLongPressEnd) restores scrolling and closes the window if the
        // last evaluation set mIsClosePlayer.
        mGroupHelper.setOnWindowGroupTouchEventListener(new WindowGroupAdapter.OnViewGroupTouchEventListener() {
            @Override
            public void onDoubleClick(int currentNum, WindowItemView currentWindowItem, int clickType,
                                      int windowMode) {
            }

            @Override
            public void onLongPress(WindowItemView windowItemView) {
                mGroupHelper.setIsAllowScroller(false);
                mIsClosePlayer = false;
                mAutoHideControlView.hide();
            }

            @Override
            public void onLongPressEnd(int currentNum, WindowItemView mReplaceWindowItemView,
                                       WindowItemView mPressWindowItemView) {
                // Scrolling is re-enabled on every release, including for idle windows.
                mGroupHelper.setIsAllowScroller(true);
                PreviewWindowView playView = (PreviewWindowView) mReplaceWindowItemView;
                // Idle windows have nothing to close, so they skip both the delete-bar reset and
                // the close.
                if (playView.getPlayerStatus() != PlayerStatus.IDLE) {
                    // Portrait uses the event-driven delete bar, while landscape uses the bar
                    // inside the floating panel.
                    if (ScreenUtils.isPortrait()) {
                        changeDeleteBarColor(false);
                    } else if (ScreenUtils.isLandscape()) {
                        mAutoHideControlView.changeDeleteBarColor(false);
                    }
                    if (mIsClosePlayer) {
                        //长按拖动到关闭区域后直接关闭播放器
                        closePlayingWindow(playView);
                    }
                }
            }

            @Override
            public void onReplaceWindowItem(int onPagePosition, WindowItemView mReplaceWindowItemView,
                                            WindowItemView onPageCurrentWindowItem) {
                PreviewWindowView playView = (PreviewWindowView) mReplaceWindowItemView;
                if (playView.getPlayerStatus() != PlayerStatus.IDLE) {
                    if (ScreenUtils.isPortrait()) {
                        changeDeleteBarColor(true);
                    } else if (ScreenUtils.isLandscape()) {
                        mAutoHideControlView.changeDeleteBarColor(true);
                    }
                    // Recomputes mIsClosePlayer from the dragged window's current position on
                    // screen.
                    longPressedClosePlayer(mReplaceWindowItemView);
                }
            }

            @Override
            public void onSnapToScreenEnd(int pageNum, int lastSnapToPageNum, WindowItemView replaceWindowItemView, int clickType, int windowMode) {

            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        //加载本地缓存
        if (mHashMap.isEmpty()) {
            // Saved resources are restored only when no window is mapped yet, so a preview already
            // set up is not replaced.
            loadMementoResources();
        }


        mDataSource.updateOldCollectForV1("preview");
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility changes pass resumed=false, so these are the transitions that log the
        // statistics start and end events.
        handleFragmentVisibleEvent(isFragmentVisible(), false);
    }

    /**
     * 根据当前界面是否可见处理窗格状态和统计事件
     *
     * @param visible true 界面可见 false 界面不可见
     */
    private void handleFragmentVisibleEvent(boolean visible, boolean resumed) {
        // Each call first posts a ScreenRotateEvent with both the start and landscape flags false.
        postScreenRotateEvent(false, false);
        if (!visible) {
            // 做不可见处理
            for (WindowItemView windowItemView : mGroupHelper.getWindowItemStructAllList()) {
                // Only windows whose hint is currently true are switched off.
                if (windowItemView.getUserVisibleHint()) {
                    windowItemView.setUserVisibleHint(false);
                }
            }
            if (!resumed) {
                HiDataStatistics.getInstance().onEventEnd(getActivity(), "vmsphone_preview", null);
            }
        } else {
            // 重置page event为当前page
            mGroupHelper.setPageChangeEvent(mGroupHelper.getCurrentPage(), mGroupHelper.getWindowMode());
            // The recent list is reloaded on every return to visible.
            mRecentListView.getRecentResource(false);
            if (!resumed) {
                HiDataStatistics.getInstance().onEventStart(getActivity(), "vmsphone_preview", null, false);
            }
        }
    }

    /**
     * 屏幕旋转
     */
    private void postScreenRotateEvent(boolean isStartRotate, boolean isLand) {
        // Builds a ScreenRotateEvent with id 4097 and posts it on the default bus;
        // handleFragmentVisibleEvent always passes false for both flags.
        ScreenRotateEvent screenRotateEvent = new ScreenRotateEvent(4097);
        screenRotateEvent.setStart(isStartRotate);
        screenRotateEvent.setLandscape(isLand);
        EventBus.getDefault().post(screenRotateEvent);
    }

    /**
     * Reads the saved "preview" resources on the io scheduler and delivers them on the main
     * thread, where handlePreviewEvent touches views. A null or empty result does nothing.
     * Otherwise the list is replayed as an event with id 8194, so a restore takes the same
     * setMultiPlay path as a list selection.
     */
    public void loadMementoResources() {
        mDataSource.getMementoResources("preview")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ResourceBean>>() {
                    @Override
                    public void accept(List<ResourceBean> resourceBeans) throws Exception {
                        if (resourceBeans == null || resourceBeans.isEmpty()) {
                            return;
                        }
                        VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
                        videoPlayEvent.setResourceType("preview");
                        videoPlayEvent.setEventId(8194);
                        videoPlayEvent.setResources(resourceBeans);
                        handlePreviewEvent(videoPlayEvent);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        // Opens the region picker with animation only for event 8195 whose menu key is
        // vmsphone_preview.
        if (event.getEventId() == 8195 && TextUtils.equals(event.getMenuKey(), "vmsphone_preview")) {
            showResourcesSelectView(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowCollectEvent(ShowCollectEvent event) {
        // Ignores events whose id is not 4099 or whose resource type is not preview. It then
        // requires a non-empty list of the kind chosen by isCollectLocal; the other list may be
        // null.
        if (event.getEventId() != 4099 || !TextUtils.equals(event.getResourceType(), "preview")) {
            return;
        }
        boolean isLocal = event.isCollectLocal();
        List<ResourceBean> list = event.getResourceList();
        List<LocalResource> localList = event.getLocalResourceList();
        if (!isLocal && (list == null || list.isEmpty())) {
            return;
        }
        if (isLocal && (localList == null || localList.isEmpty())) {
            return;
        }
        // Landscape shows the side panel inside this layout, while portrait adds or shows a
        // separate fragment.
        if (ScreenUtils.isLandscape()) {
            showCollectSelectView(isLocal, list, localList);
        } else {
            showCollectSelectFragment(isLocal, list, localList);
        }
    }


    private void showCollectSelectView(boolean isLocal, List<ResourceBean> list, List<LocalResource> localList) {
        // First use inflates the stub and sizes the panel to half the real screen width (1080 px
        // gives 540 px). It anchors the panel to the end edge and creates a CollectSelectPresenter
        // for the preview type; later calls reuse the same view.
        if (mCollectSelectView == null) {
            mCollectSelectView = (CollectSelectView) mCollectSelectStub.inflate();
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(NavigationBarUtils.getRealScreenWidth(getContext()) / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.END;
            mCollectSelectView.setLayoutParams(layoutParams);
            CollectSelectPresenter presenter = new CollectSelectPresenter(mCollectSelectView);
            presenter.setResourceType("preview");
            mCollectSelectView.changTitleColor(true);
            mCollectSelectView.startAnimation(AnimationUtils.makeInAnimation(getContext(), false));
        }
        // Each call refreshes the panel and loads either the local or the remote list. The
        // slide-in animation runs again only when the panel was not already visible.
        mCollectSelectView.refresh();
        if (isLocal) {
            mCollectSelectView.setLocalResourceList(localList);
        } else {
            mCollectSelectView.setResourceList(list);
        }
        if (mCollectSelectView.getVisibility() != View.VISIBLE) {
            mCollectSelectView.setVisibility(android.view.View.VISIBLE);
            mCollectSelectView.startAnimation(AnimationUtils.makeInAnimation(getContext(), false));
        }
    }

    private void showCollectSelectFragment(boolean isLocal, List<ResourceBean> list, List<LocalResource> localList) {
        // The fragment is looked up by the tag "fragment_preview". An existing one is reused and
        // shown with the new list; otherwise a new one is added over android.R.id.content under
        // that tag.
        CollectSelectFragment fragment = (CollectSelectFragment) getFragmentManager().findFragmentByTag("fragment_preview");
        rehideSystemUI();
        if (fragment != null) {
            fragment.setResourceType("preview");
            if (isLocal) {
                fragment.setLocalResourceList(localList);
            } else {
                fragment.setResourceList(list);
            }
            ISecureFragmentUtils.showFragmentToActivity(getFragmentManager(), "fragment_preview");
        } else {
            fragment = CollectSelectFragment.newInstance("preview");
            if (isLocal) {
                fragment.setLocalResourceList(localList);
            } else {
                fragment.setResourceList(list);
            }
            ISecureFragmentUtils.addFragmentToActivity(
                    getFragmentManager(), fragment, android.R.id.content, "fragment_preview");
        }
    }

    private void rehideSystemUI() {
        if (ScreenUtils.isLandscape()) {
            //重新隐藏系统导航
            FragmentActivity activity = getActivity();
            // Does nothing when the fragment is no longer attached to an activity.
            if (activity == null) return;
            View decorView = activity.getWindow().getDecorView();
            hideSystemUI(decorView);
        }
    }

    /**
     * Returns true only when the panel exists and was visible; handleBackPress relies on this to
     * consume the back press.
     */
    private boolean hideCollectSelectView() {
        if (mCollectSelectView == null) {
            return false;
        }
        if (mCollectSelectView.getVisibility() != View.VISIBLE) {
            return false;
        }
        mCollectSelectView.setVisibility(android.view.View.GONE);
        mCollectSelectView.startAnimation(AnimationUtils.makeOutAnimation(getContext(), true));
        return true;
    }

    private void hideCollectSelectSelectFragment() {
        ISecureFragmentUtils.hideFragmentFromActivity(getFragmentManager(), "fragment_preview");
    }

    /**
     * Returns false when there is no fragment manager, or when the tagged fragment is absent or
     * not visible.
     */
    private boolean isCollectSelectSelectFragmentShow() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return false;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_preview");
        return fragment != null && fragment.isVisible();
    }

    /**
     * 播放请求分发入口
     *
     * @param event 播放回调数据模型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreviewEvent(VideoPlayEvent event) {
        // Playback requests use the same VideoPlayEvent type and are ignored here.
        if (TextUtils.equals(event.getResourceType(), "playback")) {
            return;
        }
        // Event 8193 carries one resource. It is added to the selection, saved as recent and
        // played in the current window.
        if (event.getEventId() == 8193) {
            if (event.getResource() != null) {

                SelectedResourceList.getIns().addToFinal("preview", event.getResource());
                ///保存最近播放记录
                ResourceBean resourceBean;
                resourceBean = event.getResource();
                List<ResourceBean> resourceBeans = Arrays.asList(resourceBean);
                mDataSource.saveRecentResource(resourceBeans, "preview");
                ///根据规则播放视频资源
                setSinglePlay(event.getResource());
            }
        } else if (event.getEventId() == 8194) {
            // Event 8194 carries a list that replaces the whole selection in place, before
            // setMultiPlay lays it out across windows.
            if (event.getResources() != null) {
                SelectedResourceList.getIns().finalList("preview").clear();
                SelectedResourceList.getIns().finalList("preview").addAll(event.getResources());
                ///保存最近播放记录到本地资源数据库
                mDataSource.saveRecentResource(event.getResources(), "preview");
                ///根据规则播放视频资源
                setMultiPlay(event.getResources());
            }
        }
    }

    /**
     * 打开释放播放库界面的提示
     */
    private void longPressedClosePlayer(WindowItemView view) {
        // Starts from false, so a drag in neither portrait nor landscape leaves the window open.
        mIsClosePlayer = false;
        //根据坐标判断是否需要显示关闭界面托盘
        if (ScreenUtils.isPortrait()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            //检查距离 top 高度限定
            int windowTopHeight = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(44);
            String imageName;
            String colorName;
            if (mCollectView.isShowing() || mIsShowResourceView) {
                windowTopHeight = windowTopHeight - SizeUtils.dp2px(44);
            }
            if (location[1] + view.getHeight() / 2 < windowTopHeight) {
                colorName = "isms_video_delete_color";
                imageName = "isms_video_icon_window_closed_video";
                mIsClosePlayer = true;
            } else {
                colorName = "isms_video_drag_delete_color";
                mIsClosePlayer = false;
                imageName = "isms_video_icon_window_no_closed_video";
            }
            // The portrait delete bar is driven by an event carrying the matching colour and icon
            // names.
            postChangeDeleteBar(true, colorName, imageName);
        } else if (ScreenUtils.isLandscape()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Landscape compares against a fixed dimension resource instead, and drives the bar
            // inside the floating panel with resource ids.
            int windowTopHeight = (int) getResources().getDimension(R.dimen.isms_video_close_player_height);
            int colorId;
            int imageId;
            if (location[1] + view.getHeight() / 2 < windowTopHeight) {
                colorId = R.color.isms_video_delete_color;
                imageId = R.drawable.isms_video_icon_window_closed_video;
                mIsClosePlayer = true;
            } else {
                colorId = R.color.isms_video_drag_delete_color;
                imageId = R.drawable.isms_video_icon_window_no_closed_video;
                mIsClosePlayer = false;
            }
            mAutoHideControlView.showDeleteBar(colorId, imageId);
        }
    }

    /**
     * Puts the bar back to the not-closing colour and icon; dragStatus decides whether the bar is
     * visible.
     */
    public void changeDeleteBarColor(boolean dragStatus) {
        postChangeDeleteBar(dragStatus, "isms_video_drag_delete_color", "isms_video_icon_window_no_closed_video");
    }

    public void postChangeDeleteBar(boolean dragStatus, String colorName, String imageName) {
        WindowEvent windowEvent = new WindowEvent(4096);
        // Portal is true only when neither the collect view nor the region picker is showing.
        windowEvent.setPortal(!mCollectView.isShowing() && !mIsShowResourceView);
        windowEvent.setVisibility(dragStatus);
        windowEvent.setColorName(colorName);
        windowEvent.setImageName(imageName);
        EventBus.getDefault().post(windowEvent);
    }

    /**
     * 在当前选中的窗格播放单个资源：
     * 如果当前窗格不是空闲状态且播放的不是同一资源，则先关闭之前的播放
     * 如果该资源已在其他窗格播放，则先关闭那个窗格
     *
     * @param bean 视频资源
     */
    public void setSinglePlay(ResourceBean bean) {
        String indexCode = bean.getIndexCode();
        changeResourceSelectViewToHalfScreen();
        PreviewWindowView windowView = (PreviewWindowView) mGroupHelper.getCurrentWindowItem();
        // A busy current window is left untouched only when it already shows the same index code
        // and is PLAYING or LOADING. In any other busy state it is stopped, released and reset to
        // idle, and its old code is removed from the map and the selection.
        if (windowView.getPlayerStatus() != PlayerStatus.IDLE) {
            String oldIndexCode = windowView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
            if (indexCode.equals(oldIndexCode) && (windowView.getPlayerStatus() == PlayerStatus.PLAYING
                    || windowView.getPlayerStatus() == PlayerStatus.LOADING)) {
                return;
            }
            windowView.stopPlay();
            windowView.release();
            windowView.showPlayIdle();
            mHashMap.remove(oldIndexCode);
            SelectedResourceList.getIns().removeFromFinal("preview", oldIndexCode);
        }

        // An index code plays in at most one window: if another window already plays this code,
        // that window is stopped and freed before the current one takes it.
        if (mHashMap.containsKey(indexCode)) {
            PreviewWindowView runningWindowView = mHashMap.get(bean.getIndexCode());
            runningWindowView.stopPlay();
            runningWindowView.release();
            runningWindowView.showPlayIdle();
            mHashMap.remove(indexCode);
        }
        mHashMap.put(indexCode, windowView);
        windowView.startPlay(bean);
        //重新设置窗口（云台）控制view
        mPtzActionBarView.setCurrentItemView(windowView);
        mPtzActionBarView.handleExitPtzAction();
        mFishEyeActionBarView.setCurrentItemView(windowView);
        mFishEyeActionBarView.handleExitFishEyeAction();
        mPortraitControlView.setCurrentItemView(windowView);
        mAutoHideControlView.setCurrentItemView(windowView);
    }

    /**
     * 播放多个资源：
     * 1. 按资源个数更新窗格个数
     * 2. 空闲窗格直接播放对应位置的资源
     * 3. 非空闲窗格播放的资源与对应位置的资源不同时，先关闭再播放新资源
     * 4. 多余的非空闲窗格关闭播放
     *
     * @param list 视频资源集合
     */
    public void setMultiPlay(List<ResourceBean> list) {
        // A null or empty list does nothing, so the current windows keep playing.
        if (list == null || list.isEmpty()) {
            return;
        }
        changeResourceSelectViewToHalfScreen();
        int length = list.size();
        // Sets the window count to the list length first; this also snaps to page 0 and selects
        // the first window.
        setWindowItemPlayCount(length);
        List<WindowItemView> windowItemStructList = mGroupHelper.getWindowItemStructList();
        // New assignments are collected here and merged into mHashMap after the loop, so a later
        // window removing an old code cannot drop a mapping made earlier in the loop. Example:
        // windows [A, B] with list [B, A]; window 1 removes B, but B is already recorded in this
        // map for window 0.
        HashMap<String, PreviewWindowView> index = new HashMap<>();
        // Window i takes list item i, and the loop stops at the first null window. Example: list
        // [A, B] with windows playing [A, C, D]. Window 0 keeps A untouched, window 1 stops C and
        // starts B, and window 2 is beyond the list and is stopped.
        for (int i = 0; i < windowItemStructList.size(); i++) {
            PreviewWindowView playView = (PreviewWindowView) windowItemStructList.get(i);
            if (playView == null) {
                break;
            }
            String oldIndexCode = playView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
            /*空闲窗格则播放新的资源*/
            if (i < length) {
                if (playView.getPlayerStatus() == PlayerStatus.IDLE) {
                    index.put(list.get(i).getIndexCode(), playView);
                    playView.startPlay(list.get(i));
                } else {
                    // A busy window already showing the same index code keeps playing and is not
                    // added to the new assignments.
                    if (!TextUtils.equals(oldIndexCode, list.get(i).getIndexCode())) {
                        //对应索引的位置，如果窗口处于播放模式或者异常时，则「先」 进行关闭播放，恢复到空闲状态
                        playView.stopPlay();
                        playView.release();
                        playView.showPlayIdle();
                        //播放的是新资源，移除旧缓存
                        mHashMap.remove(oldIndexCode);
                        //重新发起播放
                        index.put(list.get(i).getIndexCode(), playView);
                        playView.startPlay(list.get(i));
                    }
                }
            } else if (playView.getPlayerStatus() != PlayerStatus.IDLE) {
                /*多余的窗格改成空闲窗格，以及移除缓存*/
                playView.stopPlay();
                playView.release();
                playView.showPlayIdle();
                mHashMap.remove(oldIndexCode);
            }
        }
        mHashMap.putAll(index);
        //重新设置窗口（云台）控制view
        mPtzActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mPtzActionBarView.handleExitPtzAction();
        mFishEyeActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mFishEyeActionBarView.handleExitFishEyeAction();
        mPortraitControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mAutoHideControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
    }

    /**
     * 设置窗口想要创建的数量
     * 同时更新页码指示
     *
     * @param windowItemCount 需要显示窗口数量
     */
    private void setWindowItemPlayCount(int windowItemCount) {
        // Setting the needed count and notifying the adapter changes the windows. The group then
        // snaps to page 0 and selects the first window. setListener runs again so the current
        // window list has every listener before the page indicator is refreshed.
        mGroupHelper.setCurrentNeedWindowCount(windowItemCount);
        mGroupHelper.notifyDataSetChanged();
        mWindowGroup.snapToScreen(0);
        mWindowGroup.selectedCurrFirstWindow();
        setListener();
        setPageIndicator(mGroupHelper.getCurrentPage(), mGroupHelper.getWindowMode());
    }

    /**
     * 关闭播放中的窗口并从缓存中删除
     */
    private void closePlayingWindow(PreviewWindowView windowView) {
        // Removes the code from the selection and the map before stopping. It then clears the
        // surface, voice talk and PTZ auto callbacks on the window and resets both panels'
        // buttons.
        String closeIndexCode = windowView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
        SelectedResourceList.getIns().removeFromFinal("preview", closeIndexCode);
        mHashMap.remove(closeIndexCode);
        windowView.setSurfaceCallback(null);
        windowView.setVoiceTalkOpenListener(null);
        windowView.setPtzAutoListener(null);
        windowView.stopPlay();
        windowView.release();
        windowView.showPlayIdle();
        mPortraitControlView.resetAllActionButtonStatus();
        mAutoHideControlView.resetAllActionButtonStatus();
    }

    /**
     * 显示区域资源选择菜单
     */
    private void showResourcesSelectView(boolean showAnimation) {
        // The picker is shown only when it is GONE, but the flag is set either way.
        if (mRegionResView.getVisibility() == View.GONE) {
            mRegionResView.showViewNotReLoadData("preview", showAnimation);
        }
        mIsShowResourceView = true;
    }

    /**
     * 横屏时隐藏资源选择界面，竖屏时展开到半屏
     */
    private void changeResourceSelectViewToHalfScreen() {
        // Both play paths call this first.
        if (ScreenUtils.isLandscape()) {
            hideResourcesSelectView();
        } else {
            mRegionResView.scrollToOpen();
        }
    }

    /**
     * 关闭资源选择界面
     */
    private void hideResourcesSelectView() {
        if (mRegionResView.getVisibility() == View.VISIBLE) {
            mRegionResView.hideViewSelfWithAnimation();
        }
        mIsShowResourceView = false;
    }

    private void layoutVideoWindow() {
        // Does nothing before the fragment is attached to an activity.
        if (getActivity() == null) {
            return;
        }
        View decorView = getActivity().getWindow().getDecorView();
        RelativeLayout.LayoutParams recordLayoutParams = (RelativeLayout.LayoutParams) mFishEyeActionBarView.getLayoutParams();
        if (ScreenUtils.isPortrait()) {
            // Rotating to portrait with the landscape collect panel open hides that panel and
            // reopens its content as the portrait fragment; an empty remote list is passed on as
            // the local case.
            if (mCollectSelectView != null && mCollectSelectView.getVisibility() == View.VISIBLE) {
                mCollectSelectView.setVisibility(android.view.View.GONE);
                showCollectSelectFragment(mCollectSelectView.getResourceList().isEmpty(), mCollectSelectView.getResourceList(), mCollectSelectView.getLocalResourceList());
            }
            showSystemUI(decorView);
            // The action bars are shown only when neither the region picker nor the collect view
            // is open.
            postChangeActionBarVisibility(!mIsShowResourceView && !mCollectView.isShowing());
            // In portrait the fish-eye bar sits below the window group. Landscape removes both the
            // ABOVE and BELOW rules by passing anchor 0.
            recordLayoutParams.addRule(RelativeLayout.BELOW, R.id.window_group);
            mWindowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.isms_gray_33));
        } else if (ScreenUtils.isLandscape()) {
            hideSystemUI(decorView);
            recordLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            recordLayoutParams.addRule(RelativeLayout.BELOW, 0);
            mWindowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.isms_black));
        }
    }

    /**
     * 功能描述：分发底部面板和顶部面板的显示还是隐藏
     *
     * @param visibility true:显示；false:隐藏
     */
    private void postChangeActionBarVisibility(boolean visibility) {
        // Posts nothing while the fragment is not visible.
        if (!isFragmentVisible()) {
            return;
        }
        WindowEvent windowEvent = new WindowEvent(4096);
        if (visibility) {
            windowEvent.setPortal(true);
        } else {
            windowEvent.setPortal(false);
        }
        EventBus.getDefault().post(windowEvent);
    }

    /**
     * 设置当前页码指示
     *
     * @param windowPageIndex 当前页
     * @param windowMode      当前窗口模式
     */
    public void setPageIndicator(int windowPageIndex, int windowMode) {
        // 页索引范围 [0,x], 显示[1,x+1]
        windowPageIndex += 1;
        // Pages are counted from getMaxCount. Mode 2 shows four windows per page, so the count is
        // rounded up: 9 windows give ceil(2.25) = 3, and page index 0 shows "1/3". Every other
        // mode uses getMaxCount itself as the page count.
        int windowPageCount = mGroupHelper.getMaxCount();
        switch (windowMode) {
            case 2: {
                windowPageCount = (int) Math.ceil(windowPageCount / 4.0);
            }
            break;
            default:
                break;
        }
        final String pageIndicator = MessageFormat.format("{0}/{1}", windowPageIndex, windowPageCount);
        mAutoHideControlView.setWindowPageText(pageIndicator);
    }

    private void hideSystemUI(View decorView) {
        // The immersive flags need API 19 (KitKat); FLAG_FULLSCREEN is added to the window on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showSystemUI(View decorView) {
        // Clearing all system UI flags on API 16 and up undoes hideSystemUI, and the window
        // fullscreen flag is cleared on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(0);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean handleBackPress() {
        // Back is consumed by the first handler that returns true, in this order: error notes,
        // landscape collect panel, search, collect view, region picker, fish-eye, PTZ, then the
        // floating panel. Later handlers do not run once one returns true.
        return hideErrorNoteFragment() || hideCollectSelectView() || mSearchView.handleCancelAction()
                || mCollectView.handleBackClick()
                || mRegionResView.handlerBackAction() || mFishEyeActionBarView.handleExitFishEyeAction() || mPtzActionBarView.handleExitPtzAction()
                || mAutoHideControlView.handlerPortraitAction();
    }

    private boolean hideErrorNoteFragment() {
        // The flag is cleared even when no fragment is removed, so a later show request from any
        // window is accepted.
        mErrorNotesViewShow = false;
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag("error_fragment_preview");
            if (fragment != null && fragment.isVisible()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Removal uses slide-right animations and commitAllowingStateLoss, so it does not
                // throw when it runs after the activity state was saved.
                transaction.setCustomAnimations(R.animator.isms_isecure_fragment_slide_right_enter, R.animator.isms_isecure_fragment_slide_right_exit);
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }
}

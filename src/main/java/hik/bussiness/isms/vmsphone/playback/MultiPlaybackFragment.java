/*
 * Runs a multi-window video playback screen. A WindowGroup of PlaybackWindowView items is driven
 * by a docked control view and an auto-hide overlay, both kept bound to the currently selected
 * window. Play requests arrive as VideoPlayEvent posts on EventBus, are saved as recent resources,
 * and are spread over the windows by setSinglePlay or setMultiPlay, which keep mHashMap from
 * camera index code to the window playing it. The region, collect and search pickers feed those
 * events and toggle mIsShowResourceView, which in turn decides the portal flag of every
 * WindowEvent posted for the action bar and the drag-to-close delete bar. onCreateView must bind
 * the views, then run initView before setListener, because the listeners use mGroupHelper.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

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
import hik.bussiness.isms.vmsphone.resource.regionres.RegionResCardPagerView;
import hik.bussiness.isms.vmsphone.search.SearchView;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.utils.DateTimeUtil;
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

import java.sql.Time;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back presses reach this fragment through FragmentBackPressInterface.handleBackPress, which walks
 * its overlays in a fixed order.
 */
public class MultiPlaybackFragment extends LazyBaseFragment implements FragmentBackPressInterface {

    private PlaybackControlView mControlView;
    private PlaybackAutoHideControlView mAutoHideView;
    private TextView mTimeText;
    private CollectResourceView mCollectView;
    private RegionResCardPagerView mRegionResView;
    private WindowGroup mWindowGroup;
    private WindowGroupAdapter mGroupHelper;
    /**
     * Maps a camera index code to the window it was last started in. setSinglePlay stops any other
     * window holding the same code, so through that path a code maps to one window.
     * closePlayingWindow and the stop paths in setMultiPlay remove entries.
     */
    private HashMap<String, PlaybackWindowView> mHashMap;
    private VideoDataSource mDataSource;
    private SearchView mSearchView;
    /**
     * True while the region resource picker is shown. It suppresses the action bar in
     * layoutVideoWindow, lowers the close threshold in longPressedClosePlayer, and clears the
     * portal flag in postChangeDeleteBar.
     */
    private boolean mIsShowResourceView = false;
    /**
     * Result of the latest drag position check. onLongPress clears it, longPressedClosePlayer sets
     * it on each replace step, and onLongPressEnd reads it to decide whether the dragged window is
     * closed.
     */
    private boolean mIsClosePlayer;
    private ViewStub mCollectSelectStub;
    /**
     * Landscape-only collect picker, inflated from mCollectSelectStub on first use and null until
     * then.
     */
    private CollectSelectView mCollectSelectView;
    /**
     * Last error-notes state that was acted on. onErrorNotesShow uses it to ignore repeated
     * notifications with the same value.
     */
    private boolean mErrorNotesViewShow;

    public static MultiPlaybackFragment newInstance() {
        return new MultiPlaybackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = VideoDataInjection.provideVideoDataRepository();
        // Caps the recent-resource list kept by the data source at 10 entries.
        mDataSource.setSupportMaxRecentResourceNum(10);
        // Registered here and unregistered in onDestroy, so the subscriptions outlive view
        // recreation between onCreateView calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle-driven visibility passes isReplaceItem = true, so the replay statistics event
        // is not started again on every resume. rehideSystemUI re-applies immersive mode, which
        // only matters in landscape.
        if (isFragmentVisible()) {
            handleFragmentVisibleEvent(true, true);
            rehideSystemUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFragmentVisible()) {
            HiDataStatistics.getInstance().logEvent(getActivity(), "onPause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs even when the fragment was not visible. isReplaceItem = true keeps the statistics
        // end event out of the stop path.
        handleFragmentVisibleEvent(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The shared playback selection list is emptied only when the fragment is destroyed, not
        // when its view goes away.
        SelectedResourceList.getIns().clearPlaybackList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setBackgroundDrawable(null);
        View v = inflater.inflate(R.layout.isms_video_fragment_multi_playback, container, false);
        mWindowGroup = (WindowGroup) v.findViewById(R.id.window_group);
        mControlView = (PlaybackControlView) v.findViewById(R.id.playback_control_view);
        mAutoHideView = (PlaybackAutoHideControlView) v.findViewById(R.id.playback_auto_hide_view);
        mRegionResView = (RegionResCardPagerView) v.findViewById(R.id.playback_region_resource_view);
        mCollectView = (CollectResourceView) v.findViewById(R.id.playback_collect_view);
        mTimeText = (TextView) v.findViewById(R.id.playback_time_text);
        mSearchView = (SearchView) v.findViewById(R.id.playback_search_view);
        mCollectSelectStub = (ViewStub) v.findViewById(R.id.collect_select_view_stub);
        // initView must come first: setListener reads mGroupHelper, which initView assigns.
        // layoutVideoWindow then needs every view found above.
        initView();
        setListener();
        layoutVideoWindow();
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation re-runs the portrait or landscape layout: system UI, background colour, time
        // text offset and the move of the collect picker.
        layoutVideoWindow();
    }

    private void initView() {

        // Selects the first window so getCurrentWindowItem returns it when both control views are
        // bound just below.
        mWindowGroup.selectedCurrFirstWindow();
        mGroupHelper = mWindowGroup.getWindowGroupAdapter();
        // Window swapping is switched off. The long-press listeners in setListener use drags only
        // to decide whether to close the dragged window.
        mGroupHelper.setAllowWindowSwap(false);

        mControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mControlView.setWindowGroupHelper(mWindowGroup);
        mAutoHideView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mAutoHideView.setWindowGroupHelper(mWindowGroup);

        // Both pickers are bottom sheets. Their behaviours come from the layout params inside the
        // CoordinatorLayout, and each view is given its own instance.
        ViewPagerBottomSheetBehavior behavior = ViewPagerBottomSheetBehavior.from(mCollectView);

        mCollectView.setBehavior(behavior);
        mCollectView.setResourceType("playback");
        // The floating time label stays hidden until the time bar is dragged (see onTimeBarDrag).
        mTimeText.setVisibility(View.GONE);
        LockableBottomSheetBehavior searchViewBehavior = (LockableBottomSheetBehavior) LockableBottomSheetBehavior.from(mSearchView);

        mSearchView.setBehavior(searchViewBehavior);
        mSearchView.setResourceType("playback");
        // Sized for four entries, the number of windows that window mode 2 shows per page in
        // setPageIndicator.
        mHashMap = new HashMap<>(4);
    }

    private void setListener() {

        // Every window, including the newly selected one, loses its record-info and surface
        // callbacks before both control views are rebound to the new selection.
        mGroupHelper.setOnCurrentSelectedWindowListener(new WindowGroupAdapter.OnSingleClickListener() {
            @Override
            public void onWindowSingleClick(WindowItemView windowItemView) {
                for (WindowItemView item : mGroupHelper.getWindowItemStructAllList()) {
                    PlaybackWindowView view = (PlaybackWindowView) item;
                    view.setOnShowQueryRecordInfo(null);
                    view.setSurfaceCallback(null);
                }
                mControlView.setCurrentItemView(windowItemView);
                mAutoHideView.setCurrentItemView(windowItemView);
            }
        });

        mGroupHelper.setOnChangeWindowScreenModeListener(new WindowGroupAdapter.OnChangeWindowScreenModeListener() {
            @Override
            public void onChangeMode(int lastWindowMode, int currWindowPage, int maxPageCount, int currWindowMode) {
                // A mode change updates the switch buttons and the page text, then lets every
                // window redraw for the new mode.
                mControlView.showSwitchButton(currWindowMode);
                mAutoHideView.showSwitchButton(currWindowMode);
                setPageIndicator(currWindowPage, currWindowMode);

                for (WindowItemView item : mGroupHelper.getWindowItemStructAllList()) {
                    PlaybackWindowView view = (PlaybackWindowView) item;
                    view.changeWindowUI(currWindowMode);
                }
            }
        });

        mGroupHelper.setOnPageChangeListener(new WindowGroupAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(int position, int currWindowMode, int maxPageCount) {
                setPageIndicator(position, currWindowMode);
            }
        });

        mGroupHelper.setOnWindowGroupTouchEventListener(new WindowGroupAdapter.OnViewGroupTouchEventListener() {
            @Override
            public void onLongPress(final WindowItemView itemView) {
                // Scrolling is blocked while a window is dragged, the close decision starts from
                // false, and the overlay is hidden so it does not sit over the drag.
                mGroupHelper.setIsAllowScroller(false);
                mIsClosePlayer = false;
                mAutoHideView.hide();
            }

            @Override
            public void onLongPressEnd(int status, WindowItemView draggedView, WindowItemView currentSelectedView) {
                mGroupHelper.setIsAllowScroller(true);
                PlaybackWindowView draggedWindowView = (PlaybackWindowView) draggedView;

                // An idle window never raised the delete bar, so nothing is reset. Otherwise the
                // bar is hidden again: portrait uses an EventBus post, landscape uses the overlay.
                // The window closes only if its last position set mIsClosePlayer.
                if (draggedWindowView.getPlayerStatus() != PlayerStatus.IDLE) {
                    if (ScreenUtils.isPortrait()) {
                        changeDeleteBarColor(false);
                    } else if (ScreenUtils.isLandscape()) {
                        mAutoHideView.changeDeleteBarColor(false);
                    }
                    if (mIsClosePlayer) {
                        closePlayingWindow(draggedWindowView);
                    }
                }

            }

            @Override
            public void onDoubleClick(int homeIndex, WindowItemView windowItemView, int currWindowMode, int windowsPosition) {

            }

            @Override
            public void onSnapToScreenEnd(int status, int currWindowMode, WindowItemView currentSelectedView, int page, int currSelectWindowId) {

            }

            @Override
            public void onReplaceWindowItem(int status, WindowItemView fromView, WindowItemView toView) {
                // Called on each drag step. For a non-idle window it shows the delete bar and lets
                // longPressedClosePlayer recompute mIsClosePlayer from the current position. The
                // explicit orientation checks leave any other state untouched.
                if (((PlaybackWindowView) fromView).getPlayerStatus() != PlayerStatus.IDLE) {
                    if (ScreenUtils.isPortrait()) {
                        changeDeleteBarColor(true);
                        longPressedClosePlayer(fromView);

                    } else if (ScreenUtils.isLandscape()) {
                        mAutoHideView.changeDeleteBarColor(true);
                        longPressedClosePlayer(fromView);
                    }
                }

            }

        });

        mAutoHideView.setCloseWindowClick(new PlaybackAutoHideControlView.OnAutoHideControlViewListener() {
            @Override
            public void onCloseClick(PlaybackWindowView windowView) {
                // Closing an idle window is ignored. Otherwise the window is released and the
                // overlay hidden.
                if (windowView.getPlayerStatus() != PlayerStatus.IDLE) {
                    closePlayingWindow(windowView);
                    mAutoHideView.hide();
                }
            }

            @Override
            public void onViewClick(View view) {
                int id = view.getId();
                // Pause and confirm in the overlay both resync the docked control view's buttons,
                // which keeps the two button sets in step.
                if (id == R.id.action_pause_button) {
                    mControlView.setAllActionButtonStatus();
                } else if (id == R.id.confirm_btn) {
                    mControlView.setAllActionButtonStatus();
                }
            }
        });

        mRegionResView.setOnVisibilityChangeListener(new RegionResCardPagerView.OnVisibilityChangeListener() {

            @Override
            public void onVisibilityChange(int visibility) {
                // Only VISIBLE and GONE are handled; INVISIBLE leaves the flag and the action bar
                // unchanged. In landscape the action bar is not restored on GONE, since
                // layoutVideoWindow leaves it hidden there.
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
            public void onViewClick(View v) {
                // The search icon inside the region picker expands the search sheet over it and
                // hides the action bar.
                if (v.getId() == R.id.isms_video_region_search) {
                    mSearchView.showExpanded();
                    postChangeActionBarVisibility(false);
                }
            }
        });

        mControlView.setOnPlaybackControlListener(new PlaybackControlView.OnPlaybackControlListener() {
            @Override
            public void onViewClick(final View view) {
                int id = view.getId();
                if (id == R.id.isms_video_collect_layout) {
                    showCollectResource();
                    postChangeActionBarVisibility(false);
                } else if (id == R.id.isms_video_organization_layout) {
                    showResourcesSelectView(false);
                } else if (id == R.id.confirm_btn) {
                    // Confirm in the docked control view resyncs the overlay's buttons, mirroring
                    // onViewClick in the overlay listener.
                    mAutoHideView.setAllActionButtonStatus();
                }
            }

            @Override
            public void onTimeBarDrag(boolean isInDrag, long time) {
                // The label shows only during a drag. The dragged time in milliseconds is wrapped
                // in java.sql.Time and formatted with DateTimeUtil.formatByHHmmss8.
                mTimeText.setVisibility(isInDrag ? View.VISIBLE : View.GONE);
                if (isInDrag) {
                    String timeText = DateTimeUtil.formatByHHmmss8(new Time(time));
                    mTimeText.setText(timeText);
                }
            }

            @Override
            public void onTimeBarCurrentTime(long currentTime) {
                // Keeps the overlay's time in step with the time bar.
                mAutoHideView.setCurrentTime(currentTime);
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
            public void onSearchResult(boolean isLocal) {
                // Re-opens the region picker from full screen only for local results while the
                // search sheet is not hidden; any other result leaves the picker as it is.
                if (isLocal && mSearchView.getCurState() != BottomSheetBehavior.STATE_HIDDEN && mRegionResView.isResourceRegionViewFullScreen()) {
                    mRegionResView.scrollToOpen();
                }
            }
        });

        // Each window in getWindowItemStructAllList gets its listeners once, when the view is
        // created.
        for (WindowItemView item : mGroupHelper.getWindowItemStructAllList()) {
            item.setOnWindowSelectedListener(new WindowItemView.OnWindowSelectedListener() {
                @Override
                public void onWindowSelected(WindowItemView windowItemView, boolean isSelected) {
                    // This runs on both selection and deselection, since isSelected is not
                    // checked.
                    PlaybackWindowView windowItem = (PlaybackWindowView) windowItemView;
                    //切换窗口后，处理隐藏窗口的电子放大
                    if (windowItem.isZoom()) {
                        windowItem.executeZoom();
                    }
                    if (windowItem.isOpenAudio()) {
                        windowItem.executeSound();
                    }
                }
            });
            // Kept final so every listener below acts on this specific window, not on the current
            // selection.
            final PlaybackWindowView curPlayerView = (PlaybackWindowView) item;
            curPlayerView.setPlayerViewOnClickListener(new PlaybackWindowView.PlayerViewOnClickListener() {
                @Override
                public void onAddChannelClick(View view) {
                    // When a collect view or the collect-select fragment is up, both are hidden
                    // and the picker opens after 200 ms. Otherwise it is posted with a 0 ms delay.
                    boolean needHide = mCollectView.isShowing() || isCollectSelectSelectFragmentShow();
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
            curPlayerView.setOnPlaySuccessCaptureListener(new PlaybackWindowView.OnPlaySuccessCaptureListener() {
                @Override
                public void onPlaySuccessCapture(HashMap<String, String> info) {
                    // The control view gets info even when it is null or empty. The recent list is
                    // updated only when info has entries, using this window's camera index code as
                    // the key. A missing key passes a null thumbnail path on.
                    mControlView.updateRecentViewImage(info);
                    if (info != null && !info.isEmpty()) {
                        String indexCode = curPlayerView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
                        String thumbPath = info.get(indexCode);
                        mDataSource.updateRecentResource(indexCode, thumbPath, "playback");
                    }
                }
            });

            curPlayerView.setOnErrorNotesShowListener(new PlaybackWindowView.OnErrorNotesShowListener() {
                @Override
                public void onErrorNotesShow(boolean show) {
                    // A repeat of the current state returns early. Showing records the state
                    // before asking this window to show its notes. Hiding goes through
                    // hideErrorNoteFragment, which clears the flag itself.
                    if (mErrorNotesViewShow == show) {
                        return;
                    }
                    if (show) {
                        mErrorNotesViewShow = true;
                        curPlayerView.showPlayErrorNotesView();
                    } else {
                        hideErrorNoteFragment();
                    }
                }
            });

            curPlayerView.setOnPlayStatusChangeListener(new PlaybackWindowView.OnPlayStatusChangeListener() {
                @Override
                public void onPlayStatusChange(int playStatus) {
                    // Every status change resyncs both button sets. Only LOADING passes this
                    // window's resource so the recent list can mark it loading; any other status
                    // refreshes the recent list with false.
                    mControlView.setAllActionButtonStatus();
                    mAutoHideView.setAllActionButtonStatus();
                    if (playStatus == PlayerStatus.LOADING) {
                        ResourceBean bean = curPlayerView.getResourceBean();
                        mControlView.updateRecentViewLoading(mHashMap, bean);
                    } else {
                        mControlView.updateRecentViewedPlayStatus(mHashMap, false);
                    }
                }
            });

            item.setOnOpenDigitalZoomListener(new WindowItemView.OnOpenDigitalZoomListener() {
                @Override
                public void onOpenDigitalZoom() {
                    // Digital zoom opens only on a PLAYING window that is not already zoomed, and
                    // it hides the overlay first.
                    if (curPlayerView.getPlayerStatus() != PlayerStatus.PLAYING) {
                        return;
                    }
                    if (!curPlayerView.isZoom()) {
                        mAutoHideView.hide();
                        curPlayerView.executeZoom();
                    }
                }
            });

            item.setOnSingleClickListener(new WindowItemView.OnSingleClickListener() {
                @Override
                public void onSingleClick(int status, int index) {
                    // A tap on an idle window only hides the overlay. Otherwise the tap counts
                    // only when status equals index, and then it toggles the overlay.
                    if (curPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
                        mAutoHideView.hide();
                        return;
                    }
                    if (status != index) {
                        return;
                    }
                    if (mAutoHideView.isVisible()) {
                        mAutoHideView.hide();
                    } else {
                        mAutoHideView.show();
                    }
                }
            });

        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

        // Runs on the first visible pass only, before any later visibility changes.
        mDataSource.updateOldCollectForV1("playback");
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Tab-driven visibility passes isReplaceItem = false, so the replay statistics event
        // starts and ends here.
        handleFragmentVisibleEvent(isFragmentVisible(), false);
    }

    /**
     * Both branches first post a rotate event with both flags false. Going off screen clears the
     * user-visible hint of each window in getWindowItemStructList. Coming on screen re-fires the
     * page-change callback for the current page and mode, and reloads the recent resources.
     */
    private void handleFragmentVisibleEvent(boolean isOnScreen, boolean isReplaceItem) {
        if (!isOnScreen) {
            postScreenRotateEvent(false, false);

            for (WindowItemView item : mGroupHelper.getWindowItemStructList()) {
                if (item.getUserVisibleHint()) {
                    item.setUserVisibleHint(false);
                }
            }
            if (!isReplaceItem) {
                HiDataStatistics.getInstance().onEventEnd(getActivity(), "vmsphone_replay", null);
            }

        } else {
            postScreenRotateEvent(false, false);

            mGroupHelper.setPageChangeEvent(mGroupHelper.getCurrentPage(), mGroupHelper.getWindowMode());
            mControlView.getRecentResource();
            if (!isReplaceItem) {
                HiDataStatistics.getInstance().onEventStart(getActivity(), "vmsphone_replay", null, false);
            }
        }
    }

    private void postScreenRotateEvent(boolean isTrue, boolean isChecked) {
        // Event id 4097 carries the start and landscape flags given by the caller; this fragment
        // always passes false for both.
        ScreenRotateEvent event = new ScreenRotateEvent(4097);
        event.setStart(isTrue);
        event.setLandscape(isChecked);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        // Only id 8196 with menu key "vmsphone_replay" opens the region picker, and it opens with
        // the search view shown.
        if (8196 == event.getEventId()
                && TextUtils.equals(event.getMenuKey(), "vmsphone_replay")) {
            showResourcesSelectView(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowCollectEvent(ShowCollectEvent event) {
        // Only id 4099 for "playback" is handled. An event whose chosen source list (local or
        // remote) is null or empty is dropped. Landscape shows the inline picker; portrait uses a
        // fragment.
        if (event.getEventId() == 4099
                && TextUtils.equals(event.getResourceType(), "playback")) {

            boolean isCollectLocal = event.isCollectLocal();
            List<ResourceBean> resourceList = event.getResourceList();
            List<LocalResource> localResourceList = event.getLocalResourceList();

            if (!isCollectLocal && (resourceList == null || resourceList.isEmpty())) {
                return;
            }

            if (isCollectLocal && (localResourceList == null || localResourceList.isEmpty())) {
                return;
            }

            if (ScreenUtils.isLandscape()) {
                showCollectSelectView(isCollectLocal, resourceList, localResourceList);
            } else {
                showCollectSelectFragment(isCollectLocal, resourceList, localResourceList);
            }

        }
    }

    private void showCollectSelectView(boolean isCollectLocal, List<ResourceBean> resourceList, List<LocalResource> localResourceList) {
        // The first call inflates the stub at half the real screen width, docked to the end, with
        // a presenter, title colour and slide-in animation. Later calls reuse the view.
        if (mCollectSelectView == null) {
            mCollectSelectView = (CollectSelectView) mCollectSelectStub.inflate();

            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(NavigationBarUtils.getRealScreenWidth(getContext()) / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
            mCollectSelectView.setLayoutParams(params);

            new CollectSelectPresenter(mCollectSelectView)
                    .setResourceType("playback");

            mCollectSelectView.changTitleColor(true);

            Animation animation = AnimationUtils.makeInAnimation(getContext(), false);
            mCollectSelectView.startAnimation(animation);
        }
        mCollectSelectView.refresh();

        // Only the list that matches isCollectLocal is passed to the view; the other keeps its
        // earlier contents.
        if (isCollectLocal) {
            mCollectSelectView.setLocalResourceList(localResourceList);
        } else {
            mCollectSelectView.setResourceList(resourceList);
        }

        // A view that was hidden by hideCollectSelectView or layoutVideoWindow slides in again.
        if (mCollectSelectView.getVisibility() != View.VISIBLE) {
            mCollectSelectView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.makeInAnimation(getContext(), false);
            mCollectSelectView.startAnimation(animation);
        }
    }

    private void showCollectSelectFragment(boolean isCollectLocal, List<ResourceBean> resourceList, List<LocalResource> localResourceList) {
        // The tag "fragment_playback" ties this to hideCollectSelectSelectFragment and
        // isCollectSelectSelectFragmentShow. An existing fragment is refilled and shown; otherwise
        // a new one is added over android.R.id.content.
        CollectSelectFragment fragment = (CollectSelectFragment) getFragmentManager().findFragmentByTag("fragment_playback");
        if (fragment != null) {
            fragment.setResourceType("playback");
            if (isCollectLocal) {
                fragment.setLocalResourceList(localResourceList);
            } else {
                fragment.setResourceList(resourceList);
            }

            ISecureFragmentUtils.showFragmentToActivity(getFragmentManager(), "fragment_playback");
        } else {
            fragment = CollectSelectFragment.newInstance("playback");
            if (isCollectLocal) {
                fragment.setLocalResourceList(localResourceList);
            } else {
                fragment.setResourceList(resourceList);
            }

            ISecureFragmentUtils.addFragmentToActivity(
                    getFragmentManager(), fragment,
                    android.R.id.content,
                    "fragment_playback");

        }
    }
    private void rehideSystemUI() {
        // Portrait leaves system UI as it is. A detached fragment returns early because
        // hideSystemUI needs the activity.
        if (ScreenUtils.isLandscape()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            hideSystemUI(decorView);
        }
    }
    private void hideCollectSelectSelectFragment() {
        ISecureFragmentUtils.hideFragmentFromActivity(getFragmentManager(), "fragment_playback");
    }

    /**
     * Returns true only when it actually hid the view, so handleBackPress stops at this step.
     */
    private boolean hideCollectSelectView() {
        if (mCollectSelectView == null) {
            return false;
        }

        if (mCollectSelectView.getVisibility() != View.VISIBLE) {
            return false;
        }

        mCollectSelectView.setVisibility(View.GONE);
        mCollectSelectView.startAnimation(AnimationUtils.makeOutAnimation(getContext(), true));

        return true;
    }

    private boolean isCollectSelectSelectFragmentShow() {
        FragmentManager fm = getFragmentManager();
        // Without a fragment manager the fragment cannot be looked up, so it is reported as not
        // shown.
        if (fm == null) {
            return false;
        }
        Fragment fragment = fm.findFragmentByTag("fragment_playback");
        return fragment != null && fragment.isVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlaybackEvent(VideoPlayEvent event) {
        // Preview events are ignored. Id 8193 wraps its single resource in a one-element list for
        // saveRecentResource. Id 8194 saves and plays the whole list.
        if (TextUtils.equals(event.getResourceType(), "preview")) {
            return;
        }
        if (event.getEventId() == 8193 && event.getResource() != null) {
            ResourceBean resourceBean[] = {event.getResource()};
            mDataSource.saveRecentResource(Arrays.asList(resourceBean), "playback");
            setSinglePlay(event.getResource());
        } else if (event.getEventId() == 8194
                && event.getResources() != null) {
            mDataSource.saveRecentResource(event.getResources(), "playback");
            setMultiPlay(event.getResources());
        }
    }

    /**
     * Plays one resource in the current window; getIndexCode must be non-null. Example: the
     * current window plays A, window 2 plays B, and B is requested. The current window stops and A
     * is unmapped, window 2 stops and B is unmapped, then B maps to the current window and starts.
     */
    public void setSinglePlay(ResourceBean resourceBean) {
        String indexCode = resourceBean.getIndexCode();

        // Landscape hides the resource picker; portrait scrolls it back to its open state.
        changeResourceSelectViewToHalfScreen();
        PlaybackWindowView currentWindowView = (PlaybackWindowView) mGroupHelper.getCurrentWindowItem();
        if (currentWindowView.getPlayerStatus() != PlayerStatus.IDLE) {
            String windowViewIndexCode = currentWindowView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
            // The same camera already PLAYING or LOADING in this window is not restarted. Any
            // other non-idle status of the same camera restarts it.
            if (indexCode.equals(windowViewIndexCode) && (currentWindowView.getPlayerStatus() == PlayerStatus.PLAYING || currentWindowView.getPlayerStatus() == PlayerStatus.LOADING)) {
                return;
            }
            currentWindowView.stopPlay();
            currentWindowView.release();
            currentWindowView.showPlayIdle();
            mHashMap.remove(windowViewIndexCode);

        }
        // The current window's code was already removed above, so this can only find another
        // window holding the requested camera.
        if (mHashMap.containsKey(indexCode)) {
            PlaybackWindowView windowView = mHashMap.get(resourceBean.getIndexCode());
            windowView.stopPlay();
            windowView.release();
            windowView.showPlayIdle();
            mHashMap.remove(indexCode);
        }
        mHashMap.put(indexCode, currentWindowView);
        currentWindowView.startPlay(resourceBean);

        mAutoHideView.setCurrentItemView(currentWindowView);
        mControlView.setCurrentItemView(currentWindowView);
    }

    /**
     * Plays a list in window mode 2, starting from the first window. Example: three resources and
     * four windows. Windows 0 to 2 take resources 0 to 2, and window 3 is stopped if busy. A
     * window already showing its resource's camera is left running. Resources beyond the window
     * count are not played.
     */
    public void setMultiPlay(List<ResourceBean> resourceBeanList) {
        if (resourceBeanList == null || resourceBeanList.isEmpty()) {
            return;
        }

        hideResourcesSelectView();

        mWindowGroup.getWindowGroupAdapter().setWindowMode(2);
        mWindowGroup.selectedCurrFirstWindow();

        int resourceCount = resourceBeanList.size();

        List<WindowItemView> list = mGroupHelper.getWindowItemStructList();

        for (int i = 0; i < list.size(); i++) {
            PlaybackWindowView windowItem = (PlaybackWindowView) list.get(i);

            // A null window ends the loop, leaving the later windows untouched.
            if (windowItem == null) {
                break;
            }

            String windowViewIndexCode = windowItem.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
            if (i < resourceCount) {
                if (windowItem.getPlayerStatus() == PlayerStatus.IDLE) {
                    mHashMap.put(resourceBeanList.get(i).getIndexCode(), windowItem);
                    windowItem.startPlay(resourceBeanList.get(i));

                } else if (!TextUtils.equals(windowViewIndexCode, resourceBeanList.get(i).getIndexCode())) {
                    windowItem.stopPlay();
                    windowItem.release();
                    windowItem.showPlayIdle();
                    // The identity check keeps an entry that now points at another window showing
                    // the same camera.
                    if (mHashMap.get(windowViewIndexCode) == windowItem) {
                        mHashMap.remove(windowViewIndexCode);
                    }
                    mHashMap.put(resourceBeanList.get(i).getIndexCode(), windowItem);
                    windowItem.startPlay(resourceBeanList.get(i));
                }
            } else {
                if (windowItem.getPlayerStatus() != PlayerStatus.IDLE) {
                    windowItem.stopPlay();
                    windowItem.release();
                    windowItem.showPlayIdle();
                    if (mHashMap.get(windowViewIndexCode) == windowItem) {
                        mHashMap.remove(windowViewIndexCode);
                    }
                }
            }
        }
        // Both control views are rebound to the window selected above, since the mode switch may
        // have replaced the previous selection.
        mControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mAutoHideView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
    }



    /**
     * The mapping is removed before stopPlay while the window still reports its camera code.
     * Callbacks are cleared so a released window reports nothing, then both control views are
     * reset.
     */
    private void closePlayingWindow(PlaybackWindowView windowView) {
        String windowViewIndexCode = windowView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
        mHashMap.remove(windowViewIndexCode);
        windowView.setOnShowQueryRecordInfo(null);
        windowView.setSurfaceCallback(null);
        windowView.stopPlay();
        windowView.release();
        windowView.showPlayIdle();
        mControlView.resetAllControlViewStatus();
        mAutoHideView.resetAllActionButtonStatus();
    }

    public void postChangeActionBarVisibility(boolean isPortal) {
        // Off-screen fragments post nothing, so a hidden tab cannot change the shared action bar.
        if (!isFragmentVisible()) {
            return;
        }
        // Id 4096 is also used for delete-bar events; this one sets only the portal flag.
        WindowEvent windowEvent = new WindowEvent(4096);
        if (isPortal) {
            windowEvent.setPortal(true);
        } else {
            windowEvent.setPortal(false);
        }
        EventBus.getDefault().post(windowEvent);
    }

    private void showCollectResource() {
        mCollectView.show();
    }

    private void showResourcesSelectView(boolean showSearchView) {
        // The picker is shown only from GONE and does not reload data. The flag is set even when
        // it was already visible.
        if (mRegionResView.getVisibility() == View.GONE) {
            mRegionResView.showViewNotReLoadData("playback", showSearchView);
        }
        mIsShowResourceView = true;
    }

    private void changeResourceSelectViewToHalfScreen() {
        if (ScreenUtils.isLandscape()) {
            hideResourcesSelectView();
        } else if (ScreenUtils.isPortrait()) {
            mRegionResView.scrollToOpen();
        }
    }

    private void hideResourcesSelectView() {
        // The hide animation runs only when the picker is visible, but the flag is cleared in
        // every case.
        if (mRegionResView.getVisibility() == View.VISIBLE) {
            mRegionResView.hideViewSelfWithAnimation();
        }
        mIsShowResourceView = false;
    }

    /**
     * 重新布局窗口
     */
    private void layoutVideoWindow() {
        // Called from onCreateView and onConfigurationChanged; it returns early when the fragment
        // is not attached.
        if (getActivity() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        View decorView = window.getDecorView();

        if (ScreenUtils.isPortrait()) {
            if (mCollectSelectView != null && mCollectSelectView.getVisibility() == View.VISIBLE) {
                mCollectSelectView.setVisibility(View.GONE);
                // Rotating to portrait moves an open inline picker into the fragment. "Local" is
                // inferred from an empty remote list: a view filled only through
                // setLocalResourceList is treated as local.
                showCollectSelectFragment(mCollectSelectView.getResourceList().isEmpty(), mCollectSelectView.getResourceList(), mCollectSelectView.getLocalResourceList());
            }

            showSystemUI(decorView);
            // The action bar returns only when neither the region picker nor the collect view is
            // showing.
            postChangeActionBarVisibility(!mIsShowResourceView && !mCollectView.isShowing());
            mTimeText.setTranslationX(0);
            mWindowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.isms_gray_33));
        } else if (ScreenUtils.isLandscape()) {
            changeDeleteBarColor(false);
            hideSystemUI(decorView);
            // In landscape the time label is shifted 75 dp and the delete bar is reset before
            // immersive mode is applied.
            mTimeText.setTranslationX(SizeUtils.dp2px(75));
            mWindowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.isms_black));
        }
    }

    /**
     * Decides whether the dragged window's vertical centre lies above the close zone. Example in
     * portrait: 44 dp = 132 px and a 24 px status bar give a 156 px limit. A 200 px window with
     * top 40 has centre 140 and closes. With a picker open the limit drops to 24 px and it does
     * not close.
     */
    private void longPressedClosePlayer(WindowItemView view) {
        mIsClosePlayer = false;

        if (ScreenUtils.isPortrait()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int closePlayerHeight = SizeUtils.dp2px(44) + BarUtils.getStatusBarHeight();
            if (mCollectView.isShowing() || mIsShowResourceView) {
                closePlayerHeight -= SizeUtils.dp2px(44);
            }

            String deleteBgColorName = "isms_video_drag_delete_color";
            String deleteBgImgName = "isms_video_icon_window_no_closed_video";
            if (location[1] + view.getHeight() / 2 < closePlayerHeight) {
                deleteBgColorName = "isms_video_delete_color";
                deleteBgImgName = "isms_video_icon_window_closed_video";
                mIsClosePlayer = true;
            } else {
                mIsClosePlayer = false;
            }

            // Portrait passes resource names through the event bus; landscape passes resource ids
            // straight to the overlay.
            postChangeDeleteBar(true, deleteBgColorName, deleteBgImgName);
        } else if (ScreenUtils.isLandscape()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Landscape uses a fixed dimension resource as the limit, with no status bar or picker
            // adjustment.
            int closePlayerHeight = (int) getResources().getDimension(R.dimen.isms_video_close_player_height);
            int deleteBgColor = R.color.isms_video_drag_delete_color;
            int deleteBgImg = R.drawable.isms_video_icon_window_no_closed_video;
            if (location[1] + view.getHeight() / 2 < closePlayerHeight) {
                deleteBgColor = R.color.isms_video_delete_color;
                deleteBgImg = R.drawable.isms_video_icon_window_closed_video;
                mIsClosePlayer = true;
            } else {
                mIsClosePlayer = false;
            }

            mAutoHideView.showDeleteBar(deleteBgColor, deleteBgImg);
        }
    }

    public void changeDeleteBarColor(boolean show) {
        // Always posts the not-closing colour and image; show only switches the bar's visibility.
        postChangeDeleteBar(show, "isms_video_drag_delete_color", "isms_video_icon_window_no_closed_video");
    }

    public void postChangeDeleteBar(boolean visible, String colorName, String imageName) {
        WindowEvent event = new WindowEvent(4096);
        // The portal flag follows the same rule as layoutVideoWindow: true only when neither the
        // collect view nor the region picker is showing.
        event.setPortal(!mCollectView.isShowing() && !mIsShowResourceView);
        event.setVisibility(visible);
        event.setColorName(colorName);
        event.setImageName(imageName);
        EventBus.getDefault().post(event);
    }

    public void setPageIndicator(int page, int windowMode) {
        // The page text is 1-based. In mode 2 the page count is ceil(maxCount / 4): 10 windows
        // give 3 pages, so page 0 reads "1/3". Other modes use maxCount unchanged.
        int position = page + 1;
        int maxCount = mGroupHelper.getMaxCount();

        switch (windowMode) {
            case 2:
                maxCount = (int) Math.ceil(maxCount / 4.0);
                break;
            default:
                break;
        }
        mAutoHideView.setWindowPageText(MessageFormat.format("{0}/{1}", position, maxCount));
    }

    private void hideSystemUI(View view) {
        // The immersive flags apply from KitKat on. FLAG_FULLSCREEN is added on every version and
        // needs an attached activity; both callers check for one first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showSystemUI(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // Clears FLAG_FULLSCREEN on every version, which undoes hideSystemUI for the window.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean handleBackPress() {
        // The || chain short-circuits, so only the first handler that consumes the press acts.
        // hideErrorNoteFragment runs first and always clears mErrorNotesViewShow, even when it
        // returns false.
        return hideErrorNoteFragment() || hideCollectSelectView() ||
                (mSearchView.handleCancelAction() ||
                        mCollectView.handleBackClick() || mRegionResView.handlerBackAction() || mAutoHideView.handlerPortraitAction());
    }

    private boolean hideErrorNoteFragment() {
        mErrorNotesViewShow = false;

        if (null == getFragmentManager()) {
            return false;
        }
        // The error-notes fragment is found by the tag "error_fragment_playback". It is hidden
        // with slide-right animations only if it is visible. commitAllowingStateLoss lets the hide
        // commit even after the activity state was saved.
        Fragment playErrorNotesFragment = getFragmentManager().findFragmentByTag("error_fragment_playback");
        if (playErrorNotesFragment != null && playErrorNotesFragment.isVisible()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.isms_isecure_fragment_slide_right_enter, R.animator.isms_isecure_fragment_slide_right_exit);

            transaction.hide(playErrorNotesFragment);
            transaction.commitAllowingStateLoss();
            return true;
        }

        return false;
    }
}

/*
 * Hosts single-camera video playback in a group of player windows. On creation it reads a camera
 * id from the arguments, looks up that camera's playback resource and plays the first match in the
 * selected window. Later resources arrive as EventBus play events: they are saved to the
 * recent-resource list and then played in the current window, or spread over the windows in mode
 * 2. A map from camera index code to window lets setSinglePlay stop a second window that holds the
 * same code, and the close paths remove entries from it. A fixed control view and an auto-hiding
 * control view are rebound to whichever window is current and refreshed together when play status
 * changes, and a long-press drag closes a window that is released over the delete bar.
 */
package hik.bussiness.isms.vmsphone.playback;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.business.ga.message.R;
import hik.bussiness.isms.vmsphone.SelectedResourceList;
import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.bussiness.isms.vmsphone.event.ResourceViewEvent;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.utils.DateTimeUtil;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.common.isms.isecure.center.FragmentBackPressInterface;
import hik.common.isms.isecure.center.ISecureFragmentUtils;
import hik.common.isms.isecure.center.event.ScreenRotateEvent;
import hik.common.isms.isecure.center.event.WindowEvent;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.StringDataType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.sql.Time;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SinglePlaybackFragment extends LazyBaseFragment implements FragmentBackPressInterface {

    /**
     * Read by layoutVideoWindow and the delete-bar code: when true, the portal flag sent in
     * WindowEvents is false and the portrait close threshold loses 44dp.
     */
    private boolean mIsShowResourceView = false;
    private VideoDataSource mDataSource;
    private WindowGroup mWindowGroup;
    private WindowGroupAdapter mGroupHelper;
    private SinglePlaybackControlView mControlView;
    private PlaybackAutoHideControlView mAutoHideView;
    private TextView mTimeText;
    /**
     * Set while a long-pressed window is dragged (by longPressedClosePlayer) and read when the
     * press ends to decide whether that window is closed.
     */
    private boolean mIsClosePlayer;
    private String mCameraId;
    /**
     * Remembers whether the error-notes view is up, so repeated show or hide callbacks with the
     * same value do nothing.
     */
    private boolean mErrorNotesViewShow;
    /**
     * Maps a camera index code to the window playing it, so a code that is already playing
     * elsewhere can be found and stopped before it starts in another window.
     */
    private HashMap<String, PlaybackWindowView> mHashMap;
    /**
     * Held so that onDestroy can cancel a resource lookup that is still running.
     */
    private Disposable mResLookupDisposable;

    public static SinglePlaybackFragment newInstance() {
        return new SinglePlaybackFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository keeps recent resources, and their number is capped at 10 here.
        this.mDataSource = VideoDataInjection.provideVideoDataRepository();
        this.mDataSource.setSupportMaxRecentResourceNum(10);
        // Registered in onCreate and unregistered in onDestroy, so play and resource events reach
        // the fragment for its whole lifetime, including while it is stopped.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments mCameraId stays null, and that null is what onCreateView puts into
            // the lookup array.
            this.mCameraId = arguments.getString("camera_id");
        }
    }

    public void onResume() {
        super.onResume();

        // Windows are woken and system UI is hidden again only when the lazy base class reports
        // the fragment as visible; the true second argument skips the replay statistics here.
        if (isFragmentVisible()) {
            this.handleFragmentVisibleEvent(true, true);
            this.rehideSystemUI();
        }

    }

    public void onPause() {
        super.onPause();

        if (isFragmentVisible()) {
            HiDataStatistics.getInstance().logEvent(this.getActivity(), "onPause");
        }
    }

    public void onStop() {
        super.onStop();
        // Runs whether or not the fragment is visible, so every window's visible hint is cleared
        // and a screen-rotate event is posted on each stop.
        this.handleFragmentVisibleEvent(false, true);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops the lookup result from arriving after the fragment is destroyed, when
        // setSinglePlay would touch released views.
        if (this.mResLookupDisposable != null && !this.mResLookupDisposable.isDisposed()) {
            this.mResLookupDisposable.dispose();
        }
        // The shared selection list is cleared only for playback, leaving other lists untouched.
        SelectedResourceList.getIns().clearPlaybackList();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears the activity window background, so only the fragment's own views are drawn behind
        // the video.
        getActivity().getWindow().setBackgroundDrawable((Drawable) null);
        View reRootView = inflater.inflate(R.layout.pbg_isms_video_fragment_single_playback, container, false);
        this.mWindowGroup = reRootView.findViewById(R.id.window_group);
        this.mControlView = reRootView.findViewById(R.id.playback_control_view);
        this.mAutoHideView = reRootView.findViewById(R.id.playback_auto_hide_view);
        this.mTimeText = reRootView.findViewById(R.id.playback_time_text);
        // initView must run before setListener, because the listeners are attached to
        // mGroupHelper, which initView obtains.
        this.initView();
        this.setListener();
        this.layoutVideoWindow();
        // The dialog opened here is closed by either of the two consumers below.
        ISMSLoadingUtil.show(this.getActivity(), R.string.data_loading);
        // The lookup runs on a new thread and the result is handled on the main thread; the first
        // resource found for the camera plays in the current window, and the loading dialog is
        // closed when a result or an error arrives.
        this.mResLookupDisposable = this.mDataSource.getResListByIndexCodes(new String[]{this.mCameraId}, "playback").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResourceList>() {
            public void accept(ResourceList resourceList) throws Exception {
                Log.d("Sinlge Preview", "cancel loading ..........");
                ISMSLoadingUtil.cancel();
                // An empty result leaves the window idle.
                if (!resourceList.getList().isEmpty()) {
                    SinglePlaybackFragment.this.setSinglePlay(resourceList.getList().get(0));
                }
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                Log.e("Sinlge Preview", "resource lookup failed", throwable);
                ISMSLoadingUtil.cancel();
            }
        });
        return reRootView;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation does not recreate the views here, so the system UI, time-text offset and
        // background are adjusted for the new orientation.
        this.layoutVideoWindow();
    }

    private void initView() {
        // The first window is selected before the current item is read, so both control views
        // start bound to that window.
        this.mWindowGroup.selectedCurrFirstWindow();
        this.mGroupHelper = this.mWindowGroup.getWindowGroupAdapter();
        // Window swapping is turned off; a long-press drag is used only to check for closing, in
        // onReplaceWindowItem.
        this.mGroupHelper.setAllowWindowSwap(false);
        this.mControlView.setCurrentItemView(this.mGroupHelper.getCurrentWindowItem());
        this.mControlView.setWindowGroupHelper(this.mWindowGroup);
        this.mAutoHideView.setCurrentItemView(this.mGroupHelper.getCurrentWindowItem());
        this.mAutoHideView.setWindowGroupHelper(this.mWindowGroup);
        this.mTimeText.setVisibility(View.GONE);
        // Initial capacity 4; the map grows if more codes are stored.
        this.mHashMap = new HashMap<>(4);
    }

    private void setListener() {

        this.mGroupHelper.setOnCurrentSelectedWindowListener(new WindowGroupAdapter.OnSingleClickListener() {
            public void onWindowSingleClick(WindowItemView itemView) {
                // Drops the query-record and surface callbacks from every window, then points both
                // control views at the clicked window.
                Iterator iterator = SinglePlaybackFragment.this.mGroupHelper.getWindowItemStructAllList().iterator();

                while (iterator.hasNext()) {
                    PlaybackWindowView windowView = (PlaybackWindowView) iterator.next();
                    windowView.setOnShowQueryRecordInfo((PlaybackWindowView.OnShowQueryRecordInfoListener) null);
                    windowView.setSurfaceCallback((PlaybackWindowView.OnSurfaceViewCallback) null);
                }

                SinglePlaybackFragment.this.mControlView.setCurrentItemView(itemView);
                SinglePlaybackFragment.this.mAutoHideView.setCurrentItemView(itemView);
            }
        });
        this.mGroupHelper.setOnChangeWindowScreenModeListener(new WindowGroupAdapter.OnChangeWindowScreenModeListener() {
            public void onChangeMode(int previousWindowMode, int currentPage, int pageSize, int windowMode) {
                // The page indicator is recomputed because the page count depends on the window
                // mode (see setPageIndicator).
                SinglePlaybackFragment.this.mAutoHideView.showSwitchButton(windowMode);
                SinglePlaybackFragment.this.setPageIndicator(currentPage, windowMode);
                Iterator iterator = SinglePlaybackFragment.this.mGroupHelper.getWindowItemStructAllList().iterator();

                while (iterator.hasNext()) {
                    WindowItemView itemView = (WindowItemView) iterator.next();
                    PlaybackWindowView windowView = (PlaybackWindowView) itemView;
                    // Every window, not just those on the current page, is told about the new
                    // mode.
                    windowView.changeWindowUI(windowMode);
                }

            }
        });
        this.mGroupHelper.setOnPageChangeListener(new WindowGroupAdapter.OnPageChangeListener() {
            public void onPageChange(int currentPage, int windowMode, int pageCount) {
                SinglePlaybackFragment.this.setPageIndicator(currentPage, windowMode);
            }
        });
        this.mGroupHelper.setOnWindowGroupTouchEventListener(new WindowGroupAdapter.OnViewGroupTouchEventListener() {
            public void onLongPressEnd(int startLine, WindowItemView startWindow, WindowItemView endWindow) {
                // Scrolling, turned off in onLongPress, is turned back on whatever the outcome of
                // the drag.
                SinglePlaybackFragment.this.mGroupHelper.setIsAllowScroller(true);
                PlaybackWindowView windowView = (PlaybackWindowView) startWindow;

                // An idle window cannot be closed, so the delete bar and the close flag are left
                // alone for it.
                if (windowView.getPlayerStatus() != PlayerStatus.IDLE) {
                    if (ScreenUtils.isPortrait()) {
                        SinglePlaybackFragment.this.changeDeleteBarColor(false);
                    } else if (ScreenUtils.isLandscape()) {
                        SinglePlaybackFragment.this.mAutoHideView.changeDeleteBarColor(false);
                    }

                    // mIsClosePlayer is reset in onLongPress and set by onReplaceWindowItem during
                    // the drag, so a release counts only if the last drag position was over the
                    // delete bar.
                    if (SinglePlaybackFragment.this.mIsClosePlayer) {
                        SinglePlaybackFragment.this.closePlayingWindow(windowView);
                    }
                }

            }

            public void onSnapToScreenEnd(int column, int row, WindowItemView itemView, int currentPage, int endPage) {
            }

            public void onDoubleClick(int index, WindowItemView itemView, int x, int y) {

            }

            public void onLongPress(WindowItemView itemView) {
                // The close flag is cleared at the start of each press so that an earlier drag
                // cannot close this window.
                SinglePlaybackFragment.this.mIsClosePlayer = false;
                SinglePlaybackFragment.this.mGroupHelper.setIsAllowScroller(false);
                SinglePlaybackFragment.this.mAutoHideView.hide();
            }

            public void onReplaceWindowItem(int currentIndex, WindowItemView currentItemView, WindowItemView targetItemView) {
                PlaybackWindowView windowView = (PlaybackWindowView) currentItemView;

                // Each drag step re-checks the window position; portrait shows the bar through a
                // posted WindowEvent, landscape through the auto-hide view.
                if (windowView.getPlayerStatus() != PlayerStatus.IDLE) {
                    if (ScreenUtils.isPortrait()) {
                        SinglePlaybackFragment.this.changeDeleteBarColor(true);
                        SinglePlaybackFragment.this.longPressedClosePlayer(currentItemView);
                    } else if (ScreenUtils.isLandscape()) {
                        SinglePlaybackFragment.this.mAutoHideView.changeDeleteBarColor(true);
                        SinglePlaybackFragment.this.longPressedClosePlayer(currentItemView);
                    }
                }

            }
        });
        this.mAutoHideView.setCloseWindowClick(new PlaybackAutoHideControlView.OnAutoHideControlViewListener() {
            public void onCloseClick(PlaybackWindowView windowView) {
                // Closing an idle window is skipped; otherwise the overlay is hidden after the
                // window is released.
                if (windowView.getPlayerStatus() != PlayerStatus.IDLE) {
                    SinglePlaybackFragment.this.closePlayingWindow(windowView);
                    SinglePlaybackFragment.this.mAutoHideView.hide();
                }

            }

            public void onViewClick(View view) {
                int id = view.getId();
                // Pause and confirm in the overlay change play state, so the fixed control view
                // refreshes its buttons to match.
                if (id == hik.bussiness.isms.vmsphone.R.id.action_pause_button) {
                    SinglePlaybackFragment.this.mControlView.setAllActionButtonStatus();
                } else if (id == hik.bussiness.isms.vmsphone.R.id.confirm_btn) {
                    SinglePlaybackFragment.this.mControlView.setAllActionButtonStatus();
                }

            }
        });
        this.mControlView.setOnPlaybackControlListener(new SinglePlaybackControlView.OnPlaybackControlListener() {
            public void onTimeBarDrag(boolean showHint, long startTime) {
                // The floating time label is visible only while the drag hint is on; startTime is
                // shown as HH:mm:ss.
                SinglePlaybackFragment.this.mTimeText.setVisibility(showHint ? View.VISIBLE : View.GONE);

                if (showHint) {
                    String playTime = DateTimeUtil.formatByHHmmss8(new Time(startTime));
                    SinglePlaybackFragment.this.mTimeText.setText(playTime);
                }

            }

            public void onTimeBarCurrentTime(long currentTime) {
                // Keeps the overlay's clock in step with the fixed control view's time bar.
                SinglePlaybackFragment.this.mAutoHideView.setCurrentTime(currentTime);
            }

            public void onViewClick(View view) {
                int id = view.getId();

                if (id == hik.bussiness.isms.vmsphone.R.id.isms_video_collect_layout) {
                    // The collect button hides the action bar; the organization button is left to
                    // the control view, and confirm refreshes the overlay buttons.
                    SinglePlaybackFragment.this.postChangeActionBarVisibility(false);
                } else if (id != hik.bussiness.isms.vmsphone.R.id.isms_video_organization_layout) {
                    if (id == hik.bussiness.isms.vmsphone.R.id.confirm_btn) {
                        SinglePlaybackFragment.this.mAutoHideView.setAllActionButtonStatus();
                    }
                }

            }
        });
        // The remaining listeners are attached to each window in the full list, and each anonymous
        // class captures its own window as curPlayerView.
        Iterator iterator = this.mGroupHelper.getWindowItemStructAllList().iterator();

        while (iterator.hasNext()) {
            WindowItemView itemView = (WindowItemView) iterator.next();
            itemView.setOnWindowSelectedListener(new WindowItemView.OnWindowSelectedListener() {
                public void onWindowSelected(WindowItemView currentWindowItem, boolean isSelected) {
                    // Runs on both selection and deselection (isSelected is not checked), and
                    // calls executeZoom or executeSound on a window that is zoomed or has sound
                    // on.
                    PlaybackWindowView windowView = (PlaybackWindowView) currentWindowItem;

                    if (windowView.isZoom()) {
                        windowView.executeZoom();
                    }

                    if (windowView.isOpenAudio()) {
                        windowView.executeSound();
                    }

                }
            });
            final PlaybackWindowView curPlayerView = (PlaybackWindowView) itemView;
            curPlayerView.setPlayerViewOnClickListener(new PlaybackWindowView.PlayerViewOnClickListener() {
                public void onAddChannelClick(View view) {
                    // The add-channel button only hides the selection fragment tagged
                    // fragment_playback when it is showing.
                    if (SinglePlaybackFragment.this.isCollectSelectSelectFragmentShow()) {
                        SinglePlaybackFragment.this.hideCollectSelectSelectFragment();
                    }

                }
            });
            curPlayerView.setOnPlaySuccessCaptureListener(new PlaybackWindowView.OnPlaySuccessCaptureListener() {
                public void onPlaySuccessCapture(HashMap<String, String> resourceMap) {
                    // The thumbnail path is looked up with this window's own camera index code, so
                    // a map without that key stores a null path for it.
                    if (resourceMap != null) {
                        if (!resourceMap.isEmpty()) {
                            String indexCode = curPlayerView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
                            String thumbPath = resourceMap.get(indexCode);
                            SinglePlaybackFragment.this.mDataSource.updateRecentResource(indexCode, thumbPath, "playback");
                        }
                    }
                }
            });
            curPlayerView.setOnErrorNotesShowListener(new PlaybackWindowView.OnErrorNotesShowListener() {
                public void onErrorNotesShow(boolean isShow) {
                    // Only a change of state acts: a show displays the notes view in this window,
                    // a hide removes the shared error fragment.
                    if (SinglePlaybackFragment.this.mErrorNotesViewShow != isShow) {
                        if (isShow) {
                            SinglePlaybackFragment.this.mErrorNotesViewShow = true;
                            curPlayerView.showPlayErrorNotesView();
                        } else {
                            SinglePlaybackFragment.this.hideErrorNoteFragment();
                        }
                    }

                }
            });
            curPlayerView.setOnPlayStatusChangeListener(new PlaybackWindowView.OnPlayStatusChangeListener() {
                public void onPlayStatusChange(int currentPlayerStatus) {
                    // Both control views refresh together so their buttons match the new player
                    // state.
                    SinglePlaybackFragment.this.mControlView.setAllActionButtonStatus();
                    SinglePlaybackFragment.this.mAutoHideView.setAllActionButtonStatus();

                    if (currentPlayerStatus == PlayerStatus.LOADING) {
                        curPlayerView.getResourceBean();
                    }

                }
            });
            itemView.setOnOpenDigitalZoomListener(new WindowItemView.OnOpenDigitalZoomListener() {
                public void onOpenDigitalZoom() {
                    // Digital zoom opens only on a playing, not yet zoomed window, and the overlay
                    // is hidden first so it does not cover the zoomed picture.
                    if (curPlayerView.getPlayerStatus() == PlayerStatus.PLAYING && !curPlayerView.isZoom()) {
                        SinglePlaybackFragment.this.mAutoHideView.hide();
                        curPlayerView.executeZoom();
                    }

                }
            });
            itemView.setOnSingleClickListener(new WindowItemView.OnSingleClickListener() {
                public void onSingleClick(int currentIndex, int windowTotal) {
                    // An idle window always hides the overlay; otherwise the overlay toggles only
                    // when currentIndex equals windowTotal, and other clicks leave it as it is.
                    if (curPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
                        SinglePlaybackFragment.this.mAutoHideView.hide();
                    } else if (currentIndex == windowTotal) {
                        if (SinglePlaybackFragment.this.mAutoHideView.isVisible()) {
                            SinglePlaybackFragment.this.mAutoHideView.hide();
                        } else {
                            SinglePlaybackFragment.this.mAutoHideView.show();
                        }
                    }

                }
            });
        }

    }

    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Runs once, on the first time the lazy base class reports the fragment visible.
        this.mDataSource.updateOldCollectForV1("playback");
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility changes are the only path that logs the replay statistics (false second
        // argument); resume and stop skip them.
        this.handleFragmentVisibleEvent(this.isFragmentVisible(), false);
    }

    /**
     * Sends the same screen-rotate event in both branches; hiding clears the visible hint on the
     * windows of the current page list, showing re-applies the current page and mode.
     */
    private void handleFragmentVisibleEvent(boolean isVisibleToUser, boolean isNoStatistics) {
        if (!isVisibleToUser) {
            this.postScreenRotateEvent(false, false);
            Iterator iterator = this.mGroupHelper.getWindowItemStructList().iterator();

            WindowItemView itemView;
            while (iterator.hasNext()) {
                itemView = (WindowItemView) iterator.next();
                // Only windows that still have the hint are changed, so already hidden windows are
                // not touched again.
                if (itemView.getUserVisibleHint()) {
                    itemView.setUserVisibleHint(false);
                }
            }

            if (!isNoStatistics) {
                // Ends the vmsphone_replay timing that the visible branch starts.
                HiDataStatistics.getInstance().onEventEnd(this.getActivity(), "vmsphone_replay", (Map) null);
            }
        } else {
            this.postScreenRotateEvent(false, false);
            // Replays the current page and mode through the adapter, so windows on that page are
            // refreshed when the fragment returns.
            this.mGroupHelper.setPageChangeEvent(this.mGroupHelper.getCurrentPage(), this.mGroupHelper.getWindowMode());

            if (!isNoStatistics) {
                HiDataStatistics.getInstance().onEventStart(this.getActivity(), "vmsphone_replay", (Map) null, false);
            }
        }

    }

    private void postScreenRotateEvent(boolean isSwitchPage, boolean isLandscape) {
        // Every call in this fragment passes false for both flags.
        ScreenRotateEvent event = new ScreenRotateEvent(4097);
        event.setStart(isSwitchPage);
        event.setLandscape(isLandscape);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        if (8196 == event.getEventId()) {
            boolean equals = TextUtils.equals(event.getMenuKey(), "vmsphone_replay");
        }

    }

    private void rehideSystemUI() {
        // Only landscape hides system UI, matching layoutVideoWindow; a detached fragment has no
        // activity, so it returns early.
        if (ScreenUtils.isLandscape()) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return;
            }

            View decorView = activity.getWindow().getDecorView();
            this.hideSystemUI(decorView);
        }

    }

    private void hideCollectSelectSelectFragment() {
        ISecureFragmentUtils.hideFragmentFromActivity(this.getFragmentManager(), "fragment_playback");
    }

    /**
     * Reports false when the fragment is detached (no manager) or the tagged fragment is missing
     * or hidden.
     */
    private boolean isCollectSelectSelectFragmentShow() {
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager == null) {
            return false;
        } else {
            Fragment collectSelectFragment = fragmentManager.findFragmentByTag("fragment_playback");
            return collectSelectFragment != null && collectSelectFragment.isVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlaybackEvent(VideoPlayEvent event) {
        // Events whose resource type is preview are ignored; every other type is handled here.
        boolean isMatch = TextUtils.equals(event.getResourceType(), "preview");
        if (!isMatch) {
            // Event 8193 carries one resource, which is saved to recents and then played in the
            // current window; 8194 carries a list for setMultiPlay. Null payloads are dropped.
            if (event.getEventId() == 8193) {
                if (event.getResource() != null) {
                    ResourceBean[] respBeans = new ResourceBean[]{event.getResource()};
                    List<ResourceBean> beansList = Arrays.asList(respBeans);
                    this.mDataSource.saveRecentResource(beansList, "playback");
                    this.setSinglePlay(event.getResource());
                }
            } else if (event.getEventId() == 8194) {
                if (event.getResources() != null) {
                    this.mDataSource.saveRecentResource(event.getResources(), "playback");
                    this.setMultiPlay(event.getResources());
                }
            }
        }

    }

    /**
     * Plays a resource in the currently selected window, first stopping whatever that window held
     * and any other window already holding the same index code.
     */
    public void setSinglePlay(ResourceBean resource) {
        String curIndexCode = resource.getIndexCode();
        PlaybackWindowView curPlayer = (PlaybackWindowView) this.mGroupHelper.getCurrentWindowItem();
        if (curPlayer.getPlayerStatus() != PlayerStatus.IDLE) {
            String lastIndexCode = curPlayer.getStringDataType(StringDataType.CAMERA_INDEX_CODE);

            // The same resource is already playing or loading in this window
            if (curIndexCode.equals(lastIndexCode) && (curPlayer.getPlayerStatus() == PlayerStatus.PLAYING || curPlayer.getPlayerStatus() == PlayerStatus.LOADING)) {
                return;
            }

            // A different code, or the same code in a state other than playing or loading, is
            // stopped and released, and its map entry is removed before the new start.
            curPlayer.stopPlay();
            curPlayer.release();
            curPlayer.showPlayIdle();
            this.mHashMap.remove(lastIndexCode);
        }

        // Example: camera A plays in window 2 and the user picks A while window 1 is current;
        // window 2 is stopped here and A then maps to window 1.
        if (this.mHashMap.containsKey(curIndexCode)) {
            PlaybackWindowView repeatPlayer = this.mHashMap.get(resource.getIndexCode());
            repeatPlayer.stopPlay();
            repeatPlayer.release();
            repeatPlayer.showPlayIdle();
            this.mHashMap.remove(curIndexCode);
        }

        // The map is updated before startPlay, so the entry exists even if starting fails.
        this.mHashMap.put(curIndexCode, curPlayer);
        curPlayer.startPlay(resource);
        // Both control views are bound again because the current window's content changed.
        this.mAutoHideView.setCurrentItemView(curPlayer);
        this.mControlView.setCurrentItemView(curPlayer);
    }

    /**
     * Switches to window mode 2, selects the first window and fills the windows of the current
     * list in order with the given resources.
     */
    public void setMultiPlay(List<ResourceBean> resList) {
        if (resList != null) {
            if (!resList.isEmpty()) {
                this.mWindowGroup.getWindowGroupAdapter().setWindowMode(2);
                this.mWindowGroup.selectedCurrFirstWindow();
                int playerCount = resList.size();
                List<WindowItemView> windowItemViewList = this.mGroupHelper.getWindowItemStructList();

                // The loop runs over windows, not resources, so resources beyond the window count
                // are not played; a null window stops the loop.
                for (int i = 0; i < windowItemViewList.size(); ++i) {
                    PlaybackWindowView windowView = (PlaybackWindowView) windowItemViewList.get(i);
                    if (windowView == null) {
                        break;
                    }

                    String lastIndexCode = windowView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
                    // Window i takes resource i: an idle window just starts, a window with a
                    // different code is stopped and restarted, and a window already playing the
                    // same code is left running.
                    if (i < playerCount) {
                        if (windowView.getPlayerStatus() == PlayerStatus.IDLE) {
                            this.mHashMap.put(resList.get(i).getIndexCode(), windowView);
                            windowView.startPlay(resList.get(i));
                        } else if (!TextUtils.equals(lastIndexCode, resList.get(i).getIndexCode())) {
                            windowView.stopPlay();
                            windowView.release();
                            windowView.showPlayIdle();
                            // The entry is removed only if it still points to this window, so a
                            // mapping now owned by another window is kept.
                            if (this.mHashMap.get(lastIndexCode) == windowView) {
                                this.mHashMap.remove(lastIndexCode);
                            }
                            this.mHashMap.put(resList.get(i).getIndexCode(), windowView);
                            windowView.startPlay(resList.get(i));
                        }
                    } else if (windowView.getPlayerStatus() != PlayerStatus.IDLE) {
                        windowView.stopPlay();
                        windowView.release();
                        windowView.showPlayIdle();
                        if (this.mHashMap.get(lastIndexCode) == windowView) {
                            this.mHashMap.remove(lastIndexCode);
                        }
                    }
                }

                // The first window was selected above, so both control views are bound to it after
                // the loop.
                this.mControlView.setCurrentItemView(this.mGroupHelper.getCurrentWindowItem());
                this.mAutoHideView.setCurrentItemView(this.mGroupHelper.getCurrentWindowItem());
            }
        }
    }

    private void closePlayingWindow(PlaybackWindowView currentWindowItem) {
        String indexCode = currentWindowItem.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
        // The map entry is removed first, so a later setSinglePlay of the same code does not find
        // this window.
        this.mHashMap.remove(indexCode);
        currentWindowItem.setOnShowQueryRecordInfo((PlaybackWindowView.OnShowQueryRecordInfoListener) null);
        currentWindowItem.setSurfaceCallback((PlaybackWindowView.OnSurfaceViewCallback) null);
        currentWindowItem.stopPlay();
        currentWindowItem.release();
        currentWindowItem.showPlayIdle();
        // Both control views are reset because the window they were showing is now idle.
        this.mControlView.resetAllControlViewStatus();
        this.mAutoHideView.resetAllActionButtonStatus();
    }

    public void postChangeActionBarVisibility(boolean portal) {
        // Nothing is posted while the fragment is hidden, so a background fragment does not change
        // the shared action bar.
        if (this.isFragmentVisible()) {
            WindowEvent event = new WindowEvent(4096);
            if (portal) {
                event.setPortal(true);
            } else {
                event.setPortal(false);
            }

            EventBus.getDefault().post(event);
        }
    }

    private void layoutVideoWindow() {
        if (this.getActivity() != null) {
            View decorView = this.getActivity().getWindow().getDecorView();
            // Portrait shows system UI and the action bar (hidden when the resource view is
            // shown), and uses a gray background; landscape hides system UI, resets the delete
            // bar, shifts the time text 75dp and uses black.
            if (ScreenUtils.isPortrait()) {
                this.showSystemUI(decorView);
                this.postChangeActionBarVisibility(!this.mIsShowResourceView);
                this.mTimeText.setTranslationX(0.0F);
                this.mWindowGroup.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.isms_gray_33));
            } else if (ScreenUtils.isLandscape()) {
                this.changeDeleteBarColor(false);
                this.hideSystemUI(decorView);
                this.mTimeText.setTranslationX(SizeUtils.dp2px(75.0F));
                this.mWindowGroup.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.isms_black));
            }
        }

    }

    // Marks the window for closing when its centre is dragged above the delete bar
    private void longPressedClosePlayer(WindowItemView currentWindowItem) {
        // The flag is cleared first, and each branch sets it again from the current position, so
        // only the latest drag step counts.
        this.mIsClosePlayer = false;
        int[] location;
        if (ScreenUtils.isPortrait()) {
            location = new int[2];
            currentWindowItem.getLocationOnScreen(location);
            // Portrait threshold is a 44dp bar plus the status bar, minus 44dp when the resource
            // view is shown. Example: at 3 px per dp with a 72 px status bar the limit is 204; a
            // window at top 100 and 200 px tall has its centre at 200, which is above the limit,
            // so it closes.
            int isClosePlayerHeight = SizeUtils.dp2px(44.0F) + BarUtils.getStatusBarHeight();
            if (this.mIsShowResourceView) {
                isClosePlayerHeight -= SizeUtils.dp2px(44.0F);
            }

            String backgroundColor;
            String iconName;
            if (location[1] + currentWindowItem.getHeight() / 2 < isClosePlayerHeight) {
                backgroundColor = "isms_video_delete_color";
                iconName = "isms_video_icon_window_closed_video";
                this.mIsClosePlayer = true;
            } else {
                backgroundColor = "isms_video_drag_delete_color";
                this.mIsClosePlayer = false;
                iconName = "isms_video_icon_window_no_closed_video";
            }

            // Portrait passes colour and icon by resource name in a posted event, while landscape
            // below passes resource ids straight to the overlay.
            this.postChangeDeleteBar(true, backgroundColor, iconName);
        } else if (ScreenUtils.isLandscape()) {
            location = new int[2];
            currentWindowItem.getLocationOnScreen(location);
            // Landscape compares the window centre with a dimension resource instead of the bar
            // and status-bar sum.
            int isClosePlayerHeight1 = (int) this.getResources().getDimension(R.dimen.isms_video_close_player_height);

            int bgRes;
            int iconRes;
            if (location[1] + currentWindowItem.getHeight() / 2 < isClosePlayerHeight1) {
                bgRes = R.color.isms_video_delete_color;
                iconRes = R.drawable.isms_video_icon_window_closed_video;
                this.mIsClosePlayer = true;
            } else {
                bgRes = R.color.isms_video_drag_delete_color;
                iconRes = R.drawable.isms_video_icon_window_no_closed_video;
                this.mIsClosePlayer = false;
            }

            this.mAutoHideView.showDeleteBar(bgRes, iconRes);
        }

    }

    /**
     * Always posts the non-closing colour and icon; the argument is only passed on as the bar's
     * visibility.
     */
    public void changeDeleteBarColor(boolean isTouchLeave) {
        this.postChangeDeleteBar(isTouchLeave, "isms_video_drag_delete_color", "isms_video_icon_window_no_closed_video");
    }

    public void postChangeDeleteBar(boolean visibility, String bgRes, String iconRes) {
        WindowEvent event = new WindowEvent(4096);
        // The portal flag is the inverse of mIsShowResourceView, the same rule layoutVideoWindow
        // uses for the action bar.
        event.setPortal(!this.mIsShowResourceView);
        event.setVisibility(visibility);
        event.setColorName(bgRes);
        event.setImageName(iconRes);
        EventBus.getDefault().post(event);
    }

    /**
     * Builds the page text shown in the overlay from a zero-based page index.
     */
    public void setPageIndicator(int currPage, int screenMode) {
        int screenNum = currPage + 1;
        int gridSize = this.mGroupHelper.getMaxCount();

        switch (screenMode) {
            case 2:
                // In mode 2 the page count is the maximum window count divided by 4, rounded up.
                // Example: a maximum of 16 on page index 0 gives 1/4; other modes show the maximum
                // count unchanged.
                gridSize = (int) Math.ceil(gridSize / 4.0);
                break;
            default:
                break;
        }

        this.mAutoHideView.setWindowPageText(MessageFormat.format("{0}/{1}", new Object[]{Integer.valueOf(screenNum), Integer.valueOf(gridSize)}));
    }

    private void hideSystemUI(View rootView) {
        // The system UI flags are set only on API 19 and above, but the window flag is added on
        // every version.
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setSystemUiVisibility(4103);
        }

        this.getActivity().getWindow().addFlags(1024);
    }

    private void showSystemUI(View rootView) {
        // System UI flags are reset on API 16 and above, and the window flag added by hideSystemUI
        // is always cleared.
        if (Build.VERSION.SDK_INT >= 16) {
            rootView.setSystemUiVisibility(0);
        }

        this.getActivity().getWindow().clearFlags(1024);
    }

    public boolean handleBackPress() {
        // Short-circuit order: a visible error-notes fragment is hidden first, and only when there
        // is none does the overlay get to handle back; true means the press was handled.
        return this.hideErrorNoteFragment() || this.mAutoHideView.handlerPortraitAction();
    }

    private boolean hideErrorNoteFragment() {
        // The flag is cleared even when no fragment is found, so the next show callback always
        // displays the notes again.
        this.mErrorNotesViewShow = false;
        if (this.getFragmentManager() != null) {
            Fragment fragment = this.getFragmentManager().findFragmentByTag("error_fragment_playback");
            if (fragment != null && fragment.isVisible()) {
                FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.isms_isecure_fragment_slide_right_enter, R.animator.isms_isecure_fragment_slide_right_exit);
                fragmentTransaction.hide(fragment);
                // commitAllowingStateLoss lets the hide go through after the activity state has
                // been saved, where commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
                return true;
            }
        }

        return false;
    }
}

/*
 * Shows a live video preview of one camera in a window group, with portrait and landscape control
 * bars and PTZ and fish-eye action bars bound to whichever window is current. When the view is
 * created it looks up the camera passed under camera_id through VideoDataSource and plays the
 * first result in the current window. EventBus play events and saved memento resources can also
 * fill one or many windows through setSinglePlay and setMultiPlay. mHashMap maps each playing
 * camera index code to its window and is kept in step with the "preview" selection in
 * SelectedResourceList, which onStop saves as memento resources. onCreate must run before
 * onCreateView, because the data source it sets is used there, and EventBus registration lasts
 * from onCreate to onDestroy.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gxlog.GLog;

import hik.business.ga.message.R;
import hik.bussiness.isms.vmsphone.SelectedResourceList;
import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.ResourceViewEvent;
import hik.bussiness.isms.vmsphone.event.ShowCollectEvent;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.common.isms.isecure.center.FragmentBackPressInterface;
import hik.common.isms.isecure.center.event.ScreenRotateEvent;
import hik.common.isms.isecure.center.event.WindowEvent;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;
import hik.common.isms.vmslogic.data.bean.StringDataType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 多窗口视频浏览页面
 **/
public class SinglePreviewFragment extends LazyBaseFragment implements
        WindowGroupAdapter.OnChangeWindowScreenModeListener, FragmentBackPressInterface  {
    private static final String TAG = "SinglePreviewFragment";
    private PreviewAutoHideControlView mAutoHideControlView;
    private SinglePreviewPortraitControlView mPortraitControlView;
    private PTZActionBarView mPtzActionBarView;
    private FishEyeActionBarView mFishEyeActionBarView;
    /**
     * Maps a camera index code to the window playing it. setSinglePlay idles any other window
     * holding a code before putting it, so a code appears once. Entries are removed when a window
     * is stopped, closed or given another resource.
     */
    private HashMap<String, PreviewWindowView> mHashMap;
    private WindowGroup mWindowGroup;
    private WindowGroupAdapter mGroupHelper;

    /**
     * When true, the portrait close zone shrinks by 44dp and delete-bar events are posted with
     * portal false.
     */
    private boolean mIsShowResourceView = false;

    /**
     * Set by longPressedClosePlayer during a drag: true only while the dragged window's centre is
     * inside the close zone. onLongPressEnd reads it to decide whether to close the window, and
     * onLongPress resets it to false.
     */
    private boolean mIsClosePlayer;
    /**
     * One flag shared by every window: the error listener acts only when the reported state
     * differs from it. hideErrorNoteFragment clears it.
     */
    private boolean mErrorNotesViewShow;
    private VideoDataSource mDataSource;

    private String mCameraId ;

    /**
     * Holds the lookups started in onCreateView and loadMementoResources. It is cleared in
     * onDestroyView so their main-thread callbacks stop once the view is gone.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Returns an instance without arguments. onCreate reads camera_id from the arguments bundle,
     * so a bundle with that key has to be set before the fragment is created.
     */
    public static SinglePreviewFragment newInstance() {
        return new SinglePreviewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy. The @Subscribe methods below are delivered on the
        // main thread.
        EventBus.getDefault().register(this);
        mDataSource = VideoDataInjection.provideVideoDataRepository();
        // Passes 10 to the data source as its maximum recent resource count.
        mDataSource.setSupportMaxRecentResourceNum(10);
        // The camera index code read here is the only code onCreateView looks up.
        mCameraId = getArguments().getString("camera_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setBackgroundDrawable(null);
        View rootView = inflater.inflate(R.layout.pbg_isms_video_fragment_multi_preview, container, false);
        mWindowGroup = rootView.findViewById(hik.bussiness.isms.vmsphone.R.id.window_group);
        mAutoHideControlView = rootView.findViewById(hik.bussiness.isms.vmsphone.R.id.preview_auto_hide_control_view);
        mPtzActionBarView = rootView.findViewById(hik.bussiness.isms.vmsphone.R.id.ptz_action_bar_view);
        mFishEyeActionBarView = rootView.findViewById(hik.bussiness.isms.vmsphone.R.id.fish_eye_action_bar_view);
        mPortraitControlView = rootView.findViewById(hik.bussiness.isms.vmsphone.R.id.preview_portrait_control_view);
        // initView must run first because setListener uses the mGroupHelper it assigns.
        // layoutVideoWindow then applies the orientation layout to the views just found.
        initView();
        setListener();
        layoutVideoWindow();

        Log.d("Sinlge Preview","loading..........");
        // The loading indicator is cancelled in both the success and the error callback below, so
        // it does not stay on screen after the lookup ends.
        ISMSLoadingUtil.show(getActivity(),R.string.data_loading);


        // Runs the lookup for the single code on a new thread and delivers the ResourceList on the
        // main thread, where window views can be touched.
        mCompositeDisposable.add(mDataSource.getResListByIndexCodes(new String[]{mCameraId},"preview").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResourceList>() {
                    @Override
                    public void accept(ResourceList resourceList) throws Exception {
                        Log.d("Sinlge Preview","cancel loading ..........");
                        ISMSLoadingUtil.cancel();
                        // Only the first resource is played. An empty list plays nothing.
                        if (!resourceList.getList().isEmpty()) {
                            setSinglePlay(resourceList.getList().get(0));
                        }
                    }
                }, throwable -> {
                    // On failure only the indicator closes and the message is logged; no window
                    // starts playing.
                    ISMSLoadingUtil.cancel();
                    GLog.e(TAG, "Resource lookup failed: " + throwable.getMessage());
                }));


        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies system-bar visibility, fish-eye bar placement and the group background for
        // the new orientation.
        layoutVideoWindow();
    }
    @Override
    public void onResume() {
        super.onResume();
        GLog.d(TAG, "The " + TAG + " into foreground");
        // Acts only when the lazy base reports the fragment visible. changeActivity true skips the
        // statistics start event, and rehideSystemUI re-applies the immersive flags in landscape.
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
        // Leaves PTZ and fish-eye modes first, then stores the current preview selection as
        // memento resources. onFragmentFirstVisible reloads them through loadMementoResources when
        // mHashMap is empty.
        mPtzActionBarView.handleExitPtzAction();
        mFishEyeActionBarView.handleExitFishEyeAction();
        mDataSource.saveMementoResources(SelectedResourceList.getIns().finalList("preview")
                , "preview");
        GLog.e(TAG, "The " + TAG + " into background ,DataSource is saving MementoResources!");
        super.onStop();
        // changeActivity true clears the windows' visible hints without logging the statistics end
        // event.
        handleFragmentVisibleEvent(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SelectedResourceList.getIns().clearPreviewList();
        GLog.e(TAG, "The " + TAG + " destroyed!");
    }

    @Override
    public void onDestroyView() {
        // Disposes pending lookups before the view is destroyed, so setSinglePlay and
        // handlePreviewEvent are not reached from those callbacks afterwards.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onChangeMode(int currWindowIndex, int currPage, int maxPage, int mode) {
        mAutoHideControlView.setWindowModeButton(mode);
        mAutoHideControlView.setMultiNetworkSpeedViewShow(mode != 1);
        mAutoHideControlView.initWindowViewQualitySwitchDescParam();
        mGroupHelper.refreshPlayWindowNum(new ArrayList<>(mHashMap.values()));
        setPageIndicator(currPage, mode);
        for (WindowItemView w : mGroupHelper.getWindowItemStructAllList()) {
            ((PreviewWindowView) w).changeWindowUI(mode);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The first window is selected before getCurrentWindowItem is read, so every control view
        // below is bound to that window.
        mWindowGroup.selectedCurrFirstWindow();
        mGroupHelper = mWindowGroup.getWindowGroupAdapter();
        mGroupHelper.setAllowWindowSwap(false);
        mGroupHelper.getCurrentWindowItem().setOnDoubleClickEnable(false);
        mAutoHideControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mAutoHideControlView.setWindowGroupHelper(mWindowGroup);
        mAutoHideControlView.setMultiNetworkSpeedViewShow(true);
        mAutoHideControlView.setWindowModeButton(2);
        mPortraitControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mPortraitControlView.setWindowGroupHelper(mWindowGroup);
        mPortraitControlView.setAutoHideControlView(mAutoHideControlView);
        mPtzActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mPtzActionBarView.setWindowGroupHelper(mWindowGroup);
        mFishEyeActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mFishEyeActionBarView.setWindowGroupHelper(mWindowGroup);
        // 16 is only the initial capacity; it sets no limit on entries.
        mHashMap = new HashMap<>(16);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        // In portrait, activating PTZ or fish-eye hides the auto-hide bar and shows the matching
        // action bar; fish-eye also resets the quality view first. Deactivating talk hides the
        // auto-hide bar, and other cases do nothing.
        mPortraitControlView.setOnActionBtnClickListener((v, isActive) -> {
            if (v.getId() == hik.bussiness.isms.vmsphone.R.id.isms_video_preview_ptz_view) {
                if (isActive) {
                    mAutoHideControlView.hide();
                    mPtzActionBarView.show();
                }
            } else if (v.getId() == hik.bussiness.isms.vmsphone.R.id.isms_video_preview_fish_eye_view) {
                if (isActive) {
                    mAutoHideControlView.resetQualityView();
                    mAutoHideControlView.hide();
                    mFishEyeActionBarView.show();
                }
            } else if (v.getId() == hik.bussiness.isms.vmsphone.R.id.isms_video_preview_talk_view) {
                if (!isActive) {
                    mAutoHideControlView.hide();
                }
            }
        });

        // Landscape buttons mirror the portrait ones. Deactivating record refreshes the portrait
        // control view's buttons, so both views show the same state.
        mAutoHideControlView.setOnActionBtnClickListener((v, isActive) -> {
            int i = v.getId();
            if (i == hik.bussiness.isms.vmsphone.R.id.isms_video_land_preview_ptz_view) {
                if (isActive) {
                    mAutoHideControlView.hide();
                    mPtzActionBarView.show();
                }
            } else if (i == hik.bussiness.isms.vmsphone.R.id.isms_video_land_preview_fish_eye) {
                if (isActive) {
                    mAutoHideControlView.resetQualityView();
                    mAutoHideControlView.hide();
                    mFishEyeActionBarView.show();
                }
            } else if (i == hik.bussiness.isms.vmsphone.R.id.isms_video_land_preview_record_view) {
                if (!isActive) {
                    mPortraitControlView.setAllActionButtonStatus();
                }
            }
        });

        // A window stopped from the control view leaves both mHashMap and the preview selection,
        // keeping the two in step.
        mAutoHideControlView.setOnStopPlayListener(mIndexCode -> {
            mHashMap.remove(mIndexCode);
            SelectedResourceList.getIns().removeFromFinal("preview", mIndexCode);
        });

        // Showing the PTZ bar hides the auto-hide bar; becoming hidden changes nothing.
        mPtzActionBarView.setOnVisibilityChangeListener(visibility -> {
            if (visibility == View.VISIBLE) {
                mAutoHideControlView.hide();
            }
        });

        // Same rule for the fish-eye bar.
        mFishEyeActionBarView.setOnVisibilityChangeListener(visibility -> {
            if (visibility == View.VISIBLE) {
                mAutoHideControlView.hide();
            }
        });
        setGroupHelperListener();
        setAllItemWindowViewListener();
    }

    /**
     * 设置分窗事件
     */
    private void setAllItemWindowViewListener() {
        // Listeners go on every window item in the group, not only the playing ones. Each lambda
        // captures its own curPlayerView.
        for (WindowItemView w : mGroupHelper.getWindowItemStructAllList()) {
            w.setOnWindowSelectedListener((v, selected) -> {
                PreviewWindowView windowView = (PreviewWindowView) v;
                // Selecting a zoomed window calls executeZoom on it. The digital-zoom listener
                // below calls executeZoom only on a window that is not zoomed.
                if (windowView.isZoom()) {
                    windowView.executeZoom();
                }
            });

            PreviewWindowView curPlayerView = (PreviewWindowView) w;
            //出现播放错误提示
            curPlayerView.setOnErrorNotesShowListener(error -> {
                // Compares the report with the shared flag, so a repeated report of the same state
                // does nothing. Because the flag is shared, once one window shows its notes view,
                // other windows' error reports are ignored until the flag is cleared.
                if (mErrorNotesViewShow != error) {
                    if (error) {
                        mErrorNotesViewShow = true;
                        curPlayerView.showPlayErrorNotesView();
                    } else {
                        hideErrorNoteFragment();
                    }
                }
            });

            //抓拍图片缓存
            curPlayerView.setOnPlaySuccessCaptureListener(indexCodeMap -> {
                // Null or empty maps are ignored. Otherwise the value stored under this window's
                // camera code is saved against that code as a recent "preview" resource.
                if (indexCodeMap == null || indexCodeMap.isEmpty()) {
                    return;
                }
                String captureKey = curPlayerView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
                String captureValue = indexCodeMap.get(captureKey);
                mDataSource.updateRecentResource(captureKey, captureValue, "preview");
            });

            //播放控制条中播放状态监听
            curPlayerView.setOnPlayStatusChangeListener(status -> {
                // Every status change first refreshes the buttons on both control views.
                mPortraitControlView.setAllActionButtonStatus();
                mAutoHideControlView.setAllActionButtonStatus();
                if (status == PlayerStatus.LOADING) {
                    curPlayerView.getResourceBean();
                }
                // PLAYING starts the traffic timer. Any status other than PLAYING or LOADING stops
                // it only when no window is playing. For example, with two windows playing and one
                // stopping, the loop finds the other PLAYING and the timer keeps running; when
                // that one stops too, the timer stops.
                if (status == PlayerStatus.PLAYING) {
                    mAutoHideControlView.startTrafficTimer();
                } else if (status != PlayerStatus.LOADING) {
                    boolean noneplaying = true;
                    for (WindowItemView item : mGroupHelper.getWindowItemStructAllList()) {
                        if (((PreviewWindowView) item).getPlayerStatus() == PlayerStatus.PLAYING) {
                            noneplaying = false;
                            break;
                        }
                    }
                    if (noneplaying) {
                        mAutoHideControlView.stopTrafficTimer();
                    }
                }
            });
            //执行数字放大
            w.setOnOpenDigitalZoomListener(() -> {
                // Digital zoom opens only on a playing, unzoomed window, and the control bar is
                // hidden first.
                if (curPlayerView.getPlayerStatus() == PlayerStatus.PLAYING
                        && !curPlayerView.isZoom()) {
                    mAutoHideControlView.hide();
                    curPlayerView.executeZoom();
                }
            });
            // 单击缩放条显示或隐藏事件
            w.setOnSingleClickListener((index, selectedIndex) -> {
                // A stopped or idle window hides the bar. Otherwise only a click on the already
                // selected window with PTZ hidden toggles the bar; a click on another window
                // leaves the bar as it is.
                if (curPlayerView.getPlayerStatus() == PlayerStatus.STOP
                        || curPlayerView.getPlayerStatus() == PlayerStatus.IDLE) {
                    mAutoHideControlView.hide();
                } else {
                    if (index == selectedIndex && !curPlayerView.isPtzVisible()) {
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

    /**
     * 设置分窗事件
     */
    private void setGroupHelperListener() {
        // On a selection change, talk and surface callbacks are cleared on every window. Then the
        // four control views are bound to the newly selected window so their actions target it.
        mGroupHelper.setOnCurrentSelectedWindowListener(v -> {
            for (WindowItemView w : mGroupHelper.getWindowItemStructAllList()) {
                PreviewWindowView windowView = (PreviewWindowView) w;
                windowView.setVoiceTalkOpenListener(null);
                windowView.setSurfaceCallback(null);
            }
            //刷新当前云台以及对讲、抓拍、播放事件对象
            mPortraitControlView.setCurrentItemView(v);
            mAutoHideControlView.setCurrentItemView(v);
            mPtzActionBarView.setCurrentItemView(v);
            mFishEyeActionBarView.setCurrentItemView(v);
        });
        mGroupHelper.setOnChangeWindowScreenModeListener(this);
        mGroupHelper.setOnPageChangeListener((currPage, windowMode, maxPage) -> setPageIndicator(currPage, windowMode));
        mGroupHelper.setOnWindowGroupTouchEventListener(new WindowGroupAdapter.OnViewGroupTouchEventListener() {
            @Override
            public void onLongPress(WindowItemView v) {
                // Page scrolling stops for the drag and the close decision resets; onLongPressEnd
                // allows scrolling again.
                mGroupHelper.setIsAllowScroller(false);
                mIsClosePlayer = false;
                mAutoHideControlView.hide();
            }

            @Override
            public void onReplaceWindowItem(int moveIndex, WindowItemView from, WindowItemView to) {
                PreviewWindowView moveSourceView = (PreviewWindowView) from;
                //当交换的时候才显示关闭栏（长按动作+拖动动作）
                if (moveSourceView.getPlayerStatus() != PlayerStatus.IDLE) {
                    if (ScreenUtils.isPortrait()) {
                        changeDeleteBarColor(true);
                    } else if (ScreenUtils.isLandscape()) {
                        mAutoHideControlView.changeDeleteBarColor(true);
                    }
                    longPressedClosePlayer(from);
                }
            }

            @Override
            public void onLongPressEnd(int moveIndex, WindowItemView w, WindowItemView to) {
                mGroupHelper.setIsAllowScroller(true);
                PreviewWindowView moveSourceView = (PreviewWindowView) w;
                // Hides the delete bar again and closes the window only if the last drag position
                // set mIsClosePlayer.
                if (moveSourceView.getPlayerStatus() != PlayerStatus.IDLE) {
                    if (ScreenUtils.isPortrait()) {
                        changeDeleteBarColor(false);
                    } else if (ScreenUtils.isLandscape()) {
                        mAutoHideControlView.changeDeleteBarColor(false);
                    }
                    if (mIsClosePlayer) {
                        closePlayingWindow(moveSourceView);
                    }
                }
            }

            @Override
            public void onDoubleClick(int moveIndex, WindowItemView w, int toPosition, int distance) {
            }

            @Override
            public void onSnapToScreenEnd(int currPage, int currWindowIndex, WindowItemView current, int toPosition, int distance) {
            }
        });
    }

    //说明上一次的界面没关闭
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The memento is loaded only when no window holds a camera at this moment. If the
        // camera_id lookup has already filled mHashMap, the saved list is skipped.
        if (mHashMap.isEmpty()) {
            loadMementoResources();
        }
        mDataSource.updateOldCollectForV1("preview");
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        handleFragmentVisibleEvent(isFragmentVisible(), false);
    }

    private void handleFragmentVisibleEvent(boolean isVisible, boolean changeActivity) {
        // A rotate event with start and landscape false is posted on every call. Hiding clears the
        // visible hint of each window that has it, while showing re-sends the page-change event
        // for the current page and mode. Statistics events are logged only when changeActivity is
        // false, that is from onFragmentVisibleChange and not from onResume or onStop.
        postScreenRotateEvent(false, false);
        if (!isVisible) {
            for (WindowItemView w : mGroupHelper.getWindowItemStructAllList()) {
                if (w.getUserVisibleHint()) {
                    w.setUserVisibleHint(false);
                }
            }
            if (!changeActivity) {
                HiDataStatistics.getInstance().onEventEnd(getActivity(), "vmsphone_preview", (Map) null);
            }
        } else {
            mGroupHelper.setPageChangeEvent(mGroupHelper.getCurrentPage(), mGroupHelper.getWindowMode());

            if (!changeActivity) {
                HiDataStatistics.getInstance().onEventStart(getActivity(), "vmsphone_preview", (Map) null, false);
            }
        }

    }

    //主要用于播放中途锁屏，再解锁无法刷新数字放大SurfaceView
    private void postScreenRotateEvent(boolean isStart, boolean isLandscape) {
        ScreenRotateEvent event = new ScreenRotateEvent(4097);
        event.setStart(isStart);
        event.setLandscape(isLandscape);
        EventBus.getDefault().post(event);
    }

    public void loadMementoResources() {
        // Reads the saved resources on the io scheduler. On the main thread it replays a non-empty
        // list as a multi-resource play event; null or empty lists do nothing.
        mCompositeDisposable.add(mDataSource.getMementoResources("preview")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resourceBeanList -> {
                    if (null != resourceBeanList && !resourceBeanList.isEmpty()) {
                        VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
                        videoPlayEvent.setResourceType("preview");
                        // 8194 selects the multi-resource branch of handlePreviewEvent.
                        videoPlayEvent.setEventId(8194);
                        videoPlayEvent.setResources(resourceBeanList);
                        handlePreviewEvent(videoPlayEvent);
                    }
                }));
    }

    /**
     * 右侧控件点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtraViewClick(ResourceViewEvent event) {
        if (event.getEventId() == 8195) {
            if (TextUtils.equals(event.getMenuKey(), "vmsphone_preview")) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowCollectEvent(ShowCollectEvent event) {
        if (event.getEventId() == 4099
                && TextUtils.equals(event.getResourceType(), "preview")) {
            boolean isCollectLocal = event.isCollectLocal();
            List<ResourceBean> resourceBeanList = event.getResourceList();
            List<LocalResource> localResources = event.getLocalResourceList();
            if (!isCollectLocal && (null == resourceBeanList || resourceBeanList.isEmpty())) {
                return;
            }
            if (isCollectLocal && (null == localResources || localResources.isEmpty())) {
                return;
            }
        }
    }

    /**
     * 横屏时重新隐藏系统栏
     */
    private void rehideSystemUI() {
        // Only landscape hides the bars, and a detached fragment returns early because there is no
        // window to change.
        if (ScreenUtils.isLandscape()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            View decorView = activity.getWindow().getDecorView();
            hideSystemUI(decorView);
        }
    }

    /**
     * 播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreviewEvent(VideoPlayEvent event) {
        //回放暂不支持该功能
        if (TextUtils.equals(event.getResourceType(), "playback")) {
            return;
        }

        // 8193 adds the one resource to the preview selection, records it as recent and plays it
        // in the current window. Other IDs and null resources do nothing.
        if (event.getEventId() == 8193) {
            if (event.getResource() != null) {
                SelectedResourceList.getIns().addToFinal("preview", event.getResource());
                ResourceBean resourceBean = event.getResource();
                mDataSource.saveRecentResource(Arrays.asList(resourceBean), "preview");
                setSinglePlay(event.getResource());
            }

        } else if (event.getEventId() == 8194) {
            if (event.getResources() != null) {
                // The selection is cleared and refilled from the event's list. List index i then
                // matches window i, which is how setMultiPlay assigns resources.
                SelectedResourceList.getIns().finalList("preview").clear();
                SelectedResourceList.getIns().finalList("preview").addAll(event.getResources());
                mDataSource.saveRecentResource(event.getResources(), "preview");
                setMultiPlay(event.getResources());
            }
        }
    }

    /**
     * 设置长按后虚影移动到关闭播放区域的效果
     */
    private void longPressedClosePlayer(WindowItemView draggingView) {
        // The decision is reset first, so a window dragged back out of the zone is not closed.
        mIsClosePlayer = false;
        //竖屏关闭播放操作
        if (ScreenUtils.isPortrait()) {
            int[] locationOnScreen = new int[2];
            draggingView.getLocationOnScreen(locationOnScreen);
            // The portrait close zone runs from the screen top down to the status bar height plus
            // 44dp, minus 44dp when mIsShowResourceView is true. Example: status bar 72px and 44dp
            // as 132px give a 204px zone. A 300px-high window at y=40 has its centre at
            // 40+150=190, which is below 204, so it would close.
            int windowGroupHeight = SizeUtils.dp2px(44) + BarUtils.getStatusBarHeight();
            if (mIsShowResourceView) {
                windowGroupHeight -= SizeUtils.dp2px(44);
            }
            String resourceColor;
            String resourceOpen;
            //结束拖动位置如果在WindowGroup上层，关闭当前虚影播放
            if (locationOnScreen[1] + draggingView.getHeight() / 2 < windowGroupHeight) {
                resourceColor = "isms_video_delete_color";
                resourceOpen = "isms_video_icon_window_closed_video";
                mIsClosePlayer = true;
            } else {
                resourceColor = "isms_video_drag_delete_color";
                mIsClosePlayer = false;
                resourceOpen = "isms_video_icon_window_no_closed_video";
            }
            // Portrait sends resource names as strings in a WindowEvent; landscape below passes
            // resource IDs straight to the auto-hide view.
            postChangeDeleteBar(true, resourceColor, resourceOpen);
        } else if (ScreenUtils.isLandscape()) {
            //横屏关闭播放操作
            int[] locationOnScreen = new int[2];
            draggingView.getLocationOnScreen(locationOnScreen);
            // In landscape the zone height comes from a dimension resource instead of the status
            // bar.
            int windowGroupHeight = (int) getResources().getDimension(hik.bussiness.isms.vmsphone.R.dimen.isms_video_close_player_height);
            int resourceColor;
            int resourceOpen;
            if (locationOnScreen[1] + draggingView.getHeight() / 2 < windowGroupHeight) {
                resourceColor = hik.bussiness.isms.vmsphone.R.color.isms_video_delete_color;
                resourceOpen = hik.bussiness.isms.vmsphone.R.drawable.isms_video_icon_window_closed_video;
                mIsClosePlayer = true;
            } else {
                resourceColor = hik.bussiness.isms.vmsphone.R.color.isms_video_drag_delete_color;
                resourceOpen = hik.bussiness.isms.vmsphone.R.drawable.isms_video_icon_window_no_closed_video;
                mIsClosePlayer = false;
            }
            mAutoHideControlView.showDeleteBar(resourceColor, resourceOpen);
        }
    }

    /**
     * 关闭显示出的删除栏
     */
    public void changeDeleteBarColor(boolean isShowDeleteBar) {
        // Always sends the not-closing colour and icon; the flag only sets the event's visibility.
        postChangeDeleteBar(isShowDeleteBar, "isms_video_drag_delete_color", "isms_video_icon_window_no_closed_video");
    }

    public void postChangeDeleteBar(boolean isShowDeleteBar, String resourceColor, String resourceOpen) {
        WindowEvent event = new WindowEvent(4096);
        // portal is the inverse of mIsShowResourceView.
        event.setPortal(!mIsShowResourceView);
        event.setVisibility(isShowDeleteBar);
        event.setColorName(resourceColor);
        event.setImageName(resourceOpen);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置播放
     *
     * @param resourceBean 资源实体类
     */
    public void setSinglePlay(ResourceBean resourceBean) {
        // Plays in the current window. It returns early when that window already plays or loads
        // the same code. Otherwise the window is idled and its old code leaves mHashMap and the
        // selection.
        String mGBIndexCode = resourceBean.getIndexCode();
        //获取当前操作的playerView
        PreviewWindowView currentWindowItem = (PreviewWindowView) mGroupHelper.getCurrentWindowItem();

        //该播放器状态为非空闲状态时，需做两件事
        if (currentWindowItem.getPlayerStatus() != PlayerStatus.IDLE) {
            //1.如果确定该窗口要播放的设备已经在播放，则不继续播放
            String oldGBIndexCode = currentWindowItem.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
            // Example: the window is LOADING code A and A is requested again, so it returns
            // without restarting. If the window is STOP on A, it is restarted.
            if (mGBIndexCode.equals(oldGBIndexCode)
                    && (currentWindowItem.getPlayerStatus() == PlayerStatus.PLAYING
                    || currentWindowItem.getPlayerStatus() == PlayerStatus.LOADING)) {
                return;
            }
            //2.回退该播放器到空闲状态，并把数据清空
            currentWindowItem.stopPlay();
            currentWindowItem.release();
            currentWindowItem.showPlayIdle();
            mHashMap.remove(oldGBIndexCode);
            SelectedResourceList.getIns().removeFromFinal("preview", oldGBIndexCode);
        }
        //该通道已有播放View，暂停，并把内部的播放器数据清空
        if (mHashMap.containsKey(mGBIndexCode)) {
            PreviewWindowView currentPlayView = mHashMap.get(resourceBean.getIndexCode());
            currentPlayView.stopPlay();
            currentPlayView.release();
            currentPlayView.showPlayIdle();
            mHashMap.remove(mGBIndexCode);
        }
        // Maps the code to the current window before starting it. The control views are then
        // rebound to it, and PTZ and fish-eye modes are left.
        mHashMap.put(mGBIndexCode, currentWindowItem);
        currentWindowItem.startPlay(resourceBean);
        mPtzActionBarView.setCurrentItemView(currentWindowItem);
        mPtzActionBarView.handleExitPtzAction();  // 退出云台和顶部栏
        mFishEyeActionBarView.setCurrentItemView(currentWindowItem);
        mFishEyeActionBarView.handleExitFishEyeAction();
        mPortraitControlView.setCurrentItemView(currentWindowItem);
        mAutoHideControlView.setCurrentItemView(currentWindowItem);
    }

    /**
     * 多窗口播放
     *
     * @param resourceBeanList 资源实体类集合
     */
    public void setMultiPlay(List<ResourceBean> resourceBeanList) {
        // Null or empty lists return without changing any window.
        if (resourceBeanList == null || resourceBeanList.isEmpty()) {
            return;
        }
        int playerCount = resourceBeanList.size();
        // Resizes the group to the list size and re-attaches listeners before the window list is
        // read.
        setWindowItemPlayCount(playerCount);

        List<WindowItemView> playerViews = mGroupHelper.getWindowItemStructList();
        HashMap<String, PreviewWindowView> groupHashmap = new HashMap<>();
        //遍历现有的所有播放器
        for (int i = 0; i < playerViews.size(); i++) {
            PreviewWindowView curPlayerView = (PreviewWindowView) playerViews.get(i);
            // A null window ends the loop, and later windows are left as they are.
            if (curPlayerView == null) {
                break;
            }
            String oldGBIndexCode = curPlayerView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
            if (i < resourceBeanList.size()) {  //需要播放的个数
                if (curPlayerView.getPlayerStatus() == PlayerStatus.IDLE) { //空闲状态则点播
                    groupHashmap.put(resourceBeanList.get(i).getIndexCode(), curPlayerView);
                    curPlayerView.startPlay(resourceBeanList.get(i));
                } else {
                    // Same code as before, so the window keeps playing and its mHashMap entry
                    // stays.
                    if (TextUtils.equals(oldGBIndexCode, resourceBeanList.get(i).getIndexCode())) { //播放器内容相同，不续播放
                        continue;
                    }
                    //播放新资源
                    curPlayerView.stopPlay();
                    curPlayerView.release();
                    curPlayerView.showPlayIdle();
                    mHashMap.remove(oldGBIndexCode);
                    groupHashmap.put(resourceBeanList.get(i).getIndexCode(), curPlayerView);
                    curPlayerView.startPlay(resourceBeanList.get(i));
                }
            } else {
                if (curPlayerView.getPlayerStatus() != PlayerStatus.IDLE) {
                    //多余需要播放的设备，全部关闭
                    curPlayerView.stopPlay();
                    curPlayerView.release();
                    curPlayerView.showPlayIdle();
                    mHashMap.remove(oldGBIndexCode);
                }
            }
        }
        // New mappings are merged after the loop. Otherwise, when two windows trade codes,
        // removing a window's old code would delete a mapping already made for another window.
        mHashMap.putAll(groupHashmap);
        // Control views are bound to the current window and PTZ and fish-eye modes are left, as in
        // setSinglePlay.
        mPtzActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mPtzActionBarView.handleExitPtzAction();  // 退出云台和顶部栏
        mFishEyeActionBarView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mFishEyeActionBarView.handleExitFishEyeAction();
        mPortraitControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
        mAutoHideControlView.setCurrentItemView(mGroupHelper.getCurrentWindowItem());
    }

    private void setWindowItemPlayCount(int count) {
        mGroupHelper.setCurrentNeedWindowCount(count);
        mGroupHelper.notifyDataSetChanged();
        // Jumps to the first page and selects its first window, so resource 0 lands in the current
        // window.
        mWindowGroup.snapToScreen(0);
        //重新刷新当前选中项
        mWindowGroup.selectedCurrFirstWindow();
        // setListener runs again so the window items in the refreshed list get the listeners; the
        // control view listeners are set again too.
        setListener();
        setPageIndicator(mGroupHelper.getCurrentPage(), mGroupHelper.getWindowMode());
    }

    /**
     * 关闭正在播放的view
     * 1.在集合中删除该播放View
     * 2.停止播放，回退播放器到空闲状态并释放所有资源
     *
     * @param moveSourceView 关闭销毁的view
     */
    private void closePlayingWindow(PreviewWindowView moveSourceView) {
        // Drops the code from the selection and mHashMap, and detaches the surface, talk and
        // PTZ-auto callbacks before stopping. Then the window is idled and the buttons on both
        // control views are reset.
        String gbIndexCode = moveSourceView.getStringDataType(StringDataType.CAMERA_INDEX_CODE);
        SelectedResourceList.getIns().removeFromFinal("preview", gbIndexCode);
        mHashMap.remove(gbIndexCode);
        moveSourceView.setSurfaceCallback(null);
        moveSourceView.setVoiceTalkOpenListener(null);
        moveSourceView.setPtzAutoListener(null);
        moveSourceView.stopPlay();
        moveSourceView.release();
        moveSourceView.showPlayIdle();
        mPortraitControlView.resetAllActionButtonStatus();
        mAutoHideControlView.resetAllActionButtonStatus();
    }

    private void layoutVideoWindow() {

        // Does nothing while detached. Portrait places the fish-eye bar below the window group.
        // Landscape clears its ABOVE and BELOW rules by passing 0 as the anchor.
        if (getActivity() != null) {
            View decorView = getActivity().getWindow().getDecorView();
            RelativeLayout.LayoutParams fishEyeParams = (RelativeLayout.LayoutParams) mFishEyeActionBarView.getLayoutParams();
            if (ScreenUtils.isPortrait()) {
                // 竖屏时显示系统栏
                showSystemUI(decorView);
                fishEyeParams.addRule(RelativeLayout.BELOW, hik.bussiness.isms.vmsphone.R.id.window_group);
                // 竖屏时设置背景颜色
                mWindowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), hik.bussiness.isms.vmsphone.R.color.isms_gray_33));
            } else if (ScreenUtils.isLandscape()) {
                // 横屏时隐藏系统栏
                hideSystemUI(decorView);
                fishEyeParams.addRule(RelativeLayout.ABOVE, 0);
                fishEyeParams.addRule(RelativeLayout.BELOW, 0);

                // 横屏时设置背景颜色
                mWindowGroup.setBackgroundColor(ContextCompat.getColor(getActivity(), hik.bussiness.isms.vmsphone.R.color.isms_black));
            }
        }
    }

    /**
     * 显示页数
     */
    public void setPageIndicator(int pageIndex, int mode) {
        // pageIndex is zero-based and shown one-based. Mode 2 divides getMaxCount by 4 rounding
        // up, so a max of 9 on page index 1 shows 2/3. Other modes show getMaxCount itself as the
        // total.
        int currPage = pageIndex + 1;
        int maxPage = mGroupHelper.getMaxCount();
        switch (mode) {
            case 2:
                maxPage = (int) Math.ceil(maxPage / 4.0);
                break;
            default:
                break;
        }
        mAutoHideControlView.setWindowPageText(MessageFormat.format("{0}/{1}", currPage, maxPage));
    }

    private void hideSystemUI(View decorView) {
        // The immersive-sticky flags are set only from KitKat up, while FLAG_FULLSCREEN is added
        // at every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showSystemUI(View decorView) {
        // Clearing both the UI flags and FLAG_FULLSCREEN undoes hideSystemUI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean handleBackPress() {

        // Short-circuit chain: the first handler returning true consumes the back press and the
        // later ones are not called. The order is error notes, fish-eye, PTZ, then the portrait
        // action; false leaves the press to the host.
        return hideErrorNoteFragment() || mFishEyeActionBarView.handleExitFishEyeAction()
                || mPtzActionBarView.handleExitPtzAction() ||  mAutoHideControlView.handlerPortraitAction();
    }

    private boolean hideErrorNoteFragment() {
        // The flag is cleared even when no fragment is removed. The tagged fragment is removed
        // only if it is visible, and commitAllowingStateLoss lets the removal run after state has
        // been saved.
        mErrorNotesViewShow = false;
        if (getFragmentManager() != null) {
            Fragment errorFragment = getFragmentManager().findFragmentByTag("error_fragment_preview");
            if (errorFragment != null && errorFragment.isVisible()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(hik.bussiness.isms.vmsphone.R.animator.isms_isecure_fragment_slide_right_enter,
                        hik.bussiness.isms.vmsphone.R.animator.isms_isecure_fragment_slide_right_exit);
                transaction.remove(errorFragment);
                transaction.commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }
}

/*
 * A horizontal RecyclerView tab shows recently viewed resources; it builds its own
 * RecentListAdapter and a RecenterListPresenter that registers itself back through setPresenter.
 * Loading starts on the first attach with a local-only request, and once that result arrives in
 * showRecentResources a second, non-local request follows. Results are copied into the adapter,
 * kept in mLastResourceList and reported to OnResourceChangeListener. Play windows and thumbnails
 * from outside are pushed into the adapter through the update methods. Tapping an item posts a
 * VideoPlayEvent on the default EventBus, and mainly horizontal drags are claimed from the parent
 * view.
 */
package hik.bussiness.isms.vmsphone.resource.recent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jude.easyrecyclerview.decoration.SpaceDecoration;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.resource.VideoResourceContract;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 最近访问tab
 */
@SuppressLint("ViewConstructor")
public class RecentListView extends RecyclerView implements RecentListContract.View {

    private RecentListAdapter mAdapter;
    /**
     * True between attach and detach; while it is false the presenter drops results and
     * getRecentResource does nothing.
     */
    private boolean mActive;
    private RecentListContract.Presenter mPresenter;
    private String mResourceType = "preview";
    /**
     * Touch-down point that onInterceptTouchEvent measures drag distances from.
     */
    private float mDownX, mDownY;
    private int minTouchSlop;
    /**
     * Cleared by the first showRecentResources; while it is true every request is local-only.
     */
    private boolean mIsFirstLoad = true;
    /**
     * The list last passed to showRecentResources, held by reference and then edited in place by
     * updateRecentViewLoading and onMenuClick; it is null before the first result and after an
     * error.
     */
    private List<ResourceBean> mLastResourceList;
    private RecentListView.OnResourceChangeListener mOnResourceChangeListener;

    public RecentListView(Context context) {
        super(context);
        init();
    }

    public RecentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecentListView(@NonNull Context context, VideoResourceContract.Presenter presenter) {
        super(context);
        init();
    }

    private void init() {
        minTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setFocusableInTouchMode(false);
        clearFocus();
        setBackgroundResource(R.color.isms_white);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets its own empty list, so addAll copies entries into it instead of sharing
        // mLastResourceList.
        mAdapter = new RecentListAdapter(getContext(), new ArrayList<>());
        setAdapter(mAdapter);
        final SpaceDecoration spaceDecoration = new SpaceDecoration((int) getResources().getDimension(R.dimen.isms_size_9dp));
        spaceDecoration.setPaddingEdgeSide(true);
        spaceDecoration.setPaddingStart(true);
        addItemDecoration(spaceDecoration);
        mAdapter.setOnItemClickListener(new RecentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ResourceBean resourceBean) {
                // Each tap posts a new event carrying the current resource type and the tapped
                // resource, which can be null.
                final VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
                videoPlayEvent.setResourceType(mResourceType);
                videoPlayEvent.setEventId(8193);
                videoPlayEvent.setResource(resourceBean);
                EventBus.getDefault().post(videoPlayEvent);
            }
        });
        // The presenter's constructor calls setPresenter, which is what assigns mPresenter; that
        // field is the only reference kept to the instance.
        new RecenterListPresenter(this);
    }

    /**
     * 横向滑动超过最小距离时拦截事件，并禁止父view拦截
     * @param ev
     * @return
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored for measuring later ACTION_MOVE events.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float moveX = ev.getX();
                final float moveY = ev.getY();
                final float disX = Math.abs(moveX - mDownX);
                final float disY = Math.abs(moveY - mDownY);
                // Example with a slop of 8: a move of dx 12, dy 3 claims the gesture and stops the
                // parent intercepting; dx 3, dy 12 keeps the RecyclerView's own decision, so the
                // parent can take the vertical drag; dx 3, dy 3 returns false.
                if (disX >= minTouchSlop || disY >= minTouchSlop) {
                    // 下滑距离 > 左移距离让其给父view拦截
                    if (disX < disY) {
                        break;
                    }
                    requestDisallowInterceptTouchEvent(true);
                    intercept = true;
                    break;
                }
                intercept = false;
                break;
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before the request because getRecentResource returns early while inactive.
        mActive = true;
        if (mIsFirstLoad) {
            getRecentResource(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mActive = false;
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public void showRecentResources(List<ResourceBean> resources) {
        // The listener receives the raw result, which is null after a load error.
        if (mOnResourceChangeListener != null) {
            mOnResourceChangeListener.onResourceChange(resources);
        }
        mLastResourceList = resources;
        // A null result clears the adapter.
        mAdapter.addAll(resources);
        mAdapter.notifyDataSetChanged();
        scrollToPosition(0);
        // The first result is the local one. The flag is cleared before the next call so that
        // request is not forced local, and the presenter resets its in-flight flag before calling
        // here, so this second request is not dropped.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            getRecentResource(false);
        }
    }

    /**
     * 点击菜单布局
     */
    public void onMenuClick() {
        // Clears the stored history for the current type, then empties both in-memory lists.
        mPresenter.clearRecentResources();
        if (mLastResourceList != null) {
            mLastResourceList.clear();
        }
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取最近资源
     *
     * @param onlyLocal
     */
    public void getRecentResource(boolean onlyLocal) {
        if (mPresenter == null || !mActive) {
            return;
        }
        // During the first load the argument is ignored and only local data is requested.
        if (mIsFirstLoad) {
            mPresenter.getRecentResources(true);
        } else {
            mPresenter.getRecentResources(onlyLocal);
        }
    }

    /**
     * The new type applies to the next request; nothing is reloaded here.
     */
    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
        if (mPresenter != null) {
            mPresenter.setResourceType(resourceType);
        }
        mAdapter.setResourceType(mResourceType);
    }

    /**
     * 更改viewHashmap
     *
     * @param viewHashMap
     * @param isReQuery
     */
    public void updateRecentViewedPlayStatus(HashMap<String, ? extends WindowItemView> viewHashMap,
                                             boolean isReQuery) {
        mAdapter.updateRecentViewedPlayStatus(viewHashMap);
        // A re-query passes the same active and presenter checks, and the redraw then happens when
        // the result reaches showRecentResources.
        if (isReQuery) {
            getRecentResource(true);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新recent view是否有图片
     *
     * @param modelPicMap
     */
    public void updateRecentViewImage(HashMap<String, String> modelPicMap) {
        mAdapter.updateRecentViewImage(modelPicMap);
    }

    /**
     * 更新recent
     *
     * @param viewHashMap
     * @param resourceBean
     */
    public void updateRecentViewLoading(HashMap<String, ? extends WindowItemView> viewHashMap, ResourceBean resourceBean) {
        // Nothing is added before the first result or after an error, while mLastResourceList is
        // null.
        if (mLastResourceList != null && isAddNewResource(resourceBean)) {
            mLastResourceList.add(0, resourceBean);
            // Caps the history at ten: with ten entries, inserting at 0 makes eleven and removing
            // index 10 drops the oldest.
            if (mLastResourceList.size() > 10) {
                mLastResourceList.remove(10);
            }
            mAdapter.addAll(mLastResourceList);
            if (mOnResourceChangeListener != null) {
                mOnResourceChangeListener.onResourceChange(mLastResourceList);
            }
        }
        // The map and the redraw are applied even when no resource was added.
        mAdapter.updateRecentViewedPlayStatus(viewHashMap);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Null is never added; otherwise the result is true only when no entry shares the resource's
     * index code.
     */
    private boolean isAddNewResource(ResourceBean resourceBean) {
        if (resourceBean == null) {
            return false;
        }
        if (mLastResourceList == null || mLastResourceList.isEmpty()) {
            return true;
        }
        int count = 0;
        for (ResourceBean resource : mLastResourceList) {
            if (resource != null && TextUtils.equals(resource.getIndexCode(), resourceBean.getIndexCode())) {
                count++;
            }
        }
        return count == 0;
    }

    @Override
    public void setPresenter(RecentListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void setOnResourceChangeListener(OnResourceChangeListener onResourceChangeListener) {
        mOnResourceChangeListener = onResourceChangeListener;
    }
    public interface OnResourceChangeListener {
        void onResourceChange(List<ResourceBean> list);
    }
}

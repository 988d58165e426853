/*
 * Lets the user pick where the cameras being collected should go: either the root collection or
 * one of the user's regions, which are listed in a paged recycler. It then saves them there.
 * Region rows are appended page by page through onMoreShow and showCollectRegions.
 * mCurrentSelectNum mirrors the adapter's highlighted row, using SELECT_ROOT for the root entry
 * and SELECT_NULL for no choice. Saving, creating a region and leaving all go through the
 * presenter, so setPresenter must run before refresh or any click. Creating a region and saving
 * each post a RefreshCollectEvent on the default EventBus.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.event.RefreshCollectEvent;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.FractionTranslateFrameLayout;
import hik.common.isms.isecure.center.ISecureFragmentUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectSelectView extends FractionTranslateFrameLayout implements View.OnClickListener,
        CollectSelectContract.View, RecyclerArrayAdapter.OnMoreListener
{
    /**
     * Both selection sentinels are negative, so any value above -1 is an adapter position: the
     * root entry is -1 and "nothing chosen" is -2.
     */
    private static final int SELECT_ROOT = -1;
    private static final int SELECT_NULL = -2;

    private FrameLayout mTitleLayout;
    private TextView mTitleText;
    private ImageButton mBackButton;
    private ImageView mAddRegionView;

    private EasyRecyclerView mRecyclerView;
    private CollectSelectAdapter mAdapter;
    /**
     * Holds the last page requested from the presenter; refresh resets it to 0 and each load-more
     * trigger raises it by one.
     */
    private int mPage = 0;

    private View mRootSelectView;
    private View mLoadingView;
    private CollectSelectContract.Presenter mPresenter;
    /**
     * Starts as SELECT_NULL, so pressing save before choosing anything only shows a hint.
     */
    private int mCurrentSelectNum = SELECT_NULL;
    private boolean mIsActive;
    /**
     * Only one of these two lists is filled at a time, because each setter clears both before
     * copying its input.
     */
    private List<ResourceBean> mResourceList = new ArrayList<>();
    private List<LocalResource> mLocalResourceList = new ArrayList<>();

    public CollectSelectView(Context context)
    {
        super(context);
        init();
    }

    public CollectSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.isms_video_view_collect_select, this);

        mTitleLayout = (FrameLayout) findViewById(R.id.toolbar);
        mTitleText = (TextView) findViewById(R.id.toolbar_title_text);
        mBackButton = (ImageButton) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);

        mAddRegionView = (ImageView) findViewById(R.id.menu_add_view);
        mAddRegionView.setOnClickListener(this);

        findViewById(R.id.root_collect_view).setOnClickListener(this);
        findViewById(R.id.save_view).setOnClickListener(this);

        mRootSelectView = findViewById(R.id.root_select_view);
        mLoadingView = findViewById(R.id.loading_layout);
        mRecyclerView = (EasyRecyclerView) findViewById(R.id.easy_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int heightPx = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp);
        DividerDecoration divider = new DividerDecoration(
                getResources().getColor(R.color.isms_video_divide_color_gray_eeeeee), heightPx);
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new CollectSelectAdapter(getContext());
        mAdapter.setMore(R.layout.isms_layout_load_more, this);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // Choosing a region row hides the root check mark and records the row position,
                // which handleSaveAction later reads back from the adapter.
                mRootSelectView.setVisibility(View.GONE);
                mAdapter.setSelectedPos(position);
                mCurrentSelectNum = position;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        mIsActive = true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        mIsActive = false;
    }

    @Override
    public void onMoreShow()
    {
        // After a refresh the first load-more asks for page 1; showCollectRegions stops further
        // requests once a page comes back empty.
        mPage += 1;
        mPresenter.getCollectRegions(mPage);
    }

    @Override
    public void onMoreClick()
    {

    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.back_button)
        {
            onBackPress();
        } else if (id == R.id.menu_add_view)
        {//新建常用区
            showCreateRegionDialog();
        } else if (id == R.id.root_collect_view)
        {
            // Choosing root clears any row highlight with SELECT_ROOT and shows the separate root
            // check mark instead.
            mAdapter.setSelectedPos(SELECT_ROOT);
            mRootSelectView.setVisibility(VISIBLE);
            mCurrentSelectNum = SELECT_ROOT;
        } else if (id == R.id.save_view)
        {//点击保存按钮，保存当前选中的常用区
            handleSaveAction();
        }
    }

    /**
     * Full screen gets a white title bar with dark text and icons; otherwise the bar is dark with
     * white text and icons.
     */
    public void changTitleColor(boolean isFullScreen)
    {
        if (isFullScreen)
        {
            mTitleLayout.setBackgroundResource(R.color.isms_white);
            mBackButton.setImageResource(R.drawable.isms_video_icon_back_black);
            mTitleText.setTextColor(getResources().getColor(R.color.isms_video_text_color_black_333333));
            mAddRegionView.setImageResource(R.drawable.isms_video_icon_collect_resource_add_region_black);
        } else
        {
            mTitleLayout.setBackgroundResource(R.color.isms_video_text_color_black_333333);
            mBackButton.setImageResource(R.drawable.isms_video_icon_back);
            mTitleText.setTextColor(getResources().getColor(R.color.isms_white));
            mAddRegionView.setImageResource(R.drawable.isms_video_icon_collect_resource_add_region_white);
        }
    }

    /**
     * 新建常用区域 Dialog
     */
    private void showCreateRegionDialog()
    {
        // Creation is refused once the presenter reports 100 or more entries under the fixed root
        // parent code.
        int num = mPresenter.getCollectNumInRegion("root_collect_parent", 1);
        if (num >= 100)
        {
            ToastUtils.showLong(R.string.isms_video_collect_region_have_enough);
            return;
        }

        final CreateRegionDialog dialog = new CreateRegionDialog(ISMSUtils.getActivity(CollectSelectView.this));
        dialog.show();
        dialog.setOnPositiveClick(new CreateRegionDialog.OnPositiveClickListener()
        {
            @Override
            public void onClick(String regionName)
            {
                String titleCollected = getResources().getString(R.string.isms_video_resource_title_collected);
                // The already trimmed name is rejected if the presenter knows it or if it equals
                // the localized title of the collected list.
                if (mPresenter.isRegionCollected(regionName)
                        || TextUtils.equals(titleCollected, regionName))
                {
                    // Returning here leaves the dialog open, so the user can correct the name.
                    ToastUtils.showLong(R.string.isms_video_collect_already_have_one);
                    return;
                }

                LocalResource resource = new LocalResource();
                resource.setName(regionName);
                // Inserting at the top shifts every row down, so a selected row index follows it:
                // a selection at 2 becomes 3. The negative sentinels are left as they are.
                mAdapter.insert(resource, 0);
                mRecyclerView.scrollToPosition(0);
                if (mCurrentSelectNum > -1)
                {
                    mCurrentSelectNum++;
                    mAdapter.setSelectedPos(mCurrentSelectNum);
                }
                mPresenter.saveCollectRegion(resource);

                sendRefreshCollectEvent(true);

                dialog.dismissDialog();
            }
        });
    }

    public void showProgress(boolean show)
    {
        mLoadingView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 点击保存按钮，保存当前选中的常用区
     */
    private void handleSaveAction()
    {
        if (mCurrentSelectNum == SELECT_NULL)
        {
            //没有选中任何的常用区
            ToastUtils.showShort(R.string.isms_video_collect_to_tips);
            return;
        }

        // A null resource stands for the root collection, and it flows into checkCouldSave,
        // saveCollectCameras and the event's root flag. Only a non-negative index is read from the
        // adapter, so SELECT_ROOT keeps it null.
        LocalResource resource = null;
        if (mCurrentSelectNum > -1)
        {//选中的是常用区
            resource = mAdapter.getItem(mCurrentSelectNum);
        }

        //检查是否可以保存
        if (!checkCouldSave(resource))
        {
            return;
        }

        //保存
        mPresenter.saveCollectCameras(resource);
        //发送事件
        sendRefreshCollectEvent(resource == null);
        // The view is left only after a save; a failed limit check returns earlier and keeps the
        // current selection.
        ToastUtils.showShort(R.string.isms_video_collect_success);

        onBackPress();
    }

    private void sendRefreshCollectEvent(boolean isRoot)
    {
        // Every event posted from this view carries the id 4101; only the root flag differs
        // between them.
        RefreshCollectEvent event = new RefreshCollectEvent();
        event.setEventId(4101);
        event.setRoot(isRoot);
        EventBus.getDefault().post(event);
    }

    /**
     * 检查是否可以保存，主要是检查数量是否超过限制
     */
    private boolean checkCouldSave(LocalResource collect)
    {
        int limitNum = 0;
        // The root collection is counted under the fixed code root_collect_parent and a region
        // under its own index code. The presenter then decides from that count whether the target
        // still has room.
        String indexCode = collect != null ? collect.getRegionIndexCode() :
                "root_collect_parent";
        int num = mPresenter.getCollectNumInRegion(indexCode, limitNum);
        if (!mPresenter.checkCollectListNum(collect, num))
        {
            ToastUtils.showLong(R.string.isms_video_collect_region_is_full);
            return false;
        }

        return true;
    }

    /**
     * 竖屏时隐藏所在的Fragment，横屏时隐藏本页面
     */
    private void onBackPress()
    {
        String fragmentTag = "fragment_preview";
        // Any resource type other than playback, including null, maps to the preview fragment tag.
        if (TextUtils.equals(mPresenter.getResourceType(), "playback"))
        {
            fragmentTag = "fragment_playback";
        }

        // Portrait hides the hosting fragment, which needs the view to sit inside an
        // AppCompatActivity; landscape only hides this view with a slide-out animation.
        if (ScreenUtils.isPortrait())
        {
            FragmentManager fm = ((AppCompatActivity) ISMSUtils.getActivity(CollectSelectView.this))
                    .getSupportFragmentManager();
            ISecureFragmentUtils.hideFragmentFromActivity(fm, fragmentTag);
        } else
        {
            setVisibility(GONE);
            startAnimation(AnimationUtils.makeOutAnimation(getContext(), true));
        }
    }

    @Override
    public boolean isActive()
    {
        return mIsActive;
    }

    @Override
    public void showCollectRegions(List<LocalResource> localRegions)
    {
        // The loader is hidden first, so it also disappears on an empty page. A null or empty page
        // ends paging; otherwise its rows are appended after those already loaded.
        showProgress(false);

        if (localRegions == null || localRegions.isEmpty())
        {
            mAdapter.stopMore();
            return;
        }
        mAdapter.addAll(localRegions);
    }

    @Override
    public void setPresenter(CollectSelectContract.Presenter presenter)
    {
        mPresenter = presenter;
    }

    /**
     * 刷新数据
     */
    public void refresh()
    {
        // Resets paging, the adapter rows and both selection states before the presenter's start
        // call reloads the data.
        mPage = 0;
        showProgress(true);
        mAdapter.setSelectedPos(SELECT_ROOT);
        mAdapter.clear();
        mCurrentSelectNum = SELECT_NULL;
        mRootSelectView.setVisibility(GONE);
        mPresenter.start();
    }

    /**
     * 设置传入的数据
     */
    public void setLocalResourceList(List<LocalResource> resourceList)
    {
        // The other list is cleared on the presenter first, so it never holds both. The input must
        // not be null, because ArrayList.addAll throws on null.
        mPresenter.setResourceList(null);
        mPresenter.setLocalResourceList(resourceList);
        mLocalResourceList.clear();
        mResourceList.clear();
        mLocalResourceList.addAll(resourceList);
    }

    public void setResourceList(List<ResourceBean> resourceList)
    {
        mPresenter.setLocalResourceList(null);
        mPresenter.setResourceList(resourceList);
        mLocalResourceList.clear();
        mResourceList.clear();
        mResourceList.addAll(resourceList);
    }

    /**
     * Returns the field itself, so callers see later setter calls and can modify the list.
     */
    public List<ResourceBean> getResourceList()
    {
        return mResourceList;
    }

    public List<LocalResource> getLocalResourceList()
    {
        return mLocalResourceList;
    }
}

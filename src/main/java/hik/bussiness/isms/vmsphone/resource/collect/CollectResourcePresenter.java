/*
 * Connects the favourites view to the repository from VideoDataInjection. It loads favourite lists
 * page by page and forwards the results to the view, and it passes deletions, saves, renames and
 * lookups of favourite groups straight to the data source. Every data call is scoped by the
 * current resource type, which starts as "preview" and can be changed with setResourceType. The
 * constructor registers itself with the view through setPresenter, so creating the presenter wires
 * the pair. Load callbacks check isActive first and drop results when the view is no longer
 * active.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.InfoCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏 presenter
 */
public class CollectResourcePresenter implements CollectResourceContract.Presenter {

    private CollectResourceContract.View mView;
    private VideoDataSource mDataSource;

    private String mResourceType = "preview";

    /**
     * Only stored and returned here; no load or delete call in this class reads it.
     */
    private boolean mIsMultiResource = false;

    private List<String> mIndexList;

    public CollectResourcePresenter(CollectResourceContract.View view) {
        this.mView = view;
        mDataSource = VideoDataInjection.provideVideoDataRepository();
        this.mView.setPresenter(this);
        mIndexList = new ArrayList<>();
    }

    @Override
    public String getResourceType() {
        return mResourceType;
    }

    @Override
    public void setResourceType(String resourceType) {
        this.mResourceType = resourceType;
    }

    @Override
    public boolean isMultiResource() {
        return mIsMultiResource;
    }

    @Override
    public void setMultiResource(boolean multiResource) {
        this.mIsMultiResource = multiResource;
    }

    /**
     * 获取收藏列表
     */
    @Override
    public void getCollectResources(int page, final String parentIndexCode, final boolean isRefresh) {
        // The "root_collect_parent" code selects the root query, whose results go to
        // showRootResources. Any other parent code loads that group's contents and sends them to
        // showCollectResources with the code attached. Both branches report errors through
        // showEmpty with the parent code and the refresh flag.
        if ("root_collect_parent".equals(parentIndexCode)) {
            mDataSource.getCollectRegionOrResourceFromRoot(
                    mResourceType,
                    page,
                    116,
                    new InfoCallback<List<LocalResource>>() {
                @Override
                public void onSuccess(List<LocalResource> collectResources) {
                    if (!mView.isActive()){
                        return;
                    }
                    mView.showRootResources(collectResources, isRefresh);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (mView.isActive()) {
                        mView.showEmpty(parentIndexCode, isRefresh);
                    }
                }
            });
        } else {
            mDataSource.getCollectResourcesFromRegion(parentIndexCode, page,
                    116, mResourceType, new InfoCallback<List<LocalResource>>() {
                @Override
                public void onSuccess(List<LocalResource> collectResources) {
                    if (!mView.isActive()){
                        return;
                    }
                    mView.showCollectResources(collectResources, parentIndexCode, isRefresh);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (mView.isActive()) {
                        mView.showEmpty(parentIndexCode, isRefresh);
                    }
                }
            });
        }

    }

    /**
     * 从收藏列表中删除单个视频资源
     *
     * @param localResource
     */
    @Override
    public void deleteCollectResource(String parentIndexCode, String localResource) {
        mDataSource.deleteCollectResourceFromRegion(parentIndexCode, localResource, mResourceType);
    }

    /**
     * 从收藏列表中删除多个视频资源
     *
     * @param localResources
     */
    @Override
    public void deleteCollectResources(String parentIndexCode, List<LocalResource> localResources) {
        if (localResources == null || localResources.isEmpty()) {
            return;
        }

        // mIndexList is a reused field, cleared on each call so that codes from an earlier batch
        // are not sent again. A null or empty input returns before the field is touched. For two
        // resources with codes A and B, the data source receives [A, B].
        mIndexList.clear();
        for (LocalResource localResource : localResources) {
            mIndexList.add(localResource.getIndexCode());
        }
        mDataSource.deleteCollectResourceFromRegion(parentIndexCode, mIndexList, mResourceType);
    }

    @Override
    public void deleteCollectRegion(LocalResource localResource) {
        mDataSource.deleteCollectRegion(localResource, mResourceType);
    }


    /**
     * 检查分组是否已经收藏
     *
     * @param regionIndexCode
     * @return
     */
    @Override
    public boolean isRegionCollected(String regionIndexCode) {
        return mDataSource.isCollectedRegion(regionIndexCode, mResourceType);
    }

    @Override
    public int getCollectRegionNum() {
        // Counts entries under the root parent code, passing the constant 1 as the second argument
        // together with the current resource type.
        return mDataSource.getCollectNumInRegion(
                "root_collect_parent",
                1,
                mResourceType);
    }

    /**
     * 存储收藏资源
     *
     * @param localResource
     */
    @Override
    public void saveCollectRegion(LocalResource localResource) {
        mDataSource.saveCollectRegion(localResource, mResourceType);
    }

    /**
     * 更新一个 Region 的名称
     *
     * @param newName
     * @param oldLocalResource
     */
    @Override
    public void updateCollectRegion(String newName, LocalResource oldLocalResource) {
        mDataSource.updateCollectRegionName(newName, oldLocalResource, mResourceType);
    }
}

/*
 * Backs the collect-select page: loads the favourite groups page by page from the repository and
 * forwards each page while the view is active. It keeps its own copy of either the cameras to
 * collect or the favourites to move, counts how many of them would be new in a target group
 * against the cap of 16, and saves them there. Every data-source call passes the current resource
 * type. The constructor sets the store's cap and registers itself with the view before anything is
 * loaded.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏至 presenter: lists the favourite groups and saves the cameras (or moves the favourites)
 * into the chosen one.
 */
public class CollectSelectPresenter implements CollectSelectContract.Presenter {

    /**
     * Cameras a group (or the root) may hold; the store trims to the same number.
     */
    private static final int MAX_COLLECT_NUM = 16;
    /**
     * Groups asked for per page.
     */
    private static final int REGION_PAGE_SIZE = 20;
    /**
     * Index code that stands for the root when no group is given.
     */
    private static final String ROOT_COLLECT_PARENT = "root_collect_parent";

    private final CollectSelectContract.View mView;
    private final VideoDataSource mDataSource;
    private String mResourceType = "preview";
    /**
     * Held as copies; the setters clear and refill them rather than keeping the caller's list.
     */
    private List<ResourceBean> mResourceList = new ArrayList<>();
    private List<LocalResource> mLocalResourceList = new ArrayList<>();

    public CollectSelectPresenter(CollectSelectContract.View view) {
        mView = view;
        mDataSource = VideoDataInjection.provideVideoDataRepository();
        // The store gets the same cap as the count check below, before any query runs.
        mDataSource.setSupportMaxCollectResourceNum(MAX_COLLECT_NUM);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Paging starts at page 0.
        getCollectRegions(0);
    }

    @Override
    public void getCollectRegions(int page) {
        mDataSource.getCollectRegions(mResourceType, page, REGION_PAGE_SIZE, new InfoCallback<List<LocalResource>>() {
            @Override
            public void onSuccess(List<LocalResource> data) {
                // Results that arrive after the view went inactive are dropped.
                if (mView.isActive()) {
                    mView.showCollectRegions(data);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Null ends the paging and hides the loading view.
                if (mView.isActive()) {
                    mView.showCollectRegions(null);
                }
            }
        });
    }

    @Override
    public String getResourceType() {
        return mResourceType;
    }

    @Override
    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    @Override
    public void setResourceList(List<ResourceBean> resourceList) {
        // Null input leaves the list empty, so checks and saves then fall back to the favourites.
        mResourceList.clear();
        if (resourceList != null) {
            mResourceList.addAll(resourceList);
        }
    }

    @Override
    public void setLocalResourceList(List<LocalResource> localResourceList) {
        // Null input leaves the list empty, so nothing is moved.
        mLocalResourceList.clear();
        if (localResourceList != null) {
            mLocalResourceList.addAll(localResourceList);
        }
    }

    @Override
    public int getCollectNumInRegion(String regionIndexCode, int collectType) {
        return mDataSource.getCollectNumInRegion(regionIndexCode, collectType, mResourceType);
    }

    @Override
    public boolean isRegionCollected(String regionName) {
        return mDataSource.isCollectedRegion(regionName, mResourceType);
    }

    @Override
    public void saveCollectRegion(LocalResource localResource) {
        mDataSource.saveCollectRegion(localResource, mResourceType);
    }

    @Override
    public boolean checkCollectListNum(LocalResource region, int num) {
        // A null group means the root, checked under its own index code.
        String regionIndexCode = region != null ? region.getRegionIndexCode() : ROOT_COLLECT_PARENT;
        // Cameras already in the group take no new place.
        int addNum = 0;
        // Cameras are counted when there are any; otherwise the favourites are.
        if (!mResourceList.isEmpty()) {
            for (ResourceBean resource : mResourceList) {
                if (!mDataSource.isCollectedInRegion(resource.getIndexCode(), regionIndexCode, mResourceType)) {
                    addNum++;
                }
            }
        } else {
            for (LocalResource resource : mLocalResourceList) {
                if (!mDataSource.isCollectedInRegion(resource.getIndexCode(), regionIndexCode, mResourceType)) {
                    addNum++;
                }
            }
        }
        // For example, num 14 and three cameras of which one is already in the group give addNum 2
        // and 16, which fits; with none already there the sum is 17 and it does not fit.
        return num + addNum <= MAX_COLLECT_NUM;
    }

    @Override
    public void saveCollectCameras(LocalResource region) {
        // Cameras take precedence; with both lists empty nothing is saved.
        if (!mResourceList.isEmpty()) {
            mDataSource.saveCollectResource(region, mResourceList, mResourceType);
        } else if (!mLocalResourceList.isEmpty()) {
            // favourites picked in the list are moved into the group
            mDataSource.saveCollectionResourceList(region, new ArrayList<>(mLocalResourceList), mResourceType);
        }
    }
}

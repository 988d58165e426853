package hik.bussiness.isms.vmsphone.resource.collect;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

/**
 * 收藏至（选择分组） contract
 */
public interface CollectSelectContract {

    interface View extends BaseView<Presenter> {
        /**
         * While this is false, the presenter drops the results.
         */
        boolean isActive();

        /**
         * One page of groups, newest first; null or empty ends the paging.
         */
        void showCollectRegions(List<LocalResource> localRegions);
    }

    interface Presenter extends BasePresenter {
        /**
         * Loads the first page of groups.
         */
        void start();

        void getCollectRegions(int page);

        String getResourceType();

        void setResourceType(String resourceType);

        /**
         * Cameras to collect; the two lists exclude each other.
         */
        void setResourceList(List<ResourceBean> resourceList);

        /**
         * Favourites to move into another group.
         */
        void setLocalResourceList(List<LocalResource> localResourceList);

        int getCollectNumInRegion(String regionIndexCode, int collectType);

        /**
         * Matches the group name.
         */
        boolean isRegionCollected(String regionName);

        void saveCollectRegion(LocalResource localResource);

        /**
         * Whether the cameras fit into the group (null: the root) that already holds num of them.
         */
        boolean checkCollectListNum(LocalResource region, int num);

        /**
         * Saves the cameras into the group, the root when region is null.
         */
        void saveCollectCameras(LocalResource region);
    }
}

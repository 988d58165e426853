package hik.bussiness.isms.vmsphone.resource.collect;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

import java.util.List;

/**
 * 收藏夹 contract
 */
public interface CollectResourceContract {

    interface View extends BaseView<Presenter> {
        /**
         * While this is false, the presenter drops the results.
         */
        boolean isActive();

        /**
         * One page of the root: groups and resources together.
         */
        void showRootResources(List<LocalResource> localResourceList, boolean isRefresh);

        /**
         * One page of the group whose index code is given.
         */
        void showCollectResources(List<LocalResource> localResourceList, String indexCode, boolean isRefresh);

        void showEmpty(String indexCode, boolean isRefresh);
    }

    interface Presenter extends BasePresenter {
        String getResourceType();

        void setResourceType(String resourceType);

        boolean isMultiResource();

        void setMultiResource(boolean multiResource);

        /**
         * "root_collect_parent" lists the root, any other code that group.
         */
        void getCollectResources(int page, String parentIndexCode, boolean isRefresh);

        void deleteCollectResource(String parentIndexCode, String indexCode);

        void deleteCollectResources(String parentIndexCode, List<LocalResource> localResources);

        void deleteCollectRegion(LocalResource localResource);

        /**
         * Matches the group name.
         */
        boolean isRegionCollected(String regionName);

        /**
         * Number of groups at the root.
         */
        int getCollectRegionNum();

        void saveCollectRegion(LocalResource localResource);

        void updateCollectRegion(String newName, LocalResource oldLocalResource);
    }
}

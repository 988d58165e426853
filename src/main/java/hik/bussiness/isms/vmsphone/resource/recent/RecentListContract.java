package hik.bussiness.isms.vmsphone.resource.recent;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

/**
 * 最近访问列表 contract
 */
public interface RecentListContract {

    interface View extends BaseView<Presenter> {
        /**
         * While this is false, the presenter drops the results.
         */
        boolean isActive();

        /**
         * Null after a failed load.
         */
        void showRecentResources(List<ResourceBean> resources);
    }

    interface Presenter extends BasePresenter {
        /**
         * The result arrives through showRecentResources.
         */
        void getRecentResources(boolean isOnlyLocal);

        void clearRecentResources();

        void setResourceType(String resourceType);
    }
}

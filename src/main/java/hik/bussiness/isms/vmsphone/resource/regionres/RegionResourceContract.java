/*
 * Pairs the region and resource browsing screen in MVP form: the Presenter issues requests and the
 * View receives results through display callbacks. frgCardIndex and the index code go out with
 * each request and come back with the response, which tells the view which card asked.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

/**
 * 项目名称：iSMS_pro
 * 类描述：RegionResourceContract
 */
public interface RegionResourceContract {
    interface View extends BaseView<Presenter> {
        /**
         * Root regions arrive in one batch, without a total or card index.
         */
        void showRootRegions(List<RegionBean> regionList, boolean isRefresh);

        void showRegionList(List<RegionBean> regionList, int totalCount, boolean isRefresh, int frgCardIndex, String parentIndexCode);

        void showResourceList(List<ResourceBean> resourceList, int totalCount, boolean isRefresh, int frgCardIndex, String regionIndexCode);

        void showEmpty();

        void setResourceIsNull(boolean isRefresh, int frgCardIndex);

        /**
         * frgCardIndex is 0 when a root-region request fails.
         */
        void showError(boolean isRefresh, int frgCardIndex);

        void notifyChangeView();

        /**
         * The presenter checks this before every display call and drops the result when it returns
         * false.
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void requestRootRegions(boolean isRefresh);

        void requestRegionsByParent(String regionIndexCode, int pageIndex, boolean isRefresh, int frgCardIndex);

        void requestResByRegion(String regionIndexCode, int pageIndex, boolean isRefresh, int frgCardIndex);

        String getResourceType();

        void setResourceType(String resourceType);

        boolean isMultiResource();

        void setMultiResource(boolean isMultiResource);
    }
}

/*
 * Pairs the search screen with its presenter. The view reports whether it is still active and
 * receives either a page of resources or a failure notice. The presenter runs paged keyword
 * searches, keeps per-type search history, and holds the multi-resource flag and the resource
 * type.
 */
package hik.bussiness.isms.vmsphone.search;

import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword;
import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.List;

public class SearchContract {
    interface View extends BaseView<Presenter> {
        boolean isActive();

        void showResourceList(ResourceList list);

        void loadDataFailed();
    }

    interface Presenter extends BasePresenter {
        void saveHistorySearch(String keyword);

        List<SearchKeyword> getHistorySearch();

        void clearHistorySearch();

        void searchResources(int pageIndex, String keyword);

        boolean isMultiResource();

        void setMultiResource(boolean isMultiResource);

        String getResourceType();

        void setResourceType(String resourceType);

        void start();
    }
}

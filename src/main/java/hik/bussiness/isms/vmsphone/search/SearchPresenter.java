/*
 * Implements the search presenter by passing each request to the VideoDataSource from
 * VideoDataInjection. The current resource type, "preview" unless set otherwise, goes with every
 * search and every history read, save or clear, so history is kept separately per type. Search
 * results and errors arrive through a callback and reach the view only while it reports itself
 * active.
 */
package hik.bussiness.isms.vmsphone.search;

import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.List;

public class SearchPresenter implements SearchContract.Presenter {
    private SearchContract.View mView;
    private VideoDataSource mDataSource;
    private boolean mIsMultiResource = false;
    private String mResourceType = "preview";

    public SearchPresenter(SearchContract.View view) {
        this.mView = view;
        // The presenter registers itself with the view during construction, so the view has it
        // before any call.
        this.mView.setPresenter(this);
        this.mDataSource = VideoDataInjection.provideVideoDataRepository();
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isMultiResource() {
        return mIsMultiResource;
    }

    @Override
    public void setMultiResource(boolean isMultiResource) {
        this.mIsMultiResource = isMultiResource;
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
    public void searchResources(int pageIndex, String keyword) {
        // Results and errors are delivered only if the view is still active when the callback
        // runs; otherwise they are dropped.
        mDataSource.searchResources(pageIndex, keyword, mResourceType, new InfoCallback<ResourceList>() {
            @Override
            public void onSuccess(ResourceList data) {
                if (mView.isActive()) {
                    mView.showResourceList(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView.isActive()) {
                    mView.loadDataFailed();
                }
            }
        });
    }

    @Override
    public List<SearchKeyword> getHistorySearch() {
        return mDataSource.getHistorySearch(mResourceType);
    }

    @Override
    public void saveHistorySearch(String keyword) {
        mDataSource.saveSearchKeyword(keyword, mResourceType);
    }

    @Override
    public void clearHistorySearch() {
        mDataSource.clearSearchKeywords(mResourceType);
    }


}

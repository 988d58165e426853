/*
 * Links RecentListView and the video data repository: it requests recent resources for the current
 * type, local-only or not, and hands the results back while the view is active. At most one
 * request runs at a time, and calls made while one is in flight are dropped rather than queued.
 */
package hik.bussiness.isms.vmsphone.resource.recent;

import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

public class RecenterListPresenter implements RecentListContract.Presenter {

    private final VideoDataSource mDataSource;
    private final RecentListContract.View mView;
    /**
     * Null until setResourceType is called, and passed as is to the data source.
     */
    private String mResourceType;
    /**
     * True from a request until its callback runs; it prevents overlapping loads.
     */
    private boolean isLoadRecentResource;

    RecenterListPresenter(RecentListContract.View view) {
        mView = view;
        mDataSource = VideoDataInjection.provideVideoDataRepository();
        // Registers with the view, which is how the view gets its presenter.
        this.mView.setPresenter(this);
    }

    @Override
    public void getRecentResources(boolean isOnlyLocal) {
        if (isLoadRecentResource) {
            return;
        }
        isLoadRecentResource = true;
        if (isOnlyLocal) {
            mDataSource.getRecentResourcesOnlyLocal(mResourceType, new RecenterListPresenter.ResourceBeanListCallback());
        } else {
            mDataSource.getRecentResources(mResourceType, new RecenterListPresenter.ResourceBeanListCallback());
        }
    }

    @Override
    public void clearRecentResources() {
        mDataSource.clearRecentResources(mResourceType);
    }

    @Override
    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }
    private class ResourceBeanListCallback implements InfoCallback<List<ResourceBean>> {

        @Override
        public void onSuccess(List<ResourceBean> data) {
            // Reset before delivery so the view can start its follow-up request from
            // showRecentResources.
            isLoadRecentResource = false;
            if (mView.isActive()) {
                mView.showRecentResources(data);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            isLoadRecentResource = false;
            if (mView.isActive()) {
                // An error is shown as a null list, which clears the view's items.
                mView.showRecentResources(null);
            }
        }

    }
}

/*
 * Connects a RegionResourceContract view to the repository from VideoDataInjection. Each request
 * method starts an asynchronous fetch and passes the result to one view method, with isRefresh,
 * the card index and the region code passed through unchanged. Every callback checks
 * mView.isActive() first and drops the result if the view is gone. Null or empty results become
 * explicit empty calls rather than errors. mResourceType goes with every fetch, while the
 * multi-resource flag is only stored and returned.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import hik.bussiness.isms.vmsphone.data.VideoDataInjection;
import hik.bussiness.isms.vmsphone.data.VideoDataSource;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.Collections;

public class RegionResPresenter implements RegionResourceContract.Presenter {

    /**
     * Only read and written through the getter and setter; no request uses it.
     */
    private boolean mIsMultiResource = false;
    /**
     * Sent with each data request, so changing it affects only later fetches.
     */
    private String mResourceType = "preview";

    private final VideoDataSource mDataSource;
    private final RegionResourceContract.View mView;


    @Override
    public String getResourceType() {
        return mResourceType;
    }

    @Override
    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    @Override
    public boolean isMultiResource() {
        return mIsMultiResource;
    }

    @Override
    public void setMultiResource(boolean isMultiResource) {
        mIsMultiResource = isMultiResource;
    }

    public RegionResPresenter(RegionResourceContract.View view) {
        mView = view;
        mDataSource = VideoDataInjection.provideVideoDataRepository();
        // The presenter registers itself inside its own constructor, so the view holds it before
        // the caller's constructor call returns.
        mView.setPresenter(this);
    }

    @Override
    public void requestRootRegions(final boolean isRefresh) {
        mDataSource.getRootRegions(mResourceType, new InfoCallback<RegionList>() {
            @Override
            public void onSuccess(RegionList regionList) {
                if (!mView.isActive()) {
                    return;
                }
                // A null wrapper, a null list and an empty list all lead to showEmpty, not to an
                // error.
                if (null == regionList ||
                        null == regionList.getList() ||
                        regionList.getList().isEmpty()) {
                    mView.showEmpty();
                } else {
                    mView.showRootRegions(regionList.getList(), isRefresh);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!mView.isActive()) {
                    return;
                }
                // Root requests carry no card index, so 0 is reported.
                mView.showError(isRefresh, 0);
            }
        });
    }

    @Override
    public void requestRegionsByParent(final String regionIndexCode, int pageIndex, final boolean isRefresh, final int fragmentCardIndex) {
        mDataSource.getRegionsByParent(regionIndexCode, pageIndex, mResourceType, new InfoCallback<RegionList>() {
            @Override
            public void onSuccess(RegionList regionList) {
                if (!mView.isActive()) {
                    return;
                }
                // An empty page is reported as an empty region list with total 0, so the view
                // still gets its card index and parent code.
                if (null == regionList || null == regionList.getList()
                        || regionList.getList().isEmpty()) {
                    mView.showRegionList(Collections.emptyList(),
                            0, isRefresh, fragmentCardIndex, regionIndexCode);
                } else {
                    mView.showRegionList(regionList.getList(),
                            regionList.getTotal(), isRefresh, fragmentCardIndex, regionIndexCode);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!mView.isActive()) {
                    return;
                }
                mView.showError(isRefresh, fragmentCardIndex);
            }
        });
    }

    @Override
    public void requestResByRegion(final String regionIndexCode, int pageIndex, final boolean isRefresh, final int fragmentCardIndex) {
        // Page numbering is left entirely to the caller; pageIndex is passed through as given.
        mDataSource.getResourceList(
                regionIndexCode, pageIndex, mResourceType,
                new InfoCallback<ResourceList>() {
                    @Override
                    public void onSuccess(ResourceList resourceList) {
                        if (!mView.isActive()) {
                            return;
                        }
                        if (null == resourceList ||
                                null == resourceList.getList() ||
                                resourceList.getList().isEmpty()) {
                            // An empty resource page carries no total or region code, only the
                            // refresh flag and card index.
                            mView.setResourceIsNull(isRefresh, fragmentCardIndex);
                        } else {
                            mView.showResourceList(
                                    resourceList.getList(),
                                    resourceList.getTotal(),
                                    isRefresh,
                                    fragmentCardIndex,
                                    regionIndexCode);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (!mView.isActive()) {
                            return;
                        }
                        mView.showError(isRefresh, fragmentCardIndex);
                    }
                });
    }

}

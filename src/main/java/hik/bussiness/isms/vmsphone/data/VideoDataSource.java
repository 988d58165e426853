package hik.bussiness.isms.vmsphone.data;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import io.reactivex.Single;

import java.util.List;

/**
 * The video module's data: the local store (LocalVideoDataContract) plus the platform's regions and
 * cameras. Callback methods answer on the main thread.
 */
public interface VideoDataSource extends LocalVideoDataContract {

    void getRootRegions(String controlType, InfoCallback<RegionList> callback);

    void getRegionsByParent(String parentIndexCode, int pageNo, String controlType, InfoCallback<RegionList> callback);

    void getResourceList(String regionIndexCode, int pageNo, String controlType, InfoCallback<ResourceList> callback);

    void searchResources(int pageNo, String keyword, String controlType, InfoCallback<ResourceList> callback);

    Single<ResourceList> getResListByIndexCodes(String[] indexCodes, String controlType);

    /**
     * Recent resources, newest first, refreshed from the platform first (the stored list when the
     * platform can't be reached).
     */
    void getRecentResources(String controlType, InfoCallback<List<ResourceBean>> callback);

    /**
     * Recent resources as stored, newest first.
     */
    void getRecentResourcesOnlyLocal(String controlType, InfoCallback<List<ResourceBean>> callback);

    /**
     * One page of the root of the favourites, groups and resources together, newest first, the
     * resources refreshed from the platform.
     */
    void getCollectRegionOrResourceFromRoot(String controlType, int pagerNum, int perPager,
                                            InfoCallback<List<LocalResource>> callback);

    /**
     * One page of a favourite group's resources, newest first, refreshed from the platform.
     */
    void getCollectResourcesFromRegion(String regionIndexCode, int pagerNum, int perPager, String controlType,
                                       InfoCallback<List<LocalResource>> callback);

    void deleteCollectResourceFromRegion(String regionIndexCode, String indexCode, String controlType);
}

package hik.bussiness.isms.vmsphone.data;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResourceType;
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.Single;

import java.util.List;

/**
 * Local video data: favourites, recent resources, the window memento and the search history, kept per
 * account and per control type ("preview" or "playback").
 */
public interface LocalVideoDataContract {

    void setSupportMaxRecentResourceNum(int size);

    void setSupportMaxCollectResourceNum(int size);

    /**
     * Saves the windows' resources, replacing the saved ones.
     */
    void saveMementoResources(List<ResourceBean> sources, String controlType);

    /**
     * Reads the saved windows' resources and deletes them.
     */
    Single<List<ResourceBean>> getMementoResources(String controlType);

    /**
     * Favourite groups, one page, newest first.
     */
    void getCollectRegions(String controlType, int pagerNum, int perPager, InfoCallback<List<LocalResource>> callBack);

    void saveCollectRegion(LocalResource localResource, String controlType);

    /**
     * Deletes a group and its members.
     */
    void deleteCollectRegion(LocalResource localResource, String controlType);

    /**
     * Favourites in a group, one page, newest first.
     *
     * @param regionIndexCode empty for the root
     * @param collectType     0 resources, 1 groups, -1 both
     */
    Single<List<LocalResource>> getCollectResources(String regionIndexCode, int collectType, String controlType,
                                                    int pagerNum, int perPager);

    /**
     * Moves favourites of the old version to the root group.
     */
    void updateOldCollectForV1(String controlType);

    /**
     * Removes a resource from every group.
     */
    void deleteCollectResource(String indexCode, String controlType);

    void deleteCollectResourceFromRegion(String regionIndexCode, List<String> indexCodes, String controlType);

    /**
     * Adds resources to a group, to the root when region is null.
     */
    void saveCollectResource(LocalResource region, List<ResourceBean> sources, String controlType);

    /**
     * Puts favourite entries into a group (moving them), to the root when region is null.
     */
    void saveCollectionResourceList(LocalResource region, List<LocalResource> sources, String controlType);

    /**
     * Writes fresh data over the group's stored entries.
     */
    void updateCollectResource(String regionIndexCode, List<LocalResource> sources, String controlType);

    void updateCollectRegionName(String name, LocalResource region, String controlType);

    boolean isCollected(String indexCode, String controlType);

    boolean isCollectedInRegion(String indexCode, String regionIndexCode, String controlType);

    boolean isCollectedRegion(String regionName, String controlType);

    int getCollectNumInRegion(String regionIndexCode, int collectType, String controlType);

    void saveRecentResource(List<ResourceBean> resourceBeen, String controlType);

    /**
     * Writes fresh data over the stored recent entries.
     */
    void updateRecentResource(List<ResourceBean> resourceBeen, String controlType);

    /**
     * Sets a recent entry's thumbnail.
     */
    void updateRecentResource(String indexCode, String thumbPath, String controlType);

    /**
     * Recent resources, newest first.
     */
    Single<List<ResourceBean>> getRecentResources(String controlType);

    void deleteRecentResource(String indexCode, String controlType);

    void clearRecentResources(String controlType);

    List<SearchKeyword> getHistorySearch(String controlType);

    void saveSearchKeyword(String keyWord, String controlType);

    void clearSearchKeywords(String controlType);

    /**
     * Swaps the places of two favourite resources.
     */
    void swapResources(ResourceBean toResource, ResourceBean fromResource, String controlType);

    LocalResource covertResourceToLocal(ResourceBean resource, @LocalResourceType int localResourceType,
                                        String controlType);
}

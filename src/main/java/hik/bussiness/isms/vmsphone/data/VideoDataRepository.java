/*
 * Video data repository. Tree, resource and search queries go straight to the platform, and every
 * local-store operation (favourites, recent list, memento, search history, limits) is passed
 * through to LocalVideoDataContract. The callback methods for recent resources and for favourite
 * pages work on an RxJava Single. They read the local store, ask the platform for fresh data on
 * the cameras found there, write that data back, read the same list again, and hand it to the
 * InfoCallback on the main thread. If any step of the refresh fails, the list as first read is
 * delivered instead.
 */
package hik.bussiness.isms.vmsphone.data;

import android.text.TextUtils;

import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResourceType;
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * VideoDataSource over the platform (RemoteDataSource) and the local store (LocalVideoDataSource).
 * Lists read from the local store are refreshed with the platform's current data of the same
 * cameras before they are handed out.
 */
public class VideoDataRepository implements VideoDataSource {
    /**
     * Log tag for the refresh-failure message.
     */
    private static final String TAG = "VideoDataRepository";
    /**
     * Region key under which updateCollectResource stores the root's favourites; used when no
     * region index code is given.
     */
    private static final String ROOT_COLLECT_PARENT = "root_collect_parent";

    /**
     * Platform side, used for the tree, search and refresh queries.
     */
    private final RemoteDataSource mRemoteDataSource;
    /**
     * Local store; all favourite, recent, memento and search-history state lives here, kept per
     * control type.
     */
    private final LocalVideoDataContract mLocalDataSource;

    VideoDataRepository(RemoteDataSource remoteDataSource, LocalVideoDataContract localDataSource) {
        mRemoteDataSource = remoteDataSource;
        mLocalDataSource = localDataSource;
    }

    /**
     * The tree, list and search calls that follow are passed to the platform unchanged, with no
     * local data involved.
     */
    @Override
    public void getRootRegions(String controlType, InfoCallback<RegionList> callback) {
        mRemoteDataSource.getRootRegions(controlType, callback);
    }

    @Override
    public void getRegionsByParent(String parentIndexCode, int pageNo, String controlType,
                                   InfoCallback<RegionList> callback) {
        mRemoteDataSource.getRegionsByParent(parentIndexCode, pageNo, controlType, callback);
    }

    @Override
    public void getResourceList(String regionIndexCode, int pageNo, String controlType,
                                InfoCallback<ResourceList> callback) {
        mRemoteDataSource.getResourceList(regionIndexCode, pageNo, controlType, callback);
    }

    @Override
    public void searchResources(int pageNo, String keyword, String controlType, InfoCallback<ResourceList> callback) {
        mRemoteDataSource.searchResources(pageNo, keyword, controlType, callback);
    }

    @Override
    public Single<ResourceList> getResListByIndexCodes(String[] indexCodes, String controlType) {
        return mRemoteDataSource.getResListByIndexCodes(indexCodes, controlType);
    }

    /**
     * Example: the stored recent list holds cameras A, B and C. The platform is asked for A, B and
     * C, its answer is written over the stored entries, and the recent list is read from the store
     * again. An empty list is delivered as it is, with no platform call.
     */
    @Override
    public void getRecentResources(final String controlType, final InfoCallback<List<ResourceBean>> callback) {
        // The store read and the refresh are subscribed on the io scheduler; deliver moves the
        // result to the main thread.
        Single<List<ResourceBean>> recent = mLocalDataSource.getRecentResources(controlType)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ResourceBean>, SingleSource<List<ResourceBean>>>() {
                    @Override
                    public SingleSource<List<ResourceBean>> apply(final List<ResourceBean> stored) throws Exception {
                        List<String> indexCodes = new ArrayList<>();
                        for (ResourceBean resource : stored) {
                            indexCodes.add(resource.getIndexCode());
                        }
                        // Nothing stored: skip the platform, which would otherwise be asked for
                        // zero codes.
                        if (indexCodes.isEmpty()) {
                            return Single.just(stored);
                        }
                        return searchResources(indexCodes, controlType)
                                .flatMap(new Function<ResourceList, SingleSource<List<ResourceBean>>>() {
                                    @Override
                                    public SingleSource<List<ResourceBean>> apply(ResourceList resourceList) throws Exception {
                                        // Written before the re-read, so the list returned carries
                                        // the platform's data.
                                        mLocalDataSource.updateRecentResource(resourceList.getList(), controlType);
                                        // Read again rather than taking the platform's list, so
                                        // the order comes from the store.
                                        return mLocalDataSource.getRecentResources(controlType);
                                    }
                                })
                                .onErrorResumeNext(storedOnError(stored));
                    }
                });
        // An error before the refresh, such as a failing first store read, reaches the callback's
        // onError. Errors inside the refresh, the write-back or the re-read fall back to the
        // stored list.
        deliver(recent, callback);
    }

    @Override
    public void getRecentResourcesOnlyLocal(String controlType, InfoCallback<List<ResourceBean>> callback) {
        // Same delivery as getRecentResources, but without the platform refresh.
        deliver(mLocalDataSource.getRecentResources(controlType).subscribeOn(Schedulers.io()), callback);
    }

    @Override
    public void getCollectRegionOrResourceFromRoot(String controlType, int pagerNum, int perPager,
                                                   InfoCallback<List<LocalResource>> callback) {
        // no region: the root, which the local store also trims to its maximum; collect type -1: the
        // root's groups and resources together
        deliver(getRefreshedCollectResources(null, -1, controlType, pagerNum, perPager), callback);
    }

    /**
     * Collect type 0 here, against -1 for the root, so a group page lists its resources only.
     */
    @Override
    public void getCollectResourcesFromRegion(String regionIndexCode, int pagerNum, int perPager, String controlType,
                                              InfoCallback<List<LocalResource>> callback) {
        deliver(getRefreshedCollectResources(regionIndexCode, 0, controlType, pagerNum, perPager), callback);
    }

    @Override
    public void deleteCollectResourceFromRegion(String regionIndexCode, String indexCode, String controlType) {
        // Single-code form of the list delete, wrapped in a one-element list.
        mLocalDataSource.deleteCollectResourceFromRegion(regionIndexCode, Collections.singletonList(indexCode),
                controlType);
    }

    /**
     * One page of favourites; the resources on it (groups have no index code) are refreshed from
     * the platform and the page is read again. The page as stored when the platform fails.
     */
    private Single<List<LocalResource>> getRefreshedCollectResources(final String regionIndexCode,
                                                                     final int collectType,
                                                                     final String controlType,
                                                                     final int pagerNum, final int perPager) {
        // Reads the page from the store. No scheduler is set in this method, so the work runs on
        // whatever threads the store's Single and the platform calls use.
        return mLocalDataSource.getCollectResources(regionIndexCode, collectType, controlType, pagerNum, perPager)
                .flatMap(new Function<List<LocalResource>, SingleSource<List<LocalResource>>>() {
                    @Override
                    public SingleSource<List<LocalResource>> apply(final List<LocalResource> stored) throws Exception {
                        List<String> indexCodes = new ArrayList<>();
                        for (LocalResource resource : stored) {
                            // Groups have no index code and are skipped, so only resources are
                            // sent to the platform.
                            if (!TextUtils.isEmpty(resource.getIndexCode())) {
                                indexCodes.add(resource.getIndexCode());
                            }
                        }
                        // A page holding only groups, or an empty page, is returned as stored,
                        // without a platform call.
                        if (indexCodes.isEmpty()) {
                            return Single.just(stored);
                        }
                        return searchResources(indexCodes, controlType)
                                .flatMap(new Function<ResourceList, SingleSource<List<LocalResource>>>() {
                                    @Override
                                    public SingleSource<List<LocalResource>> apply(ResourceList resourceList) throws Exception {
                                        // Example: a page holding group G and cameras X and Y
                                        // sends X and Y. Their fresh data is converted to COLLECT
                                        // entries and written over this region's stored ones.
                                        List<LocalResource> fresh = new ArrayList<>();
                                        for (ResourceBean resource : resourceList.getList()) {
                                            fresh.add(mLocalDataSource.covertResourceToLocal(resource,
                                                    LocalResourceType.COLLECT, controlType));
                                        }
                                        // A null or empty region index code means the root, whose
                                        // entries are kept under ROOT_COLLECT_PARENT.
                                        mLocalDataSource.updateCollectResource(TextUtils.isEmpty(regionIndexCode)
                                                ? ROOT_COLLECT_PARENT : regionIndexCode, fresh, controlType);
                                        // Read again with the same page arguments, so the caller
                                        // gets the same page in stored order, groups included.
                                        return mLocalDataSource.getCollectResources(regionIndexCode, collectType,
                                                controlType, pagerNum, perPager);
                                    }
                                })
                                .onErrorResumeNext(storedOnError(stored));
                    }
                });
    }

    /**
     * The platform's current data of these cameras; playback asks for the cameras with records.
     */
    private Single<ResourceList> searchResources(List<String> indexCodes, String controlType) {
        String[] codes = indexCodes.toArray(new String[0]);
        // Example: for controlType "playback" the codes go to getPlaybackCamsByCodes; for
        // "preview", null or any other value they go to getResListByIndexCodes. TextUtils.equals
        // is null-safe.
        if (TextUtils.equals(controlType, "playback")) {
            return mRemoteDataSource.getPlaybackCamsByCodes(codes, controlType);
        }
        return mRemoteDataSource.getResListByIndexCodes(codes, controlType);
    }

    /**
     * Shared fallback for both refreshes: it logs the error and emits the list exactly as first
     * read from the store.
     */
    private static <T> Function<Throwable, SingleSource<List<T>>> storedOnError(final List<T> stored) {
        return new Function<Throwable, SingleSource<List<T>>>() {
            @Override
            public SingleSource<List<T>> apply(Throwable throwable) throws Exception {
                GLog.e(TAG, "refresh from the platform failed, the stored list is shown: " + throwable);
                return Single.just(stored);
            }
        };
    }

    /**
     * Both outcomes reach the callback on the main thread: onSuccess with the data, or onError
     * with the code and message of the HikErrorConsumer's apiException.
     */
    private static <T> void deliver(Single<T> single, final InfoCallback<T> callback) {
        single.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T data) throws Exception {
                        callback.onSuccess(data);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base consumer's accept runs first, then the callback gets the code
                        // and message of apiException.
                        super.accept(throwable);
                        callback.onError(apiException.getErrorCode(), apiException.getMessage());
                    }
                });
    }

    @Override
    public void updateOldCollectForV1(String controlType) {
        // once per control type
        if (!VMSInfoCache.getIns().isRefreshCollectDataForV1(controlType)) {
            // Runs the local move only while the VMSInfoCache flag for this control type reads
            // false; nothing in this method sets the flag.
            mLocalDataSource.updateOldCollectForV1(controlType);
        }
    }

    @Override
    public void setSupportMaxRecentResourceNum(int size) {
        // From here on each method is passed straight to the local store, with no platform call
        // and no thread change.
        mLocalDataSource.setSupportMaxRecentResourceNum(size);
    }

    @Override
    public void setSupportMaxCollectResourceNum(int size) {
        mLocalDataSource.setSupportMaxCollectResourceNum(size);
    }

    @Override
    public void saveMementoResources(List<ResourceBean> sources, String controlType) {
        mLocalDataSource.saveMementoResources(sources, controlType);
    }

    @Override
    public Single<List<ResourceBean>> getMementoResources(String controlType) {
        // Returns the store's Single as it is, leaving the threads to the caller.
        return mLocalDataSource.getMementoResources(controlType);
    }

    @Override
    public void getCollectRegions(String controlType, int pagerNum, int perPager,
                                  InfoCallback<List<LocalResource>> callBack) {
        // Favourite groups come from the store only, with no platform refresh, unlike the
        // favourite resource pages above.
        mLocalDataSource.getCollectRegions(controlType, pagerNum, perPager, callBack);
    }

    @Override
    public void saveCollectRegion(LocalResource localResource, String controlType) {
        mLocalDataSource.saveCollectRegion(localResource, controlType);
    }

    @Override
    public void deleteCollectRegion(LocalResource localResource, String controlType) {
        mLocalDataSource.deleteCollectRegion(localResource, controlType);
    }

    @Override
    public Single<List<LocalResource>> getCollectResources(String regionIndexCode, int collectType, String controlType,
                                                           int pagerNum, int perPager) {
        // This public form returns the stored page with no refresh;
        // getCollectRegionOrResourceFromRoot and getCollectResourcesFromRegion refresh it.
        return mLocalDataSource.getCollectResources(regionIndexCode, collectType, controlType, pagerNum, perPager);
    }

    @Override
    public void deleteCollectResource(String indexCode, String controlType) {
        mLocalDataSource.deleteCollectResource(indexCode, controlType);
    }

    @Override
    public void deleteCollectResourceFromRegion(String regionIndexCode, List<String> indexCodes, String controlType) {
        mLocalDataSource.deleteCollectResourceFromRegion(regionIndexCode, indexCodes, controlType);
    }

    @Override
    public void saveCollectResource(LocalResource region, List<ResourceBean> sources, String controlType) {
        mLocalDataSource.saveCollectResource(region, sources, controlType);
    }

    @Override
    public void saveCollectionResourceList(LocalResource region, List<LocalResource> sources, String controlType) {
        mLocalDataSource.saveCollectionResourceList(region, sources, controlType);
    }

    @Override
    public void updateCollectResource(String regionIndexCode, List<LocalResource> sources, String controlType) {
        // The favourite refresh uses this same write step internally.
        mLocalDataSource.updateCollectResource(regionIndexCode, sources, controlType);
    }

    @Override
    public void updateCollectRegionName(String name, LocalResource region, String controlType) {
        mLocalDataSource.updateCollectRegionName(name, region, controlType);
    }

    @Override
    public boolean isCollected(String indexCode, String controlType) {
        return mLocalDataSource.isCollected(indexCode, controlType);
    }

    @Override
    public boolean isCollectedInRegion(String indexCode, String regionIndexCode, String controlType) {
        return mLocalDataSource.isCollectedInRegion(indexCode, regionIndexCode, controlType);
    }

    @Override
    public boolean isCollectedRegion(String regionName, String controlType) {
        return mLocalDataSource.isCollectedRegion(regionName, controlType);
    }

    @Override
    public int getCollectNumInRegion(String regionIndexCode, int collectType, String controlType) {
        return mLocalDataSource.getCollectNumInRegion(regionIndexCode, collectType, controlType);
    }

    @Override
    public void saveRecentResource(List<ResourceBean> resourceBeen, String controlType) {
        mLocalDataSource.saveRecentResource(resourceBeen, controlType);
    }

    @Override
    public void updateRecentResource(List<ResourceBean> resourceBeen, String controlType) {
        // The recent refresh uses this same list write step internally.
        mLocalDataSource.updateRecentResource(resourceBeen, controlType);
    }

    @Override
    public void updateRecentResource(String indexCode, String thumbPath, String controlType) {
        mLocalDataSource.updateRecentResource(indexCode, thumbPath, controlType);
    }

    @Override
    public Single<List<ResourceBean>> getRecentResources(String controlType) {
        // Stored recent list with no platform refresh, left to the caller to subscribe on a
        // thread.
        return mLocalDataSource.getRecentResources(controlType);
    }

    @Override
    public void deleteRecentResource(String indexCode, String controlType) {
        mLocalDataSource.deleteRecentResource(indexCode, controlType);
    }

    @Override
    public void clearRecentResources(String controlType) {
        mLocalDataSource.clearRecentResources(controlType);
    }

    @Override
    public List<SearchKeyword> getHistorySearch(String controlType) {
        return mLocalDataSource.getHistorySearch(controlType);
    }

    @Override
    public void saveSearchKeyword(String keyWord, String controlType) {
        mLocalDataSource.saveSearchKeyword(keyWord, controlType);
    }

    @Override
    public void clearSearchKeywords(String controlType) {
        mLocalDataSource.clearSearchKeywords(controlType);
    }

    @Override
    public void swapResources(ResourceBean toResource, ResourceBean fromResource, String controlType) {
        mLocalDataSource.swapResources(toResource, fromResource, controlType);
    }

    @Override
    public LocalResource covertResourceToLocal(ResourceBean resource, @LocalResourceType int localResourceType,
                                               String controlType) {
        // The favourite refresh also uses this to turn platform data into COLLECT entries.
        return mLocalDataSource.covertResourceToLocal(resource, localResourceType, controlType);
    }
}

/*
 * Stores a video client's collected resources, recent resources, memento lists and search keywords
 * in a local LitePal database. Every row is scoped to the signed-in account's user name and server
 * address, plus a control type. Beans from the wider app are copied into LocalResource rows
 * through covertResourceToLocal and read back through convertLocalToResource, and
 * localResourceType tells the kinds apart: 0 for collect rows, 1 for recents and 2 for mementos.
 * Collected rows hang under a region through ParentIndexCode, with root_collect_parent as the
 * default region and collectType 1 marking region rows themselves. Caps are enforced after saves
 * by deleting the rows the store returns first; some methods run on the caller's thread, some
 * return an unscheduled Single, and several fire a Completable on the io scheduler without
 * waiting.
 */
package hik.bussiness.isms.vmsphone.data;

import android.content.ContentValues;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.gxlog.GLog;

import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.bussiness.isms.vmsphone.data.bean.LocalResourceType;
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Each instance captures the account when it is built, so a later account change needs a fresh
 * instance from getLocalVideoDataSource.
 */
public class LocalVideoDataSource implements LocalVideoDataContract {
    private static final String TAG = "LocalVideoDataSource";
    /**
     * Server address and user name added to every row and every query filter; both stay empty
     * strings when no account info was present at construction.
     */
    private String mSerAddress = "";
    private String mUserName = "";
    /**
     * Cap on collectType 0 rows per region, 16 until setSupportMaxCollectResourceNum changes it;
     * the paged finders also use it as the page size when a negative perPager is passed.
     */
    private int supportMaxCollectResourceNum = 16;
    /**
     * Cap on recent resources, 10 by default; saveRecentResource trims stored rows to it and
     * getRecentResources trims its returned list to it.
     */
    private int supportMaxRecentResourceNum = 10;

    /**
     * Copies the platform address and account name only when account info is present; otherwise
     * the empty defaults remain for the life of the instance.
     */
    private LocalVideoDataSource() {
        HiCoreServerClient client = HiCoreServerClient.getInstance();
        if (client.getAccountInfo() != null) {
            String apAddress = client.getAccountInfo().getPlatformAddress();
            String userName = client.getAccountInfo().getAccountName();
            this.mSerAddress = apAddress;
            this.mUserName = userName;
        }

    }

    /**
     * Builds a new instance on every call rather than sharing one, so caps set on one instance,
     * and the lock its synchronized methods take, do not carry over to another.
     */
    static LocalVideoDataContract getLocalVideoDataSource() {
        return new LocalVideoDataSource();
    }

    /**
     * Takes effect on the next save or read. With a value of 0 the overflow in saveRecentResource
     * equals the total, so every entry is dropped.
     */
    @Override
    public void setSupportMaxRecentResourceNum(int size) {
        supportMaxRecentResourceNum = size;
    }

    /**
     * Read by the save methods, handleMoreCollectThanMax and the paged finders' fallback page
     * size; when that fallback applies it must not be 0, because the descending paging takes a
     * modulo by the page size.
     */
    @Override
    public void setSupportMaxCollectResourceNum(int size) {
        supportMaxCollectResourceNum = size;
    }

    /**
     * Replaces rather than merges: all memento rows for this account and control type are deleted
     * before the new list is written. Runs on the io scheduler with no observers, so the call
     * returns at once and failures are not reported back. A null or empty list or an empty control
     * type does nothing.
     */
    @Override
    public void saveMementoResources(final List<ResourceBean> sources, final String controlType) {
        if (!TextUtils.isEmpty(controlType) && sources != null && !sources.isEmpty()) {
            Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter e) throws Exception {
                    // Deleting first keeps the stored list equal to the latest call; without it
                    // the rows of earlier calls would pile up next to the new ones.
                    deleteAllResource(2, controlType, null);
                    List<LocalResource> list = new ArrayList<>();

                    for (ResourceBean src : sources) {
                        LocalResource local = covertResourceToLocal(src, 2, controlType);
                        list.add(local);
                    }

                    DataSupport.saveAll(list);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Reads and then deletes the memento rows, so a second subscription after success yields an
     * empty list. No scheduler is applied; the work runs on whatever thread the caller subscribes
     * on.
     */
    @Override
    public Single<List<ResourceBean>> getMementoResources(final String controlType) {
        return Single.create(new SingleOnSubscribe<List<ResourceBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<ResourceBean>> e) throws Exception {
                if (TextUtils.isEmpty(controlType)) {
                    e.onSuccess(new ArrayList<ResourceBean>());
                    return;
                }
                // The read completes before the delete, and the beans are new objects built field
                // by field, so the returned list is unaffected by the deletion.
                List<ResourceBean> resourceBeen = findAllResource(2, controlType, null);

                deleteAllResource(2, controlType, null);
                e.onSuccess(resourceBeen);
            }
        });
    }

    /**
     * Loads one page of region rows on the io scheduler and delivers it newest first on the main
     * thread through callBack. With an empty control type it returns without calling callBack at
     * all. A page past the end arrives as an empty list, not an error, because the finder's null
     * is replaced below.
     */
    @Override
    public void getCollectRegions(final String controlType, final int pagerNum, final int perPager, final
    InfoCallback<List<LocalResource>> callBack) {
        if (TextUtils.isEmpty(controlType)) {
            return;
        }
        Single.create(new SingleOnSubscribe<List<LocalResource>>() {
            @Override
            public void subscribe(SingleEmitter<List<LocalResource>> e) throws Exception {
                List<LocalResource> localResources = findAllCollectRegions(controlType, pagerNum, perPager);
                if (localResources == null) {
                    localResources = new ArrayList<>();
                }
                e.onSuccess(localResources);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LocalResource>>() {
                    @Override
                    public void accept(List<LocalResource> localResources) throws Exception {
                        // The finder returns each page in stored order; reversing puts the most
                        // recently stored region first.
                        Collections.reverse(localResources);
                        callBack.onSuccess(localResources);
                    }
                }, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // super.accept runs first; the code and message are then read from the
                        // apiException field inherited from the base error consumer.
                        super.accept(throwable);
                        callBack.onError(apiException.getErrorCode(), apiException.getMessage());
                    }
                });


    }

    /**
     * Saves a region as a collect row with collectType 1 directly under the root sentinel,
     * synchronously on the caller's thread. Null region or empty control type does nothing.
     */
    @Override
    public void saveCollectRegion(LocalResource localResource, String controlType) {
        if (localResource == null || TextUtils.isEmpty(controlType)) {
            return;
        }
        localResource.setParentIndexCode("root_collect_parent");
        // The name doubles as the region's code, and resources filed in the region later use this
        // code as their ParentIndexCode, so region names act as the keys for their children.
        localResource.setRegionIndexCode(localResource.getName());
        localResource.setControlType(controlType);
        localResource.setCollectType(1);
        localResource.setLocalResourceType(LocalResourceType.COLLECT);
        localResource.setUserName(mUserName);
        localResource.setSerAddress(mSerAddress);
        localResource.save();
    }

    /**
     * Removes the region's children first by deleting every collect row whose ParentIndexCode
     * equals the region's code, then the region row itself. The region row sits under the root
     * sentinel, so the first delete leaves it alone; the second step relies on this object being
     * the saved row. A non-empty RegionIndexCode is required.
     */
    @Override
    public void deleteCollectRegion(LocalResource localResource, String controlType) {
        if (localResource == null || TextUtils.isEmpty(controlType) || TextUtils.isEmpty(localResource.getRegionIndexCode
                ())) {
            return;
        }
        deleteCollectLocalResource(controlType, null, localResource.getRegionIndexCode());
        localResource.delete();
    }

    /**
     * Returns one page of a region's collected rows, newest first, as a Single on the io
     * scheduler. An empty regionIndexCode means the root region, which is first trimmed to the
     * cap; other regions are paged without trimming. collectType -1 pages every row of the region
     * whatever its collectType.
     */
    @Override
    public Single<List<LocalResource>> getCollectResources(final String regionIndexCode, final int collectType, final String controlType, final int pagerNum, final
    int perPager) {
        return Single.create(new SingleOnSubscribe<List<LocalResource>>() {

            @Override
            public void subscribe(SingleEmitter<List<LocalResource>> e) throws Exception {
                if (TextUtils.isEmpty(controlType)) {
                    e.onSuccess(new ArrayList<LocalResource>());
                    return;
                }
                // trim the root collection down to the maximum size
                if (TextUtils.isEmpty(regionIndexCode)) {
                    handleMoreCollectThanMax(controlType);
                }
                // The true flag selects descending paging, so page 0 holds the most recent rows.
                List<LocalResource> collections = findAllCollectResource(regionIndexCode, collectType, controlType, pagerNum, perPager, true);

                // A null from the finder means the page is past the end; it becomes an empty list.
                if (collections == null) {
                    collections = new ArrayList<>();
                }
                // Pages are chosen from the end but each comes back in stored order, so reversing
                // puts the newest row first.
                Collections.reverse(collections);
                e.onSuccess(collections);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Migrates older collect rows of this control type: every type 0 row is moved under the root
     * sentinel and given collectType 0. Neither the lookup nor the update filters by user name or
     * server address, so rows of every account are migrated. The cache flag is set on both paths,
     * including when no rows exist, and everything runs synchronously.
     */
    @Override
    public void updateOldCollectForV1(String controlType) {
        List<LocalResource> localResources = DataSupport.where("localResourceType = ? " +
                " AND controlType = ?", String.valueOf(0), controlType).find
                (LocalResource.class);

        if (localResources == null || localResources.isEmpty()) {
            VMSInfoCache.getIns().setIsRefreshCollectDataForV1(controlType);
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("ParentIndexCode", "root_collect_parent");
        cv.put("collectType", String.valueOf(0));
        DataSupport.updateAll(LocalResource.class, cv, "localResourceType = ? " +
                " AND controlType = ?", String.valueOf(0), controlType);
        VMSInfoCache.getIns().setIsRefreshCollectDataForV1(controlType);
    }

    /**
     * Removes the resource from every region, because the delete filters on index code but not on
     * ParentIndexCode.
     */
    @Override
    public void deleteCollectResource(String indexCode, String controlType) {
        if (TextUtils.isEmpty(controlType) || TextUtils.isEmpty(indexCode)) {
            return;
        }
        deleteAllResource(0, controlType, indexCode);
    }

    /**
     * Removes the listed index codes only from the given region, or from the root sentinel when
     * none is given; the same codes in other regions stay.
     */
    @Override
    public void deleteCollectResourceFromRegion(String regionIndexCode, List<String> indexCodes, String controlType) {
        if (TextUtils.isEmpty(controlType) || indexCodes == null || indexCodes.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(regionIndexCode)) {
            regionIndexCode = "root_collect_parent";
        }
        for (String indexCode : indexCodes) {
            deleteCollectLocalResource(controlType, indexCode, regionIndexCode);
        }
    }

    /**
     * Adds beans to a region as collect rows with collectType 0, then enforces the cap for that
     * region. A null region means the root sentinel; only its code is read, and the object built
     * for it here is never saved. Runs synchronously.
     */
    @Override
    public void saveCollectResource(LocalResource region, List<ResourceBean> sources, String controlType) {
        if (sources == null || sources.isEmpty() || TextUtils.isEmpty(controlType)) {
            return;
        }
        if (region == null) {
            region = new LocalResource();
            region.setRegionIndexCode("root_collect_parent");
            region.setName("root_collect_parent");
        }
        List<LocalResource> list = new ArrayList<>();
        String parentIndexCode = region.getRegionIndexCode();
        for (ResourceBean src : sources) {
            // Deleting any row with the same index code in this region first turns a re-add into a
            // move to the end of the stored order instead of a duplicate.
            deleteCollectLocalResource(controlType, src.getIndexCode(), parentIndexCode);
            LocalResource local = covertResourceToLocal(src, 0, controlType);
            local.setParentIndexCode(parentIndexCode);
            local.setCollectType(0);
            list.add(local);
        }
        DataSupport.saveAll(list);
        // Counted after saving so the new rows are included. Example: cap 16, 15 stored and 3 new:
        // dataNum is 18, the finder returns the first 2 rows in stored order, and those are
        // deleted.
        int dataNum = getCollectNumInRegion(parentIndexCode, 0, controlType);
        if (dataNum > supportMaxCollectResourceNum) {
            // delete the oldest entries beyond the limit
            List<LocalResource> overflow = findAllCollectResource(parentIndexCode, 0,
                    controlType, 0, dataNum - supportMaxCollectResourceNum, false);
            if (overflow == null || overflow.isEmpty()) {
                return;
            }
            for (LocalResource model : overflow) {
                model.delete();
            }
        }
    }

    /**
     * Files existing LocalResource models into a region, keeping each model's own collectType,
     * then enforces the region cap as saveCollectResource does. Null entries are skipped and a
     * null region means the root sentinel.
     */
    @Override
    public void saveCollectionResourceList(LocalResource region, List<LocalResource> sources, String controlType) {
        if (TextUtils.isEmpty(controlType) || sources == null || sources.isEmpty()) {
            return;
        }
        if (region == null) {
            region = new LocalResource();
            region.setRegionIndexCode("root_collect_parent");
            region.setName("root_collect_parent");
        }
        String parentIndexCode = region.getRegionIndexCode();
        for (LocalResource src : sources) {
            if (src == null) {
                continue;
            }
            String indexCode = src.getIndexCode();
            // Read before the parent is overwritten below, so the row under the old region can be
            // removed once the new one is saved.
            String preParentIndexCode = src.getParentIndexCode();
            // Clears any copy already in the target region, so the item ends up there once, at the
            // end of the stored order.
            deleteCollectLocalResource(controlType, indexCode, parentIndexCode);
            src.setLocalResourceType(LocalResourceType.COLLECT);
            src.setParentIndexCode(parentIndexCode);
            src.setControlType(controlType);
            // Clearing the saved state makes save insert a new row instead of updating the model's
            // old one. When the parent changed, the old row is removed by the delete below; when
            // it did not, the delete above already removed it.
            if (src.isSaved()) {
                src.clearSavedState();
            }
            src.save();
            // Skipped when the parent is unchanged, since this delete would then remove the row
            // just saved.
            if (!TextUtils.isEmpty(preParentIndexCode) && !TextUtils.equals(preParentIndexCode, parentIndexCode)) {
                deleteCollectLocalResource(controlType, indexCode, preParentIndexCode);
            }
        }
        // As in saveCollectResource, only collectType 0 rows count toward the cap, and only those
        // are trimmed.
        int dataNum = getCollectNumInRegion(parentIndexCode, 0, controlType);
        if (dataNum > supportMaxCollectResourceNum) {
            // delete the oldest entries beyond the limit
            List<LocalResource> overflow = findAllCollectResource(parentIndexCode, 0,
                    controlType, 0, dataNum - supportMaxCollectResourceNum, false);
            if (overflow == null || overflow.isEmpty()) {
                return;
            }
            for (LocalResource model : overflow) {
                model.delete();
            }
        }

    }

    /**
     * Writes each model's fields over the collect rows in regionIndexCode that share its index
     * code; rows in other regions are untouched. Unlike the other collect methods, an empty
     * regionIndexCode is not mapped to the root sentinel. Runs synchronously.
     */
    @Override
    public void updateCollectResource(String regionIndexCode, List<LocalResource> sources, String controlType) {
        if (TextUtils.isEmpty(controlType) ||
                sources == null || sources.isEmpty()) {
            return;
        }
        for (LocalResource localResource : sources) {
            localResource.setControlType(controlType);
            localResource.setParentIndexCode(regionIndexCode);
            localResource.setLocalResourceType(LocalResourceType.COLLECT);
            localResource
                    .updateAll("localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ?" +
                                    " AND IndexCode = ? AND ParentIndexCode = ?", String.valueOf(0), mUserName,
                            mSerAddress, controlType,
                            localResource.getIndexCode(), regionIndexCode);
        }
    }

    /**
     * Renames a region by matching its RegionIndexCode, which still holds the name it was saved
     * with, so resources filed under that code stay linked after the rename. isCollectedRegion
     * looks up Name, so afterwards it sees the new name.
     */
    @Override
    public void updateCollectRegionName(String name, LocalResource region, String controlType) {
        if (TextUtils.isEmpty(name) || region == null || TextUtils.isEmpty(controlType)) {
            return;
        }
        region.setName(name);
        region.updateAll("localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ?" +
                " AND RegionIndexCode = ?", String.valueOf(0), mUserName, mSerAddress, controlType,
                region.getRegionIndexCode());
    }

    /**
     * True when the index code is collected in any region, root included.
     */
    @Override
    public boolean isCollected(String indexCode, String controlType) {
        if (TextUtils.isEmpty(controlType) || TextUtils.isEmpty(indexCode)) {
            return false;
        }
        return !findAllResource(0, controlType, indexCode).isEmpty();
    }

    /**
     * An empty regionIndexCode drops the region filter, so the check then covers every region, not
     * only the root sentinel.
     */
    @Override
    public boolean isCollectedInRegion(String indexCode, String regionIndexCode, String controlType) {
        if (TextUtils.isEmpty(controlType) || TextUtils.isEmpty(indexCode)) {
            return false;
        }
        return !findCollectAllLocalResource(controlType, indexCode, regionIndexCode).isEmpty();
    }

    /**
     * Matches the Name column over all collect rows of this account and control type, with no
     * collectType filter.
     */
    @Override
    public boolean isCollectedRegion(String regionName, String controlType) {
        if (TextUtils.isEmpty(controlType) || TextUtils.isEmpty(regionName)) {
            return false;
        }
        return !findAllCollectRegions(controlType, regionName).isEmpty();
    }

    /**
     * Counts rows of one collectType in a region; a null or empty region means the root sentinel.
     * Runs on the calling thread.
     */
    @Override
    public int getCollectNumInRegion(String regionIndexCode, int collectType, String controlType) {
        String parentIndexCode = TextUtils.isEmpty(regionIndexCode) ? "root_collect_parent" : regionIndexCode;
        return DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ? AND " +
                        "ParentIndexCode = ? AND collectType = ?",
                String.valueOf(0), mUserName, mSerAddress, controlType,
                parentIndexCode, String.valueOf(collectType)).count(LocalResource
                .class);
    }

    /**
     * Trims the root region's collectType 0 rows to the cap by deleting the first ones in stored
     * order, so the root page is read only after any excess is gone.
     */
    private void handleMoreCollectThanMax(String controlType) {
        int dataNum = getCollectNumInRegion(null, 0, controlType);
        if (dataNum > supportMaxCollectResourceNum) {
            List<LocalResource> overflow = findAllCollectResource(null, 0, controlType, 0, dataNum -
                    supportMaxCollectResourceNum, false);
            if (overflow == null || overflow.isEmpty()) {
                return;
            }
            for (LocalResource model : overflow) {
                model.delete();
            }
        }
    }

    /**
     * Records beans as recent rows. Stored entries with the same index code are removed and the
     * new entry is appended, and the oldest entries past the cap are dropped together with their
     * thumbnail files. Runs synchronously and, unlike updateRecentResource, is not synchronized.
     * Beans without an index code are skipped, and controlType is not checked.
     */
    @Override
    public void saveRecentResource(List<ResourceBean> resourceBeen, String controlType) {
        if (resourceBeen == null || resourceBeen.isEmpty()) {
            return;
        }
        // Snapshot of the stored recent rows in stored order, treated as oldest first by the
        // trimming below; each match is removed from it as it is replaced.
        List<LocalResource> preResources = findAllLocalResource(1, controlType,
                null);
        List<LocalResource> localResources = new ArrayList<>();
        for (ResourceBean src : resourceBeen) {
            if (TextUtils.isEmpty(src.getIndexCode())) {
                continue;
            }
            // A new bean without a thumbnail inherits the path of the entry it replaces, so the
            // existing image stays in use.
            String thumbPath = src.getRecentThumbPath();
            ListIterator<LocalResource> iterator = preResources.listIterator();
            while (iterator.hasNext()) {
                LocalResource local = iterator.next();
                if (!TextUtils.equals(local.getIndexCode(), src.getIndexCode())) {
                    continue;
                }
                // Deletes the stored row now; the new row is saved at the end, which moves the
                // resource to the newest position.
                deleteAllResource(1, controlType, local.getIndexCode());
                if (TextUtils.isEmpty(thumbPath) && !preResources.isEmpty()) {
                    thumbPath = local.getRecentThumbPath();
                }
                // Taking the match out of the snapshot keeps it out of the overflow count and out
                // of the deletion loop, so its thumbnail, possibly reused above, is not deleted.
                iterator.remove();
            }

            LocalResource localResource = covertResourceToLocal(src, 1,
                    controlType);
            localResource.setRecentThumbPath(thumbPath);
            localResources.add(localResource);
        }
        // Worked example with a cap of 10: 8 stored and 4 new give an overflow of 2, so stored
        // entries 0 and 1 are deleted. With 1 stored and 12 new the overflow is 3: stored entry 0
        // goes, then the first new entry is removed twice and never saved.
        if (localResources.size() + preResources.size() > supportMaxRecentResourceNum) {
            // drop the oldest entries beyond the limit, stored ones first
            int sumSize = localResources.size() + preResources.size();
            int overflow = sumSize - supportMaxRecentResourceNum;
            for (int i = 0; i < overflow; i++) {
                LocalResource model;
                // While i is below the stored count, the i-th stored entry is deleted from the
                // database; after that each step removes the current first new entry instead.
                if (preResources.size() > i) {

                    model = preResources.get(i);
                    deleteAllResource(1, controlType, model.getIndexCode());
                } else {
                    model = localResources.remove(0);

                }
                // Each dropped entry's thumbnail file is deleted along with it.
                if (!TextUtils.isEmpty(model.getRecentThumbPath())) {
                    FileUtils.deleteFile(model.getRecentThumbPath());
                }
            }
        }
        // Saved after trimming, so the new rows take the newest positions in the stored order.
        DataSupport.saveAll(localResources);
        localResources.clear();
        preResources.clear();
    }

    /**
     * Refreshes the stored data of resources already in the recent list; beans with no stored
     * match are ignored, and nothing is added or removed. A stored thumbnail path wins over the
     * bean's, and the bean's path is used only when none is stored. Synchronized on this instance.
     */
    @Override
    public synchronized void updateRecentResource(List<ResourceBean> resourceBeen, String controlType) {
        if (resourceBeen == null || resourceBeen.isEmpty()) {
            return;
        }

        List<LocalResource> preResources = findAllLocalResource(1, controlType,
                null);

        if (preResources == null || preResources.isEmpty()) {
            return;
        }
        // Keyed by index code; when two stored rows share a code the later one replaces the
        // earlier in the map, and the update below still reaches every row with that code.
        Map<String, LocalResource> preResBack = new HashMap<>(preResources.size());
        for (LocalResource loaclRes : preResources) {
            preResBack.put(loaclRes.getIndexCode(), loaclRes);
        }
        List<LocalResource> result = new ArrayList<>();
        for (ResourceBean resourceBean : resourceBeen) {
            LocalResource model = preResBack.get(resourceBean.getIndexCode());
            if (model == null) {
                continue;
            }
            LocalResource localResource = covertResourceToLocal(resourceBean, 1,
                    controlType);
            if (!TextUtils.isEmpty(model.getRecentThumbPath())) {
                localResource.setRecentThumbPath(model.getRecentThumbPath());
            }
            result.add(localResource);
        }
        // Writes happen after all lookups; each update matches every recent row with that index
        // code for this account and control type.
        for (LocalResource res : result) {
            updateAllLocalResource(res, 1, controlType, res.getIndexCode());
        }
    }

    /**
     * Replaces the thumbnail of one recent resource, deleting the old file from disk before the
     * new path is stored. All three arguments must be non-empty, and an unknown index code does
     * nothing.
     */
    @Override
    public synchronized void updateRecentResource(final String indexCode, final String thumbPath, final String controlType) {
        if (TextUtils.isEmpty(controlType) || TextUtils.isEmpty(indexCode) || TextUtils.isEmpty(thumbPath)) {
            return;
        }
        List<LocalResource> recents = findAllLocalResource(1, controlType,
                indexCode);

        if (recents.isEmpty()) {
            return;
        }
        // Only the first match is read, but the update below writes to every recent row with that
        // index code.
        LocalResource res = recents.get(0);
        if (!TextUtils.isEmpty(res.getRecentThumbPath())) {
            FileUtils.deleteFile(recents.get(0).getRecentThumbPath());
        }
        res.setRecentThumbPath(thumbPath);

        updateAllLocalResource(res, 1, controlType, indexCode);
    }

    /**
     * Returns at most the cap of recent beans, newest first, as a Single with no scheduler
     * applied. The excess is dropped from the front of the stored order only in the returned list;
     * the rows stay in the database.
     */
    @Override
    public Single<List<ResourceBean>> getRecentResources(final String controlType) {
        return Single.create(new SingleOnSubscribe<List<ResourceBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<ResourceBean>> e) throws Exception {
                if (TextUtils.isEmpty(controlType)) {
                    e.onSuccess(new ArrayList<ResourceBean>());
                    return;
                }
                List<ResourceBean> recentResource = findAllResource(1,
                        controlType, null);
                if (recentResource.size() > supportMaxRecentResourceNum) {
                    int overflow = recentResource.size() - supportMaxRecentResourceNum;
                    // Example: with a cap of 10 and 13 rows, the first 3 are removed and the
                    // remaining 10 are then reversed.
                    for (int i = 0; i < overflow; i++) {
                        recentResource.remove(0);
                    }
                }
                Collections.reverse(recentResource);
                e.onSuccess(recentResource);
            }
        });
    }

    /**
     * An empty indexCode removes every recent row for this account and control type, since
     * deleteAllResource then drops the index filter. Thumbnail files are not deleted here, unlike
     * in clearRecentResources.
     */
    @Override
    public void deleteRecentResource(String indexCode, String controlType) {
        if (TextUtils.isEmpty(controlType)) {
            return;
        }
        this.deleteAllResource(1, controlType, indexCode);
    }

    /**
     * Deletes the thumbnail files of all recent rows, then the rows, on the io scheduler without
     * waiting. The files go first because their paths are gone once the rows are deleted.
     */
    @Override
    public void clearRecentResources(final String controlType) {
        if (TextUtils.isEmpty(controlType)) {
            return;
        }
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                List<LocalResource> localResource = findAllLocalResource(1,
                        controlType, null);
                if (localResource == null) {
                    e.onComplete();
                    return;
                }

                for (LocalResource model : localResource) {
                    if (!TextUtils.isEmpty(model.getRecentThumbPath())) {
                        FileUtils.deleteFile(model.getRecentThumbPath());
                    }
                }
                deleteAllResource(1, controlType, null);

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Synchronous read of the stored keywords for this account and control type, in the order the
     * store returns them.
     */
    @Override
    public List<SearchKeyword> getHistorySearch(String controlType) {
        if (TextUtils.isEmpty(controlType)) {
            return Collections.emptyList();
        }
        return DataSupport.where("userName = ? AND serAddress = ? AND controlType = ?",
                mUserName, mSerAddress, controlType).find(SearchKeyword.class);
    }

    /**
     * Same query as getHistorySearch wrapped in a Single with no scheduler; an empty result is
     * logged but still delivered.
     */
    public Single<List<SearchKeyword>> getKeywordList(final String controlType) {
        return Single.create(new SingleOnSubscribe<List<SearchKeyword>>() {
            @Override
            public void subscribe(SingleEmitter<List<SearchKeyword>> e) throws Exception {
                if (TextUtils.isEmpty(controlType)) {
                    e.onSuccess(new ArrayList<SearchKeyword>());
                    return;
                }
                List<SearchKeyword> keywordList = DataSupport.where("userName = ? AND serAddress = ? AND controlType = ?",
                        mUserName, mSerAddress, controlType).find(SearchKeyword.class);
                if (keywordList == null || keywordList.isEmpty()) {
                    GLog.e(TAG, "LocalDataBase don`t have SearchKeyword\uff01");
                }
                e.onSuccess(keywordList);
            }
        });


    }

    /**
     * Stores a keyword as the newest entry and keeps at most 20 per account and control type, on
     * the io scheduler without waiting. An existing equal keyword is deleted first, so repeating a
     * search moves it to the end instead of duplicating it.
     */
    @Override
    public void saveSearchKeyword(final String keyWord, final String controlType) {
        if (TextUtils.isEmpty(controlType) || TextUtils.isEmpty(keyWord)) {
            return;
        }

        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                List<SearchKeyword> keyWords = DataSupport.where("userName = ? AND serAddress = ? AND controlType = " +
                                "? " +
                                "AND keyWord = ?",
                        mUserName, mSerAddress, controlType, keyWord).find(SearchKeyword.class);
                // The query already filters on keyWord; the loop deletes only the first match and
                // stops.
                for (SearchKeyword item : keyWords) {
                    if (TextUtils.equals(keyWord, item.getKeyWord())) {
                        item.delete();
                        break;
                    }
                }
                SearchKeyword search = new SearchKeyword();
                search.setKeyWord(keyWord);
                search.setControlType(controlType);
                search.setSerAddress(mSerAddress);
                search.setUserName(mUserName);
                search.save();
                // Re-read after saving so the count includes the keyword just stored.
                List<SearchKeyword> searchList = DataSupport.where("userName = ? AND serAddress = ? AND controlType = " +
                                "?",
                        mUserName, mSerAddress, controlType).find(SearchKeyword.class);
                // keep only the latest 20 keywords
                if (searchList.size() > 20) {
                    // delete does not shrink the list, so the bound stays fixed during the loop;
                    // with 23 keywords, entries 0, 1 and 2 in stored order are deleted.
                    for (int i = 0; i < searchList.size() - 20; i++) {
                        searchList.get(i).delete();
                    }
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();


    }

    /**
     * Deletes every keyword of this account and control type on the io scheduler; the call returns
     * before the delete runs.
     */
    @Override
    public void clearSearchKeywords(final String controlType) {
        if (TextUtils.isEmpty(controlType)) {
            return;
        }
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                DataSupport.deleteAll(SearchKeyword.class, "userName = ? AND serAddress = ? AND controlType = ?",
                        mUserName, mSerAddress, controlType);

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Exchanges the stored contents of two collected resources: each one's first collect row, from
     * any region, is overwritten with the other bean's fields and saved. The rows keep their own
     * identities, so the two resources trade places in the stored order. Both end up under the
     * root sentinel, and nothing happens unless both are collected.
     */
    @Override
    public void swapResources(ResourceBean toResource, ResourceBean fromResource, String controlType) {
        if (toResource == null || fromResource == null || TextUtils.isEmpty(controlType)) {
            return;
        }
        List<LocalResource> collectTo = new ArrayList<>(findAllLocalResource(0, controlType,
                toResource.getIndexCode()));
        List<LocalResource> collectFrom = new ArrayList<>(findAllLocalResource(0,
                controlType, fromResource.getIndexCode()));
        if (collectTo.isEmpty() || collectFrom.isEmpty()) {
            return;
        }

        LocalResource colTo = collectTo.get(0);
        LocalResource colFrom = collectFrom.get(0);
        colTo.setIndexCode(fromResource.getIndexCode());
        colTo.setName(fromResource.getName());
        // Forces the row into the root region, whatever region it was in before.
        colTo.setParentIndexCode("root_collect_parent");
        colTo.setResourceType(fromResource.getResourceType());
        colTo.setCameraRelateTalk(fromResource.getCameraRelateTalk());
        colTo.setCameraRelateIoin(fromResource.getCameraRelateIoin());
        colTo.setCameraRelateIoOut(fromResource.getCameraRelateIoOut());
        colTo.setDecodeTag(fromResource.getDecodeTag());
        colTo.setAltitude(fromResource.getAltitude());
        colTo.setLatitude(fromResource.getLatitude());
        colTo.setLongtitude(fromResource.getLongtitude());
        colTo.setCameraType(fromResource.getCameraType());
        colTo.setChannelNo(fromResource.getChannelNo());
        colTo.setCreateTime(fromResource.getCreateTime());
        colTo.setDataVersion(fromResource.getDataVersion());
        colTo.setDescription(fromResource.getDescription());
        colTo.setInstallLocation(fromResource.getInstallLocation());
        colTo.setOnlineStatus(fromResource.getOnlineStatus());
        colTo.setExternalIndexCode(fromResource.getExternalIndexCode());
        colTo.setTransType(fromResource.getTransType());
        colTo.setUuid(fromResource.getUuid());
        colTo.setUpdateTime(fromResource.getUpdateTime());
        colTo.setStatus(fromResource.getStatus());
        colTo.setRegionPath(fromResource.getRegionPath());
        colTo.setRegionIndexCode(fromResource.getRegionIndexCode());
        colTo.setPathName(fromResource.getPathName());
        colTo.setIsCascade(fromResource.getIsCascade());
        colTo.setCapability(fromResource.getCapability());
        colTo.setRecLocations(fromResource.getRecLocations());
        // The bean's parent goes to DeviceIndexCode, as in covertResourceToLocal, because
        // ParentIndexCode on a collect row names its region.
        colTo.setDeviceIndexCode(fromResource.getParentIndexCode());
        // Saving a model that is already stored updates its row rather than inserting a new one.
        colTo.save();

        colFrom.setIndexCode(toResource.getIndexCode());
        colFrom.setName(toResource.getName());
        colFrom.setParentIndexCode("root_collect_parent");
        colFrom.setResourceType(toResource.getResourceType());
        colFrom.setCameraRelateTalk(toResource.getCameraRelateTalk());
        colFrom.setCameraRelateIoin(toResource.getCameraRelateIoin());
        colFrom.setCameraRelateIoOut(toResource.getCameraRelateIoOut());
        colFrom.setDecodeTag(toResource.getDecodeTag());
        colFrom.setAltitude(toResource.getAltitude());
        colFrom.setLatitude(toResource.getLatitude());
        colFrom.setLongtitude(toResource.getLongtitude());
        colFrom.setCameraType(toResource.getCameraType());
        colFrom.setChannelNo(toResource.getChannelNo());
        colFrom.setCreateTime(toResource.getCreateTime());
        colFrom.setDataVersion(toResource.getDataVersion());
        colFrom.setDescription(toResource.getDescription());
        colFrom.setInstallLocation(toResource.getInstallLocation());
        colFrom.setOnlineStatus(toResource.getOnlineStatus());
        colFrom.setExternalIndexCode(toResource.getExternalIndexCode());
        colFrom.setTransType(toResource.getTransType());
        colFrom.setUuid(toResource.getUuid());
        colFrom.setUpdateTime(toResource.getUpdateTime());
        colFrom.setStatus(toResource.getStatus());
        colFrom.setRegionPath(toResource.getRegionPath());
        colFrom.setRegionIndexCode(toResource.getRegionIndexCode());
        colFrom.setPathName(toResource.getPathName());
        colFrom.setIsCascade(toResource.getIsCascade());
        colFrom.setCapability(toResource.getCapability());
        colFrom.setRecLocations(toResource.getRecLocations());
        colFrom.setDeviceIndexCode(toResource.getParentIndexCode());
        colFrom.save();

    }

    /**
     * Builds an unsaved row for the current account from a bean, field by field; a null bean gives
     * null. Callers that file the row in a region overwrite ParentIndexCode afterwards.
     */
    @Override
    public LocalResource covertResourceToLocal(ResourceBean resource, @LocalResourceType int localResourceType,
                                               String controlType) {
        if (resource == null) {
            return null;
        }
        LocalResource local = new LocalResource();
        local.setSerAddress(mSerAddress);
        local.setUserName(mUserName);
        local.setLocalResourceType(localResourceType);
        local.setControlType(controlType);

        local.setRecentThumbPath(resource.getRecentThumbPath());
        local.setIndexCode(resource.getIndexCode());
        local.setName(resource.getName());
        // Starts as the bean's own parent; collect callers replace it with a region code, while
        // the copy in DeviceIndexCode below keeps the device parent.
        local.setParentIndexCode(resource.getParentIndexCode());
        local.setResourceType(resource.getResourceType());
        local.setCameraRelateTalk(resource.getCameraRelateTalk());
        local.setCameraRelateIoin(resource.getCameraRelateIoin());
        local.setCameraRelateIoOut(resource.getCameraRelateIoOut());
        local.setDecodeTag(resource.getDecodeTag());
        local.setAltitude(resource.getAltitude());
        local.setLatitude(resource.getLatitude());
        local.setLongtitude(resource.getLongtitude());
        local.setCameraType(resource.getCameraType());
        local.setChannelNo(resource.getChannelNo());
        local.setCreateTime(resource.getCreateTime());
        local.setDataVersion(resource.getDataVersion());
        local.setDescription(resource.getDescription());
        local.setInstallLocation(resource.getInstallLocation());
        local.setOnlineStatus(resource.getOnlineStatus());
        local.setExternalIndexCode(resource.getExternalIndexCode());
        local.setTransType(resource.getTransType());
        local.setUuid(resource.getUuid());
        local.setUpdateTime(resource.getUpdateTime());
        local.setStatus(resource.getStatus());
        local.setRegionPath(resource.getRegionPath());
        local.setRegionIndexCode(resource.getRegionIndexCode());
        local.setPathName(resource.getPathName());
        local.setIsCascade(resource.getIsCascade());
        local.setCapability(resource.getCapability());
        local.setRecLocations(resource.getRecLocations());
        local.setDeviceIndexCode(resource.getParentIndexCode());
        return local;
    }

    /**
     * Reverse of covertResourceToLocal for the bean fields; localResource must not be null.
     * Account, control type and collect fields are not carried over.
     */
    public static ResourceBean convertLocalToResource(LocalResource localResource) {
        ResourceBean resource = new ResourceBean();

        resource.setRecentThumbPath(localResource.getRecentThumbPath());
        resource.setIndexCode(localResource.getIndexCode());
        resource.setName(localResource.getName());
        // The bean's parent comes from DeviceIndexCode, not ParentIndexCode, so a round trip
        // restores the device parent even for rows filed under a collect region.
        resource.setParentIndexCode(localResource.getDeviceIndexCode());
        resource.setResourceType(localResource.getResourceType());
        resource.setCameraRelateTalk(localResource.getCameraRelateTalk());
        resource.setCameraRelateIoin(localResource.getCameraRelateIoin());
        resource.setCameraRelateIoOut(localResource.getCameraRelateIoOut());
        resource.setDecodeTag(localResource.getDecodeTag());
        resource.setAltitude(localResource.getAltitude());
        resource.setLatitude(localResource.getLatitude());
        resource.setLongtitude(localResource.getLongtitude());
        resource.setCameraType(localResource.getCameraType());
        resource.setChannelNo(localResource.getChannelNo());
        resource.setCreateTime(localResource.getCreateTime());
        resource.setDataVersion(localResource.getDataVersion());
        resource.setDescription(localResource.getDescription());
        resource.setInstallLocation(localResource.getInstallLocation());
        resource.setOnlineStatus(localResource.getOnlineStatus());
        resource.setExternalIndexCode(localResource.getExternalIndexCode());
        resource.setTransType(localResource.getTransType());
        resource.setUuid(localResource.getUuid());
        resource.setUpdateTime(localResource.getUpdateTime());
        resource.setStatus(localResource.getStatus());
        resource.setRegionPath(localResource.getRegionPath());
        resource.setRegionIndexCode(localResource.getRegionIndexCode());
        resource.setPathName(localResource.getPathName());
        resource.setIsCascade(localResource.getIsCascade());
        resource.setCapability(localResource.getCapability());
        resource.setRecLocations(localResource.getRecLocations());
        return resource;
    }

    /**
     * Same rows as findAllLocalResource, converted to beans in stored order.
     */
    private List<ResourceBean> findAllResource(@LocalResourceType int localResourceType, String controlType, String
            indexCode) {
        List<LocalResource> localResources = findAllLocalResource(localResourceType, controlType, indexCode);
        List<ResourceBean> resources = new ArrayList<>();

        for (LocalResource local : localResources) {
            ResourceBean resource = convertLocalToResource(local);
            resources.add(resource);
        }
        return resources;
    }

    /**
     * Deletes rows of one type for this account and control type; an empty indexCode drops the
     * index filter and deletes them all. Region and collectType are ignored, so for collect rows a
     * code is removed from every region.
     */
    private void deleteAllResource(@LocalResourceType int localResourceType, String controlType, String indexCode) {
        if (TextUtils.isEmpty(indexCode)) {

            DataSupport.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? AND " +
                            "serAddress = ? AND controlType = ?",
                    String.valueOf(localResourceType), mUserName, mSerAddress, controlType);
        } else {

            DataSupport.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? AND " +
                            "serAddress = ? AND controlType = ? AND IndexCode = ?",
                    String.valueOf(localResourceType), mUserName, mSerAddress, controlType, indexCode);
        }

    }

    /**
     * Finds rows of one type for this account and control type, optionally narrowed to one index
     * code, in the order the store returns them.
     */
    private List<LocalResource> findAllLocalResource(@LocalResourceType int localResourceType, String controlType,
                                                     String indexCode) {
        List<LocalResource> localResources;
        if (TextUtils.isEmpty(indexCode)) {
            localResources = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                            "controlType = ?",
                    String.valueOf(localResourceType), mUserName, mSerAddress, controlType).find(LocalResource.class);
        } else {
            localResources = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                            "controlType = ? AND IndexCode = ?",
                    String.valueOf(localResourceType), mUserName, mSerAddress, controlType, indexCode).find
                    (LocalResource.class);
        }
        return localResources;
    }

    /**
     * Writes local's fields over every row with that type, account, control type and index code; a
     * null model does nothing.
     */
    private void updateAllLocalResource(LocalResource local, @LocalResourceType int localResourceType, String
            controlType, String indexCode) {
        if (local == null) {
            return;
        }
        local.updateAll("localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ? " +
                        "AND IndexCode = ?",
                String.valueOf(localResourceType), mUserName, mSerAddress, controlType, indexCode);
    }

    /**
     * Finds collect rows for this account and control type, adding the index code and the region
     * as filters only when each is non-empty; with both empty it returns every collect row.
     */
    private List<LocalResource> findCollectAllLocalResource(String controlType, String indexCode, String
            regionIndexCode) {
        List<LocalResource> localResources;
        if (TextUtils.isEmpty(indexCode)) {
            if (!TextUtils.isEmpty(regionIndexCode)) {
                localResources = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                                "controlType = ?" +
                                " AND ParentIndexCode = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType,
                        regionIndexCode).find(LocalResource.class);
            } else {
                localResources = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                                "controlType = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType)
                        .find(LocalResource.class);
            }
        } else {
            if (!TextUtils.isEmpty(regionIndexCode)) {
                localResources = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                                "controlType = ? AND IndexCode = ?" +
                                " AND ParentIndexCode = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType,
                        indexCode, regionIndexCode).find(LocalResource.class);
            } else {
                localResources = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                                "controlType = ? AND IndexCode = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType,
                        indexCode).find(LocalResource.class);
            }
        }
        return localResources;
    }

    /**
     * Deletion counterpart of findCollectAllLocalResource with the same filter rules; with both
     * codes empty it deletes every collect row of this account and control type, regions included.
     */
    private void deleteCollectLocalResource(String controlType, String indexCode, String regionIndexCode) {
        if (TextUtils.isEmpty(indexCode)) {
            if (!TextUtils.isEmpty(regionIndexCode)) {
                DataSupport.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? " +
                                "AND " +
                                "serAddress = ? AND controlType = ?" +
                                " AND ParentIndexCode = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType,
                        regionIndexCode);
            } else {

                DataSupport.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? " +
                                "AND " +
                                "serAddress = ? " +
                                "AND controlType = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType);
            }

        } else {
            if (!TextUtils.isEmpty(regionIndexCode)) {
                DataSupport.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? " +
                                "AND " +
                                "serAddress = ? AND controlType = ? AND IndexCode = ?" +
                                " AND ParentIndexCode = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType,
                        indexCode, regionIndexCode);
            } else {

                DataSupport.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? " +
                                "AND " +
                                "serAddress = ? AND controlType = ? AND IndexCode = ?",
                        String.valueOf(0), mUserName, mSerAddress, controlType,
                        indexCode);
            }

        }

    }

    /**
     * Pages a region's collect rows. An empty region means the root sentinel, collectType -1 means
     * no collectType filter, a negative page becomes 0 and a negative page size becomes the
     * collect cap. When isDescOrder is false it returns perPager rows from offset pagerNum *
     * perPager; the save methods use that with page 0 to fetch the oldest rows to delete.
     */
    private List<LocalResource> findAllCollectResource(String regionIndexCode, int collectType, String controlType,
                                                       int pagerNum, int perPager, boolean isDescOrder) {
        if (TextUtils.isEmpty(regionIndexCode)) {
            regionIndexCode = "root_collect_parent";
        }
        if (pagerNum < 0) {
            pagerNum = 0;
        }
        if (perPager < 0) {
            perPager = supportMaxCollectResourceNum;
        }
        int localNumber;
        // The placeholders in this string must stay in the order of the arguments passed to the
        // queries below.
        String where = "localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ?" +
                " AND ParentIndexCode = ?";
        if (collectType == -1) {
            localNumber = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                            "controlType = ?" +
                            " AND ParentIndexCode = ?",
                    String.valueOf(0), mUserName, mSerAddress, controlType,
                    regionIndexCode).count(LocalResource.class);
        } else {
            where = "localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ?" +
                    " AND ParentIndexCode = ?" + " AND collectType = ? ";
            localNumber = DataSupport.where("localResourceType = ? AND userName = ? AND serAddress = ? AND " +
                            "controlType = ?" +
                            " AND ParentIndexCode = ? AND collectType = ?",
                    String.valueOf(0), mUserName, mSerAddress, controlType,
                    regionIndexCode, String.valueOf(collectType)).count(LocalResource.class);
        }
        // Example with 35 rows and 10 per page: offset is 5, and pages 0, 1 and 2 map to 2, 1 and
        // 0, reading rows 25 to 34, 15 to 24 and 5 to 14. Page 3 maps to -1 and reads the 5
        // leftover rows 0 to 4; page 4 maps to -2 and returns null. perPager must not be 0 on this
        // path.
        int offset = 0;
        if (isDescOrder) {
            // pages are counted from the end of the table; the partial first page is returned last
            offset = localNumber % perPager;
            pagerNum = localNumber / perPager - 1 - pagerNum;
            // One step past the full pages reads the leftover rows from the start; when the count
            // divides evenly the leftover is 0, so the limit becomes 0.
            if (pagerNum < 0 && pagerNum >= -1) {
                perPager = offset;
                pagerNum = 0;
                offset = 0;
            } else if (pagerNum < -1) {
                // Null rather than an empty list marks a page past the end; getCollectResources
                // turns it into an empty list and the save methods stop on it.
                return null;
            }
        }
        List<LocalResource> localResources;
        if (collectType == -1) {
            localResources = DataSupport.where(where, String.valueOf(0), mUserName,
                    mSerAddress, controlType,
                    regionIndexCode).offset(pagerNum * perPager + offset).limit(perPager).find(LocalResource.class);
        } else {
            localResources = DataSupport.where(where, String.valueOf(0), mUserName,
                    mSerAddress, controlType,
                    regionIndexCode, String.valueOf(collectType)).offset(pagerNum * perPager + offset).limit(perPager)
                    .find(LocalResource.class);
        }


        return localResources;
    }

    /**
     * Pages region rows (collectType 1) of this account and control type in the same descending
     * way as findAllCollectResource, with no ParentIndexCode filter. perPager must not be 0, and
     * null is returned past the end.
     */
    private List<LocalResource> findAllCollectRegions(String controlType, int pagerNum, int perPager) {
        if (pagerNum < 0) {
            pagerNum = 0;
        }
        if (perPager < 0) {
            perPager = supportMaxCollectResourceNum;
        }
        int localNumber;
        String where = "localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ? " + " " +
                "AND collectType = ? ";
        localNumber = DataSupport.where(where, String.valueOf(0), mUserName,
                mSerAddress, controlType, String.valueOf(1)).count(LocalResource.class);

        // Example: 3 regions at 10 per page give an offset of 3; page 0 maps to -1 and returns all
        // 3 rows, and page 1 maps to -2 and returns null.
        int offset = localNumber % perPager;
        pagerNum = localNumber / perPager - 1 - pagerNum;
        if (pagerNum < 0 && pagerNum >= -1) {
            perPager = offset;
            pagerNum = 0;
            offset = 0;
        } else if (pagerNum < -1) {
            return null;
        }
        List<LocalResource> localResources;
        localResources = DataSupport.where(where, String.valueOf(0), mUserName,
                mSerAddress, controlType, String.valueOf(1)).offset(pagerNum * perPager +
                offset).limit(perPager).find(LocalResource.class);

        return localResources;
    }

    /**
     * Finds collect rows whose Name equals regionName, with no collectType or region filter.
     */
    private List<LocalResource> findAllCollectRegions(String controlType, String regionName) {
        String where = "localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ? AND Name = ? ";
        List<LocalResource> localResources;
        localResources = DataSupport.where(where, String.valueOf(0), mUserName,
                mSerAddress, controlType, regionName).find(LocalResource.class);
        return localResources;
    }


}

/*
 * Loads the device's stored pictures and videos through the media manager singleton, regroups them
 * into one PictureGroup per day, and deletes selected items through the same manager. Loading runs
 * the scan and the conversion on an RxJava io thread, then hands either the sorted groups or a
 * failure to the caller's callback on the Android main thread. Deletion runs synchronously on the
 * calling thread, and it rebuilds a HiMediaFile from each LocalPicture so the manager can act on
 * it. The two converters mirror each other: a picture's media path becomes its image path, while a
 * video keeps its cover as the image path and its media file as the video path.
 */
package hik.bussiness.isms.filemanager.data;

import com.gxlog.GLog;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;
import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiError;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.isms.basic.utils.DateTimeUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LocalFileDataSource implements FileDataSource {

    private static final String TAG = "LocalFileDataSource";

    @Override
    public void loadAllImages(final CallBack mCallBack) {
        // Both manager calls run inside the emitter, which subscribeOn(Schedulers.io()) places on
        // a background thread. loadMediaFiles runs before the map is read with getMediaFiles.
        Single.create(new SingleOnSubscribe<TreeMap<String, List<HiMediaFile>>>() {
            @Override
            public void subscribe(SingleEmitter<TreeMap<String, List<HiMediaFile>>> e) throws Exception {
                HiMediaManager.getInstance().loadMediaFiles();
                e.onSuccess(HiMediaManager.getInstance().getMediaFiles());
            }
        }).map(new Function<TreeMap<String, List<HiMediaFile>>, List<PictureGroup>>() {
            @Override
            public List<PictureGroup> apply(TreeMap<String, List<HiMediaFile>> mediaFileTreeMap) throws Exception {
                // No files give an empty list (RxJava 2 rejects a null from map), so "no images"
                // is a success and onFailed stays for real failures.
                return convertMediaFileToPictureGroup(mediaFileTreeMap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<PictureGroup>>() {
            @Override
            public void accept(List<PictureGroup> localDateRecordHashMap) throws Exception {
                // observeOn(AndroidSchedulers.mainThread()) delivers this on the main thread, so
                // the callback may touch views.
                mCallBack.onSuccess(localDateRecordHashMap);
                GLog.i(TAG, "get mediaFile list success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An exception from the scan or from the conversion arrives here, also on the main
                // thread. The callback gets no detail; only the log keeps the message.
                mCallBack.onFailed();
                GLog.e(TAG,throwable.getMessage());
            }
        });
    }

    @Override
    public void delImages(List<LocalPicture> mList, FileDataSource.DelCallBack mCallBack) {
        // Each item is deleted on its own. A failed delete is only logged and the loop goes on,
        // and onComplete is called once after the loop ends, whatever the individual results were.
        for (LocalPicture localPicture : mList) {
            HiMediaFile hiMediaFile = convertLocalPictureToHi(localPicture);
            if (HiMediaManager.getInstance().deleteMediaFile(hiMediaFile)) {
                GLog.i(TAG, "deleteImage success");
            } else {
                // getLastError may return null, and then a fixed message is logged instead.
                HiError e = HiErrorManager.getLastError();
                GLog.e(TAG, "[" + 0 + "]" + (e == null ? "deleteImage failed" : e.getErrorMessage()));
            }
        }
        mCallBack.onComplete();
    }

    /**
     * @param treeMap key->date,value->one day's All images
     */
    private List<PictureGroup> convertMediaFileToPictureGroup(TreeMap<String, List<HiMediaFile>> treeMap) {
        // An empty list both for an empty map and when every day is empty.
        if (treeMap.isEmpty()) {
            return new ArrayList<>();
        }

        List<PictureGroup> imageGroups = new ArrayList<>();
        // The entries are walked in the map's key order, but the sort further down decides the
        // final order.
        for (Map.Entry<String, List<HiMediaFile>> entry : treeMap.entrySet()) {
            String date = entry.getKey();
            List<HiMediaFile> hiMediaFiles = entry.getValue();
            // A day with no files produces no group, so every returned group holds at least one
            // LocalPicture.
            if (hiMediaFiles.isEmpty()) {
                continue;
            }
            List<LocalPicture> localPictureList = new ArrayList<>();
            for (HiMediaFile hiMediaFile : hiMediaFiles) {
                LocalPicture localPicture = new LocalPicture();
                localPicture.setTag(hiMediaFile.getTag());
                localPicture.setName(hiMediaFile.getFileName());
                localPicture.setDate(hiMediaFile.getDate());
                localPicture.setLastModified(hiMediaFile.getLastModified());
                localPicture.setThumbnailsPath(hiMediaFile.getThumbnailFilePath());
                // A type other than 0 or 1 leaves the LocalPicture's type and image path unset,
                // yet the item is still added to the day's group.
                switch (hiMediaFile.getType()) {
                    case 0:
                        localPicture.setType(LocalPicture.ImageType.PICTURE);
                        localPicture.setImagePath(hiMediaFile.getMediaFilePath());
                        break;
                    case 1:
                        localPicture.setType(LocalPicture.ImageType.VIDEO);
                        localPicture.setImagePath(hiMediaFile.getVideoCoverFilePath());//videoImagePath
                        localPicture.setVideoPath(hiMediaFile.getMediaFilePath());//videoPath
                        break;
                    default:
                        break;
                }


                localPictureList.add(localPicture);
            }
            imageGroups.add(new PictureGroup(date, localPictureList));
        }

        // There is nothing to sort when every day was empty.
        if (imageGroups.isEmpty()) {
            return imageGroups;
        }
        // Sorts newest day first by parsing the yyyy-MM-dd keys. A key that fails to parse compares
        // equal to everything, so it has no defined place in the order.
        Collections.sort(imageGroups, new Comparator<PictureGroup>() {
            @Override
            public int compare(PictureGroup o1, PictureGroup o2) {

                String date1 = o1.getDateInfo();
                String date2 = o2.getDateInfo();
                try {
                    Date dt1 = DateTimeUtil.parseByyyyyMMdd(date1);
                    Date dt2 = DateTimeUtil.parseByyyyyMMdd(date2);
                    if (dt1 == null || dt2 == null) {
                        return 0;
                    }
                    // The arguments are swapped so the later date sorts first. For two keys one
                    // day apart, comparing the earlier to the later returns 1, which puts the
                    // later day ahead.
                    return Long.compare(dt2.getTime(), dt1.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });

        return imageGroups;

    }


    /**
     * Rebuilds a HiMediaFile from the fields that convertMediaFileToPictureGroup copied out,
     * putting the paths back into their media, cover and thumbnail slots.
     */
    private HiMediaFile convertLocalPictureToHi(LocalPicture mLocalPicture){
        HiMediaFile temp = null;

        String date = mLocalPicture.getDate();
        String imagePath = mLocalPicture.getImagePath();
        long lastModified = mLocalPicture.getLastModified();
        String name = mLocalPicture.getName();
        String thumbnailsPath = mLocalPicture.getThumbnailsPath();
        String videoPath = mLocalPicture.getVideoPath();
        LocalPicture.ImageType type = mLocalPicture.getType();

        int parType = 0;
        String parTag = mLocalPicture.getTag();
        String parName = name;
        String parMediaFilePath = imagePath;
        // This stays empty for pictures; only the video branch fills the cover path.
        String parVideoCoverFilePath = "";
        String parThumbnailFilePath = thumbnailsPath;

        // media type: 0 = image, 1 = video
        switch (type){
            case PICTURE:
                parType = 0;
                break;
            case VIDEO:
                parType = 1;
                // For a video, the media path is the video file, and the image path, which holds
                // the cover, goes back into the cover slot.
                parMediaFilePath = videoPath;
                parVideoCoverFilePath = imagePath;
                break;
            default:
                break;
        }

        temp = new HiMediaFile(parTag,parType,parName,parMediaFilePath,parThumbnailFilePath,parVideoCoverFilePath,date,lastModified);
        return temp;
    }
}

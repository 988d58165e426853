package hik.common.hi.core.function.media.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gxlog.GLog;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiErrorManager;
import hik.common.hi.framework.module.utils.SdCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Local captures and records, one folder per account and day:
 * <pre>
 * {sdcard}/ny/media/{account}/{yyyy-MM-dd}/Picture/{name}.jpg
 *                                         /Picture/thumbnail/{name}.jpg
 *                                         /Video/{name}.mp4
 *                                         /Video/cover/{name}.jpg
 *                                         /Video/thumbnail/{name}.jpg
 * </pre>
 * name is the time the file was made, yyyyMMddHHmmssSSS. Failures return null or false and leave
 * the reason in HiErrorManager.
 */
public class HiMediaManager {
    private static final String TAG = "HiMediaManager";
    private static final String ERROR_DOMAIN = "hi.core.media";
    private static final int ERROR_NOT_INIT = 1;
    private static final int ERROR_NOT_LOGIN = 2;
    private static final int ERROR_CREATE_FILE = 3;
    private static final int ERROR_DELETE_FILE = 4;

    private static final String PICTURE_DIR = "Picture";
    private static final String VIDEO_DIR = "Video";
    private static final String THUMBNAIL_DIR = "thumbnail";
    private static final String COVER_DIR = "cover";
    private static final String PICTURE_SUFFIX = ".jpg";
    private static final String VIDEO_SUFFIX = ".mp4";
    /**
     * longer side of a thumbnail, at most
     */
    private static final int THUMBNAIL_SIZE = 320;

    private static volatile HiMediaManager INSTANCE = null;

    private String mRootPath;
    private TreeMap<String, List<HiMediaFile>> mMediaFiles = new TreeMap<>();

    private HiMediaManager() {
    }

    public static HiMediaManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HiMediaManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HiMediaManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Sets the media root under the app's storage folder. Call once before the other methods.
     */
    public synchronized void init(Context context) {
        mRootPath = SdCardUtils.getSDCardBaseDir() + File.separator + "ny" + File.separator + "media";
        GLog.i(TAG, "init media root " + mRootPath);
    }

    /**
     * Reads the current account's files from storage; getMediaFiles then returns them.
     */
    public synchronized void loadMediaFiles() {
        TreeMap<String, List<HiMediaFile>> mediaFiles = new TreeMap<>();
        File userDir = getUserDir();
        File[] dayDirs = userDir == null ? null : userDir.listFiles();
        if (dayDirs != null) {
            String tag = userDir.getName();
            for (File dayDir : dayDirs) {
                if (!dayDir.isDirectory()) {
                    continue;
                }
                String date = dayDir.getName();
                List<HiMediaFile> dayFiles = new ArrayList<>();
                addFiles(dayFiles, tag, date, HiMediaFile.TYPE_PICTURE, new File(dayDir, PICTURE_DIR));
                addFiles(dayFiles, tag, date, HiMediaFile.TYPE_VIDEO, new File(dayDir, VIDEO_DIR));
                // Newest first within a day.
                Collections.sort(dayFiles, new Comparator<HiMediaFile>() {
                    @Override
                    public int compare(HiMediaFile o1, HiMediaFile o2) {
                        return Long.compare(o2.getLastModified(), o1.getLastModified());
                    }
                });
                mediaFiles.put(date, dayFiles);
            }
        }
        mMediaFiles = mediaFiles;
    }

    /**
     * @return key -> day (yyyy-MM-dd), value -> that day's files; as the last loadMediaFiles found
     * them, less the files deleted since
     */
    public synchronized TreeMap<String, List<HiMediaFile>> getMediaFiles() {
        return mMediaFiles;
    }

    /**
     * Deletes the media file with its thumbnail and, for a video, its cover.
     *
     * @return true when the media file is gone
     */
    public synchronized boolean deleteMediaFile(HiMediaFile mediaFile) {
        File file = new File(mediaFile.getMediaFilePath());
        if (file.exists() && !file.delete()) {
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_DELETE_FILE, "delete " + file.getAbsolutePath() + " failed");
            return false;
        }
        deleteFile(mediaFile.getThumbnailFilePath());
        deleteFile(mediaFile.getVideoCoverFilePath());
        List<HiMediaFile> dayFiles = mMediaFiles.get(mediaFile.getDate());
        if (dayFiles != null) {
            for (int i = 0; i < dayFiles.size(); i++) {
                if (dayFiles.get(i).getMediaFilePath().equals(mediaFile.getMediaFilePath())) {
                    dayFiles.remove(i);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Makes the folders and names of a new capture; the caller writes the picture to
     * getMediaFilePath() and its thumbnail to getThumbnailFilePath().
     *
     * @return null when there is no account or the folders can't be made
     */
    public synchronized HiMediaFile generatePictureFile() {
        return generateFile(HiMediaFile.TYPE_PICTURE);
    }

    /**
     * Saves a JPEG frame as a new capture with its thumbnail.
     *
     * @return the saved file, null on failure
     */
    public synchronized HiMediaFile savePicture(HiPictureData pictureData) {
        return generateWithPicture(HiMediaFile.TYPE_PICTURE, pictureData);
    }

    /**
     * Makes the folders and names of a new record and saves the frame as its cover and thumbnail;
     * the caller writes the video to getMediaFilePath().
     *
     * @return null when there is no account or a file can't be made
     */
    public synchronized HiMediaFile generateVideoFile(HiPictureData pictureData) {
        return generateWithPicture(HiMediaFile.TYPE_VIDEO, pictureData);
    }

    /**
     * A new file of the type with the frame saved as its picture (a capture's own file, a record's
     * cover) and its thumbnail; null, and nothing left behind, when one can't be written.
     */
    private HiMediaFile generateWithPicture(int type, HiPictureData pictureData) {
        HiMediaFile mediaFile = generateFile(type);
        if (mediaFile == null) {
            return null;
        }
        String picture = type == HiMediaFile.TYPE_VIDEO ? mediaFile.getVideoCoverFilePath() : mediaFile.getMediaFilePath();
        if (!writePicture(picture, pictureData)
                || !writeThumbnail(mediaFile.getThumbnailFilePath(), pictureData)) {
            deleteFile(picture);
            deleteFile(mediaFile.getThumbnailFilePath());
            return null;
        }
        return mediaFile;
    }

    /**
     * The current account's folder, null before init or when no one is logged in.
     */
    private File getUserDir() {
        if (mRootPath == null) {
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_NOT_INIT, "HiMediaManager not init");
            return null;
        }
        HiAccount account = HiCoreServerClient.getInstance().getAccountInfo();
        if (account == null || account.getAccountName() == null) {
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_NOT_LOGIN, "no account logged in");
            return null;
        }
        return new File(mRootPath, account.getAccountName());
    }

    private HiMediaFile generateFile(int type) {
        File userDir = getUserDir();
        if (userDir == null) {
            return null;
        }
        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now);
        File dayDir = new File(userDir, date);
        HiMediaFile mediaFile;
        if (type == HiMediaFile.TYPE_VIDEO) {
            File videoDir = new File(dayDir, VIDEO_DIR);
            mediaFile = new HiMediaFile(userDir.getName(), type, name,
                    new File(videoDir, name + VIDEO_SUFFIX).getAbsolutePath(),
                    new File(new File(videoDir, THUMBNAIL_DIR), name + PICTURE_SUFFIX).getAbsolutePath(),
                    new File(new File(videoDir, COVER_DIR), name + PICTURE_SUFFIX).getAbsolutePath(),
                    date, now.getTime());
        } else {
            File pictureDir = new File(dayDir, PICTURE_DIR);
            mediaFile = new HiMediaFile(userDir.getName(), type, name,
                    new File(pictureDir, name + PICTURE_SUFFIX).getAbsolutePath(),
                    new File(new File(pictureDir, THUMBNAIL_DIR), name + PICTURE_SUFFIX).getAbsolutePath(),
                    "", date, now.getTime());
        }
        if (!makeParentDir(mediaFile.getMediaFilePath()) || !makeParentDir(mediaFile.getThumbnailFilePath())
                || (type == HiMediaFile.TYPE_VIDEO && !makeParentDir(mediaFile.getVideoCoverFilePath()))) {
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_CREATE_FILE, "make folder under " + dayDir + " failed");
            return null;
        }
        return mediaFile;
    }

    /**
     * Adds the files of one type found in dir (Picture or Video of a day).
     */
    private void addFiles(List<HiMediaFile> dayFiles, String tag, String date, int type, File dir) {
        String suffix = type == HiMediaFile.TYPE_VIDEO ? VIDEO_SUFFIX : PICTURE_SUFFIX;
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(suffix)) {
                continue;
            }
            String name = file.getName().substring(0, file.getName().length() - suffix.length());
            String thumbnailPath = new File(new File(dir, THUMBNAIL_DIR), name + PICTURE_SUFFIX).getAbsolutePath();
            String coverPath = type == HiMediaFile.TYPE_VIDEO
                    ? new File(new File(dir, COVER_DIR), name + PICTURE_SUFFIX).getAbsolutePath() : "";
            dayFiles.add(new HiMediaFile(tag, type, name, file.getAbsolutePath(), thumbnailPath, coverPath,
                    date, file.lastModified()));
        }
    }

    private boolean makeParentDir(String path) {
        File dir = new File(path).getParentFile();
        return dir.isDirectory() || dir.mkdirs();
    }

    private void deleteFile(String path) {
        if (path != null && !path.isEmpty()) {
            new File(path).delete();
        }
    }

    private boolean writePicture(String path, HiPictureData pictureData) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(pictureData.getData(), 0, pictureData.getSize());
            return true;
        } catch (IOException e) {
            GLog.e(TAG, "write " + path + " failed: " + e.getMessage());
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_CREATE_FILE, "write " + path + " failed");
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Decodes the frame at a reduced size so its longer side is about THUMBNAIL_SIZE and saves it
     * as JPEG.
     */
    private boolean writeThumbnail(String path, HiPictureData pictureData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longer = Math.max(pictureData.getWidth(), pictureData.getHeight());
        options.inSampleSize = Math.max(1, longer / THUMBNAIL_SIZE);
        Bitmap bitmap = BitmapFactory.decodeByteArray(pictureData.getData(), 0, pictureData.getSize(), options);
        if (bitmap == null) {
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_CREATE_FILE, "decode picture failed");
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            GLog.e(TAG, "write " + path + " failed: " + e.getMessage());
            HiErrorManager.setLastError(ERROR_DOMAIN, ERROR_CREATE_FILE, "write " + path + " failed");
            return false;
        } finally {
            close(out);
            bitmap.recycle();
        }
    }

    private void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                GLog.e(TAG, e.getMessage());
            }
        }
    }
}

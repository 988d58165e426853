package hik.common.hi.core.function.media.entity;

/**
 * A local capture or record as HiMediaManager keeps it. fileName has no extension; the paths are
 * full paths. A picture has no video cover ("").
 */
public class HiMediaFile {
    /**
     * type of a capture (.jpg)
     */
    public static final int TYPE_PICTURE = 0;
    /**
     * type of a record (.mp4)
     */
    public static final int TYPE_VIDEO = 1;

    private String mTag;
    private int mType;
    private String mFileName;
    private String mMediaFilePath;
    private String mThumbnailFilePath;
    private String mVideoCoverFilePath;
    private String mDate;
    private long mLastModified;

    /**
     * @param tag                the account the file belongs to
     * @param type               TYPE_PICTURE or TYPE_VIDEO
     * @param fileName           name without extension, e.g. 20240501103000123
     * @param mediaFilePath      the picture or the video
     * @param thumbnailFilePath  small picture for lists
     * @param videoCoverFilePath first frame of a video, "" for a picture
     * @param date               day folder, yyyy-MM-dd
     * @param lastModified       ms since 1970
     */
    public HiMediaFile(String tag, int type, String fileName, String mediaFilePath, String thumbnailFilePath,
                       String videoCoverFilePath, String date, long lastModified) {
        mTag = tag;
        mType = type;
        mFileName = fileName;
        mMediaFilePath = mediaFilePath;
        mThumbnailFilePath = thumbnailFilePath;
        mVideoCoverFilePath = videoCoverFilePath;
        mDate = date;
        mLastModified = lastModified;
    }

    public String getTag() {
        return mTag;
    }

    public int getType() {
        return mType;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMediaFilePath() {
        return mMediaFilePath;
    }

    public String getThumbnailFilePath() {
        return mThumbnailFilePath;
    }

    public String getVideoCoverFilePath() {
        return mVideoCoverFilePath;
    }

    public String getDate() {
        return mDate;
    }

    public long getLastModified() {
        return mLastModified;
    }
}

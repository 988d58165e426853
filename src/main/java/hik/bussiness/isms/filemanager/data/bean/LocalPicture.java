/*
 * Parcelable bean for one local picture or video of the file manager, including the edit-mode
 * selection flag, so its whole state survives a trip through a Parcel. The fields are plain values
 * written in a fixed order, with the type stored as an enum ordinal and the selection as a byte.
 */
package hik.bussiness.isms.filemanager.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local capture or record as the file manager screens show it. For a video, imagePath is the
 * cover and videoPath the media file; for a picture, imagePath is the picture itself.
 */
public class LocalPicture implements Parcelable {

    /**
     * The parcel holds these ordinals, so adding or reordering values changes how an ordinal
     * already written is read back.
     */
    public enum ImageType {
        PICTURE,
        VIDEO
    }

    /**
     * Account name the file belongs to (HiMediaFile tag).
     */
    private String tag;
    private String name;
    /**
     * Day folder of the file.
     */
    private String date;
    private long lastModified;
    private String thumbnailsPath;
    private String imagePath;
    private String videoPath;
    private ImageType type;
    /**
     * Chosen in the list's edit mode.
     */
    private boolean selected;

    public LocalPicture() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added on one side
     * must be added at the same place on the other, or every later field is read from the wrong
     * position.
     */
    protected LocalPicture(Parcel in) {
        tag = in.readString();
        name = in.readString();
        date = in.readString();
        lastModified = in.readLong();
        thumbnailsPath = in.readString();
        imagePath = in.readString();
        videoPath = in.readString();
        int typeIndex = in.readInt();
        // A value of -1 marks a null type; any other value is an ordinal, so 0 gives PICTURE and 1
        // gives VIDEO.
        type = typeIndex == -1 ? null : ImageType.values()[typeIndex];
        // Any nonzero byte reads as selected; writeToParcel only ever writes 1 or 0.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeLong(lastModified);
        dest.writeString(thumbnailsPath);
        dest.writeString(imagePath);
        dest.writeString(videoPath);
        // Example: a video writes 1, a picture writes 0, and a bean with no type writes -1.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<LocalPicture> CREATOR = new Creator<LocalPicture>() {
        @Override
        public LocalPicture createFromParcel(Parcel in) {
            return new LocalPicture(in);
        }

        @Override
        public LocalPicture[] newArray(int size) {
            return new LocalPicture[size];
        }
    };

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public ImageType getType() {
        return type;
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Holds one picker entry and carries it between screens as a Parcelable: the picker returns lists
 * of Photo and the camera screen answers with one. The fields are written and read in one fixed
 * order, and each boolean travels as a single byte, 1 for true and 0 for false.
 */
package hik.business.ga.message.main.photoselect.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or a video of the device (or the camera cell of the picker, isCamera), and its state
 * in a fire report: once uploaded, submitSucceed is set and serverPath holds its place in the
 * storage.
 */
public class Photo implements Parcelable {

    /**
     * Has no setter, so it is filled only by the Parcel constructor; new Photo() and Photo(path)
     * leave it at 0.
     */
    private int id;
    private String path;
    private boolean isCamera;
    private boolean isVideo;
    /**
     * A video's length as "mm:ss".
     */
    private String duration;
    /**
     * Last change of the file, in milliseconds.
     */
    private long modifyTime;
    private String serverPath;
    private boolean submitSucceed;

    public Photo() {
    }

    public Photo(String path) {
        this.path = path;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same place in
     * both methods, or every later field is read from the wrong bytes.
     */
    protected Photo(Parcel in) {
        id = in.readInt();
        path = in.readString();
        // Any non-zero byte reads back as true.
        isCamera = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        duration = in.readString();
        modifyTime = in.readLong();
        serverPath = in.readString();
        submitSucceed = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeByte((byte) (isCamera ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(duration);
        dest.writeLong(modifyTime);
        dest.writeString(serverPath);
        dest.writeByte((byte) (submitSucceed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild a Photo from a Parcel, for example from the "photo" extra or
     * from a Parcelable list in a bundle.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public boolean isSubmitSucceed() {
        return submitSucceed;
    }

    public void setSubmitSucceed(boolean submitSucceed) {
        this.submitSucceed = submitSucceed;
    }
}

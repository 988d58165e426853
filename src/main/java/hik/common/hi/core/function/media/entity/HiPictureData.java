package hik.common.hi.core.function.media.entity;

/**
 * One JPEG frame: the first size bytes of data, width x height pixels.
 */
public class HiPictureData {
    private byte[] mData;
    private int mSize;
    private int mWidth;
    private int mHeight;

    public HiPictureData(byte[] data, int size, int width, int height) {
        mData = data;
        mSize = size;
        mWidth = width;
        mHeight = height;
    }

    public byte[] getData() {
        return mData;
    }

    public int getSize() {
        return mSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}

package hik.common.isms.player.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Keep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import hik.common.isms.player.bean.JPEGData;

/**
 * Files the players write: captures (JPEG pictures and thumbnails) and record files.
 */
@Keep
public final class ISMSFileUtils {

    /**
     * Longer side of a thumbnail, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 320;

    private ISMSFileUtils() {
    }

    /**
     * A new empty file at path (an old one is replaced), with its folders; null on failure.
     */
    public static File createNewFile(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        if (file.exists() && !file.delete()) {
            return null;
        }
        try {
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves the frame as a JPEG picture: JPEG data as they are, other images (e.g. BMP) encoded.
     */
    public static boolean createPictureFile(String path, JPEGData data) {
        if (data == null || data.mJpegBuffer == null || data.mJpegSize <= 0) {
            return false;
        }
        if (isJpeg(data)) {
            return write(path, data.mJpegBuffer, data.mJpegSize);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data.mJpegBuffer, 0, data.mJpegSize);
        return bitmap != null && saveJpeg(path, bitmap, 90);
    }

    /**
     * Saves the frame scaled down so its longer side is about THUMBNAIL_SIZE, as JPEG.
     */
    public static boolean createThumbnailFile(String path, JPEGData data) {
        if (data == null || data.mJpegBuffer == null || data.mJpegSize <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(data.mOriginalWidth, data.mOriginalHeight) / THUMBNAIL_SIZE);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data.mJpegBuffer, 0, data.mJpegSize, options);
        return bitmap != null && saveJpeg(path, bitmap, 80);
    }

    /**
     * A file name made from an index code: characters a file name can't hold become '_'.
     */
    public static String getFileName(String indexCode) {
        if (indexCode == null) {
            return "";
        }
        return indexCode.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    private static boolean isJpeg(JPEGData data) {
        return data.mJpegSize > 2 && (data.mJpegBuffer[0] & 0xFF) == 0xFF && (data.mJpegBuffer[1] & 0xFF) == 0xD8;
    }

    private static boolean saveJpeg(String path, Bitmap bitmap, int quality) {
        File file = createNewFile(path);
        if (file == null) {
            bitmap.recycle();
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
            bitmap.recycle();
        }
    }

    private static boolean write(String path, byte[] buffer, int size) {
        File file = createNewFile(path);
        if (file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(buffer, 0, size);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // the data were written or the write already failed
            }
        }
    }
}

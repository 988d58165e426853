package hik.business.ga.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Folders of the pictures and videos the app takes, in the app's folders on external storage,
 * and saving a picture there.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * e.g. /sdcard/Android/data/<package>/files/Pictures, made when missing.
     */
    public static String getPictureDirPath(Context context) {
        return getDirPath(context, Environment.DIRECTORY_PICTURES);
    }

    /**
     * e.g. /sdcard/Android/data/<package>/files/Movies, made when missing.
     */
    public static String getVideoDirPath(Context context) {
        return getDirPath(context, Environment.DIRECTORY_MOVIES);
    }

    /**
     * Saves the bitmap as a JPEG file.
     *
     * @return whether the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getDirPath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            // No external storage: the app's internal files.
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

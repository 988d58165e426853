package hik.business.ga.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths on external storage.
 */
public class SDCardUtil {
    private static final String BASE_DIR = "ny";
    private static final String APK_DIR = "apk";

    private SDCardUtil() {
    }

    /**
     * Folder downloaded installers go to, e.g. /sdcard/ny/apk
     */
    public static String getPluginApkDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BASE_DIR
                + File.separator + APK_DIR;
    }

    /**
     * Last path segment of a url, without its query, e.g. http://host/a/app.apk?v=2 -> app.apk
     */
    public static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}

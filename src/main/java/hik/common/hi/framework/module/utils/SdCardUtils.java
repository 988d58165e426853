package hik.common.hi.framework.module.utils;

import android.os.Environment;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * Storage paths.
 */
public class SdCardUtils {

    private SdCardUtils() {
    }

    /**
     * The root of the external storage, or the app's files directory when no external storage is
     * mounted.
     */
    public static String getSDCardBaseDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return HiModuleManager.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }
}

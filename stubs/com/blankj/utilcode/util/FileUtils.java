/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util.FileUtils): file and directory helpers.
 */
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file. True when it is gone afterwards (or was never there); false for a null or
     * empty path, a directory or a failed delete.
     */
    public static boolean deleteFile(String filePath) {
        return filePath != null && !filePath.trim().isEmpty() && deleteFile(new File(filePath));
    }

    /**
     * Deletes a file. True when it is gone afterwards (or was never there); false for null, a
     * directory or a failed delete.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * True when the directory exists afterwards; it and its parents are made when missing.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().isEmpty()) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}

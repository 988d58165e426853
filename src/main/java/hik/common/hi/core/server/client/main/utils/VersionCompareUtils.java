/*
 * Compares dotted version strings segment by segment, returning a positive, negative or zero
 * result.
 */
package hik.common.hi.core.server.client.main.utils;

import android.support.annotation.NonNull;

/**
 * <p>
 * <b>功能：</b>版本比较工具<br/>
 */
public class VersionCompareUtils {

    /**
     * 比较版本字符串的大小
     *
     *
     * @param version1
     * @param version2
     * @return 前者大则返回一个正数，后者大返回一个负数，相等则返回0
     */
    public static int compareVersion(@NonNull String version1, @NonNull String version2) {

        String[] versionArray1 = version1.split("\\.");
        for (int index = 0; index < versionArray1.length; index++) {
            // Single-character segments get a leading zero so that, with the length check below,
            // segments compare by numeric size, e.g. 1.9 against 1.10 becomes 09 against 10.
            if (versionArray1[index].length() == 1) {
                versionArray1[index] = "0" + versionArray1[index];
            }
        }

        String[] versionArray2 = version2.split("\\.");
        for (int index = 0; index < versionArray2.length; index++) {
            if (versionArray2[index].length() == 1) {
                versionArray2[index] = "0" + versionArray2[index];
            }
        }

        int ret = 0;
        int minLen = Math.min(versionArray1.length, versionArray2.length);

        for (int index = 0; index < minLen; index++) {
            // A longer segment wins first, e.g. 100 against 20 yields 1; equal lengths fall back
            // to string order, so the result is a difference and not just plus or minus one.
            ret = versionArray1[index].length() - versionArray2[index].length();
            if (ret != 0) {
                break;
            }

            ret = versionArray1[index].compareTo(versionArray2[index]);
            if (ret != 0) {
                break;
            }
        }

        if (ret != 0) {
            return ret;
        } else {
            // When all common segments are equal, the version with more segments is larger, so
            // 1.2.0 against 1.2 gives 1.
            if (versionArray1.length - versionArray2.length == 0) {
                return 0;
            } else if (versionArray1.length - versionArray2.length > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }

}

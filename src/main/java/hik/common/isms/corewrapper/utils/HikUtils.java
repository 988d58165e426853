/*
 * Small shared checks: argument guards that throw NullPointerException, a version comparison and a
 * test on the system language.
 */
package hik.common.isms.corewrapper.utils;

import android.text.TextUtils;

import hik.common.hi.core.server.client.main.utils.VersionCompareUtils;

import java.util.Locale;

/**
 * 通用工具方法。
 */
public class HikUtils {

    private HikUtils() {
    }

    /**
     * 对象为 null 时抛出 NullPointerException。
     */
    public static <T> T checkNotNull(T reference, String message) {
        // Returns the argument, so the check can wrap an assignment.
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * 字符串为空时抛出 NullPointerException。
     */
    public static String checkStringNotNull(String reference, String message) {
        // An empty string "" fails just like null.
        if (TextUtils.isEmpty(reference)) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * 比较版本号，如 "1.10.0" 与 "1.3.0"。
     *
     * @return 前者大返回正数，后者大返回负数，相等返回 0
     */
    public static int compareVersion(String version1, String version2) {
        // Example: "1.10.0" vs "1.3.0" gives a positive value.
        return VersionCompareUtils.compareVersion(version1, version2);
    }

    /**
     * 是否为海外环境：系统语言不是中文。
     */
    public static boolean isOverseas() {
        // Only the language is compared: zh_CN and zh_TW both give false, while "en" gives true.
        return !Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}

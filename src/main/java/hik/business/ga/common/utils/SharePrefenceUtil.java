/*
 * Stores string and boolean values under keys in one private preferences file. The file is always
 * opened through the application context, so every caller, whatever context it passes, reads and
 * writes the same file.
 */
package hik.business.ga.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store shared by the modules, kept in one SharedPreferences file.
 */
public class SharePrefenceUtil {
    private static final String SP_NAME = "ga_common_config";

    private SharePrefenceUtil() {
    }

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        // Reading a key that holds a boolean throws ClassCastException instead of returning the
        // default.
        return getSp(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    /**
     * The key comes before the context here, unlike the other methods.
     */
    public static void remove(String key, Context context) {
        getSp(context).edit().remove(key).apply();
    }
}

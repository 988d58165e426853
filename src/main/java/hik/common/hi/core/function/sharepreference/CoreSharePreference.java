/*
 * Reads and writes hi.core's own settings in one private shared-preferences file of the
 * application. A lazily created singleton does this, looking the preferences up again on every
 * call.
 */
package hik.common.hi.core.function.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * hi.core's own settings, kept in the application's shared preferences.
 */
public class CoreSharePreference {
    /**
     * Renaming this file name or the key below makes values that were already saved unreachable.
     */
    private static final String SP_NAME = "HI_CORE_SHARE_PREFERENCE";
    private static final String KEY_SKIP_VERSION = "SKIP_VERSION";

    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile CoreSharePreference INSTANCE = null;

    private CoreSharePreference() {
    }

    public static CoreSharePreference getInstance() {
        if (INSTANCE == null) {
            synchronized (CoreSharePreference.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CoreSharePreference();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @return the version the user chose to skip, "" when none
     */
    public String getSkipVersion() {
        return getSharedPreferences().getString(KEY_SKIP_VERSION, "");
    }

    public void saveSkipVersion(String version) {
        // apply writes to disk in the background. A getSkipVersion call in the same process sees
        // the new value at once.
        getSharedPreferences().edit().putString(KEY_SKIP_VERSION, version).apply();
    }

    private SharedPreferences getSharedPreferences() {
        // Each call asks the application, so the file is found even before any other use of this
        // class.
        return HiFrameworkApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Groups permission names as compile-time string constants in a nested permission class. Two are
 * standard Android permissions, and three are app-specific names that share one prefix.
 */
package hik.business.ga.hermes;

public final class Manifest {

    public static final class permission {

        public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
        public static final String C2D_MESSAGE = "com.hikvision.ga.android.forestfire.tietatianyan.permission.C2D_MESSAGE";

        public static final String MESSAGE = "com.hikvision.ga.android.forestfire.tietatianyan.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hikvision.ga.android.forestfire.tietatianyan.permission.MIPUSH_RECEIVE";
        public static final String CHANGE_CONFIGURATION = "android.permission.CHANGE_CONFIGURATION";

    }

}

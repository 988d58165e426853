package hik.business.ga.common.tools.log;

import android.util.Log;

/**
 * App log wrapper. Messages go to android.util.Log only while console logging is on.
 */
public class EFLog {

    /**
     * Console logging is on until enableLog2Console(false) is called.
     */
    private static boolean sLog2Console = true;

    private EFLog() {
    }

    /**
     * 控制台日志开关
     */
    public static void enableLog2Console(boolean enable) {
        sLog2Console = enable;
    }

    public static void d(String tag, String msg) {
        if (sLog2Console) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLog2Console) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

package hik.common.hi.framework.manager;

/**
 * Keeps the last error a framework call recorded. Calls that fail return null or false and leave
 * the reason here; it stays until the next error replaces it.
 */
public class HiErrorManager {

    private static volatile HiError sLastError;

    private HiErrorManager() {
    }

    public static HiError getLastError() {
        return sLastError;
    }

    public static void setLastError(HiError error) {
        sLastError = error;
    }

    public static void setLastError(String domain, int errorCode, String errorMessage) {
        sLastError = new HiError(domain, errorCode, errorMessage, null);
    }
}

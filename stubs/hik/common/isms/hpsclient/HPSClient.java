package hik.common.isms.hpsclient;

/**
 * Stand-in for the vendor's streaming client library (HPS): a plain device with no native part.
 * Only the members the app calls so far.
 */
public class HPSClient {

    private static final HPSClient INSTANCE = new HPSClient();

    private boolean mInitialized;
    private boolean mDebug;

    public static HPSClient getIns() {
        return INSTANCE;
    }

    /** Starts the library; debug turns its logging on. Returns true once started. */
    public boolean initLib(boolean debug) {
        mDebug = debug;
        mInitialized = true;
        return true;
    }
}

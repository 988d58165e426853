package com.hikvision.netsdk;

/**
 * Stand-in for the vendor's network SDK: a plain device with no native part. Only the members the
 * app calls so far.
 */
public class HCNetSDK {

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean mInitialized;
    private int mLogLevel;
    private String mLogDir;

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public boolean NET_DVR_Init() {
        mInitialized = true;
        return true;
    }

    /** Sets the log level (0 = none) and folder; fails before NET_DVR_Init. */
    public boolean NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDelete) {
        if (!mInitialized) {
            return false;
        }
        mLogLevel = logLevel;
        mLogDir = logDir;
        return true;
    }
}

/*
 * Stand-in for the cloud-camera SDK's record file kept in the cloud (com.videogo.openapi.bean.EZCloudRecordFile),
 * found by EZOpenSDK.searchRecordFileFromCloud and played by EZPlayer.startPlayback.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {

    private Calendar mStartTime;
    private Calendar mStopTime;
    /**
     * Key of an encrypted file; empty for a plain one.
     */
    private String mEncryption;

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public Calendar getStopTime() {
        return mStopTime;
    }

    public void setStopTime(Calendar stopTime) {
        mStopTime = stopTime;
    }

    public String getEncryption() {
        return mEncryption;
    }

    public void setEncryption(String encryption) {
        mEncryption = encryption;
    }
}

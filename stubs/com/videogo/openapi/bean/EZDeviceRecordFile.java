/*
 * Stand-in for the cloud-camera SDK's record file kept on the device (com.videogo.openapi.bean.EZDeviceRecordFile),
 * found by EZOpenSDK.searchRecordFileFromDevice and played by EZPlayer.startPlayback.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {

    private Calendar mStartTime;
    private Calendar mStopTime;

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
}

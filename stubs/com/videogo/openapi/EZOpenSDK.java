/*
 * Stand-in for the cloud-camera SDK's entry (com.videogo.openapi.EZOpenSDK), a plain device with
 * no cloud: getInstance is null until initLib; with an access token set it makes EZPlayers for any
 * device serial and channel (1 or more), keeps each camera's video level, takes PTZ commands and
 * finds records: every camera recorded all the time, one file per hour (device records up to now,
 * cloud records over the last 7 days).
 *
 * Error codes (BaseException and EZPlayer's failure messages): 400001 no player could be made,
 * 400002 bad parameter, 400003 no access token set, 400004 talk without a real play,
 * 400005 an encrypted file without its key (the verify code), 400006 the stream broke off.
 */
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";

    static final int ERROR_PARAM = 400002;
    static final int ERROR_NO_TOKEN = 400003;
    static final int ERROR_NOT_PLAYING = 400004;
    static final int ERROR_ENCRYPTED = 400005;
    static final int ERROR_STREAM = 400006;

    private static final long HOUR = 3600 * 1000L;
    private static final long CLOUD_DAYS = 7;

    private static EZOpenSDK sInstance;
    private static boolean sShowLog;

    private final Application mApplication;
    private final String mAppKey;
    private String mAccessToken;
    private final Map<String, Integer> mVideoLevels = new HashMap<>();
    private final List<EZPlayer> mPlayers = new ArrayList<>();

    private EZOpenSDK(Application application, String appKey) {
        mApplication = application;
        mAppKey = appKey;
    }

    /**
     * Starts the SDK for an app key; an empty key is refused. A new key starts a new SDK, without
     * access token.
     */
    public static synchronized boolean initLib(Application application, String appKey) {
        if (application == null || TextUtils.isEmpty(appKey)) {
            return false;
        }
        if (sInstance == null || !appKey.equals(sInstance.mAppKey)) {
            sInstance = new EZOpenSDK(application, appKey);
        }
        log("initLib " + appKey);
        return true;
    }

    /**
     * Null before initLib.
     */
    public static synchronized EZOpenSDK getInstance() {
        return sInstance;
    }

    public static void showSDKLog(boolean show) {
        sShowLog = show;
    }

    /**
     * An empty token logs the SDK out.
     */
    public synchronized void setAccessToken(String accessToken) {
        mAccessToken = TextUtils.isEmpty(accessToken) ? null : accessToken;
    }

    /**
     * Null while no token is set.
     */
    public synchronized EZAccessToken getEZAccessToken() {
        return mAccessToken == null ? null : new EZAccessToken(mAccessToken);
    }

    /**
     * Null without access token, for an empty serial or a channel below 1.
     */
    public synchronized EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        if (mAccessToken == null || TextUtils.isEmpty(deviceSerial) || cameraNo < 1) {
            return null;
        }
        EZPlayer player = new EZPlayer(this, deviceSerial, cameraNo);
        mPlayers.add(player);
        return player;
    }

    public synchronized boolean releasePlayer(EZPlayer player) {
        if (!mPlayers.remove(player)) {
            return false;
        }
        player.release();
        return true;
    }

    /**
     * level: EZConstants.EZVideoLevel values 0..3; the camera's players use it from their next
     * start.
     */
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        checkCamera(deviceSerial, cameraNo);
        if (videoLevel < 0 || videoLevel > 3) {
            throw new BaseException("video level out of range", ERROR_PARAM);
        }
        synchronized (this) {
            mVideoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
        }
        log("video level of " + deviceSerial + "/" + cameraNo + ": " + videoLevel);
        return true;
    }

    /**
     * speed 0 (slow) to 2 (fast).
     */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        checkCamera(deviceSerial, cameraNo);
        if (command == null || action == null || speed < 0 || speed > 2) {
            throw new BaseException("bad PTZ command", ERROR_PARAM);
        }
        log("PTZ " + command + " " + action + " on " + deviceSerial + "/" + cameraNo);
        return true;
    }

    /**
     * The hour files between startTime and endTime, cut to both and to now.
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
                                                               Calendar startTime, Calendar endTime)
            throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (long[] span : search(deviceSerial, cameraNo, startTime, endTime, false)) {
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            file.setStartTime(calendar(span[0]));
            file.setStopTime(calendar(span[1]));
            files.add(file);
        }
        return files;
    }

    /**
     * Like searchRecordFileFromDevice, but only the last 7 days are kept in the cloud.
     */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo,
                                                             Calendar startTime, Calendar endTime)
            throws BaseException {
        List<EZCloudRecordFile> files = new ArrayList<>();
        for (long[] span : search(deviceSerial, cameraNo, startTime, endTime, true)) {
            EZCloudRecordFile file = new EZCloudRecordFile();
            file.setStartTime(calendar(span[0]));
            file.setStopTime(calendar(span[1]));
            file.setEncryption("");
            files.add(file);
        }
        return files;
    }

    /**
     * The time the camera's records cover: device records up to now, cloud records the last 7 days.
     */
    long[] recorded(boolean cloud) {
        long now = System.currentTimeMillis();
        return new long[]{cloud ? now - CLOUD_DAYS * 24 * HOUR : Long.MIN_VALUE, now};
    }

    synchronized boolean hasAccessToken() {
        return mAccessToken != null;
    }

    synchronized int getVideoLevel(String deviceSerial, int cameraNo) {
        Integer level = mVideoLevels.get(deviceSerial + "/" + cameraNo);
        return level != null ? level : EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
    }

    static void log(String message) {
        if (sShowLog) {
            Log.d(TAG, message);
        }
    }

    private void checkCamera(String deviceSerial, int cameraNo) throws BaseException {
        if (!hasAccessToken()) {
            throw new BaseException("no access token", ERROR_NO_TOKEN);
        }
        if (TextUtils.isEmpty(deviceSerial) || cameraNo < 1) {
            throw new BaseException("bad device serial or camera number", ERROR_PARAM);
        }
    }

    private List<long[]> search(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime,
                                boolean cloud) throws BaseException {
        checkCamera(deviceSerial, cameraNo);
        if (startTime == null || endTime == null || !startTime.before(endTime)) {
            throw new BaseException("bad search time", ERROR_PARAM);
        }
        long[] recorded = recorded(cloud);
        long start = Math.max(startTime.getTimeInMillis(), recorded[0]);
        long end = Math.min(endTime.getTimeInMillis(), recorded[1]);
        List<long[]> spans = new ArrayList<>();
        Calendar first = calendar(start);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        long hour = first.getTimeInMillis();
        while (hour < end) {
            long from = Math.max(hour, start);
            long to = Math.min(hour + HOUR, end);
            if (from < to) {
                spans.add(new long[]{from, to});
            }
            hour += HOUR;
        }
        log("found " + spans.size() + " records of " + deviceSerial + "/" + cameraNo);
        return spans;
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}

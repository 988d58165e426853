/*
 * Stand-in for the cloud-camera SDK's player (com.videogo.openapi.EZPlayer), made by
 * EZOpenSDK.createPlayer. A plain device: real play and playback run the stream of
 * device.PlainStream on a thread (picture size from the camera's video level, a colour of the
 * camera's own) into a PlayM4 port (getPlayPort), which fills the surface; a playback sends only
 * the time EZOpenSDK's records cover and ends after it. Results go to the
 * handler as messages, failures with an ErrorInfo in msg.obj:
 *   102 real play started (first frame shown)   103 real play failed
 *   113 talk started                            114 talk failed
 *   133 real play stopped
 *   201 playback reached the end of the file    205 playback started (first frame shown, also
 *                                                    after a seek)
 *   206 playback failed                         208 the stream broke off while playing
 *   221 playback stopped
 */
package com.videogo.openapi;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import device.PlainStream;

public class EZPlayer {

    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    private static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
    private static final int MSG_REALPLAY_STOP_SUCCESS = 133;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    private static final int MSG_REMOTEPLAYBACK_PLAY_SUCCUSS = 205;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    private static final int MSG_PLAY_EXCEPTION = 208;
    private static final int MSG_REMOTEPLAYBACK_STOP_SUCCESS = 221;

    private static final int[][] LEVEL_SIZES = {{640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
    private static final int SOURCE_BUFFER_SIZE = 2 * 1024 * 1024;

    private final EZOpenSDK mSDK;
    private final String mDeviceSerial;
    private final int mCameraNo;

    private Handler mHandler;
    private SurfaceTexture mSurfaceTexture;
    private String mVerifyCode;
    private boolean mReleased = false;

    private PlainStream.Sender mSender;
    private PlainStream.Header mHeader;
    private byte[] mHeaderBytes;
    private boolean mPlayback;
    private long mFileStart;
    private long mFileStop;
    private long[] mRecords;
    private int mPort = -1;
    private long mGeneration = 0;
    private volatile long mStreamFlow = 0;
    private FileOutputStream mRecordStream;
    private boolean mTalking = false;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        mSDK = sdk;
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    public synchronized void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The window to fill; null detaches it.
     */
    public synchronized void setSurfaceEx(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
        if (mPort != -1) {
            Player.getInstance().setVideoWindowEx(mPort, 0, surfaceTexture);
        }
    }

    /**
     * The key of encrypted cloud files.
     */
    public synchronized void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    /**
     * Starts live view; the outcome comes as message 102 or 103. False after release.
     */
    public synchronized boolean startRealPlay() {
        if (mReleased) {
            return false;
        }
        stopStream();
        if (!mSDK.hasAccessToken()) {
            send(MSG_REALPLAY_PLAY_FAIL, new ErrorInfo(EZOpenSDK.ERROR_NO_TOKEN, "no access token"));
            return true;
        }
        // Real play here runs a generated stream in one plain colour per camera, at the picture
        // size of the camera's video level, instead of the camera's own video that the SDK plays.
        startStream(false, -1, -1);
        return true;
    }

    /**
     * False when no real play runs.
     */
    public synchronized boolean stopRealPlay() {
        if (mSender == null || mPlayback) {
            return false;
        }
        stopStream();
        send(MSG_REALPLAY_STOP_SUCCESS, null);
        return true;
    }

    public synchronized boolean startPlayback(EZDeviceRecordFile recordFile) {
        if (recordFile == null) {
            return startPlayback(null, null, "", false);
        }
        return startPlayback(recordFile.getStartTime(), recordFile.getStopTime(), "", false);
    }

    /**
     * An encrypted file (a non-empty key) plays only when its key is the verify code.
     */
    public synchronized boolean startPlayback(EZCloudRecordFile recordFile) {
        if (recordFile == null) {
            return startPlayback(null, null, "", true);
        }
        return startPlayback(recordFile.getStartTime(), recordFile.getStopTime(), recordFile.getEncryption(), true);
    }

    /**
     * False when no playback runs.
     */
    public synchronized boolean stopPlayback() {
        if (mSender == null || !mPlayback) {
            return false;
        }
        stopStream();
        send(MSG_REMOTEPLAYBACK_STOP_SUCCESS, null);
        return true;
    }

    /**
     * Goes on from a time inside the file being played; message 205 follows.
     */
    public synchronized boolean seekPlayback(Calendar seekTime) {
        if (mSender == null || !mPlayback || mPort == -1 || seekTime == null) {
            return false;
        }
        long seek = seekTime.getTimeInMillis();
        if (seek < mFileStart || seek >= mFileStop) {
            return false;
        }
        mSender.halt();
        Player.getInstance().resetSourceBuffer(mPort);
        watchFirstFrame(mPort, MSG_REMOTEPLAYBACK_PLAY_SUCCUSS);
        mSender = newSender(mGeneration, seek, mFileStop);
        mSender.start();
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (mSender == null || !mPlayback || mSender.isPaused()) {
            return false;
        }
        mSender.pauseSending();
        if (mPort != -1) {
            Player.getInstance().pause(mPort, 1);
        }
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (mSender == null || !mPlayback || !mSender.isPaused()) {
            return false;
        }
        mSender.resumeSending();
        if (mPort != -1) {
            Player.getInstance().pause(mPort, 0);
        }
        return true;
    }

    /**
     * Talk runs beside a real play; message 113 or 114 follows.
     */
    public synchronized boolean startVoiceTalk() {
        if (mSender == null || mPlayback || mTalking) {
            send(MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(EZOpenSDK.ERROR_NOT_PLAYING, "no real play to talk on"));
            return false;
        }
        // Talk here only sets a flag and reports 113 at once; no microphone sound is captured or
        // sent, unlike the SDK, whose talk carries audio between the phone and the device.
        mTalking = true;
        send(MSG_REALPLAY_VOICETALK_SUCCESS, null);
        return true;
    }

    public synchronized boolean stopVoiceTalk() {
        if (!mTalking) {
            return false;
        }
        mTalking = false;
        return true;
    }

    /**
     * Bytes received since the player was made.
     */
    public long getStreamFlow() {
        return mStreamFlow;
    }

    /**
     * The PlayM4 port the stream plays on, or -1.
     */
    public synchronized int getPlayPort() {
        return mPort;
    }

    /**
     * Writes the stream (a header, then the packets as they come) to a record file.
     */
    public synchronized boolean startLocalRecordWithFile(String path) {
        if (mPort == -1 || mRecordStream != null || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            mRecordStream = new FileOutputStream(path);
            mRecordStream.write(mHeaderBytes);
            return true;
        } catch (IOException e) {
            closeRecord();
            return false;
        }
    }

    public synchronized boolean stopLocalRecord() {
        if (mRecordStream == null) {
            return false;
        }
        closeRecord();
        return true;
    }

    /**
     * Time of the frame shown, or null.
     */
    public synchronized Calendar getOSDTime() {
        if (mPort == -1) {
            return null;
        }
        Player.MPSystemTime time = new Player.MPSystemTime();
        if (!Player.getInstance().getSystemTime(mPort, time)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec);
        calendar.set(Calendar.MILLISECOND, time.ms);
        return calendar;
    }

    /**
     * Stops whatever runs; the player can't be used again.
     */
    public synchronized void release() {
        stopStream();
        mReleased = true;
    }

    // ---- inside ----

    private boolean startPlayback(Calendar start, Calendar stop, String encryption, boolean cloud) {
        if (mReleased) {
            return false;
        }
        stopStream();
        if (!mSDK.hasAccessToken()) {
            send(MSG_REMOTEPLAYBACK_PLAY_FAIL, new ErrorInfo(EZOpenSDK.ERROR_NO_TOKEN, "no access token"));
            return true;
        }
        if (start == null || stop == null || !start.before(stop)) {
            send(MSG_REMOTEPLAYBACK_PLAY_FAIL, new ErrorInfo(EZOpenSDK.ERROR_PARAM, "bad record file time"));
            return true;
        }
        // Encryption here is only a string comparison of the file's key with the verify code, and
        // the generated stream is never encrypted or decrypted, whereas the SDK uses the verify
        // code to decrypt the video itself.
        if (!TextUtils.isEmpty(encryption) && !encryption.equals(mVerifyCode)) {
            send(MSG_REMOTEPLAYBACK_PLAY_FAIL, new ErrorInfo(EZOpenSDK.ERROR_ENCRYPTED, "verify code needed"));
            return true;
        }
        mRecords = mSDK.recorded(cloud);
        startStream(true, start.getTimeInMillis(), stop.getTimeInMillis());
        return true;
    }

    private void startStream(boolean playback, long start, long stop) {
        int[] size = LEVEL_SIZES[mSDK.getVideoLevel(mDeviceSerial, mCameraNo)];
        mHeader = new PlainStream.Header();
        mHeader.width = size[0];
        mHeader.height = size[1];
        mHeader.fps = 25;
        mHeader.color = 0xFF404040 + ((mDeviceSerial + "/" + mCameraNo).hashCode() & 0x7F7F7F);
        mHeader.audio = true;
        mHeaderBytes = PlainStream.header(mHeader.width, mHeader.height, mHeader.fps, mHeader.color, true);
        mPlayback = playback;
        mFileStart = start;
        mFileStop = stop;
        mGeneration++;
        mSender = newSender(mGeneration, start, stop);
        mSender.start();
        EZOpenSDK.log((playback ? "playback" : "real play") + " of " + mDeviceSerial + "/" + mCameraNo);
    }

    private PlainStream.Sender newSender(final long generation, long start, long stop) {
        PlainStream.Sender sender = new PlainStream.Sender("EZPlayer-" + mDeviceSerial + "/" + mCameraNo, mHeader,
                start, stop,
                new PlainStream.Sink() {
                    @Override
                    public void onHeader(byte[] header) {
                        openPort(generation, header);
                    }

                    @Override
                    public void onPacket(byte[] packet) {
                        int port;
                        synchronized (EZPlayer.this) {
                            if (generation != mGeneration || mPort == -1) {
                                return;
                            }
                            port = mPort;
                            mStreamFlow += packet.length;
                            if (mRecordStream != null) {
                                try {
                                    mRecordStream.write(packet);
                                } catch (IOException e) {
                                    closeRecord();
                                }
                            }
                        }
                        Player.getInstance().inputData(port, packet, packet.length);
                    }

                    @Override
                    public void onEnd() {
                        synchronized (EZPlayer.this) {
                            if (generation == mGeneration) {
                                send(MSG_REMOTEPLAYBACK_PLAY_FINISH, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RuntimeException e) {
                        synchronized (EZPlayer.this) {
                            if (generation == mGeneration) {
                                send(MSG_PLAY_EXCEPTION, new ErrorInfo(EZOpenSDK.ERROR_STREAM, "stream broke off"));
                            }
                        }
                    }
                });
        if (mPlayback) {
            sender.setRecords(new long[][]{mRecords});
        }
        return sender;
    }

    /**
     * Opens a port for the first header of a start; the header that follows a seek equals it and
     * keeps the port.
     */
    private synchronized void openPort(long generation, byte[] header) {
        if (generation != mGeneration) {
            return;
        }
        if (mPort != -1 && Arrays.equals(header, mHeaderBytes)) {
            return;
        }
        Player player = Player.getInstance();
        int port = player.getPort();
        int failure = mPlayback ? MSG_REMOTEPLAYBACK_PLAY_FAIL : MSG_REALPLAY_PLAY_FAIL;
        if (port == -1) {
            send(failure, new ErrorInfo(EZOpenSDK.ERROR_STREAM, "no decoder port"));
            return;
        }
        if (!player.setStreamOpenMode(port, mPlayback ? 1 : 0)
                || !player.openStream(port, header, header.length, SOURCE_BUFFER_SIZE)) {
            send(failure, new ErrorInfo(EZOpenSDK.ERROR_STREAM, "stream not understood"));
            player.freePort(port);
            return;
        }
        watchFirstFrame(port, mPlayback ? MSG_REMOTEPLAYBACK_PLAY_SUCCUSS : MSG_REALPLAY_PLAY_SUCCESS);
        if (!player.playEx(port, mSurfaceTexture)) {
            send(failure, new ErrorInfo(EZOpenSDK.ERROR_STREAM, "stream can't be played"));
            player.closeStream(port);
            player.freePort(port);
            return;
        }
        mPort = port;
    }

    private void watchFirstFrame(final int port, final int message) {
        final long generation = mGeneration;
        Player.getInstance().setDisplayCB(port, new PlayerCallBack.PlayerDisplayCB() {
            @Override
            public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType,
                                  int nReserved) {
                Player.getInstance().setDisplayCB(port, null);
                synchronized (EZPlayer.this) {
                    if (generation == mGeneration) {
                        send(message, null);
                    }
                }
            }
        });
    }

    private void stopStream() {
        if (mSender != null) {
            mSender.halt();
            mSender = null;
        }
        mGeneration++;
        closeRecord();
        mTalking = false;
        if (mPort != -1) {
            Player player = Player.getInstance();
            player.stop(mPort);
            player.closeStream(mPort);
            player.freePort(mPort);
            mPort = -1;
        }
    }

    private void closeRecord() {
        if (mRecordStream != null) {
            try {
                mRecordStream.close();
            } catch (IOException e) {
                // what was written stays
            }
            mRecordStream = null;
        }
    }

    private void send(int what, Object obj) {
        if (mHandler != null) {
            Message.obtain(mHandler, what, obj).sendToTarget();
        }
    }
}

/*
 * Stand-in for the vendor's network SDK (com.hikvision.netsdk.HCNetSDK), a plain device with no
 * native part and no network: a login to any well-formed address gives a 16-channel camera
 * device; its real play delivers the stream of device.PlainStream (header, then data) on a
 * thread until stopped (main stream 1280x720, sub stream 640x360, a colour of the device's own);
 * its voice talk delivers G.711 u-law audio every 40 ms and takes the app's; PTZ commands are
 * checked and taken.
 *
 * Error codes (NET_DVR_GetLastError): 3 NET_DVR_Init not called, 4 channel not on the device,
 * 12 call out of order, 17 bad parameter, 23 command not supported, 47 unknown user id,
 * 48 unknown real-play or voice handle.
 */
package com.hikvision.netsdk;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import device.PlainStream;

/**
 * Imitates the vendor network SDK in plain Java, with no native library and no network. A login
 * with any non-empty credentials gives a made-up 16-channel device, unlike the real SDK, which
 * connects to the device and can refuse the login. Real play, voice talk and PTZ run on local
 * threads and in-memory state.
 */
public class HCNetSDK {

    private static final String TAG = "HCNetSDK";

    private static final int NET_DVR_NOERROR = 0;
    private static final int NET_DVR_NOINIT = 3;
    private static final int NET_DVR_CHANNEL_ERROR = 4;
    private static final int NET_DVR_ORDER_ERROR = 12;
    private static final int NET_DVR_PARAMETER_ERROR = 17;
    private static final int NET_DVR_NOSUPPORT = 23;
    private static final int NET_DVR_USERNOTEXIST = 47;
    private static final int NET_DVR_INVALID_HANDLE = 48;

    private static final int EXCEPTION_AUDIOEXCHANGE = 0x8001;
    private static final int EXCEPTION_PREVIEW = 0x8003;

    private static final int START_CHANNEL = 1;
    private static final int CHANNEL_COUNT = 16;
    private static final int AUDIO_ENC_G711U = 1;
    /**
     * Time a real play takes to come up before its header arrives.
     */
    private static final long CONNECT_TIME = 200;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean mInitialized;
    private int mLogLevel;
    private String mLogDir;
    private volatile int mLastError = NET_DVR_NOERROR;
    private ExceptionCallBack mExceptionCallBack;
    private int mNextId = 0;
    private final Map<Integer, String> mUsers = new HashMap<>();
    private final Map<Integer, RealPlay> mRealPlays = new HashMap<>();
    private final Map<Integer, VoiceCom> mVoiceComs = new HashMap<>();

    private static final class RealPlay {
        int userId;
        int channel;
        PlainStream.Sender sender;
        final Map<Integer, Boolean> presets = new HashMap<>();
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        mInitialized = true;
        return ok();
    }

    /**
     * Sets the log level (0 = none, 1 errors, 2 and 3 more) and folder; fails before NET_DVR_Init.
     */
    public synchronized boolean NET_DVR_SetLogToFile(int logLevel, String logDir, boolean autoDelete) {
        if (!mInitialized) {
            return fail(NET_DVR_NOINIT);
        }
        if (logLevel < 0 || logLevel > 3) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // Only the level is used, and only for Logcat. The folder is kept, but no log file is
        // written and autoDelete is ignored, unlike the real SDK, which writes its logs into
        // logDir.
        mLogLevel = logLevel;
        mLogDir = logDir;
        return ok();
    }

    public int NET_DVR_GetLastError() {
        return mLastError;
    }

    /**
     * The one callback that hears when a real play or voice talk breaks off.
     */
    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        if (!mInitialized) {
            return fail(NET_DVR_NOINIT);
        }
        if (callBack == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        mExceptionCallBack = callBack;
        return ok();
    }

    /**
     * A user id, or -1 for an empty address, user name or password or a port out of 1..65535.
     */
    public synchronized int NET_DVR_Login_V30(String ip, int port, String userName, String password,
                                              NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!mInitialized) {
            fail(NET_DVR_NOINIT);
            return -1;
        }
        if (TextUtils.isEmpty(ip) || port < 1 || port > 65535 || TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(password) || deviceInfo == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        // The serial number and channel layout are built from the address, where the real SDK
        // fills in what the device reports.
        byte[] serial = ("DS-" + ip + ":" + port).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, deviceInfo.sSerialNumber, 0,
                Math.min(serial.length, deviceInfo.sSerialNumber.length));
        deviceInfo.byStartChan = START_CHANNEL;
        deviceInfo.byChanNum = CHANNEL_COUNT;
        int userId = mNextId++;
        mUsers.put(userId, ip + ":" + port);
        log("login " + userName + "@" + ip + ":" + port + " as user " + userId);
        ok();
        return userId;
    }

    /**
     * Also stops the user's real plays and voice talks.
     */
    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        if (!mUsers.containsKey(userId)) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        for (RealPlay realPlay : mRealPlays.values().toArray(new RealPlay[0])) {
            if (realPlay.userId == userId) {
                realPlay.sender.halt();
                mRealPlays.values().remove(realPlay);
            }
        }
        for (Map.Entry<Integer, VoiceCom> entry : mVoiceComs.entrySet().toArray(new Map.Entry[0])) {
            if (entry.getValue().mUserId == userId) {
                entry.getValue().halt();
                mVoiceComs.remove(entry.getKey());
            }
        }
        mUsers.remove(userId);
        return ok();
    }

    /**
     * A real-play handle, or -1. With bBlocked 0 the call returns at once and the header follows
     * on the stream's thread; otherwise it returns once the header has been delivered.
     */
    public int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO previewInfo, final RealPlayCallBack callBack) {
        final CountDownLatch headerSent = new CountDownLatch(1);
        final int handle;
        RealPlay realPlay;
        synchronized (this) {
            if (!mUsers.containsKey(userId)) {
                fail(NET_DVR_USERNOTEXIST);
                return -1;
            }
            if (previewInfo == null || callBack == null) {
                fail(NET_DVR_PARAMETER_ERROR);
                return -1;
            }
            if (previewInfo.lChannel < START_CHANNEL || previewInfo.lChannel >= START_CHANNEL + CHANNEL_COUNT) {
                fail(NET_DVR_CHANNEL_ERROR);
                return -1;
            }
            if (previewInfo.dwStreamType != 0 && previewInfo.dwStreamType != 1) {
                fail(NET_DVR_NOSUPPORT);
                return -1;
            }
            // The picture is a PlainStream test stream coloured from the address and channel, not
            // the device's encoded video that the real SDK delivers.
            PlainStream.Header header = new PlainStream.Header();
            header.width = previewInfo.dwStreamType == 0 ? 1280 : 640;
            header.height = previewInfo.dwStreamType == 0 ? 720 : 360;
            header.fps = 25;
            header.color = 0xFF404040 + ((mUsers.get(userId) + "/" + previewInfo.lChannel).hashCode() & 0x7F7F7F);
            header.audio = true;
            handle = mNextId++;
            realPlay = new RealPlay();
            realPlay.userId = userId;
            realPlay.channel = previewInfo.lChannel;
            final int user = userId;
            realPlay.sender = new PlainStream.Sender("HCNet-realplay-" + handle, header, -1, -1,
                    new PlainStream.Sink() {
                        @Override
                        public void onHeader(byte[] data) {
                            callBack.fRealDataCallBack(handle, 1, data, data.length);
                            headerSent.countDown();
                        }

                        @Override
                        public void onPacket(byte[] data) {
                            callBack.fRealDataCallBack(handle, 2, data, data.length);
                        }

                        @Override
                        public void onEnd() {
                            // a live stream has no end
                        }

                        @Override
                        public void onFailure(RuntimeException e) {
                            headerSent.countDown();
                            Log.e(TAG, "real play " + handle + " broke off", e);
                            reportException(EXCEPTION_PREVIEW, user, handle);
                        }
                    });
            mRealPlays.put(handle, realPlay);
            realPlay.sender.setConnectDelay(CONNECT_TIME);
            realPlay.sender.start();
            ok();
        }
        if (previewInfo.bBlocked != 0) {
            try {
                headerSent.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int realHandle) {
        RealPlay realPlay = mRealPlays.remove(realHandle);
        if (realPlay == null) {
            return fail(NET_DVR_INVALID_HANDLE);
        }
        realPlay.sender.halt();
        return ok();
    }

    /**
     * dwStop 0 starts the move, 1 stops it; speed 1..7. Commands: 11..16 (zoom, focus, iris) and
     * 21..29 (directions, auto).
     */
    public synchronized boolean NET_DVR_PTZControlWithSpeed(int realHandle, int command, int stop, int speed) {
        if (!mRealPlays.containsKey(realHandle)) {
            return fail(NET_DVR_INVALID_HANDLE);
        }
        if (!((command >= 11 && command <= 16) || (command >= 21 && command <= 29))) {
            return fail(NET_DVR_NOSUPPORT);
        }
        if ((stop != 0 && stop != 1) || speed < 1 || speed > 7) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // Only logged; nothing moves, unlike the real SDK, which sends the command to the camera.
        log("PTZ " + command + (stop == 0 ? " start" : " stop") + " speed " + speed + " on " + realHandle);
        return ok();
    }

    /**
     * Zooms the camera to the frame drawn on the picture.
     */
    public synchronized boolean NET_DVR_PTZSelZoomIn(int realHandle, NET_DVR_POINT_FRAME pointFrame) {
        if (!mRealPlays.containsKey(realHandle)) {
            return fail(NET_DVR_INVALID_HANDLE);
        }
        if (pointFrame == null || pointFrame.xTop < 0 || pointFrame.yTop < 0 || pointFrame.xBottom < 0
                || pointFrame.yBottom < 0) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        log("PTZ zoom to (" + pointFrame.xTop + "," + pointFrame.yTop + ")-(" + pointFrame.xBottom + ","
                + pointFrame.yBottom + ") on " + realHandle);
        return ok();
    }

    /**
     * 8 sets, 9 clears and 39 goes to preset 1..255; going to or clearing a preset never set fails.
     */
    public synchronized boolean NET_DVR_PTZPreset(int realHandle, int presetCommand, int presetIndex) {
        RealPlay realPlay = mRealPlays.get(realHandle);
        if (realPlay == null) {
            return fail(NET_DVR_INVALID_HANDLE);
        }
        if (presetIndex < 1 || presetIndex > 255) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        switch (presetCommand) {
            case 8:
                // Presets live in this handle's map, so they vanish when the real play stops and
                // are not seen by other handles, whereas a real device keeps them itself.
                realPlay.presets.put(presetIndex, true);
                return ok();
            case 9:
                return realPlay.presets.remove(presetIndex) != null ? ok() : fail(NET_DVR_PARAMETER_ERROR);
            case 39:
                return realPlay.presets.containsKey(presetIndex) ? ok() : fail(NET_DVR_PARAMETER_ERROR);
            default:
                return fail(NET_DVR_NOSUPPORT);
        }
    }

    /**
     * Cruise commands 30..33, 37, 38 on route 1..32.
     */
    public synchronized boolean NET_DVR_PTZCruise(int realHandle, int cruiseCommand, byte cruiseRoute, byte cruisePoint,
                                                  short input) {
        if (!mRealPlays.containsKey(realHandle)) {
            return fail(NET_DVR_INVALID_HANDLE);
        }
        if (!((cruiseCommand >= 30 && cruiseCommand <= 33) || cruiseCommand == 37 || cruiseCommand == 38)) {
            return fail(NET_DVR_NOSUPPORT);
        }
        if (cruiseRoute < 1 || cruiseRoute > 32 || cruisePoint < 1 || input < 0) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        log("PTZ cruise " + cruiseCommand + " route " + cruiseRoute + " on " + realHandle);
        return ok();
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress(int userId, NET_DVR_COMPRESSION_AUDIO compressAudio) {
        if (!mUsers.containsKey(userId)) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        if (compressAudio == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // Always G.711 u-law, where the real SDK reads the device's current talk audio setting.
        compressAudio.byAudioEncType = AUDIO_ENC_G711U;
        return ok();
    }

    /**
     * A voice talk handle, or -1; device audio goes to the callback until NET_DVR_StopVoiceCom.
     */
    public synchronized int NET_DVR_StartVoiceCom_MR_V30(int userId, int voiceChannel, VoiceDataCallBack callBack) {
        if (!mUsers.containsKey(userId)) {
            fail(NET_DVR_USERNOTEXIST);
            return -1;
        }
        if (callBack == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        if (voiceChannel < START_CHANNEL || voiceChannel >= START_CHANNEL + CHANNEL_COUNT) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        int handle = mNextId++;
        VoiceCom voiceCom = new VoiceCom(userId, handle, callBack);
        mVoiceComs.put(handle, voiceCom);
        voiceCom.start();
        ok();
        return handle;
    }

    /**
     * Sends coded microphone audio to the device.
     */
    public synchronized boolean NET_DVR_VoiceComSendData(int voiceComHandle, byte[] data, int dataSize) {
        VoiceCom voiceCom = mVoiceComs.get(voiceComHandle);
        if (voiceCom == null) {
            return fail(NET_DVR_INVALID_HANDLE);
        }
        if (data == null || dataSize <= 0 || dataSize > data.length) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // The data is only counted, never sent, unlike the real SDK, which passes it to the
        // device.
        voiceCom.mReceived += dataSize;
        return ok();
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int voiceComHandle) {
        VoiceCom voiceCom = mVoiceComs.remove(voiceComHandle);
        if (voiceCom == null) {
            return fail(NET_DVR_INVALID_HANDLE);
        }
        voiceCom.halt();
        return ok();
    }

    private void reportException(int type, int userId, int handle) {
        ExceptionCallBack callBack;
        synchronized (this) {
            callBack = mExceptionCallBack;
        }
        if (callBack != null) {
            callBack.fExceptionCallBack(type, userId, handle);
        }
    }

    private boolean fail(int error) {
        mLastError = error;
        if (mLogLevel >= 1) {
            Log.e(TAG, "failed, error " + error);
        }
        return false;
    }

    private boolean ok() {
        mLastError = NET_DVR_NOERROR;
        return true;
    }

    private void log(String message) {
        if (mLogLevel >= 2) {
            Log.d(TAG, message);
        }
    }

    /**
     * A voice talk: 320 bytes of G.711 u-law every 40 ms until halted; the app's audio is counted.
     */
    private final class VoiceCom extends Thread {
        private final int mUserId;
        private final int mHandle;
        private final VoiceDataCallBack mCallBack;
        private volatile boolean mRunning = true;
        private long mReceived = 0;

        VoiceCom(int userId, int handle, VoiceDataCallBack callBack) {
            super("HCNet-voice-" + handle);
            mUserId = userId;
            mHandle = handle;
            mCallBack = callBack;
            setDaemon(true);
        }

        void halt() {
            mRunning = false;
            interrupt();
        }

        @Override
        public void run() {
            // The same zero-filled buffer goes out each time, not audio captured at the device.
            byte[] audio = new byte[320];
            try {
                while (mRunning) {
                    mCallBack.fVoiceDataCallBack(mHandle, audio, audio.length, AUDIO_ENC_G711U);
                    Thread.sleep(40);
                }
            } catch (InterruptedException e) {
                mRunning = false;
            } catch (RuntimeException e) {
                mRunning = false;
                Log.e(TAG, "voice talk " + mHandle + " broke off", e);
                reportException(EXCEPTION_AUDIOEXCHANGE, mUserId, mHandle);
            }
        }
    }
}

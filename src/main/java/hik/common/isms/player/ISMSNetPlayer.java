/*
 * Plays live and recorded video through three back ends: HPSClient RTSP sessions decoded by the
 * PlayM4 Player, HCNetSDK device logins, and EZOpenSDK players. For HPSClient and HCNetSDK
 * streams, a header packet goes to handleHeaderData, which claims a Player port, opens the stream
 * and renders onto mSurfaceTexture. Later data packets go through handleStreamData into that port,
 * and the first decoded frame fires a one-shot SUCCESS status. The shared handles mSessionHandle,
 * mPlayerPort, mHCUserId, mHCRealHandle and mEZPlayer hold -1 or null when idle, and most
 * operations return early on those values. Stop methods end recording before releasing the session
 * and then the port. Voice talk opens an AudioEngine whose captured audio goes to the back end
 * chosen by mVoiceTalkType, while received voice is fed back into the engine for playback.
 */
package hik.common.isms.player;

import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.gxlog.GLog;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_POINT_FRAME;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.hikvision.netsdk.VoiceDataCallBack;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import hik.common.isms.hpsclient.AbsTime;
import hik.common.isms.hpsclient.AudioParam;
import hik.common.isms.hpsclient.HPSClient;
import hik.common.isms.hpsclient.HPSDataCallback;
import hik.common.isms.hpsclient.HPSVoiceDataCallBack;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.HC_DeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.player.utils.ISMSFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

final class ISMSNetPlayer implements ISMSPlayer {

    private static final String TAG = "ISMSNetPlayer";

    /**
     * Sentinel for "no Player port". handleHeaderData also compares the result of Player.getPort
     * against it to detect that no port could be claimed.
     */
    private static final int HIK_PLAYER_INVALIDATE_PLAY_ID = -1;

    /**
     * AudioEngine calls return this value on success; openAudioEngine stores any other value in
     * mErrorCode and stops.
     */
    private static final int CALL_SUCCESS = 0;

    /**
     * Source buffer size handed to Player.openStream: 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final int PLAY_BUFFER_SIZE = 5 * 1024 * 1024;


    /**
     * updateType values for setParamFEC. Each is used with the one FISHEYE_PARAM field its call
     * fills: the zoom, the wide scan offset, or the PTZ position.
     */
    private static final int FEC_UPDATE_PTZZOOM = 2;
    private static final int FEC_UPDATE_WIDESCANOFFSET = 4;
    private static final int FEC_UPDATE_PTZPARAM = 8;

    /**
     * Values of mVoiceTalkType. The record callback in openAudioEngine sends microphone data to
     * HPSClient or HCNetSDK depending on which one is set.
     */
    private static final int VOICE_TALK_HPS_CLIENT = 33;
    private static final int VOICE_TALK_HCNet = 34;

    /**
     * HPSClient session for live or playback, -1 when none. Stream callbacks compare their session
     * id against the handle captured when the session was started, not against this field.
     */
    private volatile int mSessionHandle = -1;
    /**
     * Port claimed and published by handleHeaderData only after the stream is open and playing;
     * releasePlayerPort puts it back to the sentinel.
     */
    private volatile int mPlayerPort = HIK_PLAYER_INVALIDATE_PLAY_ID;
    /**
     * mVoiceTalkId is the HCNet voice com handle and mTalkSessionId the HPSClient talk session.
     * The voice data callbacks compare against these to drop data from an older talk.
     */
    private volatile int mVoiceTalkId = -1;
    private volatile int mTalkSessionId = -1;
    /**
     * Created lazily by openAudioEngine and kept afterwards, so later talks reopen the same
     * instance.
     */
    private AudioEngine mAudioEngine;
    private int mVoiceTalkType = VOICE_TALK_HPS_CLIENT;
    /**
     * Error from the most recent failing call on any back end. It is never cleared on success, so
     * it can be stale after a later call succeeds.
     */
    private int mErrorCode = -1;
    /**
     * Read when the next header opens a port. releasePlayerPort turns hard decode off and clears
     * this flag, so it has to be set again before each new start.
     */
    private boolean mIsHardDecode = false;
    /**
     * Chooses in handleHeaderData whether the private-data overlay types are switched off or on
     * for the new port.
     */
    private boolean mIsSmartDetect = false;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Header bytes that opened the current port. openFetchStream compares the content of each new
     * header against it, so an identical header after a seek reuses the open port instead of
     * claiming another. stopPlay clears it.
     */
    private byte[] mHeaderData = null;

    /**
     * Output stream for recording. It is opened on the first pre-record chunk and closed by
     * stopWriteStreamData or after a write failure.
     */
    private FileOutputStream mRecordFileOutputStream = null;
    private File mRecordFile = null;

    /**
     * Calendar reused across getOSDTime calls and set field by field each time.
     */
    private Calendar mOSDTime = null;
    private Player.MPSystemTime mPlayBackSystemTime = null;

    /**
     * Ensures FINISH is reported only once per session; releaseSessionHandle resets it, so each
     * new or seeked session can report FINISH again.
     */
    private boolean mIsPlaybackFinish = false;
    /**
     * Set by the pre-record callback after a successful write and by startRecordEZ. stopPlay,
     * stopPlayDE and the EZ stop methods check it to end recording first.
     */
    private boolean mIsRecord = false;

    /**
     * Speed step: 0 is normal, negative values are slower, positive values are faster.
     * setPlaybackSpeed moves from this step to the requested one; stopPlay resets it to 0.
     */
    private @PlaybackSpeed int mLastSpeed = 0;

    /**
     * Surface size given to setOriginalFECParam and used to turn touch pixels into fisheye
     * correction values.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    /**
     * Fisheye positions at touch-down and during the drag. Both are created by setOriginalFECParam
     * and cleared by closeFishEyeMode.
     */
    private Player.PTZ_PARAM mDownPtzParam = null;
    private Player.PTZ_PARAM mMovePtzParam = null;

    /**
     * Output holders filled by Player.setPTZ2Window and then passed into setParamFEC as the new
     * PTZ centre.
     */
    private Player.MPFloat mPositionX;
    private Player.MPFloat mPositionY;

    /**
     * Snapshot of the FEC parameters taken at touch-down. Its wideScanOffset is the base each drag
     * adds to in handleFishEyeCorrect.
     */
    private Player.FISHEYE_PARAM mFishEyeParam;
    /**
     * FEC sub port returned by getPortFEC, or -1 when none. mIsFishEyeEnable records whether
     * enableFEC has already run on the current port.
     */
    private int mFishEyePort = -1;
    private boolean mIsFishEyeEnable;
    /**
     * Correction chosen in openFishEyeMode. It selects the branch in setOriginalFECParam and in
     * handleFishEyeCorrect.
     */
    private @CorrectType int mCorrectType;

    /**
     * Running total of stream bytes passed to handleStreamData, returned by getTotalTraffic.
     */
    private long mCurrentDataLength = 0;

    /**
     * Playback source and end time saved after a successful start. seekAbsPlayback and
     * seekAbsPlaybackEx reopen the same URL from a new start time up to this same end.
     */
    private String mPlaybackUrl;
    private String mEndTime;
    private AbsTime mEndTimeAbs;
    /**
     * HCNet real-play handle and login user id, -1 when not playing or not logged in. The HCNet
     * data and exception callbacks match incoming handles against them.
     */
    private volatile int mHCRealHandle = -1;
    private volatile int mHCUserId = -1;

    /**
     * Main-looper handler from setEZHandler, shared by live and playback. Its null or non-null
     * state also decides inside the handler whether SUCCESS is delayed.
     */
    private Handler mVideoHandler = null;

    private EZPlayer mEZPlayer = null;
    /**
     * SUCCESS is only delivered while mIsFirstPlay is true; failure messages clear it, which
     * suppresses a delayed success posted earlier. mIsFinish marks that the playback end was
     * reported, which suppresses a FAILED report afterwards.
     */
    private boolean mIsFirstPlay = true;
    private boolean mIsFinish = false;

    /**
     * Returns mErrorCode as left by the last failing call; successful calls do not reset it.
     */
    @Override
    public int getLastError() {
        return mErrorCode;
    }

    /**
     * Throws NullPointerException on null. The stored surface is used when the next port starts
     * and by the fisheye and zoom code; a port already playing keeps its window until
     * setVideoWindow is called.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = checkNotNull(surfaceTexture, "SurfaceTexture is null");
    }

    @Override
    public void setHardDecodePlay(boolean isHardDecode) {
        mIsHardDecode = isHardDecode;
    }

    @Override
    public void setSmartDetect(boolean isSmartDetect) {
        mIsSmartDetect = isSmartDetect;
    }

    /**
     * Returns true as soon as HPSClient accepts the request; video starts later, when the header
     * packet arrives, and the outcome is reported through liveCallback. An empty URL throws
     * NullPointerException. Any running session is stopped first.
     */
    @Override
    public synchronized boolean startRealPlay(@NonNull String liveRtspUrl, @Nullable String sessionExt,
                                              @Nullable ISMSPlayerCallback.PlayStatusCallback liveCallback) {
        checkStringNotNull(liveRtspUrl, "startRealPlay failed! liveRtspUrl is null");
        if (mSessionHandle != -1) {
            Log.i(TAG, "Current SessionHandle :" + mSessionHandle +
                    "--->Release this SessionHandle that is previewing........................");
            stopPlay();
        }

        // createSession returns -1 when no session can be made; the error code is then set to -1
        // because there is no session to query.
        mSessionHandle = HPSClient.getIns().createSession();
        if (mSessionHandle == -1) {
            mErrorCode = -1;
            Log.e(TAG, "startRealPlay failed! createSession() ErrorCode=" + mErrorCode);
            return false;
        }
        // Stream mode 0 is carried through the data callback to setStreamOpenMode when the header
        // arrives.
        if (!startRealPlay(mSessionHandle, liveRtspUrl, sessionExt, 0, liveCallback)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            Log.e(TAG, "startRealPlay failed! SessionHandle=" + mSessionHandle +
                    ",startRealPlay() ErrorCode=" + Integer.toHexString(mErrorCode));
            // The failed session is destroyed and the field reset, so later calls see no session.
            HPSClient.getIns().destroySession(mSessionHandle);
            mSessionHandle = -1;

            return false;
        }

        Log.i(TAG, "startRealPlay success! SessionHandle=" + mSessionHandle);
        return true;
    }

    /**
     * Works like startRealPlay but requests a time range, with stream mode 1. The URL and end time
     * are saved only after HPSClient accepts the request, and seekAbsPlayback needs them. A null
     * start time throws NullPointerException.
     */
    @Override
    public synchronized boolean startPlayback(@NonNull String playbackUrl, @Nullable String sessionExt,
                                              @NonNull AbsTime startTime, @NonNull AbsTime endTime,
                                              ISMSPlayerCallback.PlayStatusCallback playbackCallback) {

        checkStringNotNull(playbackUrl, "startPlayback failed!  playbackUrl is null");
        checkNotNull(startTime, "startPlayback failed!  start time is null");

        if (-1 != mSessionHandle) {
            Log.i(TAG, "Current SessionHandle :" + mSessionHandle + "--->Stop this SessionHandle that is "
                    + "playbacking........................");
            stopPlay();
        }

        mSessionHandle = HPSClient.getIns().createSession();
        if (-1 == mSessionHandle) {
            mErrorCode = -1;
            Log.e(TAG, "startPlayback failed! createSession() ErrorCode=" + mErrorCode);
            return false;
        }
        if (!playbackByTime(mSessionHandle, playbackUrl, sessionExt, startTime, endTime, 1, playbackCallback)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            Log.e(TAG, "startPlayback failed! SessionHandle=" + mSessionHandle +
                    ",playbackByTime() ErrorCode=" + Integer.toHexString(mErrorCode));
            HPSClient.getIns().destroySession(mSessionHandle);
            mSessionHandle = -1;
            return false;
        }
        // Saved here and not before, so a failed start leaves the values from stopPlay.
        mPlaybackUrl = playbackUrl;
        mEndTimeAbs = endTime;
        Log.i(TAG, "startPlayback success! SessionHandle=" + mSessionHandle);

        return true;
    }

    /**
     * String-time variant of startPlayback. It saves mEndTime rather than mEndTimeAbs, so it pairs
     * with seekAbsPlaybackEx, not seekAbsPlayback.
     */
    @Override
    public synchronized boolean startPlaybackEx(@NonNull String playbackUrl, @Nullable String sessionExt,
                                                @NonNull String startTime, @NonNull String endTime,
                                                ISMSPlayerCallback.PlayStatusCallback playbackCallback) {
        checkStringNotNull(playbackUrl, "startPlaybackEx failed!  playbackUrl is null");
        checkNotNull(startTime, "startPlaybackEx failed!  start time is null");

        if (-1 != mSessionHandle) {
            Log.i(TAG, "Current SessionHandle :" + mSessionHandle + "--->Stop this SessionHandle that is "
                    + "playbacking........................");
            stopPlay();
        }

        mSessionHandle = HPSClient.getIns().createSession();
        if (-1 == mSessionHandle) {
            mErrorCode = -1;
            Log.e(TAG, "startPlaybackEx failed! createSession() ErrorCode=" + mErrorCode);
            return false;
        }
        if (!playbackByTimeEx(mSessionHandle, playbackUrl, sessionExt, startTime, endTime, 1,
                playbackCallback)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            Log.e(TAG, "startPlaybackEx failed! SessionHandle=" + mSessionHandle +
                    ",playbackByTimeEx() ErrorCode=" + Integer.toHexString(mErrorCode));
            HPSClient.getIns().destroySession(mSessionHandle);
            mSessionHandle = -1;
            return false;
        }
        mPlaybackUrl = playbackUrl;
        mEndTime = endTime;
        Log.i(TAG, "startPlayback success! SessionHandle=" + mSessionHandle);

        return true;
    }


    /**
     * Direct device preview through HCNetSDK. It registers the exception callback, logs in, builds
     * the preview request and starts real play; the header and data then reach the Player through
     * startHCNetRealPlay. Returns false with mErrorCode set at the first failing step; the login
     * is undone if real play fails.
     */
    @Override
    public synchronized boolean startRealPlayDE(@NonNull HC_DeviceInfo deviceInfo,
                                                ISMSPlayerCallback.PlayStatusCallback liveCallback,
                                                ISMSPlayerCallback.VoiceTalkCallback voiceTalkStatus) {

        checkNotNull(deviceInfo, "startRealPlayDE fail! HC_DeviceInfo is null");

        // The running-preview test is on the real-play handle; stopPlayDE logs out and releases
        // the port.
        if (-1 != mHCRealHandle) {
            GLog.i(TAG, "Current SessionHandle :" + mSessionHandle +
                    "--->Release this SessionHandle that is previewing........................");
            stopPlayDE();
        }

        // The exception callback is process-wide in HCNetSDK, and it captures the callbacks given
        // here.
        if (!setHCNetExceptionCallback(liveCallback, voiceTalkStatus)) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "startRealPlayDE fail! NET_DVR_SetExceptionCallBack() ErrorCode=" + mErrorCode);
            return false;
        }

        NET_DVR_DEVICEINFO_V30 netDvrDeviceInfo = new NET_DVR_DEVICEINFO_V30();
        // Returns -1 on failure; otherwise later HCNet calls use this id.
        mHCUserId = HCNetSDK.getInstance().NET_DVR_Login_V30(deviceInfo.deviceIp, deviceInfo.devicePort,
                deviceInfo.deviceUsername, deviceInfo.devicePassword, netDvrDeviceInfo);
        if (-1 == mHCUserId) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "startRealPlayDE fail! NET_DVR_Login_V30() ErrorCode=" + mErrorCode);
            return false;
        }

        NET_DVR_PREVIEWINFO netDvrPreViewInfo = new NET_DVR_PREVIEWINFO();
        netDvrPreViewInfo.bBlocked = 0;
        netDvrPreViewInfo.lChannel = deviceInfo.channelNum;

        // Both sub-stream levels map to stream type 1 and the main stream to 0. Any other
        // StreamType leaves dwStreamType at the struct's initial value.
        switch (deviceInfo.streamType) {
            case SUB_STREAM_LOW:
                netDvrPreViewInfo.dwStreamType = 1;
                break;
            case SUB_STREAM_STANDARD:
                netDvrPreViewInfo.dwStreamType = 1;
                break;
            case MAIN_STREAM_HIGH:
                netDvrPreViewInfo.dwStreamType = 0;
                break;
            default:
                break;
        }

        // Real play is started with the user id set just above; its data callback feeds this
        // player.
        mHCRealHandle = startHCNetRealPlay(liveCallback, netDvrPreViewInfo);
        if (-1 == mHCRealHandle) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "startRealPlayDE fail! NET_DVR_RealPlay_V40() ErrorCode=" + mErrorCode);
            // Logs out so a failed preview does not leave the session logged in.
            HCNetSDK.getInstance().NET_DVR_Logout_V30(mHCUserId);
            mHCUserId = -1;
            return false;
        }

        GLog.i(TAG, "startRealPlayDE success! HC_NET_UserId=" + mHCUserId +
                "<----->RealHandle=" + mHCRealHandle);
        return true;
    }


    /**
     * Starts an EZOpenSDK live view. The SDK and access token must be set, otherwise
     * NullPointerException is thrown. Success and failure arrive later as handler messages. If no
     * player can be created, FAILED with code 400001 goes straight to liveCallback.
     */
    @Override
    public synchronized void startRealPlayEZ(EZDeviceInfo ezDeviceInfo,
                                             ISMSPlayerCallback.PlayStatusCallback liveCallback,
                                             ISMSPlayerCallback.VoiceTalkCallback voiceTalkCallback) {

        checkNotNull(getEZOpenSDK(), "EZOpenSDK is not init");
        checkNotNull(getEZAccessToken(), "EZOpenSDK do not have AccessToken");
        checkNotNull(ezDeviceInfo, "ezDeviceInfo is null ");

        // A player that is still running is stopped first; that also drops its handler, so the
        // callbacks passed here are used.
        if (mEZPlayer != null) {
            stopRealPlayEZ();
        }
        // An existing handler is kept, together with the callbacks it was built with;
        // stopRealPlayEZ clears it, so a fresh start builds a new one.
        if (mVideoHandler == null) {
            mVideoHandler = setEZHandler(liveCallback, voiceTalkCallback);
        }

        mEZPlayer = getEZOpenSDK().createPlayer(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum);
        if (mEZPlayer == null) {
            if (liveCallback != null) {
                liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 400001);
            }
            return;
        }

        // Reset so the first success message from this player is reported.
        mIsFirstPlay = true;

        mEZPlayer.setPlayVerifyCode(ezDeviceInfo.verifyCode);
        mEZPlayer.setHandler(mVideoHandler);
        mEZPlayer.setSurfaceEx(mSurfaceTexture);
        mEZPlayer.startRealPlay();
    }

    /**
     * Changes the video level on the EZ side for the device channel, using the level from
     * getVideoLevel. Any BaseException from the SDK propagates, and the local player is not
     * touched.
     */
    @Override
    public boolean changeStreamEZ(EZDeviceInfo ezDeviceInfo) throws BaseException {

        checkNotNull(getEZOpenSDK(), "EZOpenSDK is not init");
        checkNotNull(getEZAccessToken(), "EZOpenSDK do not have AccessToken");
        checkNotNull(ezDeviceInfo, "ezDeviceInfo is null ");

        return getEZOpenSDK().setVideoLevel(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum,
                getVideoLevel(ezDeviceInfo.streamType));
    }

    /**
     * Stops HPSClient playback. Recording is stopped first because stopRecord needs a valid
     * mPlayerPort; then the session is released and then the port. The playback state kept for
     * seeking and header reuse is cleared. Always returns true, even when nothing was playing.
     */
    @Override
    public synchronized boolean stopPlay() {

        if (mIsRecord) {
            GLog.i(TAG, "Current SessionHandle :" + mSessionHandle +
                    "--->This player stopping record........................");
            stopRecord();
        }

        releaseSessionHandle();

        releasePlayerPort();

        mLastSpeed = 0;
        mPlaybackUrl = "";
        mEndTime = null;
        mEndTimeAbs = null;
        mHeaderData = null;

        return true;
    }

    /**
     * HCNet counterpart of stopPlay: it ends recording, stops real play and logs out, then
     * releases the port. The playback fields are left as they are. Always returns true.
     */
    @Override
    public synchronized boolean stopPlayDE() {

        if (mIsRecord) {
            GLog.i(TAG, "Current SessionHandle :" + mSessionHandle +
                    "--->This player stopping record........................");
            stopRecord();
        }

        logoutHCNet();

        releasePlayerPort();


        return true;
    }

    /**
     * Returns false when no EZ player exists. Otherwise it ends local recording, stops the stream,
     * detaches the surface and releases the player. Clearing mVideoHandler makes the next start
     * build a handler with its own callbacks.
     */
    @Override
    public synchronized boolean stopRealPlayEZ() {

        if (mEZPlayer == null) {
            GLog.i(TAG, "Current EZPlayer is null, stopRealPlay invalid!");
            return false;
        }

        if (mIsRecord) {
            GLog.i(TAG, "This EZPlayer stopping record........................");
            stopRecordEZ();
            mIsRecord = false;
        }

        mEZPlayer.stopRealPlay();

        mEZPlayer.setSurfaceEx(null);
        mEZPlayer.release();
        getEZOpenSDK().releasePlayer(mEZPlayer);
        mEZPlayer = null;
        mVideoHandler = null;
        mIsFirstPlay = true;

        return true;
    }


    /**
     * Starts EZ playback of device storage when isVideoRecord is true, and of a cloud record with
     * an empty encryption string when it is false. Returns true once the player is created; the
     * outcome arrives as handler messages 205, 206 or 201, delivered to playbackCallback. A
     * handler that already exists is reused.
     */
    @Override
    public boolean startPlaybackEZ(EZDeviceInfo ezDeviceInfo, Calendar startTime, Calendar endTime,
                                   boolean isVideoRecord, ISMSPlayerCallback.PlayStatusCallback playbackCallback) {

        checkNotNull(getEZOpenSDK(), "EZOpenSDK is not init");
        checkNotNull(getEZAccessToken(), "EZOpenSDK do not have AccessToken");
        checkNotNull(ezDeviceInfo, "ezDeviceInfo is null ");

        if (mVideoHandler == null) {
            mVideoHandler = setEZHandler(playbackCallback, null);
        }

        mEZPlayer = getEZOpenSDK().createPlayer(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum);

        if (mEZPlayer == null) {
            if (playbackCallback != null) {
                playbackCallback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, 400001);
            }
            return false;
        }

        mIsFirstPlay = true;

        mEZPlayer.setPlayVerifyCode(ezDeviceInfo.verifyCode);
        mEZPlayer.setHandler(mVideoHandler);
        mEZPlayer.setSurfaceEx(mSurfaceTexture);
        if (isVideoRecord) {
            EZDeviceRecordFile ezDeviceRecordFile = new EZDeviceRecordFile();
            ezDeviceRecordFile.setStartTime(startTime);
            ezDeviceRecordFile.setStopTime(endTime);
            mEZPlayer.startPlayback(ezDeviceRecordFile);
        } else {
            EZCloudRecordFile ezCloudRecordFile = new EZCloudRecordFile();
            ezCloudRecordFile.setStartTime(startTime);
            ezCloudRecordFile.setStopTime(endTime);
            ezCloudRecordFile.setEncryption("");
            mEZPlayer.startPlayback(ezCloudRecordFile);
        }

        return true;
    }

    /**
     * Playback counterpart of stopRealPlayEZ, with the same teardown order and return values.
     */
    @Override
    public synchronized boolean stopPlaybackEZ() {

        if (mEZPlayer == null) {
            GLog.i(TAG, "Current EZPlayer is null, stopPlayback invalid!");
            return false;
        }

        if (mIsRecord) {
            GLog.i(TAG, "This EZPlayer stopping record........................");
            stopRecordEZ();
            mIsRecord = false;
        }

        mEZPlayer.stopPlayback();

        mEZPlayer.setSurfaceEx(null);
        mEZPlayer.release();
        getEZOpenSDK().releasePlayer(mEZPlayer);
        mEZPlayer = null;
        mVideoHandler = null;
        mIsFirstPlay = true;


        return true;
    }

    /**
     * Seeks by restarting the stream rather than moving within it. It releases the session but
     * keeps the port, clears the port's buffered data, and opens a new session from seekTime to
     * the saved end time. mHeaderData is kept, so an identical header from the new session is
     * skipped and its data flows into the same port. The display callback is installed again, so
     * SUCCESS fires on the first frame after the seek.
     */
    @Override
    public synchronized boolean seekAbsPlayback(@NonNull AbsTime seekTime, String sessionExt,
                                                @NonNull ISMSPlayerCallback.PlayStatusCallback playbackCallback) {
        checkNotNull(seekTime, "seekTime is null");

        // The volatile field is read once so every check and call below uses the same port.
        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setPlaybackPos invalid!");
            return false;
        }

        releaseSessionHandle();

        // Drops data from the old position still buffered in the decoder, so frames from before
        // the seek are not shown.
        Player.getInstance().resetSourceBuffer(playerPort);

        mSessionHandle = HPSClient.getIns().createSession();
        if (-1 == mSessionHandle) {
            mErrorCode = -1;
            GLog.e(TAG, "seekAbsPlayback failed! createSession() ErrorCode=" + mErrorCode);
            return false;
        }
        if (!playbackByTime(mSessionHandle, mPlaybackUrl, sessionExt, seekTime, mEndTimeAbs, 1,
                playbackCallback)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            Log.e(TAG, "seekAbsPlayback failed! SessionHandle=" + mSessionHandle +
                    ",playbackByTimeEx() ErrorCode=" + Integer.toHexString(mErrorCode));
            HPSClient.getIns().destroySession(mSessionHandle);
            mSessionHandle = -1;
            return false;
        }

        // If the callback cannot be set, playback is stopped completely, which also frees the
        // port.
        if (!setPlayerDisplayCB(playerPort, playbackCallback)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "handleHeaderData failed! Port=" + playerPort + " ,setDisplayCB() ErrorCode is = " +
                    mErrorCode);
            stopPlay();
            return false;
        }

        GLog.i(TAG, "seekAbsPlayback success! SessionHandle=" + mSessionHandle + ", PlayerPort=" + mPlayerPort);
        return true;
    }

    /**
     * Same restart-based seek as seekAbsPlayback, using string times and the mEndTime saved by
     * startPlaybackEx.
     */
    @Override
    public synchronized boolean seekAbsPlaybackEx(@NonNull String seekTime, String sessionExt,
                                                  @NonNull ISMSPlayerCallback.PlayStatusCallback playbackCallback) {

        checkNotNull(seekTime, "seekTime is null");

        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setPlaybackPos invalid!");
            return false;
        }

        releaseSessionHandle();

        Player.getInstance().resetSourceBuffer(playerPort);

        mSessionHandle = HPSClient.getIns().createSession();
        if (-1 == mSessionHandle) {
            mErrorCode = -1;
            GLog.e(TAG, "seekAbsPlayback failed! createSession() ErrorCode=" + mErrorCode);
            return false;
        }
        if (!playbackByTimeEx(mSessionHandle, mPlaybackUrl, sessionExt, seekTime, mEndTime, 1,
                playbackCallback)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            Log.e(TAG, "seekAbsPlayback failed! SessionHandle=" + mSessionHandle +
                    ",playbackByTimeEx() ErrorCode=" + Integer.toHexString(mErrorCode));
            HPSClient.getIns().destroySession(mSessionHandle);
            mSessionHandle = -1;
            return false;
        }

        if (!setPlayerDisplayCB(playerPort, playbackCallback)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "handleHeaderData failed! Port=" + playerPort + " ,setDisplayCB() ErrorCode is = " +
                    mErrorCode);
            stopPlay();
            return false;
        }

        GLog.i(TAG, "seekAbsPlayback success! SessionHandle=" + mSessionHandle + ", PlayerPort=" + mPlayerPort);
        return true;
    }

    /**
     * Delegates to the EZ player; returns false when there is none.
     */
    @Override
    public synchronized boolean seekPlaybackEZ(Calendar seekTime) {

        if (mEZPlayer == null) {
            GLog.e(TAG, "EZPlayer seekPlayback failed, mEZPlayer is null");
            return false;
        }
        return mEZPlayer.seekPlayback(seekTime);
    }

    /**
     * Needs both a session and a port. It pauses the network stream first and then the decoder. A
     * failure of either step is logged and stored in mErrorCode, but the method still returns
     * true.
     */
    @Override
    public boolean pause() {

        int playerPort = mPlayerPort;
        if ((-1 == mSessionHandle) || (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort)) {
            GLog.i(TAG, "Current SessionHandle or PlayerPort is -1, pause invalid!");
            return false;
        }

        if (!HPSClient.getIns().pause(mSessionHandle)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            GLog.e(TAG, "pause fail! SessionHandle=" + mSessionHandle + ",playerPort=" + playerPort +
                    "pause() ErrorCode=" + Integer.toHexString(mErrorCode));
        }

        // The second argument 1 pauses the port; resume passes 0 to release it.
        if (!Player.getInstance().pause(playerPort, 1)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "pause fail! SessionHandle=" + mSessionHandle + ",playerPort=" + playerPort +
                    "pause() ErrorCode=" + mErrorCode);
        }

        GLog.i(TAG, "Player pausing play! SessionHandle=" + mSessionHandle + "----playerPort=" +
                playerPort);
        return true;
    }

    /**
     * Returns false without a player; otherwise returns the SDK result.
     */
    @Override
    public boolean pauseEZ() {

        if (mEZPlayer == null) {
            GLog.e(TAG, "EZPlayer pause failed ,EZPlayer is null");
            return false;
        }
        return mEZPlayer.pausePlayback();
    }

    /**
     * Mirror of pause: the session is resumed first, then the decoder is released with pause flag
     * 0. Failures only set mErrorCode and the method still returns true.
     */
    @Override
    public boolean resume() {
        int playerPort = mPlayerPort;
        if ((-1 == mSessionHandle) || (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort)) {
            GLog.i(TAG, "Current SessionHandle or PlayerPort is -1, resume invalid!");
            return false;
        }
        if (!HPSClient.getIns().resume(mSessionHandle)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            GLog.e(TAG, "Player resume fail! SessionHandle=" + mSessionHandle + ",playerPort="
                    + playerPort + "resume() ErrorCode=" + Integer.toHexString(mErrorCode));
        }

        if (!Player.getInstance().pause(playerPort, 0)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "Player resume fail! SessionHandle=" + mSessionHandle + ",playerPort="
                    + playerPort + "resume() ErrorCode=" + mErrorCode);
        }

        GLog.i(TAG, "Player resume play! SessionHandle=" + mSessionHandle + "----playerPort=" +
                playerPort);
        return true;
    }

    /**
     * Returns false without a player; otherwise returns the SDK result.
     */
    @Override
    public boolean resumeEZ() {
        if (mEZPlayer == null) {
            GLog.e(TAG, "EZPlayer resume failed ,EZPlayer is null");
            return false;
        }
        return mEZPlayer.resumePlayback();
    }

    /**
     * Stops and then destroys the session. Failures are only logged, and the handle is cleared
     * anyway, so the caller can always start over. Returns false only when there was no session.
     * Resetting mIsPlaybackFinish lets the next session report FINISH again.
     */
    private boolean releaseSessionHandle() {
        if (-1 == mSessionHandle) {
            GLog.i(TAG, "Current SessionHandle is -1, releaseSessionHandle invalid!");
            return false;
        }

        if (!HPSClient.getIns().stop(mSessionHandle)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            GLog.e(TAG, "HPSClient stop() failed! SessionHandle=" + mSessionHandle +
                    ",mErrorCode is " + Integer.toHexString(mErrorCode));
        }

        if (!HPSClient.getIns().destroySession(mSessionHandle)) {
            mErrorCode = HPSClient.getIns().getLastError(mSessionHandle);
            GLog.e(TAG, "HPSClient destroySession() failed! SessionHandle=" + mSessionHandle +
                    ",mErrorCode is " + Integer.toHexString(mErrorCode));
        }

        GLog.i(TAG, "Current SessionHandle ：" + mSessionHandle + "，releaseSessionHandle success!");
        mSessionHandle = -1;
        mIsPlaybackFinish = false;
        return true;
    }

    /**
     * Stops real play and then logs out. Both ids are cleared even if either call fails. Returns
     * false only when no real-play handle exists.
     */
    private boolean logoutHCNet() {
        if (-1 == mHCRealHandle) {
            GLog.i(TAG, "Current RealHandle is -1, logoutHCNet invalid!");
            return false;
        }

        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(mHCRealHandle)) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "NET_DVR_StopRealPlay is failed!ErrorCode:" + mErrorCode);
        }

        if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(mHCUserId)) {
            GLog.e(TAG, "NET_DVR_Logout_V30 is failed!");
        }

        GLog.i(TAG, "Current HCRealHandle ：" + mHCRealHandle + "，logoutHCNet success!");
        mHCRealHandle = -1;
        mHCUserId = -1;
        return true;
    }

    /**
     * Frees the decoding port. Fisheye is closed first because closeFishEyeMode needs the port to
     * still be valid. The port is then stopped, hard decode is turned off, and the stream is
     * closed before the port is freed. Each failure is logged and the next step still runs.
     */
    private boolean releasePlayerPort() {

        int playPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playPort) {
            GLog.i(TAG, "Current PlayerPort is -1, releasePlayerPort invalid!");
            return false;
        }

        if (mIsFishEyeEnable) {
            closeFishEyeMode();
        }

        if (!Player.getInstance().stop(playPort)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playPort));
            GLog.e(TAG, "Player stop() failed! PlayerPort=" + playPort + ",mErrorCode is " +
                    mErrorCode);
        }

        // Resetting the flag means hard decode must be requested again before the next start.
        if (mIsHardDecode) {
            Player.getInstance().setHardDecode(playPort, 0);
            mIsHardDecode = false;
        }

        if (!Player.getInstance().closeStream(playPort)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playPort));
            GLog.e(TAG, "Player closeStream() failed! PlayerPort=" + playPort + ",mErrorCode is " +
                    mErrorCode);
        }

        if (!Player.getInstance().freePort(playPort)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playPort));
            GLog.e(TAG, "Player freePort() failed! PlayerPort=" + playPort + ",mErrorCode is " + mErrorCode);
        }

        GLog.i(TAG, "PlayerPort=" + playPort + "，releasePlayerPort success!");
        mPlayerPort = HIK_PLAYER_INVALIDATE_PLAY_ID;

        return true;
    }


    /**
     * Needs a running HCNet preview. The Player-side argument order differs from this method's
     * parameters: the control command goes before the action.
     */
    @Override
    public boolean ptzControlDE(@PTZCmd.Action int ptzAction, @PTZCmd.Control int ptzControlCmd, int ptzSpeed) {

        if (-1 == mHCRealHandle) {
            GLog.i(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }

        if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(mHCRealHandle,
                ptzControlCmd, ptzAction, ptzSpeed)) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "Player ptzControlDE fail! mErrorCode is " + mErrorCode);
            return false;
        }

        GLog.d(TAG, "Player ptzControlDE success! command is " + ptzControlCmd);
        return true;
    }

    /**
     * Sends the corner coordinates unchanged to the device as a zoom-in frame; no scaling to the
     * video size is done here.
     */
    @Override
    public boolean ptzSelZoomDE(int topLeftX, int topLeftY, int bottomRightX, int bottomRightY) {

        if (-1 == mHCRealHandle) {
            GLog.i(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }

        NET_DVR_POINT_FRAME point_frame = new NET_DVR_POINT_FRAME();
        point_frame.xTop = topLeftX;
        point_frame.yTop = topLeftY;
        point_frame.xBottom = bottomRightX;
        point_frame.yBottom = bottomRightY;

        if (!HCNetSDK.getInstance().NET_DVR_PTZSelZoomIn(mHCRealHandle, point_frame)) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "Player ptzSelZoomDe fail! mErrorCode is " + mErrorCode);
            return false;
        }

        GLog.d(TAG, "Player ptzSelZoomDe success!");
        return true;
    }

    /**
     * Needs a running HCNet preview; presetCmd and presetNo go to the device unchanged.
     */
    @Override
    public boolean ptzPresetDE(@PTZCmd.Preset int presetCmd, int presetNo) {
        if (-1 == mHCRealHandle) {
            GLog.i(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }

        if (!HCNetSDK.getInstance().NET_DVR_PTZPreset(mHCRealHandle, presetCmd, presetNo)) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "Player ptzPresetDE fail! mErrorCode is " + mErrorCode);
            return false;
        }

        GLog.d(TAG, "Player ptzPresetDE success! presetCmd is " + presetCmd);
        return true;
    }

    /**
     * cruiseRoute is narrowed to a byte, so only its low 8 bits reach the device; for example, 300
     * becomes 44.
     */
    @Override
    public boolean ptzCruiseDE(@PTZCmd.Cruise int cruiseCmd, int cruiseRoute) {

        if (-1 == mHCRealHandle) {
            GLog.e(TAG, "Current RealHandle is -1, ptzControlDE invalid!");
            return false;
        }

        if (!HCNetSDK.getInstance().NET_DVR_PTZCruise(mHCRealHandle, cruiseCmd, (byte) cruiseRoute, (byte) 1,
                (short) 1)) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "Player ptzCruiseDE fail! mErrorCode is " + mErrorCode);
            return false;
        }

        GLog.d(TAG, "Player ptzCruiseDE success! cruiseCmd is " + cruiseCmd);
        return true;
    }

    /**
     * Converts the project's PTZ command and action into EZ enums and sends them at speed 1. An
     * unknown command becomes Left and an unknown action becomes START. SDK exceptions propagate
     * as BaseException.
     */
    @Override
    public boolean ptzControlEZ(EZDeviceInfo ezDeviceInfo, int ptzAction, int ptzCmd) throws BaseException {

        checkNotNull(getEZOpenSDK(), "EZOpenSDK is not init");
        checkNotNull(ezDeviceInfo, "ezDeviceInfo is null ");
        return getEZOpenSDK().controlPTZ(ezDeviceInfo.deviceSerial, ezDeviceInfo.channelNum,
                getEzvizCommandByCmd(ptzCmd), getEzvizAction(ptzAction), 1);
    }

    /**
     * Returns 0 when there is no port; otherwise the last step set through setPlaybackSpeed.
     */
    @Override
    public @PlaybackSpeed int getPlaybackSpeed() {

        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, getPlaybackSpeed invalid!");
            return 0;
        }
        return mLastSpeed;
    }

    /**
     * Reaches the target one doubling or halving at a time, starting from the current step's rate.
     * From step 0 to 2 it calls playFast(2, 1): rates 2 then 4, with two Player.fast calls. From
     * step 2 to -1 it calls playSlow(3, 4): rates 2, 1, 0.5. The same step does nothing and still
     * returns true.
     */
    @Override
    public boolean setPlaybackSpeed(@PlaybackSpeed int playbackSpeed) {

        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setPlaybackSpeed invalid!");
            return false;
        }

        if (playbackSpeed > mLastSpeed) {
            playFast(playbackSpeed - mLastSpeed, getRate(mLastSpeed));
        } else if (playbackSpeed < mLastSpeed) {
            playSlow(mLastSpeed - playbackSpeed, getRate(mLastSpeed));
        }

        mLastSpeed = playbackSpeed;
        return true;
    }

    /**
     * Each step doubles the session rate and calls Player.fast once. For example, rate 0.5 with
     * times 2 sends 1 and then 2.
     */
    private void playFast(int times, float rate) {
        if (times <= 0) {
            return;
        }

        float speedRate = rate * 2f;

        for (int i = 0; i < times; ++i) {
            HPSClient.getIns().changeRate(mSessionHandle, speedRate);
            Player.getInstance().fast(mPlayerPort);
            speedRate *= 2f;
        }
    }

    /**
     * Each step halves the session rate and calls Player.slow once. For example, rate 2 with times
     * 3 sends 1, 0.5 and 0.25.
     */
    private void playSlow(int times, float rate) {
        if (times <= 0) {
            return;
        }

        float speedRate = rate / 2f;

        for (int i = 0; i < times; ++i) {
            HPSClient.getIns().changeRate(mSessionHandle, speedRate);
            Player.getInstance().slow(mPlayerPort);
            speedRate /= 2f;
        }
    }

    /**
     * Opens a two-way HPSClient talk. It creates a talk session and starts it with a data
     * callback, reads the session's audio format, maps that format to codec parameters, and opens
     * the AudioEngine. The engine then plays received voice and sends captured audio through
     * sendVoiceData. A failure in a later step stops and destroys the talk session. An empty URL
     * throws NullPointerException.
     */
    @Override
    public synchronized boolean startVoiceTalk(@NonNull String voiceTalkRtspUrl, @Nullable String sessionExt,
                                               final ISMSPlayerCallback.VoiceTalkCallback voiceTalkStatus) {

        // Set before anything else so the record callback sends to HPSClient once the engine runs.
        mVoiceTalkType = VOICE_TALK_HPS_CLIENT;

        checkStringNotNull(voiceTalkRtspUrl, "talkUrl is null");

        mTalkSessionId = HPSClient.getIns().createSession();
        if (-1 == mTalkSessionId) {
            mErrorCode = -1;
            GLog.e(TAG, "startVoiceTalk createSession fail! createSession ErrorCode=" + mErrorCode);
            return false;
        }

        // Received voice is handed to the engine for playback; data for any other session id is
        // ignored.
        if (!HPSClient.getIns().startVoiceTalk(mTalkSessionId, new HPSVoiceDataCallBack() {
            @Override
            public void onHPSVoiceData(int sessionId, int streamType, byte[] data, int dataSize) {

                if ((null != mAudioEngine) && (mTalkSessionId == sessionId)) {
                    mAudioEngine.inputData(data, dataSize);
                }
            }

            @Override
            public void onHPSVoiceException(int sessionId, int type, int exceptionCode) {

                GLog.e(TAG, "HPSClient startVoiceTalk occur an exception ,SessionHandle=" + sessionId + "，ErrorCode="
                        + Integer.toHexString(exceptionCode));
                if ((voiceTalkStatus != null) && (mTalkSessionId == sessionId)) {
                    voiceTalkStatus.onTalkStatus(ISMSPlayerCallback.Status.EXCEPTION, exceptionCode);
                }
            }
        }, voiceTalkRtspUrl, sessionExt)) {
            mErrorCode = HPSClient.getIns().getLastError(mTalkSessionId);
            HPSClient.getIns().destroySession(mTalkSessionId);
            GLog.e(TAG, "startVoiceTalk failed, startVoiceTalk ErrorCode:" + Integer.toHexString(mErrorCode));
            return false;
        }

        AudioParam audioParam = new AudioParam();
        // The encodeType read here decides the engine's codec; an unsupported type ends the talk
        // below.
        if (!HPSClient.getIns().getAudioInfo(mTalkSessionId, audioParam)) {
            mErrorCode = HPSClient.getIns().getLastError(mTalkSessionId);
            HPSClient.getIns().stop(mTalkSessionId);
            HPSClient.getIns().destroySession(mTalkSessionId);
            GLog.e(TAG, "startVoiceTalk failed, getAudioInfo ErrorCode:" + Integer.toHexString(mErrorCode));
            return false;
        }

        AudioCodecParam audioCodecParam = getHPSAudioCodecParam(audioParam.encodeType);
        if (null == audioCodecParam) {
            HPSClient.getIns().stop(mTalkSessionId);
            HPSClient.getIns().destroySession(mTalkSessionId);
            return false;
        }

        if (!openAudioEngine(audioCodecParam)) {
            HPSClient.getIns().stop(mTalkSessionId);
            HPSClient.getIns().destroySession(mTalkSessionId);
            return false;
        }


        return true;
    }

    /**
     * Needs both a talk session and an engine. The engine is stopped and closed before the
     * HPSClient session is stopped and destroyed. The engine object is kept for the next talk.
     */
    @Override
    public synchronized boolean stopVoiceTalk() {

        if (-1 == mTalkSessionId) {
            GLog.i(TAG, "Current PlayerPort is -1, stopVoiceTalk invalid!");
            return false;
        }

        if (null == mAudioEngine) {
            GLog.i(TAG, "Current AudioEngine is null, stopVoiceTalk invalid!");
            return false;
        }

        mAudioEngine.stopRecord();
        mAudioEngine.stopPlay();
        mAudioEngine.close();

        HPSClient.getIns().stop(mTalkSessionId);
        HPSClient.getIns().destroySession(mTalkSessionId);

        mTalkSessionId = -1;

        GLog.d(TAG, "stopVoiceTalk success!");
        return true;
    }

    /**
     * HCNet voice talk on an existing login. The codec comes from the device's current audio
     * compression, and the engine is opened before the voice channel starts, so received data
     * already has an engine to play it. Returns false when not logged in or when any step fails.
     */
    @Override
    public synchronized boolean startVoiceTalkDE(int voiceTalkStreamerNo) {
        if (-1 == mHCUserId) {
            GLog.i(TAG, "Current PlayerPort is -1, startVoiceTalkDE invalid!");
            return false;
        }

        mVoiceTalkType = VOICE_TALK_HCNet;

        NET_DVR_COMPRESSION_AUDIO compression_audio = new NET_DVR_COMPRESSION_AUDIO();
        if (!HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(mHCUserId, compression_audio)) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "NET_DVR_GetCurrentAudioCompress failed, error:" + mErrorCode);
            return false;
        }
        // The device's encoder type is mapped by getHCNetAudioCodecParam; an unknown type returns
        // null and ends here.
        AudioCodecParam audioCodecParam = getHCNetAudioCodecParam(compression_audio.byAudioEncType);
        if (null == audioCodecParam) {
            return false;
        }
        if (!openAudioEngine(audioCodecParam)) {
            return false;
        }

        mVoiceTalkId = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(mHCUserId, voiceTalkStreamerNo,
                new VoiceDataCallBack() {
                    @Override
                    public void fVoiceDataCallBack(int voiceComHandle, byte[] sVoiceData, int dataSize, int enType) {

                        if ((null != mAudioEngine) && (mVoiceTalkId == voiceComHandle)) {
                            mAudioEngine.inputData(sVoiceData, dataSize);
                        }

                    }
                });

        if (-1 == mVoiceTalkId) {
            mErrorCode = ErrorCode.getHCNetErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            GLog.e(TAG, "NET_DVR_StartVoiceCom_MR_V30 failed,error:" + mErrorCode);
            // no voice com handle exists yet, so close the opened audio engine directly
            mAudioEngine.stopRecord();
            mAudioEngine.stopPlay();
            mAudioEngine.close();
            return false;
        }

        return true;
    }

    /**
     * Needs both a voice com handle and an engine. The engine is closed first, then the HCNet
     * voice channel, and the handle is cleared.
     */
    @Override
    public synchronized boolean stopVoiceTalkDE() {
        if (-1 == mVoiceTalkId) {
            GLog.i(TAG, "Current PlayerPort is -1, stopVoiceTalkDE invalid!");
            return false;
        }

        if (null == mAudioEngine) {
            GLog.i(TAG, "Current AudioEngine is null, stopVoiceTalkDE invalid!");
            return false;
        }

        mAudioEngine.stopRecord();
        mAudioEngine.stopPlay();
        mAudioEngine.close();
        HCNetSDK.getInstance().NET_DVR_StopVoiceCom(mVoiceTalkId);
        mVoiceTalkId = -1;

        GLog.d(TAG, "VoiceTalkHelper stopVoiceTalkDE success!");
        return true;
    }

    /**
     * The SDK result is returned; the talk outcome arrives later as handler messages 113 or 114,
     * which go to the voice callback given when the handler was built.
     */
    @Override
    public synchronized boolean startVoiceTalkEZ() {

        if (mEZPlayer == null) {
            GLog.e(TAG, "EZPlayer resume failed ,EZPlayer is null");
            return false;
        }
        return mEZPlayer.startVoiceTalk();
    }

    /**
     * Returns false without a player; otherwise the SDK result.
     */
    @Override
    public synchronized boolean stopVoiceTalkEZ() {
        if (mEZPlayer == null) {
            GLog.e(TAG, "EZPlayer resume failed ,EZPlayer is null");
            return false;
        }
        return mEZPlayer.stopVoiceTalk();
    }

    /**
     * Opens the engine, sets the same codec parameters for play and record, installs the record
     * callback, then starts play and record. Any failure stores the engine's return code in
     * mErrorCode and closes the engine; if record fails, play is stopped first. The engine object
     * stays assigned so the next call reuses it.
     */
    private boolean openAudioEngine(AudioCodecParam audioCodecParam) {
        if (null == mAudioEngine) {
            mAudioEngine = new AudioEngine(3);
        }

        int ret = mAudioEngine.open();
        if (ret != CALL_SUCCESS) {
            mErrorCode = ret;
            GLog.e(TAG, "audio engine open failed, error:" + ret);
            return false;
        }

        // mode 2: play parameters
        ret = mAudioEngine.setAudioParam(audioCodecParam, 2);
        if (ret != CALL_SUCCESS) {
            mErrorCode = ret;
            GLog.e(TAG, "audio.setAudioParam PARAM_MODE_PLAY failed, error:" + ret);
            mAudioEngine.close();
            return false;
        }

        // mode 1: record parameters
        ret = mAudioEngine.setAudioParam(audioCodecParam, 1);
        if (ret != CALL_SUCCESS) {
            mErrorCode = ret;
            GLog.e(TAG, "audio.setAudioParam PARAM_MODE_RECORDE failed, error:" + ret);
            mAudioEngine.close();
            return false;
        }

        // The destination is chosen on each captured chunk from mVoiceTalkType and the current
        // handles, so the callback follows whichever talk last set those fields.
        ret = mAudioEngine.setAudioCallBack(new AudioEngineCallBack.RecordDataCallBack() {
            @Override
            public void onRecordDataCallBack(byte[] data, int size) {
                switch (mVoiceTalkType) {
                    case VOICE_TALK_HPS_CLIENT:
                        HPSClient.getIns().sendVoiceData(mTalkSessionId, data, size);
                        break;
                    case VOICE_TALK_HCNet:
                        HCNetSDK.getInstance().NET_DVR_VoiceComSendData(mVoiceTalkId, data, size);
                        break;
                    default:
                        break;
                }
            }
        }, 2);
        if (ret != CALL_SUCCESS) {
            mErrorCode = ret;
            GLog.e(TAG, "audio.setAudioCallBack RECORDE_DATA_CALLBACK failed, error:" + ret);
            mAudioEngine.close();
            return false;
        }

        // Play is started before record, so a record failure has a running play to stop.
        ret = mAudioEngine.startPlay();
        if (ret != CALL_SUCCESS) {
            mErrorCode = ret;
            GLog.e(TAG, "audio.startPlay failed, error:" + ret);
            mAudioEngine.close();
            return false;
        }

        ret = mAudioEngine.startRecord();
        if (ret != CALL_SUCCESS) {
            mErrorCode = ret;
            GLog.e(TAG, "audio.startRecord failed, error:" + ret);
            mAudioEngine.stopPlay();
            mAudioEngine.close();
            return false;
        }

        GLog.e(TAG, "ISMSNetPlayer openAudioEngine success!");
        return true;
    }

    /**
     * Builds mono, 2-byte, full-volume parameters for one of four HPSClient encodeType values. For
     * example, 0xC003 gives codec 3 at 16000 Hz and 16000 bit/s, and 0xC001 gives codec 2 at 8000
     * Hz and 64000 bit/s. Any other value returns null, and startVoiceTalk then tears down the
     * talk session.
     */
    private AudioCodecParam getHPSAudioCodecParam(int audioCodecType) {
        GLog.i(TAG, "current audioEncodeType is " + Integer.toHexString(audioCodecType));
        AudioCodecParam param = new AudioCodecParam();
        param.nVolume = 100;
        param.nChannel = 1;
        param.nBitWidth = 2;
        if (audioCodecType == 0xC003) {
            param.nCodecType = 3;
            param.nSampleRate = 16000;
            param.nBitRate = 16000;
        } else if (audioCodecType == 0xC001) {
            param.nCodecType = 2;
            param.nSampleRate = 8000;
            param.nBitRate = 64000;
        } else if (audioCodecType == 0xC002) {
            param.nCodecType = 1;
            param.nSampleRate = 8000;
            param.nBitRate = 64000;
        } else if (audioCodecType == 0xC004) {
            param.nCodecType = 4;
            param.nSampleRate = 8000;
            param.nBitRate = 16000;
        } else {
            GLog.e(TAG, "the device audio type is not support by AudioEngineSDK for android ,type : " + audioCodecType);
            return null;
        }

        return param;
    }

    /**
     * Same layout as getHPSAudioCodecParam but keyed by the HCNet encoder type 0, 1 or 2. All
     * three use 16000 bit/s, and only type 0 uses 16000 Hz. Other values return null.
     */
    private AudioCodecParam getHCNetAudioCodecParam(int audioCodecType) {
        GLog.i(TAG, "current audioEncodeType is " + Integer.toHexString(audioCodecType));
        AudioCodecParam param = new AudioCodecParam();
        param.nVolume = 100;
        param.nChannel = 1;
        param.nBitWidth = 2;
        if (audioCodecType == 0) {
            param.nCodecType = 3;
            param.nSampleRate = 16000;
            param.nBitRate = 16000;
        } else if (audioCodecType == 1) {
            param.nCodecType = 2;
            param.nSampleRate = 8000;
            param.nBitRate = 16000;
        } else if (audioCodecType == 2) {
            param.nCodecType = 1;
            param.nSampleRate = 8000;
            param.nBitRate = 16000;
        } else {
            GLog.e(TAG, "the device audio type is not support by AudioEngineSDK for android ,type : " + audioCodecType);
            return null;
        }

        return param;
    }

    @Override
    public EZOpenSDK getEZOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    /**
     * Does nothing if the SDK instance is null.
     */
    @Override
    public void setEZAccessToken(String ezviz_accessToken) {
        EZOpenSDK openSDK = getEZOpenSDK();
        if (openSDK != null) {
            openSDK.setAccessToken(ezviz_accessToken);
        }
    }

    /**
     * Returns null when the SDK instance is null; startRealPlayEZ and the others then throw
     * through checkNotNull.
     */
    @Override
    public EZAccessToken getEZAccessToken() {
        EZOpenSDK openSDK = getEZOpenSDK();
        return openSDK != null ? openSDK.getEZAccessToken() : null;
    }

    /**
     * Byte total counted by handleStreamData, not by the EZ player.
     */
    @Override
    public long getTotalTraffic() {
        return mCurrentDataLength;
    }

    /**
     * Returns 0 when no EZ player exists.
     */
    @Override
    public long getTotalTrafficEZ() {

        if (mEZPlayer != null) {
            return mEZPlayer.getStreamFlow();
        }

        return 0;
    }

    /**
     * Switches the port's render target, or detaches it when the argument is null. mSurfaceTexture
     * is not updated, so fisheye and digital zoom keep using the stored surface.
     */
    @Override
    public boolean setVideoWindow(@Nullable SurfaceTexture surfaceTexture) {
        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, setVideoWindow invalid!");
            return false;
        }

        if (!Player.getInstance().setVideoWindowEx(playerPort, 0, surfaceTexture)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.i(TAG, "setVideoWindow fail! playerPort=" + playerPort + "setVideoWindow() ErrorCode=" + mErrorCode);
            return false;
        }


        return true;
    }


    /**
     * When an EZ player exists its port is used instead of mPlayerPort, so this serves both paths.
     * Enabling plays sound on that port; disabling calls stopSound, which takes no port.
     */
    @Override
    public boolean enableAudio(boolean enable) {
        int playerPort = mPlayerPort;

        if (mEZPlayer != null) {
            playerPort = mEZPlayer.getPlayPort();
        }

        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.e(TAG, "Current PlayerPort is -1, openAudio invalid!");
            return false;
        }

        if (enable) {
            if (!Player.getInstance().playSound(playerPort)) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
                GLog.e(TAG, "playSound failed! Port=" + playerPort + "，ErrorCode = " + mErrorCode);
                return false;
            }
        } else {
            if (!Player.getInstance().stopSound()) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
                GLog.e(TAG, "stopSound failed! Port=" + playerPort + "，ErrorCode = " + mErrorCode);
                return false;
            }
        }

        GLog.i(TAG, "声音操作 success! playerPort=" + playerPort);
        return true;
    }

    /**
     * Maps a selection on the view to a display region in picture pixels. With a 1920x1080
     * picture, a 1000x500 view at 0,0 and a 500-wide selection at 250,100: scale is 0.5; left is
     * 1920*250/1000 = 480; top is 1080*100/500 = 216. The region is 480,216 to 480+960, 216+540.
     * The width scale is used for both sides, so the region keeps the picture's aspect ratio.
     */
    @Override
    public boolean openDigitalZoom(@NonNull CustomRect selectRect, @NonNull CustomRect displayRect) {

        checkNotNull(selectRect, "CustomRect is null");
        checkNotNull(displayRect, "CustomRect is null");

        int playerPort = mPlayerPort;
        if (mEZPlayer != null) {
            playerPort = mEZPlayer.getPlayPort();
        }

        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, openDigitalZoom invalid!");
            return false;
        }

        Player.MPInteger nWidth = new Player.MPInteger();
        Player.MPInteger nHeight = new Player.MPInteger();
        if (!Player.getInstance().getPictureSize(playerPort, nWidth, nHeight)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "getPictureSize failed! Port=" + playerPort + "，ErrorCode = " + mErrorCode);
            return false;
        }

        float scaleWidth = (float) ((selectRect.getWidth() * 1.0) / displayRect.getWidth());

        float widthAfterScale = nWidth.value * scaleWidth;
        // Height uses the width ratio on purpose, keeping the picture's aspect ratio.
        float heightAfterScale = nHeight.value * scaleWidth;

        float selectLeft = (float) ((nWidth.value * Math.abs(displayRect.getLeft() - selectRect.getLeft()) * 1.0)
                / displayRect.getWidth());
        float selectTop = (float) ((nHeight.value * Math.abs(displayRect.getTop() - selectRect.getTop()) * 1.0)
                / displayRect.getHeight());

        Player.MPRect mPRectFrame = new Player.MPRect();
        mPRectFrame.left = 0;
        mPRectFrame.top = 0;
        mPRectFrame.right = nWidth.value;
        mPRectFrame.bottom = nHeight.value;

        Player.MPRect mNewDisplayRect = new Player.MPRect();
        mNewDisplayRect.left = (int) selectLeft;
        mNewDisplayRect.top = (int) selectTop;
        mNewDisplayRect.right = (int) (widthAfterScale + selectLeft);
        mNewDisplayRect.bottom = (int) (heightAfterScale + selectTop);

        // The region is applied on display region 0 with the stored mSurfaceTexture.
        if (!Player.getInstance().setDisplayRegionEx(playerPort, 0, mNewDisplayRect, mSurfaceTexture, 1)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "setDisplayRegion failed! Port=" + playerPort + "，ErrorCode = " + mErrorCode
                    + "，openDigitalZoom failed");
            return false;
        }


        GLog.i(TAG, "Player openDigitalZoom success! playerPort=" + playerPort);
        return true;
    }

    @Override
    public boolean closeDigitalZoom() {
        int playerPort = mPlayerPort;
        if (mEZPlayer != null) {
            playerPort = mEZPlayer.getPlayPort();
        }

        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, closeDigitalZoom invalid!");
            return false;
        }

        // A null region restores the full picture on display region 0.
        if (!Player.getInstance().setDisplayRegionEx(playerPort, 0, null, mSurfaceTexture, 1)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "setDisplayRegion failed! Port=" + playerPort + "，ErrorCode = " + mErrorCode
                    + "，closeDigitalZoom failed");
            return false;
        }

        GLog.i(TAG, "Player closeDigitalZoom success! playerPort=" + playerPort);

        return true;
    }

    /**
     * Captures the current frame through Player.getBMP and returns it with the picture size, or
     * null on any failure. The buffer size is estimated from the picture size, for example 54 +
     * 1920*1080*4 = 8,294,454 bytes. When the decoder type is 1, the size is first queried by
     * calling getBMP with no buffer and the reported size is used instead.
     */
    @Override
    public JPEGData getJPEGData() {

        int playerPort = mPlayerPort;
        if (mEZPlayer != null) {
            playerPort = mEZPlayer.getPlayPort();
        }

        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, getJPEGData invalid!");
            return null;
        }

        JPEGData jpegData = new JPEGData();

        Player.MPInteger originWidth = new Player.MPInteger();
        Player.MPInteger originHeight = new Player.MPInteger();
        if (!Player.getInstance().getPictureSize(playerPort, originWidth, originHeight)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.d(TAG, "Player getPictureSize fail! playerPort=" + playerPort);
            return null;
        }

        jpegData.mOriginalHeight = originHeight.value;
        jpegData.mOriginalWidth = originWidth.value;

        // 54-byte BMP header plus 4 bytes per pixel
        int jpegSize = 54 + originWidth.value * originHeight.value * 4;
        Player.MPInteger jpegRealSize = new Player.MPInteger();
        if (Player.getInstance().getDecoderType(playerPort) == 1) {
            if (!Player.getInstance().getBMP(playerPort, null, 0, jpegRealSize)) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
                GLog.d(TAG, "Player getJPEG fail! playerPort=" + playerPort);
            }
            jpegSize = jpegRealSize.value;
        }

        // Guards against a zero or failed size query before allocating.
        if (jpegSize <= 0) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            return null;
        }

        byte[] jpegBuffer = new byte[jpegSize];
        if (!Player.getInstance().getBMP(playerPort, jpegBuffer, jpegSize, jpegRealSize)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.d(TAG, "Player getJPEG fail! playerPort=" + playerPort);
            return null;
        }

        // A reported size of 0 means no image was written even though getBMP returned true.
        if (jpegRealSize.value <= 0) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            return null;
        }

        jpegData.mJpegBuffer = jpegBuffer;
        jpegData.mJpegSize = jpegRealSize.value;

        GLog.d(TAG, "Player getJPEGData success! playerPort=" + playerPort);
        return jpegData;
    }

    /**
     * Needs a port and a non-empty path; returns the result of createThumbnailFile for the
     * captured frame.
     */
    @Override
    public boolean captureThumb(@NonNull String thumbnailPath) {

        int playerPort = mPlayerPort;
        if (mEZPlayer != null) {
            playerPort = mEZPlayer.getPlayPort();
        }

        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, capture invalid!");
            return false;
        }

        if (TextUtils.isEmpty(thumbnailPath)) {
            GLog.e(TAG, "Player captureThumb failed, thumbnailPath is empty!");
            return false;
        }

        JPEGData data = getJPEGData();
        return ISMSFileUtils.createThumbnailFile(thumbnailPath, data);
    }

    /**
     * Writes the full picture and then the thumbnail from one captured frame. If the thumbnail
     * fails, the picture file is deleted, so either both files exist or neither does.
     */
    @Override
    public boolean captureBitmap(@NonNull String bitmapPath, @NonNull String thumbnailPath) {
        int playerPort = mPlayerPort;
        if (mEZPlayer != null) {
            playerPort = mEZPlayer.getPlayPort();
        }

        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, capture invalid!");
            return false;
        }

        if (TextUtils.isEmpty(bitmapPath) || TextUtils.isEmpty(thumbnailPath)) {
            GLog.e(TAG, "Player captureBitmap failed, path is empty!");
            return false;
        }

        JPEGData jpegData = getJPEGData();

        if (jpegData == null) {
            GLog.e(TAG, "Player captureBitmap getJPEGData failed !");
            return false;
        }

        if (ISMSFileUtils.createPictureFile(bitmapPath, jpegData)) {
            if (!ISMSFileUtils.createThumbnailFile(thumbnailPath, jpegData)) {
                FileUtils.deleteFile(bitmapPath);

                GLog.e(TAG, "Player createThumbnailFile failed !");
                return false;
            }
            GLog.d(TAG, "Player createPictureFile success ! bitmapPath = " + bitmapPath);
        } else {
            GLog.e(TAG, "Player createPictureFile failed !");
            return false;
        }

        return true;
    }

    /**
     * Creates the target file, turns on pre-record for the port and installs a callback that
     * appends each chunk to the file. mIsRecord becomes true only once the callback writes a
     * chunk. If the callback cannot be installed, pre-record is turned off again and the file
     * reference dropped.
     */
    @Override
    public boolean startRecord(@NonNull String mediaFilePath) {

        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, startRecord invalid!");
            return false;
        }

        if (TextUtils.isEmpty(mediaFilePath)) {
            GLog.e(TAG, "Player startRecord failed, mediaFilePath is empty!");
            return false;
        }

        mRecordFile = ISMSFileUtils.createNewFile(mediaFilePath);
        if (mRecordFile == null) {
            GLog.e(TAG, "Player create mediaFile failed!");
            return false;
        }

        if (!Player.getInstance().setPreRecordFlag(playerPort, true)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "Player setPreRecordFlag fail! mErrorCode is " + mErrorCode);
            mRecordFile = null;
            return false;
        }

        if (!Player.getInstance().setPreRecordCallBack(playerPort, new PlayerCallBack.PlayerPreRecordCB() {
            @Override
            public void onPreRecord(int nPort, byte[] pBuf, int nSize) {
                if (nPort == mPlayerPort) {
                    if (mRecordFile != null) {
                        // mIsRecord turns true only once a chunk has been written, and stopPlay
                        // relies on it to stop recording.
                        mIsRecord = inputStream(pBuf, nSize);
                    }
                }

            }
        })) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "Player setPreRecordCallBack fail! mErrorCode is " + mErrorCode);
            Player.getInstance().setPreRecordFlag(playerPort, false);
            mRecordFile = null;
            return false;
        }


        GLog.i(TAG, "Player start record! playerPort=" + playerPort);
        return true;
    }

    /**
     * Hands recording entirely to the EZ player; mIsRecord is set so the stop methods end it.
     */
    @Override
    public boolean startRecordEZ(@NonNull String mediaFilePath) {

        if (TextUtils.isEmpty(mediaFilePath)) {
            GLog.e(TAG, "Player startRecord failed, mediaFilePath is empty!");
            return false;
        }

        if (mEZPlayer == null) {
            GLog.e(TAG, "EZPlayer startRecord failed, EZPlayer is null!");
            return false;
        }

        if (!mEZPlayer.startLocalRecordWithFile(mediaFilePath)) {
            GLog.e(TAG, "EZPlayer startLocalRecordWithFile failed!");
            return false;
        }

        mIsRecord = true;
        return true;
    }

    /**
     * Detaches the pre-record callback, then turns pre-record off, then flushes and closes the
     * file through stopWriteStreamData. Returns false without touching the file when there is no
     * port.
     */
    @Override
    public boolean stopRecord() {

        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, stopRecord invalid!");
            return false;
        }

        Player.getInstance().setPreRecordCallBack(playerPort, null);
        Player.getInstance().setPreRecordFlag(playerPort, false);
        mIsRecord = false;
        stopWriteStreamData();

        GLog.i(TAG, "Player stop record! playerPort=" + playerPort);
        return true;
    }

    /**
     * Returns false without a player; otherwise stops local recording and clears mIsRecord.
     */
    @Override
    public boolean stopRecordEZ() {

        if (mEZPlayer == null) {
            GLog.e(TAG, "EZPlayer stopRecord failed, EZPlayer is null!");
            return false;
        }

        mEZPlayer.stopLocalRecord();
        mIsRecord = false;

        GLog.i(TAG, "EZPlayer stop record! ");
        return true;
    }

    /**
     * Reads the stream's embedded time from the decoder and returns it in epoch milliseconds,
     * using the default time zone. It returns -1 without a port or when the read fails.
     */
    @Override
    public long getOSDTime() {

        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, getOSDTime invalid!");
            return -1;
        }

        int year, month, day, hour, minute, second;

        if (null == mPlayBackSystemTime) {
            mPlayBackSystemTime = new Player.MPSystemTime();
        }
        // Fields are zeroed before the read, so a year still 0 afterwards means the decoder had no
        // time to report.
        mPlayBackSystemTime.year = 0;
        mPlayBackSystemTime.month = 0;
        mPlayBackSystemTime.day = 0;
        mPlayBackSystemTime.hour = 0;
        mPlayBackSystemTime.min = 0;
        mPlayBackSystemTime.sec = 0;

        if (!Player.getInstance().getSystemTime(playerPort, mPlayBackSystemTime)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            return -1;
        }

        year = mPlayBackSystemTime.year;
        month = mPlayBackSystemTime.month;
        day = mPlayBackSystemTime.day;
        hour = mPlayBackSystemTime.hour;
        minute = mPlayBackSystemTime.min;
        second = mPlayBackSystemTime.sec;
        if (0 == year) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            return -1;
        }

        if (null == mOSDTime) {
            mOSDTime = new GregorianCalendar();
        }

        // The Player month is 1-based and Calendar months are 0-based, so month 3 becomes index 2.
        mOSDTime.set(year, month - 1, day, hour, minute, second);

        return mOSDTime.getTimeInMillis();
    }

    /**
     * Returns -1 without a player or OSD time; otherwise the player's time in milliseconds.
     */
    @Override
    public long getOSDTimeEZ() {

        if (mEZPlayer == null) {
            return -1;
        }

        if (mEZPlayer.getOSDTime() == null) {
            return -1;
        }

        return mEZPlayer.getOSDTime().getTimeInMillis();
    }

    /**
     * Opens a fisheye correction view on the current port. With decoder type 1, getPortFEC is
     * called directly and a negative result resets it with 0,0. Otherwise FEC is enabled once, any
     * earlier sub port is deleted, a new one is requested and the surface is moved from the main
     * window to it; each failure undoes the earlier steps. On success the sub port and correction
     * type are stored.
     */
    @Override
    public boolean openFishEyeMode(@CorrectType int correctType, @PlaceType int type) {
        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.i(TAG, "Current PlayerPort is -1, openFishEyeMode invalid!");
            return false;
        }

        int returnFishEyePort = 0;

        if (Player.getInstance().getDecoderType(playerPort) == 1) {

            returnFishEyePort = Player.getInstance().getPortFEC(playerPort, type, correctType);
            GLog.e(TAG, "openFishEyeMode Player getPortFEC=" + returnFishEyePort);

            if (returnFishEyePort < 0) {
                Player.getInstance().getPortFEC(playerPort, 0, 0);
                mIsFishEyeEnable = false;
                return false;
            }
        } else {
            int curFecPort;

            if (!mIsFishEyeEnable) {
                if (!setFishEyeEnable()) {
                    return false;
                }
            }

            // Only one FEC sub port is kept; the previous one is deleted before a new one is
            // requested.
            if (-1 != mFishEyePort) {
                GLog.i(TAG, "PortFEC:" + mFishEyePort + "--->Current playing FEC ，deleting this " +
                        "port........................");
                Player.getInstance().delPortFEC(playerPort, mFishEyePort);
                mFishEyePort = -1;
            }

            curFecPort = Player.getInstance().getPortFEC(playerPort, type, correctType);
            GLog.e(TAG, "openFishEyeMode Player getPortFEC=" + curFecPort);

            // Only sub ports 2 to 5 are accepted; for example, 1 or 6 disables FEC and fails.
            if ((curFecPort > 5) || (curFecPort < 2)) {
                Player.getInstance().disableFEC(playerPort);
                mIsFishEyeEnable = false;
                return false;
            }

            // The main window is detached first so the surface can be attached to the FEC sub
            // port.
            if (!Player.getInstance().setVideoWindowEx(playerPort, 0, null)) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
                GLog.e(TAG, "openFishEyeMode failed! Port=" + playerPort + " ,setWnd() ErrorCode is = " + mErrorCode);
                Player.getInstance().delPortFEC(playerPort, curFecPort);
                Player.getInstance().disableFEC(playerPort);
                mIsFishEyeEnable = false;
                return false;
            }

            if (!Player.getInstance().setWndEx(playerPort, curFecPort, mSurfaceTexture)) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
                GLog.e(TAG, "openFishEyeMode failed! Port=" + playerPort + " ,setWnd() ErrorCode is = " + mErrorCode);
                Player.getInstance().delPortFEC(playerPort, curFecPort);
                Player.getInstance().disableFEC(playerPort);
                mIsFishEyeEnable = false;
                // Puts the surface back on the main window, so normal video shows again after the
                // failure.
                Player.getInstance().setVideoWindowEx(playerPort, 0, mSurfaceTexture);
                return false;
            }

            returnFishEyePort = curFecPort;
        }

        mFishEyePort = returnFishEyePort;
        mCorrectType = correctType;

        GLog.i(TAG, "openFishEyeMode success! FishEyePort=" + mFishEyePort);

        return true;
    }

    /**
     * Undoes openFishEyeMode. With decoder type 1 it calls getPortFEC with 0,0; otherwise it
     * deletes the sub port, disables FEC and restores the surface on the main window. The step
     * failures are only logged, and the fisheye state and touch holders are cleared in every case.
     */
    @Override
    public boolean closeFishEyeMode() {
        int playerPort = mPlayerPort;
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.e(TAG, "Current PlayerPort is -1, closeFishEyeMode invalid!");
            return false;
        }

        if (Player.getInstance().getDecoderType(playerPort) == 1) {
            Player.getInstance().getPortFEC(playerPort, 0, 0);
        } else {
            if (!Player.getInstance().delPortFEC(playerPort, mFishEyePort)) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError
                        (playerPort));
                GLog.e(TAG, "closeFishEyeMode failed! Port=" + playerPort + " ,delPortFEC() ErrorCode is = " + mErrorCode);
            }

            if (!Player.getInstance().disableFEC(playerPort)) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
                GLog.e(TAG, "closeFishEyeMode failed! Port=" + playerPort + " ,disableFEC() ErrorCode is = " + mErrorCode);
            }

            if (!Player.getInstance().setVideoWindowEx(playerPort, 0, mSurfaceTexture)) {
                mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
                GLog.e(TAG, "closeFishEyeMode failed! Port=" + playerPort + " ,setVideoWindowEx() ErrorCode is = " + mErrorCode);
            }
        }

        mFishEyePort = -1;
        mIsFishEyeEnable = false;
        mDownPtzParam = null;
        mMovePtzParam = null;
        mPositionX = null;
        mPositionY = null;

        GLog.i(TAG, "closeFishEyeMode success！");

        return true;
    }

    /**
     * Must be called at touch-down before handleFishEyeCorrect, since it creates the touch holders
     * and reads the current FEC parameters. Correction 0 stores the touch as a fraction of the
     * surface. Corrections 1 and 2 keep only the raw X. Corrections 4 to 7 keep raw X and Y.
     */
    @Override
    public void setOriginalFECParam(float downPtzParamX, float downPtzParamY, int surfaceWidth, int surfaceHeight) {
        if (null == mDownPtzParam) {
            mDownPtzParam = new Player.PTZ_PARAM();
        }

        if (null == mMovePtzParam) {
            mMovePtzParam = new Player.PTZ_PARAM();
        }

        if (null == mPositionX) {
            mPositionX = new Player.MPFloat();
        }

        if (null == mPositionY) {
            mPositionY = new Player.MPFloat();
        }

        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;

        mFishEyeParam = getParamFEC();

        switch (mCorrectType) {
            case 0:
                // PTZ correction works with positions relative to the surface size
                mDownPtzParam.ptzPositionX = downPtzParamX / mSurfaceWidth;
                mDownPtzParam.ptzPositionY = downPtzParamY / mSurfaceHeight;
                // A PTZ centre of exactly 0.5,0.5 is replaced by 0.49,0.49 and then read back
                // before dragging starts.
                if ((mFishEyeParam.ptzParam.ptzPositionX == 0.5) && (mFishEyeParam.ptzParam.ptzPositionY == 0.5)) {
                    setParamFEC(FEC_UPDATE_PTZPARAM, 0, 0, 0.49f, 0.49f,
                            0, 0, 0, 0);
                    mFishEyeParam = getParamFEC();
                }
                break;
            case 1:
            case 2:
                mDownPtzParam.ptzPositionX = downPtzParamX;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                mDownPtzParam.ptzPositionX = downPtzParamX;
                mDownPtzParam.ptzPositionY = downPtzParamY;
                break;
            default:
                break;
        }
    }

    /**
     * Applies one drag or pinch step relative to the touch-down from setOriginalFECParam.
     * Correction 0 moves or zooms the PTZ view, corrections 1 and 2 move the wide scan offset, and
     * corrections 4 to 7 rotate or zoom the 3D view. When the touch-down snapshot is missing, or
     * the type is unknown, nothing is applied and true is returned.
     */
    @Override
    public boolean handleFishEyeCorrect(boolean needZoom, float scale, float disparity,
                                        float surfaceDownX, float surfaceDownY) {

        switch (mCorrectType) {
            case 0:
                if (mFishEyeParam == null) {
                    break;
                }

                mMovePtzParam.ptzPositionX = surfaceDownX / mSurfaceWidth;
                mMovePtzParam.ptzPositionY = surfaceDownY / mSurfaceHeight;

                // Converts the down and move positions into a new PTZ centre in mPositionX and
                // mPositionY, which is then sent through setParamFEC.
                if (!Player.getInstance().setPTZ2Window(mPlayerPort, mFishEyePort, mFishEyeParam.ptzParam,
                        mDownPtzParam, mMovePtzParam, mPositionX, mPositionY)) {
                    mErrorCode = Player.getInstance().getLastError(mPlayerPort);
                    GLog.e(TAG, "handleFishEyePTZ FEC_CORRECT_PTZ failed!  setPTZ2Window() ErrorCode is = " + mErrorCode);
                    return false;
                }

                // A pinch sends the zoom together with the new centre; a plain drag updates only
                // the PTZ position.
                if (needZoom) {
                    if (!setParamFEC(FEC_UPDATE_PTZZOOM, scale, 0, mPositionX.fValue, mPositionY.fValue,
                            0, 0, 0, 0)) {
                        GLog.e(TAG, "setParamFEC FEC_CORRECT_PTZ failed!");
                        return false;
                    }
                } else {
                    if (!setParamFEC(FEC_UPDATE_PTZPARAM, 0, 0, mPositionX.fValue, mPositionY.fValue,
                            0, 0, 0, 0)) {
                        GLog.e(TAG, "setParamFEC FEC_CORRECT_PTZ failed!");
                        return false;
                    }
                }
                break;
            case 1:
                if (mFishEyeParam == null) {
                    break;
                }
                float xScheduleDesk = (surfaceDownX - mDownPtzParam.ptzPositionX);
                // The offset moves 180 degrees across one surface width. With width 1080 and base
                // 90, a 540 px drag gives 90 + 540*180/1080 = 180, and a -720 px drag gives -30,
                // which is clamped to 0.
                float x_progressDesk = mFishEyeParam.wideScanOffset + 180f / mSurfaceWidth * xScheduleDesk;

                // clamp the scan offset to 0..180 degrees
                if (x_progressDesk < 0) {
                    x_progressDesk = 0;
                } else if (x_progressDesk > 180f) {
                    x_progressDesk = 180f;
                }

                if (!setParamFEC(FEC_UPDATE_WIDESCANOFFSET, 0, x_progressDesk, 0, 0,
                        0, 0, 0, 0)) {
                    GLog.e(TAG, "setParamFEC FEC_CORRECT_180 failed!");
                    return false;
                }

                break;
            case 2:
                if (mFishEyeParam == null) {
                    break;
                }

                float xScheduleHemi = (surfaceDownX - mDownPtzParam.ptzPositionX);
                // The offset moves 360 degrees across one surface width. With width 1080 and base
                // 300, a 270 px drag gives 390, which jumps to 0 rather than to 30.
                float x_progressHemi = mFishEyeParam.wideScanOffset + 360f / mSurfaceWidth * xScheduleHemi;
                // wrap the scan offset around 0..360 degrees
                if (x_progressHemi < 0) {
                    x_progressHemi = 360f;
                } else if (x_progressHemi > 360f) {
                    x_progressHemi = 0;
                }

                if (!setParamFEC(FEC_UPDATE_WIDESCANOFFSET, 0, x_progressHemi,
                        0, 0, 0, 0, 0, 0)) {
                    GLog.e(TAG, "setParamFEC FEC_CORRECT_360 failed!");
                    return false;
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // The pinch distance is scaled by the surface height with a factor that depends on
                // the type. For type 4, a disparity of 100 on height 1000 gives 0.3; type 7 passes
                // the disparity unchanged.
                if (needZoom) {
                    float zoomValue;
                    if (mCorrectType == 4) {
                        zoomValue = 3.0f * disparity / mSurfaceHeight;
                    } else if (mCorrectType == 5) {
                        zoomValue = 4.0f * disparity / mSurfaceHeight;
                    } else if (mCorrectType == 6) {
                        zoomValue = 2.0f * disparity / mSurfaceHeight;
                    } else {
                        zoomValue = disparity;
                    }
                    if (!setFish3DRotate(0, 0, 0, zoomValue, 0)) {
                        GLog.e(TAG, "setFish3DRotate FEC_CORRECT_PTZ failed!");
                        return false;
                    }
                } else {
                    // Movements under 5 px on an axis count as 0, so an almost straight drag turns
                    // about one axis only.
                    float xSliding = (surfaceDownX - mDownPtzParam.ptzPositionX);
                    if (Math.abs(xSliding) < 5) {
                        xSliding = 0;
                    }
                    float ySliding = (surfaceDownY - mDownPtzParam.ptzPositionY);
                    if (Math.abs(ySliding) < 5) {
                        ySliding = 0;
                    }

                    // A drag across three surface sizes equals 1, so 300 px on width 1080 gives
                    // 300/3240, about 0.093.
                    float x_progressSliding = xSliding / (mSurfaceWidth * 3);
                    float y_progressSliding = ySliding / (mSurfaceHeight * 3);

                    // A vertical drag becomes the X-axis value and a horizontal drag the Y-axis
                    // value.
                    if (!setFish3DRotate(y_progressSliding, x_progressSliding, 0,
                            0, 0)) {
                        GLog.e(TAG, "setFish3DRotate FEC_CORRECT_PTZ failed!");
                        return false;
                    }
                }
                break;
            default:
                break;
        }


        return true;
    }

    /**
     * Enables FEC on the current port and records the result in mIsFishEyeEnable, so
     * openFishEyeMode enables it only once.
     */
    private boolean setFishEyeEnable() {
        int playerPort = mPlayerPort;

        if (!Player.getInstance().enableFEC(playerPort)) {
            mIsFishEyeEnable = false;
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "setFishEyeMode failed! Port=" + playerPort + " ,enableFEC() ErrorCode is = " + mErrorCode);
            return false;
        }

        mIsFishEyeEnable = true;

        return true;
    }

    /**
     * Sends a complete fresh FISHEYE_PARAM to the current sub port; the fields not named by
     * updateType are left at the values passed, usually 0. Returns false with the Player error
     * stored.
     */
    private boolean setParamFEC(int updateType, float zoom, float prgrs, float ptzPositionX,
                                float ptzPositionY, float radiusLeft, float radiusTop, float radiusRight,
                                float radiusBottom) {

        Player.PTZ_PARAM mPtzParam = new Player.PTZ_PARAM();
        mPtzParam.ptzPositionX = ptzPositionX;
        mPtzParam.ptzPositionY = ptzPositionY;

        Player.CYCLE_PARAM mCycleParam = new Player.CYCLE_PARAM();
        mCycleParam.radiusLeft = radiusLeft;
        mCycleParam.radiusRight = radiusRight;
        mCycleParam.radiusTop = radiusTop;
        mCycleParam.radiusBottom = radiusBottom;

        Player.FISHEYE_PARAM mFisheyeParam = new Player.FISHEYE_PARAM();
        mFisheyeParam.updateType = updateType;
        mFisheyeParam.zoom = zoom;
        mFisheyeParam.wideScanOffset = prgrs;
        mFisheyeParam.ptzParam = mPtzParam;
        mFisheyeParam.cycleParam = mCycleParam;

        if (!Player.getInstance().setParamFEC(mPlayerPort, mFishEyePort, mFisheyeParam)) {
            mErrorCode = Player.getInstance().getLastError(mPlayerPort);
            GLog.e(TAG, "setParamFEC is failed! Port=" + mPlayerPort + " , ErrorCode is = " + mErrorCode);
            return false;
        }

        return true;
    }

    /**
     * Always returns a parameter object; on failure it is the freshly allocated one, with whatever
     * defaults the Player classes give.
     */
    private Player.FISHEYE_PARAM getParamFEC() {
        Player.FISHEYE_PARAM fisheyeParam = new Player.FISHEYE_PARAM();
        fisheyeParam.cycleParam = new Player.CYCLE_PARAM();
        fisheyeParam.ptzParam = new Player.PTZ_PARAM();

        if (!Player.getInstance().getParamFEC(mPlayerPort, mFishEyePort, fisheyeParam)) {
            mErrorCode = Player.getInstance().getLastError(mPlayerPort);
            GLog.e(TAG, "getParamFEC is failed!Port=" + mPlayerPort + " , ErrorCode is = " + mErrorCode);
            return fisheyeParam;
        }

        return fisheyeParam;
    }

    /**
     * Sends one rotation or zoom element to the current sub port; the callers use a transform
     * count of 0.
     */
    private boolean setFish3DRotate(float m_fAxisX, float m_fAxisY, float m_fAxisZ, float m_fValue,
                                    int m_nTransCount) {

        Player.SRTRANS_ELEMENT mSrTransElement = new Player.SRTRANS_ELEMENT();
        mSrTransElement.fAxisX = m_fAxisX;
        mSrTransElement.fAxisY = m_fAxisY;
        mSrTransElement.fAxisZ = m_fAxisZ;
        mSrTransElement.fValue = m_fValue;

        Player.SRTRANS_PARAM mSrTransParam = new Player.SRTRANS_PARAM();
        mSrTransParam.srtransElement = mSrTransElement;
        mSrTransParam.nTransCount = m_nTransCount;

        if (!Player.getInstance().setFish3DRotate(mPlayerPort, mFishEyePort, mSrTransParam)) {
            mErrorCode = Player.getInstance().getLastError(mPlayerPort);
            GLog.e(TAG, "setFish3DRotate is failed with: Port=" + mPlayerPort + " , ErrorCode is = " + mErrorCode);
            return false;
        }

        return true;
    }


    /**
     * Data and exceptions are accepted only for the session id captured at start, so late
     * callbacks from a replaced session are ignored.
     */
    private boolean startRealPlay(final int streamHandle, final String liveRtspUrl, final String sessionExt,
                                  final int streamMode,
                                  @Nullable final ISMSPlayerCallback.PlayStatusCallback liveCallback) {

        return HPSClient.getIns().startRealPlay(streamHandle, new HPSDataCallback() {
            @Override
            public void onHPSStreamData(int sessionId, int streamType, byte[] data, int dataSize) {
                if (sessionId == streamHandle) {
                    openFetchStream(sessionId, streamType, data, dataSize, streamMode, liveCallback);
                }
            }

            @Override
            public void onHPSException(int sessionId, int type, int errorCode) {
                if (sessionId == streamHandle) {
                    Log.e(TAG, "HPSClient startRealPlay occur an exception ,StreamHandle=" + sessionId +
                            "，ErrorCode=" + Integer.toHexString(errorCode));
                    if (liveCallback != null) {
                        liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.EXCEPTION, errorCode);
                    }
                }
            }
        }, liveRtspUrl, sessionExt);

    }


    /**
     * Same filtering as startRealPlay; videoMode is carried to setStreamOpenMode when the header
     * arrives.
     */
    private boolean playbackByTime(final int streamHandle, String playBackUrl, String sessionExt, AbsTime startTime,
                                   AbsTime endTime, final int videoMode,
                                   final ISMSPlayerCallback.PlayStatusCallback playbackCallback) {

        return HPSClient.getIns().playbackByTime(streamHandle, new HPSDataCallback() {
            @Override
            public void onHPSStreamData(int sessionId, int streamType, byte[] data, int dataSize) {
                if (sessionId == streamHandle) {
                    openFetchStream(sessionId, streamType, data, dataSize, videoMode, playbackCallback);
                }
            }

            @Override
            public void onHPSException(int sessionId, int type, int errorCode) {
                if (sessionId == streamHandle) {
                    Log.e(TAG, "HPSClient playbackByTime occur an exception ,StreamHandle=" + sessionId +
                            "，ErrorCode=" + Integer.toHexString(errorCode));
                    if (playbackCallback != null) {
                        playbackCallback.onPlayerStatus(ISMSPlayerCallback.Status.EXCEPTION, errorCode);
                    }
                }
            }
        }, playBackUrl, sessionExt, startTime, endTime);

    }

    /**
     * String-time counterpart of playbackByTime with the same session filtering.
     */
    private boolean playbackByTimeEx(final int playerHandle, String playBackUrl, String sessionExt, String startTime,
                                     String endTime, final int videoMode,
                                     final ISMSPlayerCallback.PlayStatusCallback playbackCallback) {

        return HPSClient.getIns().playbackByTimeEx(playerHandle, new HPSDataCallback() {
            @Override
            public void onHPSStreamData(int streamHandle, int streamType, byte[] data, int dataSize) {
                if (streamHandle == playerHandle) {
                    openFetchStream(streamHandle, streamType, data, dataSize, videoMode, playbackCallback);
                }
            }

            @Override
            public void onHPSException(int streamHandle, int type, int errorCode) {
                if (streamHandle == playerHandle) {
                    Log.e(TAG, "HPSClient playbackByTimeEx occur an exception ,StreamHandle=" + streamHandle
                            + "，ErrorCode=" + Integer.toHexString(errorCode));
                    if (playbackCallback != null) {
                        playbackCallback.onPlayerStatus(ISMSPlayerCallback.Status.EXCEPTION, errorCode);
                    }
                }
            }
        }, playBackUrl, sessionExt, startTime, endTime);
    }

    /**
     * Routes one HPSClient packet by type: data goes to the port, a header opens or reuses a port,
     * and the end marker reports FINISH once. A header that cannot be handled releases the session
     * and reports FAILED with the stored error.
     */
    private void openFetchStream(int sessionHandle, int streamType, byte[] data, int size, int videoMode,
                                 ISMSPlayerCallback.PlayStatusCallback playbackCallback) {

        final int POINT_DATA_TYPE_END = 100;
        final int POINT_DATA_TYPE_SYNCK = 18;

        switch (streamType) {
            // 2: stream data
            case 2:
            case POINT_DATA_TYPE_SYNCK:
                handleStreamData(data, size);
                break;
            // 1: stream header
            case 1:
                // Arrays.equals treats a null mHeaderData as different, so the first header always
                // opens a port, while a repeat of the same bytes after a seek is skipped.
                if (!Arrays.equals(mHeaderData, data)) {
                    if (!handleHeaderData(sessionHandle, data, size, videoMode, playbackCallback)) {
                        // handleHeaderData has already freed the port it claimed, so only the
                        // session is released here.
                        releaseSessionHandle();
                        if (playbackCallback != null) {
                            playbackCallback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, getLastError());
                        }
                    }
                }
                break;
            case POINT_DATA_TYPE_END:
                if (!mIsPlaybackFinish) {
                    mIsPlaybackFinish = true;
                    if (playbackCallback != null) {
                        playbackCallback.onPlayerStatus(ISMSPlayerCallback.Status.FINISH, -1);
                    }
                }
                break;
            default:
                Log.e(TAG, streamType + " is no existing data type.");
                break;
        }
    }

    /**
     * Claims a new Player port and sets it up: open mode, open stream, decode mode, private-data
     * rendering and the first-frame callback, then starts playing on mSurfaceTexture. Each failure
     * frees the claimed port and returns false. mPlayerPort and mHeaderData are updated only when
     * every step succeeded.
     */
    private boolean handleHeaderData(int streamHandle, byte[] headerData, int dataSize, int videoMode,
                                     ISMSPlayerCallback.PlayStatusCallback playbackCallback) {

        int playerPort = Player.getInstance().getPort();
        if (HIK_PLAYER_INVALIDATE_PLAY_ID == playerPort) {
            GLog.e(TAG, "handleHeaderData fail! Player getPort is -1");
            return false;
        }

        if (!Player.getInstance().setStreamOpenMode(playerPort, videoMode)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "handleHeaderData failed! Port=" + playerPort + " ,setStreamOpenMode() ErrorCode is = "
                    + mErrorCode);
            Player.getInstance().freePort(playerPort);
            return false;
        }

        if (!Player.getInstance().openStream(playerPort, headerData, dataSize, PLAY_BUFFER_SIZE)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "handleHeaderData failed! Port=" + playerPort + " ,openStream() ErrorCode is = " + mErrorCode);
            Player.getInstance().freePort(playerPort);
            return false;
        }

        Player.getInstance().skipErrorData(playerPort, 0);
        Player.getInstance().setHardDecode(playerPort, mIsHardDecode ? 1 : 0);
        GLog.i(TAG, ("setHardDecode is ")
                + (mIsHardDecode ? "Hard decode!" : "Soft decode！") + "Port=" + playerPort);

        // private data overlay types are bit flags 1..32
        if (!mIsSmartDetect) {
            Player.getInstance().renderPrivateData(playerPort, 1, 0);
            Player.getInstance().renderPrivateData(playerPort, 2, 0);
            Player.getInstance().renderPrivateData(playerPort, 4, 0);
            Player.getInstance().renderPrivateData(playerPort, 8, 0);
            Player.getInstance().renderPrivateData(playerPort, 16, 0);
            Player.getInstance().renderPrivateData(playerPort, 32, 0);
        } else {
            Player.getInstance().renderPrivateData(playerPort, 1, 1);
            Player.getInstance().renderPrivateData(playerPort, 2, 1);
            Player.getInstance().renderPrivateData(playerPort, 4, 1);
            Player.getInstance().renderPrivateData(playerPort, 8, 1);
            Player.getInstance().renderPrivateData(playerPort, 16, 1);
            Player.getInstance().renderPrivateDataEx(playerPort, 16, 1, 1);
            Player.getInstance().renderPrivateDataEx(playerPort, 16, 2, 1);
            Player.getInstance().renderPrivateDataEx(playerPort, 16, 4, 1);
            Player.getInstance().renderPrivateDataEx(playerPort, 16, 8, 1);
            Player.getInstance().renderPrivateData(playerPort, 32, 1);
            Player.getInstance().renderPrivateDataEx(playerPort, 32, 1, 1);
            Player.getInstance().renderPrivateDataEx(playerPort, 32, 2, 1);
            Player.getInstance().renderPrivateDataEx(playerPort, 32, 4, 1);

            Player.getInstance().setOverlayPriInfoFlag(playerPort, 32, 1,
                    Environment.getExternalStorageDirectory() + "/son.ttf");
        }

        // The first-frame callback is installed before playEx so the first decoded frame cannot be
        // missed.
        if (!setPlayerDisplayCB(playerPort, playbackCallback)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "handleHeaderData failed! Port=" + playerPort + " ,setDisplayCB() ErrorCode is = " +
                    mErrorCode);
            Player.getInstance().closeStream(playerPort);
            Player.getInstance().freePort(playerPort);
            return false;
        }

        if (!Player.getInstance().playEx(playerPort, mSurfaceTexture)) {
            mErrorCode = ErrorCode.getPlayerErrorCode(Player.getInstance().getLastError(playerPort));
            GLog.e(TAG, "handleHeaderData failed! Port=" + playerPort + " ,playEx() ErrorCode is = " + mErrorCode);
            Player.getInstance().closeStream(playerPort);
            Player.getInstance().freePort(playerPort);
            return false;
        }

        // Stream data is fed to this field, so it is set only once the port is fully ready.
        mPlayerPort = playerPort;

        mHeaderData = headerData;

        GLog.i(TAG, "Hi boy！Next, StreamHandle=" + streamHandle + "<--with-->PlayerPort=" + mPlayerPort
                + "   will decode and play video！");
        return true;
    }

    /**
     * Registers a one-shot callback: on the first frame from this port it unregisters itself and
     * reports SUCCESS. The seek methods call it again so each restart reports SUCCESS once.
     */
    private boolean setPlayerDisplayCB(final int playerPort,
                                       final ISMSPlayerCallback.PlayStatusCallback playbackCallback) {
        return Player.getInstance().setDisplayCB(playerPort, new PlayerCallBack.PlayerDisplayCB() {
            @Override
            public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType,
                                  int nReserved) {
                if (nPort == playerPort) {

                    Player.getInstance().setDisplayCB(playerPort, null);
                    Log.i(TAG, "SessionHandle = " + mSessionHandle + " <---> PlayerPort = "
                            + nPort + " ,Player decode success, this player displaying"
                            + "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");

                    if (playbackCallback != null) {
                        playbackCallback.onPlayerStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                    }
                }
            }
        });
    }

    private void handleStreamData(byte[] data, int iSize) {

        // Counted before decoding, so bytes are included even if inputData fails.
        mCurrentDataLength += iSize;

        if (!Player.getInstance().inputData(mPlayerPort, data, iSize)) {
            mErrorCode = Player.getInstance().getLastError(mPlayerPort);
            GLog.e(TAG, "An exception occurs with Player inputData(), PlayerPort=" + mPlayerPort +
                    ",ErrorCode is = " + mErrorCode);
        }
    }

    /**
     * Starts HCNet real play for the logged-in user. Data types 2 to 5 and 112 go to
     * handleStreamData, and the header opens a port in stream mode 0. Packets whose handle is not
     * the current mHCRealHandle are ignored.
     */
    private int startHCNetRealPlay(final ISMSPlayerCallback.PlayStatusCallback liveCallback,
                                   NET_DVR_PREVIEWINFO netDvrPreviewInfo) {
        return HCNetSDK.getInstance().NET_DVR_RealPlay_V40(mHCUserId, netDvrPreviewInfo, new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int handle, int dataType, byte[] data, int dataSize) {
                if (handle == mHCRealHandle) {
                    switch (dataType) {
                        // video and audio stream data
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 112:
                            handleStreamData(data, dataSize);
                            break;
                        // stream header
                        case 1: {
                            // Unlike the HPSClient path, every header is handled, and a failure
                            // stops real play and logs out.
                            if (!handleHeaderData(handle, data, dataSize, 0, liveCallback)) {
                                logoutHCNet();
                                if (liveCallback != null) {
                                    liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, mErrorCode);
                                }
                            }
                            break;
                        }
                        default:
                            GLog.e(TAG, dataType + " is no existing data type.");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Installs the process-wide HCNet exception callback. Only exceptions for the current login
     * and real-play handle pass; the raw type is converted through ErrorCode. Three types go to
     * the live callback as EXCEPTION, one to the voice talk callback, and others are only logged.
     */
    private boolean setHCNetExceptionCallback(final ISMSPlayerCallback.PlayStatusCallback liveCallback,
                                              final ISMSPlayerCallback.VoiceTalkCallback voiceTalkCallback) {
        return HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int exceptionType, int userID, int handle) {
                if ((userID == mHCUserId) && (handle == mHCRealHandle)) {

                    int errorCode = ErrorCode.getHCNetErrorCode(exceptionType);

                    GLog.e(TAG, "HCNet occur an exception ,hcNet error type：" + exceptionType +
                            ",isms errorCode:" + errorCode);

                    switch (exceptionType) {
                        case 32768:
                        case 32771:
                        case 32772:
                            if (liveCallback != null) {
                                liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.EXCEPTION, errorCode);
                            }
                            break;
                        // voice talk exception
                        case 32769:
                            if (voiceTalkCallback != null) {
                                voiceTalkCallback.onTalkStatus(ISMSPlayerCallback.Status.EXCEPTION, errorCode);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Appends one recorded chunk, opening the stream on first use. On any exception it drops
     * mRecordFile, closes the stream and returns false. Because the pre-record callback checks
     * mRecordFile, later chunks are then skipped and mIsRecord stays false.
     */
    private boolean inputStream(byte[] buffer, int size) {

        try {
            if (null == mRecordFileOutputStream) {
                mRecordFileOutputStream = new FileOutputStream(mRecordFile);
            }
            mRecordFileOutputStream.write(buffer, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
            mRecordFile = null;
            if (null == mRecordFileOutputStream) {
                return false;
            }
            try {
                mRecordFileOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            mRecordFileOutputStream = null;

            GLog.e(TAG, "录像写流数据失败了");
            return false;
        }

        return true;
    }

    /**
     * Flushes and then always closes the record stream, clearing both the stream and the file, so
     * the next startRecord begins fresh. Nothing happens when no chunk was ever written.
     */
    private void stopWriteStreamData() {
        if (null == mRecordFileOutputStream) {
            return;
        }

        try {
            mRecordFileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                mRecordFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mRecordFileOutputStream = null;
            mRecordFile = null;
        }
    }

    /**
     * Throws NullPointerException with the given message when the reference is null; otherwise
     * returns it.
     */
    private static <T> T checkNotNull(T reference, @Nullable String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * Treats an empty string like null, so "" also throws NullPointerException.
     */
    private static String checkStringNotNull(String reference, @Nullable String errorMessage) {
        if (TextUtils.isEmpty(reference)) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * Expects msg.obj from the EZ handler to be an ErrorInfo and maps its code through
     * ErrorCode.getEZErrorCode.
     */
    private int getErrorCode(Object obj) {
        ErrorInfo errorInfo = (ErrorInfo) obj;
        return ErrorCode.getEZErrorCode(errorInfo.errorCode);
    }

    /**
     * Maps the project's stream type to an EZ video level; any other value gets the balanced
     * level.
     */
    private int getVideoLevel(StreamType streamType) {
        int type;
        switch (streamType) {
            case SUB_STREAM_LOW:
                type = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel();
                break;
            case SUB_STREAM_STANDARD:
                type = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
                break;
            case MAIN_STREAM_HIGH:
                type = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
                break;
            case STREAM_SUPER_CLEAR:
                type = EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel();
                break;
            default:
                type = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
                break;
        }

        return type;
    }

    /**
     * Only END maps to STOP; START and any unknown value map to START.
     */
    private EZConstants.EZPTZAction getEzvizAction(int ptzAction) {
        EZConstants.EZPTZAction action = EZConstants.EZPTZAction.EZPTZActionSTART;
        switch (ptzAction) {
            case PTZCmd.ACTION_START:
                action = EZConstants.EZPTZAction.EZPTZActionSTART;
                break;
            case PTZCmd.ACTION_END:
                action = EZConstants.EZPTZAction.EZPTZActionSTOP;
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Maps the six direction and zoom commands; any other value falls back to Left.
     */
    private EZConstants.EZPTZCommand getEzvizCommandByCmd(int ptzCmd) {
        EZConstants.EZPTZCommand command = EZConstants.EZPTZCommand.EZPTZCommandLeft;
        switch (ptzCmd) {
            case PTZCmd.CUSTOM_CMD_ZOOM_IN:
                command = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
                break;
            case PTZCmd.CUSTOM_CMD_ZOOM_OUT:
                command = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
                break;
            case PTZCmd.CUSTOM_CMD_UP:
                command = EZConstants.EZPTZCommand.EZPTZCommandUp;
                break;
            case PTZCmd.CUSTOM_CMD_DOWN:
                command = EZConstants.EZPTZCommand.EZPTZCommandDown;
                break;
            case PTZCmd.CUSTOM_CMD_LEFT:
                command = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                break;
            case PTZCmd.CUSTOM_CMD_RIGHT:
                command = EZConstants.EZPTZCommand.EZPTZCommandRight;
                break;
            default:
                break;
        }
        return command;
    }


    /**
     * Builds a main-looper handler that turns EZ player messages into status callbacks. The live
     * callback also receives playback results, since startPlaybackEZ passes its playback callback
     * here. Failure messages report and then stop the player; success messages report only while
     * mIsFirstPlay holds.
     */
    private Handler setEZHandler(final ISMSPlayerCallback.PlayStatusCallback liveCallback,
                                 final ISMSPlayerCallback.VoiceTalkCallback voiceTalkCallback) {
        Handler videoHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // real play success
                    case 102: {
                        // After the handler field has been cleared, success is reported at once,
                        // with no delay.
                        if (mVideoHandler == null) {
                            if (liveCallback != null && mIsFirstPlay) {
                                liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                            }
                            return true;
                        }

                        // The 500 ms delay lets a failure arriving just after success clear
                        // mIsFirstPlay first, and then the success is not reported.
                        mVideoHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (liveCallback != null && mIsFirstPlay) {
                                    liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                                }
                            }
                        }, 500);

                        break;
                    }
                    // real play failed
                    case 103: {
                        mIsFirstPlay = false;
                        mErrorCode = getErrorCode(msg.obj);
                        if (liveCallback != null) {
                            liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, mErrorCode);
                        }
                        // The player is stopped after reporting, which also clears the handler and
                        // recording state.
                        stopRealPlayEZ();
                        break;
                    }
                    // voice talk success
                    case 113: {
                        if (voiceTalkCallback != null) {
                            voiceTalkCallback.onTalkStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                        }

                        break;
                    }

                    // voice talk failed
                    case 114: {
                        mErrorCode = getErrorCode(msg.obj);
                        if (voiceTalkCallback != null) {
                            voiceTalkCallback.onTalkStatus(ISMSPlayerCallback.Status.FAILED, mErrorCode);
                        }
                        break;
                    }
                    // stream flow changed
                    case 124:
                        // Stream flow messages are read but nothing is done with them.
                        int flow = msg.arg1;
                        break;
                    case 133: {
                        GLog.d(TAG, "EZPlayer stop RealPlay success!");
                    }
                    break;
                    // playback finished
                    case 201: {
                        // Marks the end so a later failure message reports nothing.
                        mIsFinish = true;
                        if (liveCallback != null) {
                            liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.FINISH, -1);
                        }
                    }
                    break;
                    case 205: {
                        GLog.d(TAG, "EZPlayer playback success!");
                        // A new successful playback clears the end mark, so later failures are
                        // reported again.
                        mIsFinish = false;
                        if (mVideoHandler == null) {
                            if (liveCallback != null && mIsFirstPlay) {
                                liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                            }
                            return true;
                        }

                        mVideoHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (liveCallback != null && mIsFirstPlay) {
                                    liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                                }
                            }
                        }, 500);
                    }
                    break;
                    case 206: {
                        GLog.d(TAG, "EZPlayer playback fail!");
                        mIsFirstPlay = false;
                        mErrorCode = getErrorCode(msg.obj);

                        // Without a callback there is nothing to report, and the player is left
                        // running.
                        if (liveCallback == null) {
                            return true;
                        }

                        // this error code means the recording has reached its end
                        if (mErrorCode == 380355) {
                            liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.FINISH, -1);
                            mIsFinish = true;
                        }

                        // After FINISH has been reported, FAILED is not; the playback is stopped
                        // either way.
                        if (!mIsFinish) {
                            liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, mErrorCode);
                        }
                        stopPlaybackEZ();
                    }
                    break;
                    // playing exception
                    case 208:
                        // Exceptions are reported but do not stop the player.
                        mIsFirstPlay = false;
                        mErrorCode = getErrorCode(msg.obj);
                        if (liveCallback != null) {
                            liveCallback.onPlayerStatus(ISMSPlayerCallback.Status.EXCEPTION, mErrorCode);
                        }
                        break;
                    case 221: {
                        GLog.d(TAG, "EZPlayer stop playback success!");
                    }
                    break;
                    default:
                        break;
                }
                return true;
            }
        });

        return videoHandler;
    }


    /**
     * Rate for a speed step: -2 is 0.25, -1 is 0.5, 1 is 2 and 2 is 4. Any other value, including
     * 0, is 1.
     */
    private float getRate(int playbackSpeed) {
        float rate = 1f;
        switch (playbackSpeed) {
            case -2:
                rate = 0.25f;
                break;
            case -1:
                rate = 0.5f;
                break;
            case 1:
                rate = 2f;
                break;
            case 2:
                rate = 4f;
                break;
            default:
                break;
        }

        return rate;
    }

}

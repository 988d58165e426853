package hik.common.isms.player;

import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;

import java.util.Calendar;

import hik.common.isms.hpsclient.AbsTime;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.EZDeviceInfo;
import hik.common.isms.player.bean.HC_DeviceInfo;
import hik.common.isms.player.bean.JPEGData;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.PlaybackSpeed;

/**
 * One video window's player. Three sources: platform URLs through the streaming client (no
 * suffix), a direct device login (suffix DE) and the cloud-camera SDK (suffix EZ); each source has
 * its own start, stop and control methods. Start methods return whether the request was taken;
 * SUCCESS follows through the callback when the first frame shows. Failed calls leave their code
 * in getLastError.
 */
@Keep
public interface ISMSPlayer {

    int getLastError();

    /**
     * The window the next play draws on.
     */
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setHardDecodePlay(boolean isHardDecode);

    /**
     * Shows the smart-detection overlays of the stream.
     */
    void setSmartDetect(boolean isSmartDetect);

    boolean startRealPlay(@NonNull String liveRtspUrl, @Nullable String sessionExt,
                          @Nullable ISMSPlayerCallback.PlayStatusCallback liveCallback);

    boolean startPlayback(@NonNull String playbackUrl, @Nullable String sessionExt, @NonNull AbsTime startTime,
                          @NonNull AbsTime endTime, ISMSPlayerCallback.PlayStatusCallback playbackCallback);

    /**
     * startPlayback with times as text (yyyy-MM-dd'T'HH:mm:ss.SSS and a zone offset).
     */
    boolean startPlaybackEx(@NonNull String playbackUrl, @Nullable String sessionExt, @NonNull String startTime,
                            @NonNull String endTime, ISMSPlayerCallback.PlayStatusCallback playbackCallback);

    boolean startRealPlayDE(@NonNull HC_DeviceInfo deviceInfo, ISMSPlayerCallback.PlayStatusCallback liveCallback,
                            ISMSPlayerCallback.VoiceTalkCallback voiceTalkStatus);

    void startRealPlayEZ(EZDeviceInfo ezDeviceInfo, ISMSPlayerCallback.PlayStatusCallback liveCallback,
                         ISMSPlayerCallback.VoiceTalkCallback voiceTalkCallback);

    /**
     * Sets the camera's picture quality from ezDeviceInfo.streamType.
     */
    boolean changeStreamEZ(EZDeviceInfo ezDeviceInfo) throws BaseException;

    boolean stopPlay();

    boolean stopPlayDE();

    boolean stopRealPlayEZ();

    boolean startPlaybackEZ(EZDeviceInfo ezDeviceInfo, Calendar startTime, Calendar endTime, boolean isVideoRecord,
                            ISMSPlayerCallback.PlayStatusCallback playbackCallback);

    boolean stopPlaybackEZ();

    boolean seekAbsPlayback(@NonNull AbsTime seekTime, String sessionExt,
                            @NonNull ISMSPlayerCallback.PlayStatusCallback playbackCallback);

    boolean seekAbsPlaybackEx(@NonNull String seekTime, String sessionExt,
                              @NonNull ISMSPlayerCallback.PlayStatusCallback playbackCallback);

    boolean seekPlaybackEZ(Calendar seekTime);

    boolean pause();

    boolean pauseEZ();

    boolean resume();

    boolean resumeEZ();

    boolean ptzControlDE(@PTZCmd.Action int ptzAction, @PTZCmd.Control int ptzControlCmd, int ptzSpeed);

    boolean ptzSelZoomDE(int topLeftX, int topLeftY, int bottomRightX, int bottomRightY);

    boolean ptzPresetDE(@PTZCmd.Preset int presetCmd, int presetNo);

    boolean ptzCruiseDE(@PTZCmd.Cruise int cruiseCmd, int cruiseRoute);

    boolean ptzControlEZ(EZDeviceInfo ezDeviceInfo, int ptzAction, int ptzCmd) throws BaseException;

    @PlaybackSpeed
    int getPlaybackSpeed();

    boolean setPlaybackSpeed(@PlaybackSpeed int playbackSpeed);

    boolean startVoiceTalk(@NonNull String voiceTalkRtspUrl, @Nullable String sessionExt,
                           ISMSPlayerCallback.VoiceTalkCallback voiceTalkStatus);

    boolean stopVoiceTalk();

    /**
     * Talk over the device login of startRealPlayDE.
     */
    boolean startVoiceTalkDE(int voiceTalkStreamerNo);

    boolean stopVoiceTalkDE();

    boolean startVoiceTalkEZ();

    boolean stopVoiceTalkEZ();

    /**
     * Null until the SDK is initialised.
     */
    EZOpenSDK getEZOpenSDK();

    void setEZAccessToken(String ezvizAccessToken);

    EZAccessToken getEZAccessToken();

    /**
     * Stream bytes received, for the traffic display.
     */
    long getTotalTraffic();

    long getTotalTrafficEZ();

    /**
     * Moves the picture to another window; null detaches it.
     */
    boolean setVideoWindow(@Nullable SurfaceTexture surfaceTexture);

    boolean enableAudio(boolean enable);

    /**
     * Shows only the part selectRect covers of the window displayRect.
     */
    boolean openDigitalZoom(@NonNull CustomRect selectRect, @NonNull CustomRect displayRect);

    boolean closeDigitalZoom();

    /**
     * The frame shown, or null.
     */
    JPEGData getJPEGData();

    boolean captureThumb(@NonNull String thumbnailPath);

    /**
     * Saves the frame shown as a JPEG picture and a thumbnail.
     */
    boolean captureBitmap(@NonNull String bitmapPath, @NonNull String thumbnailPath);

    /**
     * Writes the stream to a local record file until stopRecord.
     */
    boolean startRecord(@NonNull String mediaFilePath);

    boolean startRecordEZ(@NonNull String mediaFilePath);

    boolean stopRecord();

    boolean stopRecordEZ();

    /**
     * Time of the frame shown in epoch milliseconds, or -1.
     */
    long getOSDTime();

    long getOSDTimeEZ();

    boolean openFishEyeMode(@CorrectType int correctType, @PlaceType int type);

    boolean closeFishEyeMode();

    /**
     * Where a fish-eye drag or pinch starts, and the window size.
     */
    void setOriginalFECParam(float downPtzParamX, float downPtzParamY, int surfaceWidth, int surfaceHeight);

    /**
     * One step of a fish-eye drag (needZoom false, the point at surfaceDownX, surfaceDownY) or pinch
     * (needZoom true, scale the zoom so far, disparity the change of the finger distance).
     */
    boolean handleFishEyeCorrect(boolean needZoom, float scale, float disparity, float surfaceDownX,
                                 float surfaceDownY);
}

/*
 * Declares the contract between the view and the presenter of a live preview window. Besides
 * start, stop, zoom, audio and capture, the Presenter covers stream switching, fisheye correction,
 * PTZ moves and presets, voice talk and local recording. Preview state and voice-talk state come
 * back as separate LiveData streams, and presets arrive through an InfoCallback rather than as a
 * return value. The View supplies a SurfaceTexture for setVideoWindow and takes its Presenter
 * through setPresenter.
 */
package hik.common.isms.vmslogic.player;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.bean.CorrectType;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PTZCmd;
import hik.common.isms.player.bean.PlaceType;
import hik.common.isms.player.bean.StreamType;
import hik.common.isms.vmslogic.data.InfoCallback;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.PtzPresets;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;

@Keep
public interface PreviewWindowContract {
    interface Presenter {

        void release();

        void setCameraPlayCondition(@NonNull CameraPlayCondition condition);

        void setEzvizVerifyCode(String verifyCode);

        boolean setVideoWindow(SurfaceTexture surfaceTexture);

        void startPlay(@NonNull ResourceBean resourceBean);

        /**
         * This overload takes a domain, a token, a channel and a StreamType instead of a
         * ResourceBean. Only the domain is marked non-null.
         */
        void startPlay(@NonNull String ezvizDomain, String ezvizToken, int channel, StreamType streamType);

        boolean closeDigitalZoom();

        boolean openDigitalZoom(CustomRect rcWindow, CustomRect rcNetSrc);

        StreamType getStreamType();

        LiveData<ISMSState> getPreviewState();

        @FetchStreamType
        int getFetchStreamType();

        @PlayerStatus
        int getPlayerStatus();

        void getPresets(InfoCallback<PtzPresets> callback);

        void changeStream(@NonNull StreamType streamType);

        boolean openAudio(boolean open);

        void setPlaySuccessCaptureListener(PlaySuccessCaptureListener listener);

        long getTotalTraffic();

        String getStringDataType(@StringDataType int param);

        @PlaceType
        int getFishEyeType();

        boolean openFishEyeMode(@CorrectType int correctType);

        boolean closeFishEyeMode();

        boolean handleFishEyePTZ(boolean nIsStart, float x, float y, float Zoom, float fElevation);

        void setOriginalPTZParam(float pan, float tilt, int nFocus, int nGrade);

        boolean queryHaveControl(@ControlType String type);

        void sendPtzSelZoom(int startX, int startY, int endX, int endY);

        /**
         * The operate argument is an int limited by the PTZCmd.Preset annotation, so callers
         * should pass one of those constants rather than a raw number.
         */
        void ptzPreset(@PTZCmd.Preset int operate, int presetIndex);

        /**
         * The operate and command arguments are ints limited by the PTZCmd.Action and
         * PTZCmd.Control annotations, so callers should pass values from those sets.
         */
        void ptzControl(@PTZCmd.Action int operate, @PTZCmd.Control int command, int speed);

        @Nullable HiMediaFile capture(Context context);

        /**
         * Returns nothing, so a caller follows the outcome through getVoiceTalkState.
         */
        void openVoiceTalk();

        void closeVoiceTalk();

        LiveData<ISMSState> getVoiceTalkState();

        /**
         * Needs a Context and reports success only as a boolean. The file comes later from
         * stopRecord.
         */
        boolean startRecord(Context context);

        /**
         * May return null, so callers must check the result before using the recorded file.
         */
        @Nullable HiMediaFile stopRecord();

        void stopPlay();

        void againPlay();
    }

    interface View {

        void setPresenter(Presenter presenter);

        SurfaceTexture getSurfaceTexture();

        boolean isActive();
    }
}

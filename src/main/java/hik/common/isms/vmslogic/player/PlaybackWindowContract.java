/*
 * Declares the contract between the view and the presenter of a recorded-video playback window.
 * The Presenter takes commands such as start, seek, pause, resume, speed, zoom, audio, capture and
 * clip editing, and it exposes playback state, record info and the record query condition as
 * LiveData for observers. The View supplies a SurfaceTexture of the type setVideoWindow accepts,
 * and it receives its Presenter through setPresenter.
 */
package hik.common.isms.vmslogic.player;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import hik.common.hi.core.function.media.entity.HiMediaFile;
import hik.common.isms.player.bean.CustomRect;
import hik.common.isms.player.bean.PlaybackSpeed;
import hik.common.isms.vmslogic.data.bean.CameraPlayCondition;
import hik.common.isms.vmslogic.data.bean.ControlType;
import hik.common.isms.vmslogic.data.bean.FetchStreamType;
import hik.common.isms.vmslogic.data.bean.ISMSState;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.RecordParam;
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.StringDataType;

@Keep
public interface PlaybackWindowContract {
    interface Presenter {

        void release();

        void setCameraPlayCondition(@NonNull CameraPlayCondition condition);

        void setEzvizVerifyCode(String verifyCode);

        boolean setVideoWindow(SurfaceTexture surfaceTexture);

        LiveData<ISMSState> getPlaybackState();

        void startPlay(@NonNull ResourceBean resourceBean);

        /**
         * This overload takes a domain, a token and a port instead of a ResourceBean. The start
         * and end times are non-null boxed Longs, while the verify code may be null.
         */
        void startPlay(@NonNull String ezvizDomain, @NonNull String ezvizToken, int devPort, @Nullable String ezvizVerifyCode
                , @NonNull Long startTime, @NonNull Long endTime, Long downloadImageRate);

        boolean closeDigitalZoom();

        boolean openDigitalZoom(CustomRect rcWindow, CustomRect rcMax);

        void setPlaySuccessCaptureListener(PlaySuccessCaptureListener listener);

        long getSystemTime();

        long getTotalTraffic();

        String getStringDataType(@StringDataType int param);

        @PlaybackSpeed int getPlaybackSpeed();

        @FetchStreamType
        int getFetchStreamType();

        LiveData<RecordParam> getRecordInfo();

        boolean openAudio(boolean open);

        LiveData<RecordQueryCondition> getRecordQueryCondition();

        /**
         * Unlike startPlay, this takes a playback URL string together with the time range and
         * starts playing in the same call.
         */
        void setQueryConditionAndPlay(String sdPlayUrl, @NonNull Long startPlayTime, @NonNull Long endPlayTime, Long downloadImageRate);

        boolean queryHaveControl(@ControlType String type);

        boolean seekPlayback(Long time);

        boolean startEditing(Context context);

        /**
         * May return null, so callers must check the result before using the file.
         */
        @Nullable HiMediaFile stopEditing();

        boolean pause();

        boolean resume();

        void setPlaybackSpeed(@PlaybackSpeed int playbackSpeed);

        void stopPlay();

        void againPlay();

        @Nullable HiMediaFile capture(Context context);

        @PlayerStatus int getPlayerStatus();
    }

    interface View {

        void setPresenter(Presenter presenter);

        SurfaceTexture getSurfaceTexture();

        boolean isActive();
    }
}

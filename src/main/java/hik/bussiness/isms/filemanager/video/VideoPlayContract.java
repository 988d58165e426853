package hik.bussiness.isms.filemanager.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.ImageView;

import hik.common.isms.basic.base.BasePresenter;
import hik.common.isms.basic.base.BaseView;

/**
 * Pairs the local video player view with its presenter.
 */
public interface VideoPlayContract {

    interface View extends BaseView<Presenter> {
        /**
         * Player callbacks are dropped while this returns false.
         */
        boolean isActive();

        TextureView getSurfaceView();

        /**
         * The video ended or failed; may be called off the main thread.
         */
        void setPlayEnd();

        /**
         * The first frame is shown; may be called off the main thread.
         */
        void setPlaySuccess();

        void showToast(String message);
    }

    interface Presenter extends BasePresenter {
        void start();

        void stopPlay();

        /**
         * @param progress position as a fraction 0..1 of the whole video
         */
        void playByProgress(double progress);

        /**
         * Length in seconds, -1 when not playing.
         */
        long getTotalTime();

        boolean pause();

        boolean resume();

        void setVideoWindow(SurfaceTexture surfaceTexture);

        void capture(Context context, ImageView flashView);

        boolean openAudio(boolean open);

        /**
         * Played time in seconds, -1 when not playing.
         */
        int getPlayTime();
    }
}

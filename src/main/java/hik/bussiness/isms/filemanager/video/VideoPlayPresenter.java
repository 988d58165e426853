/*
 * Drives an ISMSMediaPlayer for one local video on behalf of the view: start plays the record's
 * path into the view's TextureView, and the player reports back through onPlayerStatus. A playing
 * flag, set only on SUCCESS and cleared on stop, finish, failure or exception, gates pause,
 * resume, audio, capture, timing and window calls, so before success they return false or -1 or do
 * nothing. Status changes reach the view only while the view reports itself active.
 */
package hik.bussiness.isms.filemanager.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.common.hi.core.function.media.entity.HiPictureData;
import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.basic.utils.AudioPlayUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.player.ISMSMediaPlayer;
import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.JPEGData;

public class VideoPlayPresenter implements VideoPlayContract.Presenter, ISMSPlayerCallback.PlayStatusCallback {
    private ISMSMediaPlayer mPlayer;
    private VideoPlayContract.View mView;
    private boolean mIsPlaying = false;
    private LocalPicture mLocalPicture;

    public VideoPlayPresenter(VideoPlayContract.View view, LocalPicture localPicture) {
        mView = view;
        mLocalPicture = localPicture;
        mPlayer = new ISMSMediaPlayer();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // An absent record or empty path never reaches the player; the user gets a file-missing
        // toast and playback stays idle.
        if (mLocalPicture != null && !TextUtils.isEmpty(mLocalPicture.getVideoPath())) {
            mPlayer.playVideo(this, mLocalPicture.getVideoPath(), mView.getSurfaceView().getSurfaceTexture());
        } else {
            mView.showToast(ISMSUtils.getString(R.string.isms_file_not_exist));
        }
    }

    @Override
    public void stopPlay() {
        mIsPlaying = false;
        mPlayer.stopVideo();
    }

    @Override
    public void playByProgress(double progress) {
        // progress is a fraction of the whole video: the view passes the seek position divided by
        // its maximum, so 50 of 200 gives 0.25. Unlike most calls here, this one is not gated by
        // the playing flag.
        mPlayer.setCurrentFrame(progress);
    }

    @Override
    public long getTotalTime() {
        if (!mIsPlaying) {
            return -1;
        }
        return mPlayer.getTotalTime();
    }

    @Override
    public boolean pause() {
        if (!mIsPlaying) {
            return false;
        }
        return mPlayer.pause();
    }

    @Override
    public boolean resume() {
        if (!mIsPlaying) {
            return false;
        }
        return mPlayer.resume();
    }

    @Override
    public void setVideoWindow(SurfaceTexture surfaceTexture) {

        if (!mIsPlaying) {
            return;
        }
        mPlayer.setVideoWindow(surfaceTexture);
    }

    @Override
    public void capture(final Context context, ImageView flashView) {
        if (!mIsPlaying) {
            return;
        }
        // Null means no frame could be grabbed, and then no sound, flash or save happens.
        JPEGData jpegData = mPlayer.getJPEGData();
        if (jpegData == null) {
            return;
        }

        HiPictureData pictureData = new HiPictureData(jpegData.mJpegBuffer, jpegData.mJpegSize,
                jpegData.mOriginalWidth, jpegData.mOriginalHeight);
        // The shutter sound and optional flash give feedback before the JPEG is handed to the
        // shared media manager to be saved.
        AudioPlayUtil.playAudioFile(context, R.raw.isms_file_paizhao);
        if (flashView != null) {
            AnimationUtil.takePictureFlash(flashView);
        }
        HiMediaManager.getInstance().savePicture(pictureData);
    }

    @Override
    public boolean openAudio(boolean open) {
        if (!mIsPlaying) {
            return false;
        }
        return mPlayer.openAudio(open);
    }

    @Override
    public int getPlayTime() {
        if (!mIsPlaying) {
            return -1;
        }
        return mPlayer.getPlayedTime();
    }

    @Override
    public void onPlayerStatus(@NonNull ISMSPlayerCallback.Status status, int errorCode){
        // Callbacks arriving after the view has detached are dropped, so a late status does not
        // finish or toast into a closed screen.
        if (!mView.isActive()){
            return;
        }
        switch (status){
            case SUCCESS:
                mIsPlaying = true;
                mView.setPlaySuccess();
                break;
            case FINISH:
                mIsPlaying = false;
                mView.setPlayEnd();
                break;
            case FAILED:
            case EXCEPTION:
                mIsPlaying = false;
                mView.setPlayEnd();
                // The localized message is a format string filled in with the player's error code.
                String errorStr = String.format(ISMSUtils.getString(R.string.isms_file_play_fail), errorCode);
                mView.showToast(errorStr);
            default:
                break;
        }
    }
}

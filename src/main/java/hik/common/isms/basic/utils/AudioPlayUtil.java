package hik.common.isms.basic.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

/**
 * Short sounds such as the shutter sound of a capture.
 */
public class AudioPlayUtil {

    private AudioPlayUtil() {
    }

    /**
     * Plays a raw resource once without waiting for it; the player is released when the sound
     * ends or fails. Nothing plays when the resource can't be opened.
     */
    public static void playAudioFile(Context context, @RawRes int rawId) {
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                return true;
            }
        });
        player.start();
    }
}

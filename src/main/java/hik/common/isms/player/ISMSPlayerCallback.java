package hik.common.isms.player;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Status callbacks of the players. They may come on any thread.
 */
@Keep
public interface ISMSPlayerCallback {

    enum Status {
        /**
         * The first frame is shown (talk: the talk is open).
         */
        SUCCESS,
        /**
         * Playing could not start; the error code says why.
         */
        FAILED,
        /**
         * Playing broke off after it had started.
         */
        EXCEPTION,
        /**
         * A playback or file reached its end.
         */
        FINISH
    }

    interface PlayStatusCallback {
        /**
         * @param errorCode the error for FAILED and EXCEPTION, -1 otherwise
         */
        void onPlayerStatus(@NonNull Status status, int errorCode);
    }

    interface VoiceTalkCallback {
        /**
         * @param errorCode the error for FAILED and EXCEPTION, -1 otherwise
         */
        void onTalkStatus(@NonNull Status status, int errorCode);
    }
}

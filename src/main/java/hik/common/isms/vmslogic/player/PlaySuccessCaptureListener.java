package hik.common.isms.vmslogic.player;

import java.util.HashMap;

/**
 * Hears the thumbnail captured after a stream starts playing
 */
public interface PlaySuccessCaptureListener {

    /**
     * @param captureResult camera index code -> thumbnail file path
     */
    void showPlaySuccessCaptureThumbnail(HashMap<String, String> captureResult);
}

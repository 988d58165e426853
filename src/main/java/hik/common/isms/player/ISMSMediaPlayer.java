package hik.common.isms.player;

import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gxlog.GLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import hik.common.isms.player.bean.JPEGData;

/**
 * Plays a local record file (one written by ISMSPlayer.startRecord) on one Player port. SUCCESS
 * comes with the first frame, FINISH when the file has played to its end, FAILED (with a Player
 * error code mapped by ErrorCode) when the file can't be opened or played. Times are in seconds.
 */
@Keep
public class ISMSMediaPlayer {

    private static final String TAG = "ISMSMediaPlayer";

    private static final int INVALID_PORT = -1;

    private volatile int mPlayerPort = INVALID_PORT;

    /**
     * Opens the file and starts playing it on surfaceTexture; any file already playing is stopped.
     * A false result has been reported as FAILED.
     */
    public synchronized boolean playVideo(@Nullable final ISMSPlayerCallback.PlayStatusCallback callback,
                                          @NonNull String filePath, @Nullable SurfaceTexture surfaceTexture) {
        if (mPlayerPort != INVALID_PORT) {
            stopVideo();
        }

        final Player player = Player.getInstance();
        final int port = player.getPort();
        if (port == INVALID_PORT) {
            return playFailed(callback, ErrorCode.getPlayerErrorCode(player.getLastError(port)));
        }

        if (TextUtils.isEmpty(filePath) || !player.openFile(port, filePath)) {
            int errorCode = ErrorCode.getPlayerErrorCode(player.getLastError(port));
            GLog.e(TAG, "openFile failed! path=" + filePath + ", ErrorCode=" + errorCode);
            player.freePort(port);
            return playFailed(callback, errorCode);
        }

        // FINISH once the last frame has been shown; the port stays open for a seek
        player.setFileEndCB(port, new PlayerCallBack.PlayerPlayEndCB() {
            @Override
            public void onPlayEnd(int nPort) {
                if (nPort == mPlayerPort && callback != null) {
                    callback.onPlayerStatus(ISMSPlayerCallback.Status.FINISH, -1);
                }
            }
        });

        // SUCCESS once, with the first frame
        player.setDisplayCB(port, new PlayerCallBack.PlayerDisplayCB() {
            @Override
            public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType,
                                  int nReserved) {
                if (nPort == port) {
                    player.setDisplayCB(port, null);
                    if (callback != null) {
                        callback.onPlayerStatus(ISMSPlayerCallback.Status.SUCCESS, -1);
                    }
                }
            }
        });

        mPlayerPort = port;
        if (!player.playEx(port, surfaceTexture)) {
            int errorCode = ErrorCode.getPlayerErrorCode(player.getLastError(port));
            GLog.e(TAG, "play failed! port=" + port + ", ErrorCode=" + errorCode);
            mPlayerPort = INVALID_PORT;
            player.closeFile(port);
            player.freePort(port);
            return playFailed(callback, errorCode);
        }

        GLog.i(TAG, "playVideo success! port=" + port + ", path=" + filePath);
        return true;
    }

    /**
     * Stops and closes the file; false when nothing plays.
     */
    public synchronized boolean stopVideo() {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return false;
        }
        mPlayerPort = INVALID_PORT;
        Player player = Player.getInstance();
        player.setFileEndCB(port, null);
        player.setDisplayCB(port, null);
        player.stop(port);
        player.closeFile(port);
        player.freePort(port);
        return true;
    }

    /**
     * Moves to a position from 0 (start) to 1 (end).
     */
    public boolean setCurrentFrame(double progress) {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return false;
        }
        return Player.getInstance().setPlayPos(port, (float) progress);
    }

    /**
     * Length of the file in seconds, -1 when nothing plays.
     */
    public long getTotalTime() {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return -1;
        }
        return Player.getInstance().getFileTime(port);
    }

    /**
     * Seconds played, -1 when nothing plays or no frame is shown yet.
     */
    public int getPlayedTime() {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return -1;
        }
        return (int) Player.getInstance().getPlayedTime(port);
    }

    public boolean pause() {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return false;
        }
        return Player.getInstance().pause(port, 1);
    }

    public boolean resume() {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return false;
        }
        return Player.getInstance().pause(port, 0);
    }

    /**
     * Moves the picture to another window; null detaches it.
     */
    public boolean setVideoWindow(@Nullable SurfaceTexture surfaceTexture) {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return false;
        }
        return Player.getInstance().setVideoWindowEx(port, 0, surfaceTexture);
    }

    /**
     * The frame shown as JPEG, or null.
     */
    public JPEGData getJPEGData() {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return null;
        }
        Player player = Player.getInstance();
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!player.getPictureSize(port, width, height)) {
            return null;
        }
        // the first call only asks for the size the JPEG needs
        Player.MPInteger size = new Player.MPInteger();
        if (!player.getJPEG(port, null, 0, size) || size.value <= 0) {
            return null;
        }
        byte[] buffer = new byte[size.value];
        if (!player.getJPEG(port, buffer, buffer.length, size)) {
            GLog.e(TAG, "getJPEG failed! ErrorCode=" + ErrorCode.getPlayerErrorCode(player.getLastError(port)));
            return null;
        }
        JPEGData jpegData = new JPEGData();
        jpegData.mJpegBuffer = buffer;
        jpegData.mJpegSize = size.value;
        jpegData.mOriginalWidth = width.value;
        jpegData.mOriginalHeight = height.value;
        return jpegData;
    }

    public boolean openAudio(boolean open) {
        int port = mPlayerPort;
        if (port == INVALID_PORT) {
            return false;
        }
        return open ? Player.getInstance().playSound(port) : Player.getInstance().stopSound();
    }

    private boolean playFailed(ISMSPlayerCallback.PlayStatusCallback callback, int errorCode) {
        if (callback != null) {
            callback.onPlayerStatus(ISMSPlayerCallback.Status.FAILED, errorCode);
        }
        return false;
    }
}

/*
 * Stand-in for the callback interfaces of the vendor's PlayM4 decoder/renderer
 * (org.MediaPlayer.PlayM4.PlayerCallBack); see Player.
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    /**
     * Called for each frame shown while set: pBuf holds the frame as YV12 (nType 3), nStamp the
     * frame's time in ms from the start of the stream.
     */
    public interface PlayerDisplayCB {
        void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType,
                       int nReserved);
    }

    /**
     * Called with the stream as it arrives while pre-record is on: first the stream header, then
     * every packet, so the chunks written one after another make a record file.
     */
    public interface PlayerPreRecordCB {
        void onPreRecord(int nPort, byte[] pBuf, int nSize);
    }

    /**
     * Called once when a file has been played to its end.
     */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int nPort);
    }
}

/*
 * Stand-in for the vendor network SDK's real-play request (com.hikvision.netsdk.NET_DVR_PREVIEWINFO).
 */
package com.hikvision.netsdk;

public class NET_DVR_PREVIEWINFO {
    /**
     * Channel number, from the device's first channel on.
     */
    public int lChannel;
    /**
     * 0 main stream (1280x720), 1 sub stream (640x360).
     */
    public int dwStreamType = 0;
    /**
     * 0 returns at once, 1 waits until the stream is set up.
     */
    public int bBlocked = 1;
}

/*
 * Stand-in for the vendor network SDK's talk audio description
 * (com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO), filled by NET_DVR_GetCurrentAudioCompress.
 */
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_AUDIO {
    /**
     * 0 G.722, 1 G.711 u-law, 2 G.711 A-law.
     */
    public byte byAudioEncType;
}

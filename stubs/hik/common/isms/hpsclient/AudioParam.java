/*
 * Stand-in for the vendor streaming client's talk audio description
 * (hik.common.isms.hpsclient.AudioParam), filled by HPSClient.getAudioInfo.
 */
package hik.common.isms.hpsclient;

public class AudioParam {
    /**
     * The device's audio coding: 0xC001 G.711 u-law, 0xC002 G.711 A-law, 0xC003 G.722,
     * 0xC004 G.726.
     */
    public int encodeType;
}

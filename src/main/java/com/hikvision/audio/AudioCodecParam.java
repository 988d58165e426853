package com.hikvision.audio;

/**
 * Codec parameters for recording or playing, given to AudioEngine.setAudioParam.
 */
public class AudioCodecParam {
    /**
     * Codec type 1..10 (0 is raw PCM).
     */
    public int nCodecType;
    /**
     * Sample rate in Hz, e.g. 8000 or 16000.
     */
    public int nSampleRate;
    /**
     * Bit rate of the coded audio.
     */
    public int nBitRate;
    /**
     * Channels; only mono (1) is supported.
     */
    public int nChannel;
    /**
     * Bytes per sample; only 2 is supported.
     */
    public int nBitWidth;
    /**
     * Volume 0..100.
     */
    public int nVolume;
}

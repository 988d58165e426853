/*
 * Stand-in for the vendor's native audio codec (com.hikvision.audio.AudioCodec), a plain codec:
 * encoding and decoding copy the data and keep its size; RTP muxing puts a 12-byte RTP header in
 * front of a frame and demuxing takes it off. Types 1 to 10 are known (0 is raw PCM, which needs
 * no codec). Errors are negative: -2147483645 bad parameter, -2147483628 coder not opened,
 * -2147483631 output buffer too small.
 */
package com.hikvision.audio;

public class AudioCodec {

    private static final int ERR_PARAM = -2147483645;
    private static final int ERR_ORDER = -2147483628;
    private static final int ERR_BUFFER = -2147483631;

    private static final int RTP_HEADER_SIZE = 12;

    private int mDecoderType = -1;
    private int mEncoderType = -1;
    private int mSequence = 0;
    private int mTimestamp = 0;

    public int openAudioDecoder(int audioType) {
        if (audioType < 1 || audioType > 10) {
            return ERR_PARAM;
        }
        mDecoderType = audioType;
        return 0;
    }

    public int openAudioEncoder(int audioType) {
        if (audioType < 1 || audioType > 10) {
            return ERR_PARAM;
        }
        mEncoderType = audioType;
        return 0;
    }

    /**
     * Bytes written to out (as many as came in), or a negative error.
     */
    public int decodeAudioData(byte[] in, int inLength, byte[] out) {
        if (mDecoderType < 0) {
            return ERR_ORDER;
        }
        return copy(in, inLength, out, 0);
    }

    public int encodeAudioData(byte[] in, int inLength, byte[] out) {
        if (mEncoderType < 0) {
            return ERR_ORDER;
        }
        return copy(in, inLength, out, 0);
    }

    /**
     * An RTP packet (version 2, one sequence number and 20 ms of time stamp more each time) of one
     * coded frame.
     */
    public int muxAudioData(byte[] in, int inLength, byte[] out) {
        if (out == null || out.length < RTP_HEADER_SIZE) {
            return ERR_BUFFER;
        }
        int ret = copy(in, inLength, out, RTP_HEADER_SIZE);
        if (ret < 0) {
            return ret;
        }
        out[0] = (byte) 0x80;
        out[1] = (byte) mEncoderType;
        out[2] = (byte) (mSequence >> 8);
        out[3] = (byte) mSequence;
        out[4] = (byte) (mTimestamp >> 24);
        out[5] = (byte) (mTimestamp >> 16);
        out[6] = (byte) (mTimestamp >> 8);
        out[7] = (byte) mTimestamp;
        out[8] = 0;
        out[9] = 0;
        out[10] = 0;
        out[11] = 0;
        mSequence = (mSequence + 1) & 0xFFFF;
        mTimestamp += 160;
        return RTP_HEADER_SIZE + ret;
    }

    /**
     * The frame inside an RTP packet.
     */
    public int demuxAudioData(byte[] in, int inLength, byte[] out) {
        if (in == null || inLength <= RTP_HEADER_SIZE || inLength > in.length || (in[0] & 0xC0) != 0x80) {
            return ERR_PARAM;
        }
        if (out == null || out.length < inLength - RTP_HEADER_SIZE) {
            return ERR_BUFFER;
        }
        System.arraycopy(in, RTP_HEADER_SIZE, out, 0, inLength - RTP_HEADER_SIZE);
        return inLength - RTP_HEADER_SIZE;
    }

    public void closeAudioDecoder() {
        mDecoderType = -1;
    }

    public void closeAudioEncoder() {
        mEncoderType = -1;
        mSequence = 0;
        mTimestamp = 0;
    }

    private static int copy(byte[] in, int inLength, byte[] out, int offset) {
        if (in == null || out == null || inLength <= 0 || inLength > in.length) {
            return ERR_PARAM;
        }
        if (out.length - offset < inLength) {
            return ERR_BUFFER;
        }
        System.arraycopy(in, 0, out, offset, inLength);
        return inLength;
    }
}

package com.hikvision.audio;

import android.util.Log;

/**
 * Two-way audio for a talk: an AudioPlayer decodes and plays the audio put in with inputData, an
 * AudioRecoder records the microphone and hands the encoded frames to the record callback. Each
 * has its own AudioCodec. Every int method returns 0 on success or the same negative codes as
 * AudioPlayer and AudioRecoder.
 */
public class AudioEngine {

    private static final String TAG = "AudioEngine";

    /**
     * Engine modes (bit flags): record, play, or both (3).
     */
    private static final int MODE_RECORD = 1;
    private static final int MODE_PLAY = 2;

    /**
     * Parameter modes of setAudioParam.
     */
    private static final int PARAM_MODE_RECORD = 1;
    private static final int PARAM_MODE_PLAY = 2;

    /**
     * Callback types of setAudioCallBack.
     */
    private static final int PLAY_DATA_CALLBACK = 1;
    private static final int RECORD_DATA_CALLBACK = 2;
    private static final int CAPTURE_DATA_CALLBACK = 3;
    private static final int AMER_DATA_CALLBACK = 4;
    private static final int ERROR_INFO_CALLBACK = 5;

    private static final int ERROR_STATE = -2147483628;
    private static final int ERROR_PARAM = -2147483645;

    private final int mMode;
    private boolean mIsOpen = false;

    private AudioCodec mDecoder = null;
    private AudioCodec mEncoder = null;
    private AudioPlayer mAudioPlayer = null;
    private AudioRecoder mAudioRecoder = null;

    private AudioCodecParam mPlayParam = null;
    private AudioCodecParam mRecordParam = null;

    /**
     * @param mode 1 record only, 2 play only, 3 both
     */
    public AudioEngine(int mode) {
        mMode = mode;
    }

    /**
     * Makes the player and recorder the mode asks for. An engine that is open must be closed
     * before it opens again.
     */
    public synchronized int open() {
        if (mMode < MODE_RECORD || mMode > (MODE_RECORD | MODE_PLAY)) {
            return ERROR_PARAM;
        }
        if (mIsOpen) {
            return ERROR_STATE;
        }
        if ((mMode & MODE_PLAY) != 0) {
            mDecoder = new AudioCodec();
            mAudioPlayer = new AudioPlayer(mDecoder);
        }
        if ((mMode & MODE_RECORD) != 0) {
            mEncoder = new AudioCodec();
            mAudioRecoder = new AudioRecoder(mEncoder);
        }
        mIsOpen = true;
        return 0;
    }

    /**
     * Sets the codec parameters for recording (paramMode 1) or playing (paramMode 2). Only mono
     * 16-bit audio with a codec type from 0 to 10 is taken.
     */
    public synchronized int setAudioParam(AudioCodecParam param, int paramMode) {
        if (!mIsOpen) {
            return ERROR_STATE;
        }
        if (param == null || param.nCodecType < 0 || param.nCodecType > 10 || param.nSampleRate <= 0
                || param.nChannel != 1 || param.nBitWidth != 2 || param.nVolume < 0 || param.nVolume > 100) {
            return ERROR_PARAM;
        }
        switch (paramMode) {
            case PARAM_MODE_RECORD:
                if (mAudioRecoder == null) {
                    return ERROR_PARAM;
                }
                mAudioRecoder.setAudioPlayParam(param);
                mRecordParam = param;
                break;
            case PARAM_MODE_PLAY:
                if (mAudioPlayer == null) {
                    return ERROR_PARAM;
                }
                mAudioPlayer.setAudioPlayParam(param);
                mPlayParam = param;
                break;
            default:
                return ERROR_PARAM;
        }
        return 0;
    }

    /**
     * Sets one callback: type 1 play data, 2 record data, 3 capture data, 4 shared record data,
     * 5 error info. The callback must be of the kind its type names.
     */
    public synchronized int setAudioCallBack(AudioEngineCallBack callBack, int callBackType) {
        if (!mIsOpen) {
            return ERROR_STATE;
        }
        switch (callBackType) {
            case PLAY_DATA_CALLBACK:
                if (mAudioPlayer == null || !(callBack instanceof AudioEngineCallBack.PlayDataCallBack)) {
                    return ERROR_PARAM;
                }
                mAudioPlayer.setAudioDataCallBack((AudioEngineCallBack.PlayDataCallBack) callBack);
                break;
            case RECORD_DATA_CALLBACK:
                if (mAudioRecoder == null || !(callBack instanceof AudioEngineCallBack.RecordDataCallBack)) {
                    return ERROR_PARAM;
                }
                mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.RecordDataCallBack) callBack);
                break;
            case CAPTURE_DATA_CALLBACK:
                if (mAudioRecoder == null || !(callBack instanceof AudioEngineCallBack.CaptureDataCallBack)) {
                    return ERROR_PARAM;
                }
                mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.CaptureDataCallBack) callBack);
                break;
            case AMER_DATA_CALLBACK:
                if (mAudioRecoder == null || !(callBack instanceof AudioEngineCallBack.AMerDataCallBack)) {
                    return ERROR_PARAM;
                }
                mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.AMerDataCallBack) callBack);
                break;
            case ERROR_INFO_CALLBACK:
                if (mAudioPlayer == null || !(callBack instanceof AudioEngineCallBack.ErrorInfoCallBack)) {
                    return ERROR_PARAM;
                }
                mAudioPlayer.setErrorInfoCallBack((AudioEngineCallBack.ErrorInfoCallBack) callBack);
                break;
            default:
                return ERROR_PARAM;
        }
        return 0;
    }

    /**
     * Needs the play parameters.
     */
    public synchronized int startPlay() {
        if (!mIsOpen || mAudioPlayer == null || mPlayParam == null) {
            return ERROR_STATE;
        }
        return mAudioPlayer.startPlay(mPlayParam.nCodecType);
    }

    public synchronized int stopPlay() {
        if (!mIsOpen || mAudioPlayer == null) {
            return ERROR_STATE;
        }
        return mAudioPlayer.stopPlay();
    }

    /**
     * Coded audio to decode and play, while playing.
     */
    public int inputData(byte[] data, int dataLength) {
        AudioPlayer audioPlayer;
        synchronized (this) {
            audioPlayer = mAudioPlayer;
        }
        if (audioPlayer == null) {
            return ERROR_STATE;
        }
        return audioPlayer.inputData(data, dataLength);
    }

    /**
     * Needs the record parameters.
     */
    public synchronized int startRecord() {
        if (!mIsOpen || mAudioRecoder == null || mRecordParam == null) {
            return ERROR_STATE;
        }
        return mAudioRecoder.startRecord(mRecordParam.nCodecType);
    }

    public synchronized int stopRecord() {
        if (!mIsOpen || mAudioRecoder == null) {
            return ERROR_STATE;
        }
        return mAudioRecoder.stopRecord();
    }

    /**
     * Releases the speaker, microphone and codecs; open makes new ones.
     */
    public synchronized int close() {
        if (!mIsOpen) {
            return ERROR_STATE;
        }
        if (mAudioPlayer != null) {
            // a player that never started is already released
            int ret = mAudioPlayer.closePlay();
            Log.i(TAG, "close play: " + ret);
            mDecoder.closeAudioDecoder();
        }
        if (mAudioRecoder != null) {
            int ret = mAudioRecoder.closeRecord();
            Log.i(TAG, "close record: " + ret);
            mEncoder.closeAudioEncoder();
        }
        mAudioPlayer = null;
        mAudioRecoder = null;
        mDecoder = null;
        mEncoder = null;
        mPlayParam = null;
        mRecordParam = null;
        mIsOpen = false;
        return 0;
    }
}

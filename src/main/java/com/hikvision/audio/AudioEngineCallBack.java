package com.hikvision.audio;

/**
 * Callbacks of the audio engine; AudioEngine.setAudioCallBack sets one of them by type.
 */
public interface AudioEngineCallBack {

    /**
     * Decoded PCM as it is played.
     */
    interface PlayDataCallBack extends AudioEngineCallBack {
        void onPlayDataCallBack(byte[] data, int size);
    }

    /**
     * Recorded audio after encoding.
     */
    interface RecordDataCallBack extends AudioEngineCallBack {
        void onRecordDataCallBack(byte[] data, int size);
    }

    /**
     * Recorded PCM before encoding.
     */
    interface CaptureDataCallBack extends AudioEngineCallBack {
        void onCaptureDataCallBack(byte[] data, int size);
    }

    /**
     * Recorded audio, shared by all recorders.
     */
    interface AMerDataCallBack extends AudioEngineCallBack {
        void onAMerDataCallBack(byte[] data, int size);
    }

    /**
     * Errors while playing.
     */
    interface ErrorInfoCallBack extends AudioEngineCallBack {
        void onErrorInfoCallBack(int errorCode);
    }
}

/*
 * Stand-in for the vendor network SDK's voice talk callback (com.hikvision.netsdk.VoiceDataCallBack);
 * see HCNetSDK.
 */
package com.hikvision.netsdk;

public interface VoiceDataCallBack {

    /**
     * Audio from the device, coded as NET_DVR_GetCurrentAudioCompress says (enType).
     */
    void fVoiceDataCallBack(int voiceComHandle, byte[] sVoiceData, int dataSize, int enType);
}

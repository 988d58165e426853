/*
 * Stand-in for the vendor streaming client's talk callback
 * (hik.common.isms.hpsclient.HPSVoiceDataCallBack); see HPSClient.
 */
package hik.common.isms.hpsclient;

public interface HPSVoiceDataCallBack {

    /**
     * Audio from the device, coded as getAudioInfo says.
     */
    void onHPSVoiceData(int sessionId, int streamType, byte[] data, int dataSize);

    void onHPSVoiceException(int sessionId, int type, int exceptionCode);
}

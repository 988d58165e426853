/*
 * Stand-in for the vendor streaming client's stream callback
 * (hik.common.isms.hpsclient.HPSDataCallback); see HPSClient.
 */
package hik.common.isms.hpsclient;

public interface HPSDataCallback {

    /**
     * streamType 1: the stream header, 2: stream data, 100: a playback reached its end time.
     */
    void onHPSStreamData(int sessionId, int streamType, byte[] data, int dataSize);

    /**
     * The session broke off; errorCode says why.
     */
    void onHPSException(int sessionId, int type, int errorCode);
}

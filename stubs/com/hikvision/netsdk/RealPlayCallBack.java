/*
 * Stand-in for the vendor network SDK's real-play data callback
 * (com.hikvision.netsdk.RealPlayCallBack); see HCNetSDK.
 */
package com.hikvision.netsdk;

public interface RealPlayCallBack {

    /**
     * dataType 1: the stream header, 2: stream data.
     */
    void fRealDataCallBack(int handle, int dataType, byte[] data, int dataSize);
}

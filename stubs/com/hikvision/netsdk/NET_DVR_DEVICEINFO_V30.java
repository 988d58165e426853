/*
 * Stand-in for the vendor network SDK's device description
 * (com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30), filled by NET_DVR_Login_V30.
 */
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    /**
     * Serial number of the device.
     */
    public byte[] sSerialNumber = new byte[48];
    /**
     * Number of video channels and the number of the first one.
     */
    public byte byChanNum;
    public byte byStartChan;
}

/*
 * Stand-in for the vendor network SDK's zoom frame (com.hikvision.netsdk.NET_DVR_POINT_FRAME):
 * the corners of a rectangle drawn on the picture.
 */
package com.hikvision.netsdk;

public class NET_DVR_POINT_FRAME {
    public int xTop;
    public int yTop;
    public int xBottom;
    public int yBottom;
}

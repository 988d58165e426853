/*
 * Stand-in for com.amap.api.location.AMapLocationListener of the AMap (Gaode) location SDK:
 * receives each location fix of an AMapLocationClient, on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

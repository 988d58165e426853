/*
 * Stand-in for com.amap.api.location.AMapLocationClientOption of the AMap (Gaode) location SDK:
 * how a client locates, its mode and the interval in milliseconds between fixes while it runs.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** How fixes are made; the stand-in has one source (its location setting) for every mode. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;

    public AMapLocationClientOption() {
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    long getInterval() {
        return interval;
    }
}

/*
 * Stand-in for com.amap.api.location.AMapLocationClient of the AMap (Gaode) location SDK. The SDK
 * locates the device by GPS, cell and Wi-Fi through the vendor's servers; the stand-in takes the
 * point from its location setting (system property amap.location "lat,lon", or "off" for no fix;
 * else the "location" entry of com/amap/api/amap-data.json) and the address from the nearest
 * place in that file. Once started, it hands a fix to the listener on the main thread at once and
 * then every interval of its option until stopped.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.AMapData;

public class AMapLocationClient {

    /** Radius in metres within which the nearest place is named in a fix's address. */
    private static final double PLACE_RADIUS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            // The listener may have stopped the client.
            if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        double[] point = AMapData.get().deviceLocation();
        if (point == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_NO_LOCATION);
            return location;
        }
        location.setLatitude(point[0]);
        location.setLongitude(point[1]);
        location.setTime(System.currentTimeMillis());
        AMapData.Place place = AMapData.get().nearestPlace(point[0], point[1]);
        if (place != null) {
            location.setAddress(AMapData.formatAddress(place, point[0], point[1], PLACE_RADIUS),
                    place.province().name, place.city().name, place.district().name);
        }
        return location;
    }
}

/*
 * Stand-in for com.amap.api.maps.LocationSource of the AMap (Gaode) map SDK: what gives the map
 * the device's location. The map activates it when its location layer is switched on, handing it
 * a listener for each location; it deactivates it when the layer is switched off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** The map's side: takes each location the source has. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}

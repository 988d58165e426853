/*
 * Stand-in for com.amap.api.maps.model.BitmapDescriptorFactory of the AMap (Gaode) map SDK: makes
 * marker icons, the default marker in a colour given by its hue, or a drawable resource.
 */
package com.amap.api.maps.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default marker, a dot in the colour of the hue (0 to 360 degrees; 0 is red). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, Color.HSVToColor(new float[]{hue, 1f, 1f}));
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, 0);
    }
}

/*
 * Stand-in for com.amap.api.maps.model.BitmapDescriptor of the AMap (Gaode) map SDK: a marker's
 * icon, either a drawable resource or (for the default marker) a coloured dot.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    /** Drawable resource id, or 0 for a dot. */
    final int resId;
    /** The dot's colour (ARGB). */
    final int color;

    BitmapDescriptor(int resId, int color) {
        this.resId = resId;
        this.color = color;
    }
}

/*
 * Stand-in for com.amap.api.maps.model.MarkerOptions of the AMap (Gaode) map SDK: how a marker is
 * to be added, its anchor (the point of the icon that sits on the marker's position, as fractions
 * of its width and height; the bottom centre unless set) and its icon (a red dot unless set).
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

    float anchorU = 0.5f;
    float anchorV = 1f;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0f);

    public MarkerOptions() {
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
